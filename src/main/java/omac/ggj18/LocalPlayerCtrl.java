package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;

/**
 * Nimmt die Tastatur- und MouseEingaben entgegen.
 */
public class LocalPlayerCtrl extends AbstractPlayerCtrl {

    /**
     * Versatz der Kamera zur Position des Spielers
     */
    private Vector3 camOffset = new Vector3(0, 6, 0);

    /*
        Die verwendeten Tasten
     */
    private final int STRAFE_LEFT = Input.Keys.A;
    private final int STRAFE_RIGHT = Input.Keys.D;
    private final int FORWARD = Input.Keys.W;
    private final int BACKWARD = Input.Keys.S;
    private final int ROTATE_LEFT = Input.Keys.Q;
    private final int ROTATE_RIGHT = Input.Keys.E;
    private final int SPACE = Input.Keys.SPACE;

    /**
     * Die Kamera des Spielers
     */
    private final Camera cam;

    /**
     * erste oder dritte Person?
     */
    private boolean thridPerson;

    /**
     * um Wievile der Spieler rotiert wurde
     */
    private float yaw = 0;
    /**
     * Um Wie viel die Kamera pitch wurde.
     */
    private float pitch = 0;

    /**
     * Wie schnell wird gedreht, je höher desto schneller
     */
    private float rotSpeed = .5f;

    /**
     * Wie schnell sich der Spieler bewegt je höher desto schneller
     */
    private float moveSpeed = 20;

    /**
     * War die Leertaste letzten Frame gedrückt
     */
    private boolean spacePressedLastFrame = false;

    public LocalPlayerCtrl(Camera cam) {
        this.cam = cam;
    }

    /**
     * Update dem typen nach updatet das Kameraverhalten und die Physik des Spielers
     */
    @Override
    public void update(Player player) {
        // Holding either key switches the view mode. Holding neither keeps the current mode.
        if (Gdx.input.isKeyPressed(Input.Keys.F3)) {
            thridPerson = true;
        } else if (Gdx.input.isKeyPressed(Input.Keys.F2)) {
            thridPerson = false;
        }

        player.setShooting(Gdx.input.isButtonPressed(Input.Buttons.LEFT));

        btRigidBody body = player.getRigidBody();

        Vector3 bodyPosition = body.getCenterOfMassPosition();
        cam.position.set(bodyPosition).add(camOffset);

        // Mouse deltas are negated and scaled. A 10 pixel move to the right gives deltaX = -5
        // degrees.
        float deltaX = -Gdx.input.getDeltaX() * rotSpeed;
        float deltaY = -Gdx.input.getDeltaY() * rotSpeed;

        // gleichzusetzen mit dem gewinkel des v.y vektors
        yaw += deltaX;
        // gleichzusetzen mit dem gewinkel des v.x vektors
        pitch += deltaY;

        // die rotation immer zwischen -180 und 180 halten
        yaw = normalizeAngle(yaw);
        // pitch auf höchstens 85 Grad nach oben/unten begrenzen
        pitch = Math.min(Math.abs(pitch), 85) * Math.signum(pitch);

        // Up and direction are reset every frame and then rotated by the total pitch and yaw, so
        // the rotations do not build up.
        cam.up.set(Vector3.Y);

        cam.direction.set(0, 0, -1);

        if (thridPerson) {
            // The third person offset is added before rotating around the body, so the camera
            // circles the player as yaw changes.
            cam.position.add(3, 4, 6);
            cam.rotateAround(bodyPosition, Vector3.Y, yaw);
            // schaue auf die neue Position des Spielers
            cam.lookAt(bodyPosition.cpy().add(camOffset));
        } else {
            cam.rotate(Vector3.X, pitch);
            cam.rotate(Vector3.Y, yaw);
        }

        Matrix4 bodyTransform = body.getCenterOfMassTransform();

        // The body turns only by this frame's deltaX. This matches the yaw step, but the body is
        // not clamped like yaw is.
        bodyTransform.rotate(Vector3.Y, deltaX);
        body.setCenterOfMassTransform(bodyTransform);

        Vector3 velocity = new Vector3();
        if (Gdx.input.isKeyPressed(STRAFE_LEFT)) velocity.add(-moveSpeed, 0, 0);
        if (Gdx.input.isKeyPressed(STRAFE_RIGHT)) velocity.add(moveSpeed, 0, 0);
        if (Gdx.input.isKeyPressed(FORWARD)) velocity.add(0, 0, -moveSpeed);
        if (Gdx.input.isKeyPressed(BACKWARD)) velocity.add(0, 0, moveSpeed);

        // y velocity nicht verändern durch die Bewegungstasten
        velocity.y = body.getLinearVelocity().y;


        // Key movement is turned by the body's angle around Y. Forward (0,0,-20) with a 90 degree
        // turn becomes (-20,0,0). W plus A gives a speed of about 28.3, not 20.
        Quaternion rotation = new Quaternion();
        bodyTransform.getRotation(rotation);
        velocity.rotate(Vector3.Y, rotation.getAngleAround(Vector3.Y));

        // Spieler Teleportieren wenn er zu tief ist (ausserhalb er Arena
        if (player.getPos().y < -150) {
            // Lifts the player 30 units and stops all motion. If the player is still below -150,
            // this repeats on the next frame.
            player.translate(0, 30, 0);
            velocity.set(0, 0, 0);
            body.clearForces();
        }

        // Horizontal velocity is set directly each frame, which replaces any horizontal motion
        // from physics.
        body.setLinearVelocity(velocity);

        if (Gdx.input.isKeyPressed(SPACE)) {
            // Jumps only on the frame the key goes down. Holding the key does not jump again.
            if (!this.spacePressedLastFrame) {
                // Das Springen erlauben wir uns nur wenn der Spieler nich vom Boden abprallt
                if (Math.abs(velocity.y) < 10 && player.canJump) {
                    body.applyCentralForce(new Vector3(0, 1500, 0));
                } else {
                    Gdx.app.log("NO JUMP", "" + velocity.y + " " + player.canJump);
                }
            }

            this.spacePressedLastFrame = true;
        } else {
            this.spacePressedLastFrame = false;
        }

        // Stores the camera's own direction vector, not a copy, so later camera turns show
        // through.
        player.aimDirection = cam.direction;
    }

    /**
     * stellt sicher dass der übergebene Winkel zwischen -180 und 180 Grad liegt
     */
    float normalizeAngle(float a) {
        // For example, 190 becomes -170 and -180 becomes 180. The result is in the range (-180,
        // 180].
        while (a <= -180) {
            a += 360f;
        }
        while (a > 180) {
            a -= 360f;
        }
        return a;
    }
}

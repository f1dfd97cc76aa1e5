/*
 * Free-fly camera. Mouse motion turns yaw and pitch, and WASD moves along the view direction or
 * its side vector, scaled by frame time. Orientation is rebuilt from the stored angles on every
 * update, so rotations never accumulate drift.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class SpectatorCamCtrl
{
    private final int STRAFE_LEFT = Input.Keys.A;
    private final int STRAFE_RIGHT = Input.Keys.D;
    private final int FORWARD = Input.Keys.W;
    private final int BACKWARD = Input.Keys.S;

    private final Camera cam;

    private float yaw = 0;
    private float pitch = 0;
    private float rotSpeed = .5f;
    private float moveSpeed = 20f;

    public SpectatorCamCtrl (Camera cam){
        this.cam = cam;
    }

    public void update (){
        // Negating the deltas turns the view the way the mouse moves. At .5, ten pixels give 5
        // degrees.
        float deltaX = -Gdx.input.getDeltaX() * rotSpeed;
        float deltaY = -Gdx.input.getDeltaY() * rotSpeed;

        yaw = yaw + deltaX;
        pitch = pitch + deltaY;
        yaw = normalizeAngle(yaw);
        // Pitch is clamped to ±85 so that the direction never lines up with up, which would leave
        // the strafe cross product at zero. 100 becomes 85.
        pitch = Math.min(Math.abs(pitch), 85)* Math.signum(pitch);
        // reset view direction
        cam.up.set(0,1,0);
        cam.direction.set(0,0,-1);
        // Pitch about X is applied before yaw about world Y, so looking up never tilts the
        // horizon.
        cam.rotate(Vector3.X, pitch);
        cam.rotate(Vector3.Y, yaw);
        float deltaTime = Gdx.graphics.getDeltaTime();

        Vector3 tmp = new Vector3();
        if (Gdx.input.isKeyPressed(STRAFE_LEFT)){
            // direction × up gives the right-hand vector. At 20 units/s and .016 s, each frame
            // moves .32 units.
            tmp.set(cam.direction).crs(cam.up).nor().scl(-deltaTime * moveSpeed);
            cam.position.add(tmp);
        }
        if (Gdx.input.isKeyPressed(STRAFE_RIGHT)){
            tmp.set(cam.direction).crs(cam.up).nor().scl(deltaTime * moveSpeed);
            cam.position.add(tmp);
        }
        if (Gdx.input.isKeyPressed(FORWARD)){
            tmp.set(cam.direction).nor().scl(deltaTime * moveSpeed);
            cam.position.add(tmp);
        }
        if (Gdx.input.isKeyPressed(BACKWARD)){
            tmp.set(cam.direction).nor().scl(-deltaTime * moveSpeed);
            cam.position.add(tmp);
        }
    }

    /**
     * Wraps the angle into (-180, 180]: 190 becomes -170, and -180 becomes 180.
     */
    float normalizeAngle(float angle){
        while (angle <= -180) {
            angle += 360;
        }
        while (angle > 180) {
            angle -= 360;
        }
        return angle;
    }
}

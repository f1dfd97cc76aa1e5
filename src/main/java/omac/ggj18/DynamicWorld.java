/*
 * Wraps a Bullet discrete dynamics world that is built from a default collision configuration, a
 * dispatcher, a DBVT broadphase and a sequential impulse solver. Callers add rigid bodies, call
 * update once per frame to step the physics, and query the world with rayCast. debugDraw renders
 * wireframes only while debug drawing is toggled on, and dispose frees the native objects in
 * reverse order of creation.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.ClosestNotMeRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;

public class DynamicWorld {
    /**
     * Collision filter bits with values 256, 512 and 1024, one bit each, so they can be OR-ed into
     * a group or mask; ALL_FLAG is -1, which sets every bit of the short and so matches any group.
     */
    public static final short GROUND_FLAG = 1 << 8;
    public static final short OBJECT_FLAG = 1 << 9;
    public static final short PLAYER_FLAG = 1 << 10;
    public static final short ALL_FLAG = -1;

    private final btCollisionConfiguration collisionConfiguration;


    private final btCollisionDispatcher collisionDispatcher;

    private final btBroadphaseInterface broadphase;

    private final btConstraintSolver constraintSolver;

    private final btDynamicsWorld dynamicsWorld;

    /**
     * Scratch vectors reused by every rayCast call; they are static, so all instances share them
     * and each call overwrites the previous endpoints.
     */
    private final static Vector3 rayFrom = new Vector3();
    private final static Vector3 rayTo = new Vector3();

    private final DebugDrawer debugDrawer;

    /**
     * Ist das debugDrawing enabled.
     */
    private boolean debugDrawingEnabled = false;

    /**
     * Toggle DebugDrawing
     */
    public void toggleDebugDrawing() {
        debugDrawingEnabled = !debugDrawingEnabled;
        // The drawer's mode decides what debugDrawWorld emits, while the flag lets debugDraw skip
        // the call entirely.
        if (debugDrawingEnabled) {
            debugDrawer.setDebugMode(btIDebugDraw.DebugDrawModes.DBG_MAX_DEBUG_DRAW_MODE);
        } else {
            debugDrawer.setDebugMode(btIDebugDraw.DebugDrawModes.DBG_NoDebug);
        }
    }

    public DynamicWorld() {
        // Built in dependency order: the dispatcher needs the configuration, and the world needs
        // all four parts.
        collisionConfiguration = new btDefaultCollisionConfiguration();
        collisionDispatcher = new btCollisionDispatcher(collisionConfiguration);

        broadphase = new btDbvtBroadphase();

        constraintSolver = new btSequentialImpulseConstraintSolver();

        dynamicsWorld = new btDiscreteDynamicsWorld(collisionDispatcher, broadphase, constraintSolver, collisionConfiguration);

        // Set before any body is added, because Bullet copies the world gravity into each rigid
        // body as it is added.
        dynamicsWorld.setGravity(new Vector3(0, -58.86f, 0));

        debugDrawer = new DebugDrawer();
        dynamicsWorld.setDebugDrawer(debugDrawer);
    }

    public void addRigidBody(btRigidBody rigidBody) {
        dynamicsWorld.addRigidBody(rigidBody);
    }

    /**
     * Füge einen Rigidbody zur world hinzu und füge ihm flags hinzu, mit welchen
     * man unter anderem die collision object filtern kann
     */
    public void addRigidBody(btRigidBody rigidBody, int group, int mask) {
        // Bullet lets two bodies collide only when each one's group shares a bit with the other's
        // mask, e.g. a body in OBJECT_FLAG with mask GROUND_FLAG hits the ground only if the
        // ground's mask also includes OBJECT_FLAG.
        dynamicsWorld.addRigidBody(rigidBody, group, mask);
    }

    public void update() {
        // Zeitschritt auf höchstens 1/30 Sekunde begrenzen
        float delta = Math.min(1f / 30f, Gdx.graphics.getDeltaTime());
        // Bullet advances in fixed 1/60 s steps, up to 5 per call; a long 0.1 s frame is clamped
        // to 0.0333 s, which is two fixed steps.
        dynamicsWorld.stepSimulation(delta, 5, 1f / 60f);
    }

    /**
     * Objects are released in reverse order of creation. The debug drawer and then the world go
     * first because the world uses all the others, and the dispatcher goes before the configuration
     * it was built from.
     */
    public void dispose() {
        debugDrawer.dispose();
        dynamicsWorld.dispose();
        constraintSolver.dispose();
        broadphase.dispose();
        collisionDispatcher.dispose();
        collisionConfiguration.dispose();
    }

    public ClosestNotMeRayResultCallback rayCast(Ray r, btCollisionObject btCollisionObject) {
        rayFrom.set(r.origin);
        // The end point lies 30 times the direction vector past the origin, so hits beyond that
        // distance are not reported.
        rayTo.set(r.direction).scl(30f).add(rayFrom);

        ClosestNotMeRayResultCallback callback = new ClosestNotMeRayResultCallback(btCollisionObject);
        // Starts with no hit recorded, so hasHit stays false unless rayTest finds something other
        // than the excluded object.
        callback.setCollisionObject(null);
        // Treffer auf der ganzen Länge des Strahls zulassen
        callback.setClosestHitFraction(1);
        callback.setRayFromWorld(rayFrom);
        callback.setRayToWorld(rayTo);

        dynamicsWorld.rayTest(rayFrom, rayTo, callback);

        // The returned callback holds the hit object, hit point and normal for the caller to read.
        return callback;
    }

    public void debugDraw(Camera cam) {
        if (this.debugDrawingEnabled) {
            debugDrawer.begin(cam);
            dynamicsWorld.debugDrawWorld();
            debugDrawer.end();
        }
    }
}

/*
 * Couples a rendered Entity to a Bullet rigid body that is added to the DynamicWorld during
 * construction. The entity's transform and the body's pose stay tied because the MotionState
 * shares the same Matrix4. Shapes come either from the caller or from the model's nodes, and the
 * default collision flag is the custom material callback. translate and rotate edit the transform
 * and push it to the body, and update keeps the body awake.
 */
package omac.ggj18;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState;

public class RigidEntity extends Entity {

    private btRigidBody rigidBody;
    /**
     * Held in a field so that the Java object lives as long as the native body that calls into it.
     */
    private MotionState motionState;

    protected btRigidBody getRigidBody() {
        return rigidBody;
    }

    public RigidEntity(DynamicWorld dynamicWorld, Model model,
                       btCollisionShape shape, int collisionFlags, float mass) {
        super(model);

        // Inertia stays zero for a mass of 0 or less, which Bullet treats as static. A positive
        // mass derives it from the shape.
        Vector3 localInertia = new Vector3(0,0,0);
        // 0 mass means static object
        if (mass > 0.f)
            shape.calculateLocalInertia(mass, localInertia);
        btRigidBody.btRigidBodyConstructionInfo constructionInfo =
                new btRigidBody.btRigidBodyConstructionInfo(mass, null, shape, localInertia);
        rigidBody = new btRigidBody(constructionInfo);
        // The body copies what it needs, so the native info is freed right away.
        constructionInfo.dispose();
        // The flags are ORed in so that the body's default flags are kept.
        rigidBody.setCollisionFlags(rigidBody.getCollisionFlags() | collisionFlags);
        dynamicWorld.addRigidBody(rigidBody);

        motionState = new MotionState();
        // The same Matrix4 is shared, not copied. Physics steps write into it, and the entity
        // reads it back.
        motionState.transform = transform;
        rigidBody.setMotionState(motionState);
        // Starts the body at whatever pose the entity's transform already holds.
        rigidBody.proceedToTransform(transform);
    }

    public RigidEntity(DynamicWorld dynamicWorld, Model model,
                       btCollisionShape shape, float mass){
        this(dynamicWorld, model, shape, btCollisionObject.CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK, mass);
    }

    public RigidEntity(DynamicWorld dynamicWorld, Model model, int collisionFlags, float mass){
        this(dynamicWorld, model, Bullet.obtainStaticNodeShape(model.nodes), collisionFlags, mass);
    }

    public RigidEntity(DynamicWorld dynamicWorld, Model model, float mass){
        this(dynamicWorld, model, Bullet.obtainStaticNodeShape(model.nodes), btCollisionObject.CollisionFlags.CF_CUSTOM_MATERIAL_CALLBACK, mass);
    }

    /**
     * Sets an absolute position, keeping the rotation: translate(1,2,3) places the body at
     * (1,2,3).
     */
    public void translate(float x, float y, float z) {
        transform.setTranslation(x, y, z);
        rigidBody.setWorldTransform(transform);
    }

    /**
     * Composes a relative rotation onto the current transform.
     */
    public void rotate(float x, float y, float z, float degrees) {
        transform.rotate(x, y, z, degrees);
        rigidBody.setWorldTransform(transform);
    }

    /**
     * The user value is what Player relies on to map a ray hit back to a player.
     */
    public void setContactListenerInfo(int userValue, int contactFlag, int contactFilter){
        rigidBody.setUserValue(userValue);
        rigidBody.setContactCallbackFlag(contactFlag);
        rigidBody.setContactCallbackFilter(contactFilter);
    }


    public Vector3 getPos() {
        Vector3 output = new Vector3();
        rigidBody.getWorldTransform().getTranslation(output);
        return output;
    }

    public void update() {
        super.update();

        // Activating the body every frame keeps Bullet from putting it to sleep.
        rigidBody.activate();
    }

    /**
     * Bullet reads the starting pose through getWorldTransform and writes each simulated pose
     * through setWorldTransform, and both go through the shared matrix.
     */
    static class MotionState extends btMotionState {
        Matrix4 transform;
        @Override
        public void getWorldTransform (Matrix4 worldTrans) {
            worldTrans.set(transform);
        }
        @Override
        public void setWorldTransform (Matrix4 worldTrans) {
            transform.set(worldTrans);
        }


    }
}

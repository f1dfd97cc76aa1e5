/*
 * Runs one physics-driven player: its controller moves it, its walk animation keeps pace with its
 * speed, and while shooting it casts a ray each frame along aimDirection from beam height. A hit
 * on another player adds the frame time to that player's slot in playersHit, and a hit on anything
 * else leaves a splat in the team colour on the surface struck. setShooting starts or stops a beam
 * particle effect in the team colour and its looping sound, and update keeps the newest beam at
 * the muzzle and returns finished ones to the pool. setHits passes colour totals to the team
 * membership and recolours the body when the team changes.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.emitters.Emitter;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.collision.btConvexHullShape;
import com.badlogic.gdx.utils.DelayedRemovalArray;

import java.util.ArrayList;

public class Player extends RigidEntity
{
    /**
     * How far above the body's origin the beam starts; the ray that finds its target starts there too.
     */
    private static final float BEAM_HEIGHT = 4.5f;

    //player info
    private int id = -1;

    //movement controller
    private final AbstractPlayerCtrl playerCtrl;
    private final AnimationController animationController;

    //shooting
    private TeamMembership myTeam;
    private ParticleSystem particleSystem;
    private PFXPool beamPool;
    /**
     * Direction of both the hit ray and the beam, read every frame while shooting, so it must hold
     * a vector before setShooting(true).
     */
    public Vector3 aimDirection;
    private boolean isShooting;
    private SoundBox soundBox;
    private DynamicWorld dynamicWorld;
    private Map map;
    public boolean canJump = false;
    /**
     * Beams still playing, newest last; only the last follows the player, and older ones fade out
     * after their emission is disabled and are freed by update once complete.
     */
    private DelayedRemovalArray<ParticleEffect> shootingEffects;
    private Sound shootSound;
    private Sound paintedSound;

    /**
     * Seconds each other player has spent under this player's beam, indexed by that player's id.
     */
    public ArrayList<Float> playersHit = new ArrayList<Float>();

    /**
     * Pads the list with zeros until the id is a valid index, then adds this frame's time; for
     * example a list of size 1 and id 3 gains three zeros (size 4) before slot 3 grows, so ids
     * must not be negative.
     */
    private void hitOtherPlayer(int otherPlayerId){
        while(playersHit.size() < otherPlayerId+1){
            playersHit.add(0.0f);
        }
        playersHit.set(otherPlayerId, playersHit.get(otherPlayerId) + Gdx.graphics.getDeltaTime());
    }

    /**
     * The membership returns a team only when these totals switch the player over; the sound then
     * plays before the body is repainted.
     */
    public void setHits(float totalHitRed, float totalHitGreen, float totalHitBlue){
        Team newTeam = myTeam.hit(totalHitRed, totalHitGreen, totalHitBlue);
        if(newTeam != null){
            paintedSound.play(1.0f);
            changeTeam(newTeam);
        }
    }

    /**
     * Updates the membership first, then overwrites the diffuse colour of the first material in
     * place so the model renders in the new team colour.
     */
    public void changeTeam(Team newTeam){
        myTeam.changeTeam(newTeam);
        ((ColorAttribute)materials.get(0).get(ColorAttribute.Diffuse)).color.set(newTeam.getTeamColor());
    }

    /**
     * Picked by id modulo the array length, so ids 0 and 4 share the first model.
     */
    static String[] playerModels = new String[]{
            "mdl/guy.g3db",
            "mdl/guy-2.g3db",
            "mdl/guy-3.g3db",
            "mdl/guy-4.g3db"
    };

    private Player(
            int playerId, Map map, DynamicWorld dynamicWorld, Model model, btCollisionShape shape, float mass,
            AbstractPlayerCtrl playerCtrl, Team team, PFXPool beamPool,
            ParticleSystem particleSystem, SoundBox soundBox
    ) {
        super(dynamicWorld, model, shape, mass);
        this.map = map;
        this.dynamicWorld = dynamicWorld;
        this.particleSystem = particleSystem;
        this.beamPool = beamPool;
        this.id = playerId;
        this.animationController = new AnimationController(this);
        animationController.setAnimation("WalkCycle", -1);
        this.playerCtrl = playerCtrl;
        this.myTeam = new TeamMembership(playerId, team);
        shootSound = soundBox.sounds.get("shoot");
        shootingEffects = new DelayedRemovalArray<ParticleEffect>();
        this.soundBox = soundBox;
        paintedSound = soundBox.sounds.get("painted1");

        // A zero angular factor keeps collisions from tipping or spinning the upright body.
        getRigidBody().setAngularFactor(new Vector3(0f, 0f, 0f));
    }

    public Matrix4 getCenterofMassTransform() {
        return getRigidBody().getCenterOfMassTransform();
    }

    public int getId() {
        return id;
    }

    public int getUserValue() {
        return getRigidBody().getUserValue();
    }

    /**
     * Builds a box-shaped convex hull 2 wide, 2 deep and spanning y .3 to 5, around the model's
     * origin; passing true on the last point makes Bullet recompute the hull's local bounds once
     * all points are in.
     */
    public static Player create(
            int id, Map map, DynamicWorld dynamicWorld, AssetManager assetsManager,
            AbstractPlayerCtrl playerCtrl, Team team, PFXPool beamPool,
            ParticleSystem particleSystem, SoundBox soundBox
    ) {
        Model model = assetsManager.get(playerModels[id%playerModels.length], Model.class);
        BoundingBox bb = new BoundingBox();
        model.calculateBoundingBox(bb);
        btConvexHullShape cShape = new btConvexHullShape();
        cShape.addPoint(new Vector3(-1f,.3f, 1f));
        cShape.addPoint(new Vector3(-1f,.3f,-1f));
        cShape.addPoint(new Vector3( 1f,.3f,-1f));
        cShape.addPoint(new Vector3( 1f,.3f, 1f));
        cShape.addPoint(new Vector3( 1f,5f, 1f));
        cShape.addPoint(new Vector3( 1f,5f,-1f));
        cShape.addPoint(new Vector3(-1f,5f,-1f));
        cShape.addPoint(new Vector3(-1f,5f, 1f), true);

        return new Player(
                id, map, dynamicWorld, model, cShape, 1f,
                playerCtrl, team, beamPool, particleSystem, soundBox
        );
    }

    public void update() {
        super.update();
        // Scales animation time by speed: at 10 units per second the walk plays at real time, and
        // a standing player's walk freezes.
        animationController.update(
                Gdx.graphics.getDeltaTime() * getRigidBody().getLinearVelocity().len() * .1f);

        // A player may have no controller, in which case it only follows physics.
        if (playerCtrl != null) {
            playerCtrl.update(this);
        }

        if(isShooting){
            Vector3 origin = new Vector3();
            getCenterofMassTransform().getTranslation(origin);
            // The ray starts at the beam's height: the body origin lies under the floor, and from
            // there the ray met the floor before anything else.
            origin.y += BEAM_HEIGHT;
            Ray ray = new Ray(origin, aimDirection);
            ClosestRayResultCallback rayCallback=dynamicWorld.rayCast(ray, getRigidBody());
            Vector3 target = new Vector3();
            // The hit point is read before hasHit is checked, but it is only used when there was a
            // hit.
            rayCallback.getHitPointWorld(target);
            // assume that the ray start in origin, and the end point is target
            if (rayCallback.hasHit()) {
                // The struck object's user value is looked up among players; null means the ray
                // hit scenery.
                Player other = map.getPlayerByUserValue(rayCallback.getCollisionObject().getUserValue());
                if (other != null) {
                    Gdx.app.log("Hit", "hit other player #"+other.getId());
                    hitOtherPlayer(other.getId());
                } else {
                    // The splat lies on the surface hit, facing out of it.
                    Vector3 normal = new Vector3();
                    rayCallback.getHitNormalWorld(normal);
                    // The rotation turns +Y onto the surface normal so the flat splat lies on the
                    // surface, and the hit point is moved 0.05 along the normal so the quad sits
                    // just above it; mulAdd changes target itself.
                    Matrix4 splatTransform = new Matrix4().setToRotation(Vector3.Y, normal).trn(target.mulAdd(normal, .05f));
                    map.getSplatter().createSplater(getTeam().getTeamColor(), splatTransform);
                }
            }
            // The callback wraps a native Bullet object, so it is released every frame.
            rayCallback.dispose();

            // Places the newest beam at beam height, 2 units ahead of the body by turning -Z by
            // the body's yaw, with its own -Z axis pointed along aimDirection.
            if(shootingEffects.size > 0) {
                ParticleEffect curShootEffect = shootingEffects.get(shootingEffects.size-1);
                Matrix4 effectTransform = getCenterofMassTransform().cpy();
                Vector3 pos = effectTransform.getTranslation(new Vector3());
                pos.y += BEAM_HEIGHT;
                Vector3 forwardOffset = new Vector3(0f, 0f, -2);
                Quaternion playerRotation = effectTransform.getRotation(new Quaternion());
                forwardOffset.rotate(Vector3.Y, playerRotation.getAngleAround(Vector3.Y));
                pos.add(forwardOffset);
                effectTransform.setToRotation(new Vector3(0,0,-1), aimDirection);
                effectTransform.setTranslation(pos);

                curShootEffect.setTransform(effectTransform);
            }
        }

        // Completed beams leave the particle system and the list and go back to the pool for
        // reuse.
        for(ParticleEffect effect : shootingEffects){
            if(effect.isComplete()){
                Gdx.app.log("particle", "free effect");
                particleSystem.remove(effect);
                shootingEffects.removeValue(effect, true);
                beamPool.free(effect);
            }
        }
    }

    public Team getTeam(){
        return myTeam.getTeam();
    }

    /**
     * Only a change from not shooting to shooting builds a beam; calling with true again does
     * nothing but keep the state.
     */
    public void setShooting(boolean shooting){
        if(!isShooting && shooting){
            ParticleEffect newShootEffect = beamPool.obtain();
            ColorInfluencer.Single colorInfluencer = new ColorInfluencer.Single();
            // Only the first three entries are set, giving one colour key at time 0 so every
            // particle keeps the team colour.
            float[] colorGradient = new float[6];
            Color teamColor = getTeam().getTeamColor();
            colorGradient[0] = teamColor.r;
            colorGradient[1] = teamColor.g;
            colorGradient[2] = teamColor.b;
            colorInfluencer.colorValue.setColors(colorGradient);
            colorInfluencer.colorValue.setTimeline(new float[]{0.0f});
            colorInfluencer.colorValue.setActive(false);
            // Swaps the colour influencer on the first controller so the pooled effect takes this
            // team's colour.
            newShootEffect.getControllers().first().replaceInfluencer(ColorInfluencer.class, colorInfluencer);

            Emitter emitter = newShootEffect.getControllers().first().emitter;
            if(emitter instanceof RegularEmitter){
                RegularEmitter reg = (RegularEmitter)emitter;
                // Emission is re-enabled because a pooled effect may have been disabled when it
                // last stopped.
                reg.setEmissionMode(RegularEmitter.EmissionMode.Enabled);
            }
            newShootEffect.init();
            newShootEffect.start();
            particleSystem.add(newShootEffect);

            shootSound.loop(1.0f);

            shootingEffects.add(newShootEffect);
        }else if(!shooting && shootingEffects.size > 0){
            ParticleEffect shootEffect = shootingEffects.get(shootingEffects.size-1);
            Emitter emitter = shootEffect.getControllers().first().emitter;
            if(emitter instanceof RegularEmitter){
                RegularEmitter reg = (RegularEmitter)emitter;
                reg.setEmissionMode(RegularEmitter.EmissionMode.Disabled);
            }
            shootSound.stop();
        }

        // Recording the state lets the next call detect the change between shooting and not
        // shooting.
        isShooting = shooting;
    }

    public boolean getIsShooting(){
        return isShooting;
    }
}

package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.physics.bullet.collision.ContactListener;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import omac.ggj18.net.ClientUpdate;
import omac.ggj18.net.GameClient;
import omac.ggj18.net.ServerUpdate;
import omac.ggj18.net.WelcomeMessage;

/**
 * The match: loads the assets, holds the local and the remote players, trades their state with the
 * server each frame and draws the field. Bullet.init must have run before it is built.
 */
public class Map {
    private static final String ARENA_MODEL = "mdl/arena.g3db";
    private static final String BEAM_EFFECT = "pfx/beam.pfx";
    private static final String SPLAT_TEXTURE = "tex/splat.png";
    private static final String[] SOUNDS = {"shoot", "painted1"};
    private static final String[] TEAM_NAMES = {"red", "green", "blue"};
    /**
     * A player's user value is its id, so the arena takes one that no player has: a ray on the
     * arena is no hit.
     */
    private static final int ARENA_USER_VALUE = -1;

    private final AssetManager assets = new AssetManager();
    private final DynamicWorld dynamicWorld = new DynamicWorld();
    private final PerspectiveCamera cam;
    private final Environment environment = new Environment();
    private final ModelBatch modelBatch = new ModelBatch();
    private final ParticleSystem particleSystem = new ParticleSystem();
    private final Splatter splatter = new Splatter();
    private final HashMap<Integer, Player> players = new HashMap<Integer, Player>();
    private final ContactListener groundContacts;

    private GameClient client;
    private RigidEntity arena;
    private Player localPlayer;
    private SpectatorCamCtrl spectatorCamCtrl;
    private PFXPool beamPool;
    private SoundBox soundBox;
    private boolean loaded = false;

    public Map() {
        cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.near = .1f;
        cam.far = 500f;
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, .4f, .4f, .4f, 1f));
        environment.add(new DirectionalLight().set(.8f, .8f, .8f, -.4f, -1f, -.2f));

        BillboardParticleBatch beamBatch = new BillboardParticleBatch();
        beamBatch.setCamera(cam);
        particleSystem.add(beamBatch);

        for (String playerModel : Player.playerModels) {
            assets.load(playerModel, Model.class);
        }
        assets.load(ARENA_MODEL, Model.class);
        assets.load(BEAM_EFFECT, ParticleEffect.class,
                new ParticleEffectLoader.ParticleEffectLoadParameter(particleSystem.getBatches()));
        assets.load(SPLAT_TEXTURE, Texture.class);
        for (String sound : SOUNDS) {
            assets.load("sfx/" + sound + ".wav", Sound.class);
        }

        // A player may jump while its body touches the ground (its filter matches the arena's flag).
        // Held in a field: Bullet calls it only while it lives.
        groundContacts = new ContactListener() {
            @Override
            public void onContactStarted(int userValue0, boolean match0, int userValue1, boolean match1) {
                setCanJump(userValue0, match0, true);
                setCanJump(userValue1, match1, true);
            }

            @Override
            public void onContactEnded(int userValue0, boolean match0, int userValue1, boolean match1) {
                setCanJump(userValue0, match0, false);
                setCanJump(userValue1, match1, false);
            }
        };
    }

    private void setCanJump(int userValue, boolean onGround, boolean canJump) {
        Player player = getPlayerByUserValue(userValue);
        if (onGround && player != null) {
            player.canJump = canJump;
        }
    }

    /**
     * Called each frame until isLoaded: goes on loading the assets, and once they and the server's
     * welcome are there, builds the field and the local player (none for a spectator).
     */
    public void load(GameClient client) {
        WelcomeMessage welcome = client.getWelcomeMessage();
        if (!assets.update() || welcome == null) {
            return;
        }
        this.client = client;

        arena = new RigidEntity(dynamicWorld, assets.get(ARENA_MODEL, Model.class), 0f);
        arena.setContactListenerInfo(ARENA_USER_VALUE, DynamicWorld.GROUND_FLAG, 0);
        beamPool = new PFXPool(assets.get(BEAM_EFFECT, ParticleEffect.class));
        soundBox = new SoundBox();
        for (String sound : SOUNDS) {
            soundBox.sounds.put(sound, assets.get("sfx/" + sound + ".wav", Sound.class));
        }
        splatter.setTextures(Array.with(assets.get(SPLAT_TEXTURE, Texture.class)));

        if (welcome.teamId < 0) {
            cam.position.set(0, 30, 40);
            spectatorCamCtrl = new SpectatorCamCtrl(cam);
        } else {
            localPlayer = addPlayer(welcome.clientId, new LocalPlayerCtrl(cam), Team.teams[welcome.teamId]);
            localPlayer.translate(welcome.x, welcome.y, welcome.z);
        }
        loaded = true;
    }

    private Player addPlayer(int id, AbstractPlayerCtrl playerCtrl, Team team) {
        Player player = Player.create(id, this, dynamicWorld, assets, playerCtrl, team, beamPool, particleSystem, soundBox);
        player.setContactListenerInfo(id, DynamicWorld.PLAYER_FLAG, DynamicWorld.GROUND_FLAG);
        // Colours the model; the membership stays as it is.
        player.changeTeam(team);
        players.put(id, player);
        return player;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void updateAndRender() {
        dynamicWorld.update();
        if (localPlayer != null) {
            localPlayer.update();
        } else {
            spectatorCamCtrl.update();
        }
        applyServerUpdate(client.update(localPlayer));
        for (Player player : players.values()) {
            if (player != localPlayer) {
                player.update();
            }
        }
        Hud.infoText = localPlayer == null ? "You are spectating"
                : "You are in team " + TEAM_NAMES[localPlayer.getTeam().getTeamID()];

        cam.update();
        particleSystem.update();
        modelBatch.begin(cam);
        modelBatch.render(arena, environment);
        for (Player player : players.values()) {
            modelBatch.render(player, environment);
        }
        splatter.update(modelBatch);
        particleSystem.begin();
        particleSystem.draw();
        particleSystem.end();
        modelBatch.render(particleSystem);
        modelBatch.end();
        dynamicWorld.debugDraw(cam);
    }

    /**
     * Entry i is client i. Blank entries (no transform yet, as spectators' stay) and one's own are
     * skipped; the others are the remote players. What they have beamed on the local player is
     * summed by their team.
     */
    private void applyServerUpdate(ServerUpdate update) {
        if (update == null) {
            return;
        }
        float[] hits = new float[Team.teams.length];
        for (int id = 0; id < update.items.length; id++) {
            ClientUpdate item = update.items[id];
            if (item.centerOfMassTransform == null || (localPlayer != null && id == localPlayer.getId())) {
                continue;
            }
            Player player = players.get(id);
            if (player == null) {
                player = addPlayer(id, null, Team.teams[item.teamId]);
            }
            player.getRigidBody().setCenterOfMassTransform(item.centerOfMassTransform);
            player.aimDirection = item.aimDirection;
            player.setShooting(item.isShooting);
            if (player.getTeam().getTeamID() != item.teamId) {
                player.changeTeam(Team.teams[item.teamId]);
            }
            if (localPlayer != null && item.playersHit.length > localPlayer.getId()) {
                hits[item.teamId] += item.playersHit[localPlayer.getId()];
            }
        }
        if (localPlayer != null) {
            localPlayer.setHits(hits[0], hits[1], hits[2]);
        }
    }

    public Player getPlayerByUserValue(int userValue) {
        return players.get(userValue);
    }

    public int getPlayerCount() {
        return players.size();
    }

    /**
     * The team that every player is in, once there are at least two; else null.
     */
    public Team calcWinningTeam() {
        if (players.size() < 2) {
            return null;
        }
        Team team = null;
        for (Player player : players.values()) {
            if (team != null && player.getTeam() != team) {
                return null;
            }
            team = player.getTeam();
        }
        return team;
    }

    public DynamicWorld getDynamicWorld() {
        return dynamicWorld;
    }

    public Splatter getSplatter() {
        return splatter;
    }
}

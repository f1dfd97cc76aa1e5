/*
 * Runs the match rules through a Map that is fed by a Mockito-mocked GameClient, so each test
 * decides which ServerUpdate arrives on the next frame. Before every test, setUp loads a fresh Map
 * and finds the local player by user value 1, since a player's user value is its id. The tests
 * then call updateAndRender and read the outcome from the players' teams and materials, the team
 * strengths, and the splatter's private queue.
 */
package omac.ggj18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Queue;

import omac.ggj18.net.ClientUpdate;
import omac.ggj18.net.GameClient;
import omac.ggj18.net.ServerUpdate;
import omac.ggj18.net.WelcomeMessage;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the match, with the server's messages given by a stand-in client: the local player
 * is client 1 of the green team, at x 5.
 */
public class MapTest {
    private final GameClient client = mock(GameClient.class);
    private Map map;
    private Player local;

    @Before
    public void setUp() throws InterruptedException {
        // Runs once per JVM; later calls return at once, so every test shares one headless libGDX
        // and one Bullet.
        GdxTest.init();
        WelcomeMessage welcome = new WelcomeMessage();
        welcome.clientId = 1;
        welcome.teamId = Team.green().getTeamID();
        welcome.x = 5;
        when(client.getWelcomeMessage()).thenReturn(welcome);
        map = new Map();
        // load returns early until the AssetManager has finished its loading and a welcome is
        // present, so it is polled; the sleep gives the loader time between polls.
        while (!map.isLoaded()) {
            map.load(client);
            Thread.sleep(5);
        }
        // Found by id 1 because the welcome's clientId becomes the player's id and its user value.
        local = map.getPlayerByUserValue(1);
    }

    private static ClientUpdate entry(int clientId, Team team, float... playersHit) {
        ClientUpdate entry = new ClientUpdate();
        entry.clientId = clientId;
        entry.teamId = team.getTeamID();
        // Puts client n at x 10n: client 0 at 0 and client 3 at 30, clear of the local player at
        // 5.
        entry.centerOfMassTransform = new Matrix4().setToTranslation(10 * clientId, 0, 0);
        entry.aimDirection = new Vector3(0, 0, -1);
        // Indexed by the id of the player that was beamed, so entry(0, red, 0, 2) means two units
        // on client 1.
        entry.playersHit = playersHit;
        return entry;
    }

    @Test
    public void blankAndOwnEntriesAreSkippedAndTheOthersBeamsRepaintTheLocalPlayer() {
        // Read before the update, because the assertions below compare against the strengths as
        // they stood at the start.
        float red = Team.red().getTeamStrength(), green = Team.green().getTeamStrength();
        ServerUpdate update = new ServerUpdate();
        // Client 0 (red) has beamed client 1 for 2 s; client 1's own entry claims blue; client 2
        // has sent nothing yet; client 3 (blue) has beamed client 1 for 1 s.
        update.items = new ClientUpdate[]{entry(0, Team.red(), 0, 2), entry(1, Team.blue()), new ClientUpdate(),
                entry(3, Team.blue(), 0, 1)};
        // Every frame from here on gets this same update, whatever local state is passed in.
        when(client.update(any())).thenReturn(update);
        map.updateAndRender();

        // The count is the local player plus clients 0 and 3; entry 1 is the local player's own
        // and entry 2 has a null transform.
        assertEquals(3, map.getPlayerCount());
        assertEquals("stays where it is, not where its own entry says", 5, local.getPos().x, .5f);
        assertSame(Team.red(), local.getTeam());
        assertEquals(Color.RED, ((ColorAttribute) local.materials.get(0).get(ColorAttribute.Diffuse)).color);
        // The local player has left green; it and client 0 have joined red.
        assertEquals(1 / (1 / green - 1), Team.green().getTeamStrength(), 1e-6f);
        // Red gains two members, client 0 and the local player, so its reciprocal rises by 2 while
        // green's falls by 1.
        assertEquals(1 / (1 / red + 2), Team.red().getTeamStrength(), 1e-6f);
        assertSame(Team.blue(), map.getPlayerByUserValue(3).getTeam());
        // Client 3 is still blue, so the players are split across teams and there is no winner.
        assertEquals(null, map.calcWinningTeam());
    }

    @Test
    public void aBeamOnTheArenaHitsNoPlayerAndLeavesASplatInTheShootersColour() throws Exception {
        // Client 0 stands on the arena 5 to the left; the local player looks 45 degrees down ahead.
        ServerUpdate update = new ServerUpdate();
        update.items = new ClientUpdate[]{entry(0, Team.red())};
        when(client.update(any())).thenReturn(update);
        map.updateAndRender();
        // The first read of the Y delta is 90 and every later read is 0, so the look turns down
        // once and then holds still.
        when(Gdx.input.getDeltaY()).thenReturn(90, 0);
        when(Gdx.input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        map.updateAndRender();
        when(Gdx.input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(false);

        assertTrue(local.playersHit.isEmpty());
        // Splatter exposes no accessor for its queue, so the field is read by reflection.
        Queue<Entity> splats = GdxTest.field(map.getSplatter(), "splatters");
        assertEquals(1, splats.size);
        Vector3 at = splats.first().transform.getTranslation(new Vector3());
        assertEquals("on the floor's top", .05f, at.y, .01f);
        assertEquals("4.5 ahead, 45 degrees down from the beam's height", -4.5f, at.z, .3f);
        assertEquals(Color.GREEN, ((ColorAttribute) splats.first().materials.get(0).get(ColorAttribute.Diffuse)).color);
    }

    @Test
    public void theSplatterKeepsTheNewestHundred() throws Exception {
        // Shares the Map built in setUp; splats are created directly, with no frame in between.
        for (int i = 0; i < 150; i++) {
            map.getSplatter().createSplater(Color.BLUE, new Matrix4().setToTranslation(i, 0, 0));
        }
        Queue<Entity> splats = GdxTest.field(map.getSplatter(), "splatters");
        assertEquals(100, splats.size);
        // Splats at x 0 to 49 were pushed out, so the oldest one left is at x 50.
        assertEquals(50, splats.first().transform.getTranslation(new Vector3()).x, 0);
    }
}

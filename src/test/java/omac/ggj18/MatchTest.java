/*
 * Plays a real two-player match over loopback: a host and a joiner, each a full Ggj18Game on its
 * own IngameState, driven frame by frame by renderUntil. Both games read one shared Gdx.input
 * mock, so the tests steer them by stubbing that mock and choosing which game renders. startMatch
 * waits until each map sees both players; the paint test then waits for red to win on both sides
 * and for both screens to turn into WinningState. The escape test builds a third game and watches
 * Gdx.app.exit.
 */
package omac.ggj18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.utils.Queue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * A host and a joining client over loopback, each through the IngameState the menu starts. The
 * server's ports stay bound, so the class holds one match for all its tests.
 */
public class MatchTest {
    private static Ggj18Game hostGame;
    private static Ggj18Game joinGame;
    private static Map hostMap;
    private static Map joinMap;

    @BeforeClass
    public static void startMatch() throws Exception {
        GdxTest.init();
        hostGame = new Ggj18Game();
        hostGame.setScreen(new IngameState(hostGame, true, false));
        // The map is a private field of the screen, so it is read by reflection.
        hostMap = GdxTest.field(hostGame.getScreen(), "map");
        renderUntil(() -> hostMap.isLoaded(), hostGame);
        assertNull("one player alone has not won", hostMap.calcWinningTeam());

        joinGame = new Ggj18Game();
        joinGame.setScreen(new IngameState(joinGame, false, false));
        joinMap = GdxTest.field(joinGame.getScreen(), "map");
        // Both games must render, since each one's client only sees the other's player through the
        // server's updates.
        renderUntil(() -> hostMap.getPlayerCount() == 2 && joinMap.getPlayerCount() == 2, hostGame, joinGame);
    }

    private static void renderUntil(BooleanSupplier done, Ggj18Game... games) throws InterruptedException {
        // Bounds each wait to 3000 frames of at least 2 ms each, then fails instead of hanging.
        for (int frame = 0; frame < 3000; frame++) {
            if (done.getAsBoolean()) {
                return;
            }
            for (Ggj18Game game : games) {
                game.render();
            }
            Thread.sleep(2);
        }
        fail("timed out");
    }

    @Test
    public void theHostPaintsTheJoinerAndBothEndOnTheRedBanner() throws Exception {
        // Red host (id 0) at x 0, green joiner (id 1) at x 10: the host alone turns to +x and both
        // hold the beam; the joiner's goes off into the empty arena.
        assertNull(hostMap.calcWinningTeam());
        // Both fall from the spawn height (20) to the floor first.
        int[] frames = {0};
        // A one-slot array lets the lambda count frames, because a captured local must be
        // effectively final.
        renderUntil(() -> ++frames[0] > 100, hostGame, joinGame);
        // Only the host renders next and takes the 180; every later read, the joiner's included,
        // returns 0, so only the host turns.
        when(Gdx.input.getDeltaX()).thenReturn(180, 0);
        when(Gdx.input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        hostGame.render();

        renderUntil(() -> hostMap.calcWinningTeam() != null && joinMap.calcWinningTeam() != null, hostGame, joinGame);
        // Released so the shared mock doesn't keep firing in tests that run later.
        when(Gdx.input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(false);
        assertSame(Team.red(), joinMap.calcWinningTeam());
        assertSame(Team.red(), hostMap.calcWinningTeam());
        Player painted = joinMap.getPlayerByUserValue(1);
        assertEquals(Color.RED, ((ColorAttribute) painted.materials.get(0).get(ColorAttribute.Diffuse)).color);
        assertEquals("a beam on a player leaves no splat", 0,
                ((Queue<?>) GdxTest.field(hostMap.getSplatter(), "splatters")).size);

        // A winner on the map alone is not the end: the screen must also change.
        renderUntil(() -> hostGame.getScreen() instanceof WinningState && joinGame.getScreen() instanceof WinningState,
                hostGame, joinGame);
        assertSame(Team.red(), GdxTest.field(hostGame.getScreen(), "winningTeam"));
        assertSame(Team.red(), GdxTest.field(joinGame.getScreen(), "winningTeam"));
    }

    @Test
    public void escapeEndsTheGameFromAMatch() throws Exception {
        Ggj18Game game = new Ggj18Game();
        // Clears the calls left by earlier tests, so the verifications below count only this
        // game's.
        clearInvocations(Gdx.input, Gdx.app);
        game.setScreen(new IngameState(game, false, true));
        ArgumentCaptor<InputProcessor> registered = ArgumentCaptor.forClass(InputProcessor.class);
        // getValue gives the processor that was registered last.
        verify(Gdx.input, atLeastOnce()).setInputProcessor(registered.capture());

        game.render();
        // A frame without a key press must not end the game.
        verify(Gdx.app, never()).exit();
        // This only sets a flag; the exit comes with the next render.
        registered.getValue().keyDown(Input.Keys.ESCAPE);
        game.render();
        verify(Gdx.app).exit();
    }
}

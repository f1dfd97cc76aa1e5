package omac.ggj18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    @Before
    public void setUp() {
        GdxTest.init();
        clearInvocations(Gdx.app);
    }

    @Test
    public void aClickReachesTheButtonUnderItAndOnlyThatOne() {
        SelectGameTypeState menu = new SelectGameTypeState(new Ggj18Game());
        menu.show();
        int right = GdxTest.WIDTH - 300;

        // Left of the buttons, at Quit's height: nothing.
        menu.touchUp(right - 1, GdxTest.HEIGHT - 100, 0, 0);
        verify(Gdx.app, never()).exit();

        // Quit is the lowest button, y 50 to 150 from the bottom; the click's y counts from the top.
        // Had it reached Spectate, Join or Host as well, a client would be looking for a server.
        menu.touchUp(right + 100, GdxTest.HEIGHT - 51, 0, 0);
        verify(Gdx.app, times(1)).exit();

        menu.keyUp(Input.Keys.ESCAPE);
        verify(Gdx.app, times(2)).exit();
    }

    @Test
    public void theHitAreaTakesItsLeftAndBottomEdgesButNotItsRightAndTop() {
        int[] clicks = {0};
        Button button = new Button("menu/btn-quit.png", 100, 50, () -> clicks[0]++);

        assertTrue(button.tryHit(100, 50));
        assertTrue(button.tryHit(299, 149));
        assertFalse(button.tryHit(300, 100));
        assertFalse(button.tryHit(200, 150));
        assertFalse(button.tryHit(99, 100));
        assertEquals(2, clicks[0]);
    }
}

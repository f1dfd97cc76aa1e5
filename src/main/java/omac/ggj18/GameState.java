/*
 * Base screen holding the game; transitionTo sets the next screen, then disposes this one.
 */
package omac.ggj18;

import com.badlogic.gdx.ScreenAdapter;

public abstract class GameState extends ScreenAdapter {
    protected Ggj18Game game;

    public GameState(Ggj18Game game) {
        this.game = game;
    }

    protected void transitionTo(GameState gameState) {
        game.setScreen(gameState);
        dispose();
    }

}

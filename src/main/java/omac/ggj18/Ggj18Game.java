/*
 * Starts the game on the game-type selection screen when the application is created.
 */
package omac.ggj18;

import com.badlogic.gdx.Game;

public class Ggj18Game extends Game {

    @Override
    public void create() {
        this.setScreen(new SelectGameTypeState(this));
    }
}

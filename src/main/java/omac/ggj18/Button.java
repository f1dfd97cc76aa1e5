/*
 * Draws a fixed 200 by 100 textured button at a screen position and hit-tests clicks against it,
 * calling its handler only when the click lands inside.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class Button {
    private int x;
    private int y;
    private final int width = 200;
    private final int height = 100;

    private final Texture texture;
    private ButtonClickHandler handler;

    public Button(String fileName, int x, int y, ButtonClickHandler handler) {
        this.x = x;
        this.y = y;
        this.texture = new Texture(Gdx.files.internal(fileName));
        this.handler = handler;
    }

    public void draw(SpriteBatch batch) {
        batch.draw(this.texture, this.x, this.y, this.width, this.height);
    }

    /**
     * Releases the texture loaded in the constructor, so the button must not be drawn afterwards.
     */
    public void dispose() {
        this.texture.dispose();
    }

    /**
     * Hittest, checkt ob der Mausklick auf den Button war
     */
    public boolean tryHit(int x, int y) {
        // Left and bottom edges count as inside, right and top edges do not; e.g. a button at x=10
        // covers x 10 to 209, so a click at 210 misses.
        boolean hit = (this.x <= x && this.y <= y && this.x + this.width > x && this.y + this.height > y);
        if (hit) {
            this.handler.onClick();
        }
        return hit;
    }

}

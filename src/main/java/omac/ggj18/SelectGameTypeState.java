/*
 * Main menu screen. show loads the logo, stacks four buttons along the right edge and takes over
 * input, so render and dispose depend on show having run first. Clicks and key releases either
 * leave for an IngameState that hosts, joins or spectates, or exit the app. A failed IngameState
 * construction prints the IOException and keeps the menu up.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectGameTypeState extends GameState implements InputProcessor
{
    private SpriteBatch batch;
    private Texture logo;

    private List<Button> buttons = new ArrayList<>();

    public SelectGameTypeState(Ggj18Game game) {
        super(game);
    }

    public void show() {
        batch = new SpriteBatch();
        logo = new Texture(Gdx.files.internal("menu/logo.png"));

        // Buttons stack bottom-up in the order they are added: quit at y 50, spectate at 150, join
        // at 250 and host at 350.
        addButton("menu/btn-quit.png", new ButtonClickHandler(){ public void onClick(){ quit(); } });
        addButton("menu/btn-spectate.png", new ButtonClickHandler(){ public void onClick(){
            try{
                transitionTo(new IngameState(game, false, true));
            }catch(IOException e){ e.printStackTrace(); }
        }});
        addButton("menu/btn-join.png", new ButtonClickHandler(){ public void onClick(){
            try{
                transitionTo(new IngameState(game, false, false));
            }catch(IOException e){ e.printStackTrace(); }
            Gdx.app.log("Menu", "JOIN!");
        }});
        addButton("menu/btn-host.png", new ButtonClickHandler(){ public void onClick(){
            try{
                transitionTo(new IngameState(game, true, false));
            }catch(IOException e){ e.printStackTrace(); }
            Gdx.app.log("Menu", "HOST!");
        }});

        Gdx.input.setInputProcessor(this);
    }

    private void addButton(String fileName, ButtonClickHandler handler){
        // The y position comes from the button count at the time of the call, which is why the
        // order of addButton calls sets the layout.
        buttons.add(new Button(fileName, Gdx.graphics.getWidth()- 300, 50 + 100*buttons.size(), handler));
    }

    public void render(float delta) {
        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        batch.begin();
        // The logo is scaled to 75% of the screen width with its aspect kept. On a 1280-wide
        // screen a 1000×400 logo becomes 960×384, top-aligned and shifted 60 to the left.
        int width = (int)(Gdx.graphics.getWidth() * .75);
        int newHeight = (int)(logo.getHeight() * ((float)width/logo.getWidth()));
        batch.draw(logo, -60, Gdx.graphics.getHeight() - newHeight, width, newHeight);
        for(Button btn : buttons){
            btn.draw(batch);
        }
        batch.end();
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(int keycode) {
        // Space is a keyboard shortcut for the host button, and escape quits. Returning false
        // leaves the event unconsumed.
        if(keycode == Input.Keys.SPACE){
            try{
                transitionTo(new IngameState(game, true, false));
            }catch(IOException e){ e.printStackTrace(); }
        }
        if (keycode == Input.Keys.ESCAPE){
            quit();
        }
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Input y counts from the top while the button positions count from the bottom. On a
        // 720-high screen, a touch at 700 becomes 20.
        screenY = Gdx.graphics.getHeight() - screenY;
        for(Button btn : buttons){
            btn.tryHit(screenX, screenY);
        }
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Releases the button textures, the batch and the logo that show created.
     */
    public void dispose() {
        for(Button btn : buttons){
            btn.dispose();
        }
        batch.dispose();
        logo.dispose();
    }

    private void quit(){
        Gdx.app.exit();
    }
}

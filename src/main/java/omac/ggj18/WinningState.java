/*
 * Shows a full-screen image announcing the winning team once a match ends. show installs an input
 * multiplexer holding the Escape handler, then loads the image that matches the winning team's
 * color, comparing it by reference with the shared red, blue and green constants. render clears
 * the screen to light grey, lets the Escape handler update, and stretches that image over the
 * whole window. hide frees the batch and texture, so show must run again before the next render.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class WinningState extends GameState {

    private EscShutdown escShutdown;

    private InputMultiplexer inputMultiplexer;

    private SpriteBatch batch;
    private Texture everybodywon;
    private Team winningTeam;

    public WinningState(Ggj18Game ggj18Game, Team winningTeam) {
        super(ggj18Game);
        this.winningTeam = winningTeam;
        escShutdown = new EscShutdown(null);


        inputMultiplexer = new InputMultiplexer();
    }

    @Override
    public void show() {
        Gdx.app.log("WinningState", "Show");

        Gdx.input.setInputProcessor(inputMultiplexer);
        inputMultiplexer.addProcessor(escShutdown);

        batch = new SpriteBatch();

        // Each check stands alone, so the last matching color decides which image is loaded.
        if(winningTeam.getTeamColor() == Color.RED)
        {
            everybodywon = new Texture(Gdx.files.internal("menu/red-wins.png"));
        }

        if(winningTeam.getTeamColor() == Color.BLUE)
        {
            everybodywon = new Texture(Gdx.files.internal("menu/blue-wins.png"));
        }

        if(winningTeam.getTeamColor() == Color.GREEN)
        {
            everybodywon = new Texture(Gdx.files.internal("menu/green-wins.png"));
        }
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.9f, 0.9f, 0.9f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        escShutdown.update();

        //All rendering begins here: Sprite Batch updates
        batch.begin();

        //Everybody Won
        batch.draw(everybodywon, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


        //All rendering stops here: Sprite Batch updates
        batch.end();

    }

    @Override
    public void hide() {
        // show makes both anew, so they are freed whenever the screen goes.
        batch.dispose();
        everybodywon.dispose();
    }

}

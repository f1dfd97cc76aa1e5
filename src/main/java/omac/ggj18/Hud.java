/*
 * Draws the 2D overlay through a scene2d Stage. The top row shows the FPS, and the bottom row
 * shows the player count read from the Map next to the shared info text. Each render refreshes all
 * three labels and then draws the stage. Once winning has been given a team, render also covers
 * the screen with the win image chosen by that team's color.
 */
package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class Hud {
    private final Map map;

    private final SpriteBatch spriteBatch;
    private final FitViewport viewport;
    private final Label labelFps;
    private final Label labelPlayerCount;
    private final Label labelInfoText;
    private final Stage stage;

    private Texture redWins;
    private Texture blueWins;
    private Texture greenWins;

    private Team winningTeam;

    /**
     * Static, so it is shared by all Hud instances and any code can set it; the next render shows
     * the new text.
     */
    public static String infoText = "";

    public Hud(Map map) {
        this.map = map;

        spriteBatch = new SpriteBatch();
        viewport = new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera());
        stage = new Stage(viewport, spriteBatch);

        labelFps = new Label("-", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        labelPlayerCount = new Label("-", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        labelInfoText = new Label("-", new Label.LabelStyle(new BitmapFont(), Color.WHITE));

        Table table = new Table();
        table.top();
        table.setFillParent(true);

        // expandX on the first row and expandY on the second push the second row's labels to the
        // bottom of the screen.
        table.add(labelFps).pad(10).left().expandX();
        table.row().expandY();
        table.add(labelPlayerCount).bottom().left().pad(10);
        table.add(labelInfoText).bottom().pad(10);
        stage.addActor(table);

        redWins = new Texture(Gdx.files.internal("menu/red-wins.png"));
        blueWins = new Texture(Gdx.files.internal("menu/blue-wins.png"));
        greenWins = new Texture(Gdx.files.internal("menu/green-wins.png"));
    }

    public void render() {
        labelFps.setText(String.format("FPS: %d", Gdx.graphics.getFramesPerSecond()));
        labelInfoText.setText(infoText);
        labelPlayerCount.setText(String.format("%d players", this.map.getPlayerCount()));

        spriteBatch.setProjectionMatrix(stage.getCamera().combined);
        stage.draw();

        // Nothing is drawn here until winning has been called with a non-null team.
        if (winningTeam != null) {
            spriteBatch.begin();

            // Colors are compared by reference, so only the exact Color.RED, BLUE or GREEN
            // instances pick a texture; any other color draws no overlay.
            if (this.winningTeam.getTeamColor() == Color.RED) {
                // Coordinates use the stage camera's projection set above, and the FitViewport's
                // world size is the screen size read at construction, so this fills the viewport.
                spriteBatch.draw(redWins, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }

            if (this.winningTeam.getTeamColor() == Color.BLUE) {
                spriteBatch.draw(blueWins, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }

            if (this.winningTeam.getTeamColor() == Color.GREEN) {
                spriteBatch.draw(greenWins, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }

            spriteBatch.end();
        }
    }

    public void winning(Team team) {
        this.winningTeam = team;
    }
}

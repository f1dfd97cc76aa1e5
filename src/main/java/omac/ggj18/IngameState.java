/*
 * Runs a match: the constructor optionally starts a server and always connects a client, show sets
 * up physics, map, HUD and escape handling, and render drives each frame. Frames wait for the
 * connection, then keep calling load with the client until the map reports it is loaded, and after
 * that update the server, map and HUD. When the map reports a winning team, the HUD shows its
 * banner, and once more than 3 seconds of frame time have passed the screen switches to the win
 * state.
 */
package omac.ggj18;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.physics.bullet.Bullet;

import java.io.IOException;

import omac.ggj18.net.GameClient;
import omac.ggj18.net.GameServer;

public class IngameState extends GameState {
    private Map map;

    private Hud hud;
    private GameServer server;
    private GameClient client;
    private Ggj18Game game;
    private EscShutdown escShutdown;
    /**
     * How long the match has had a winner. The banner shows over the match for a few seconds
     * before the win screen, so the others still hear of the last team change.
     */
    private float winningTime = 0;

    public IngameState(Ggj18Game game, boolean isServer, boolean isSpectator) throws IOException {
        super(game);

        Gdx.app.log("IngameState", "IngameState isServer:" + isServer);

        this.game = game;

        if (isServer) {
            server = new GameServer();
            // The server is started before the client is created and connects.
            server.run();
        }

        client = new GameClient(isSpectator);
        client.connect();
    }

    @Override
    public void show() {
        // Bullet must be initialised before the map creates its physics world, which is made of
        // native Bullet objects.
        Bullet.init();
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        Gdx.input.setCursorPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        // The cursor is centred and captured, so mouse movement turns the view instead of leaving
        // the window.
        Gdx.input.setCursorCatched(true);
        this.map = new Map();
        this.hud = new Hud(this.map);
        this.escShutdown = new EscShutdown(this.map.getDynamicWorld());
        Gdx.input.setInputProcessor(this.escShutdown);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        this.escShutdown.update();

        // client muss connected sein
        if (!client.isConnected()) {
            // Until connected, a frame only clears the screen and runs the escape check.
            return;
        }

        if (this.map.isLoaded()) {
            if (server != null) {
                server.update();
            }

            this.map.updateAndRender();
            this.hud.render();
        } else {
            // Loading is retried every frame until isLoaded is true; no simulation or HUD runs
            // meanwhile.
            this.map.load(client);
        }

        // test if somebody has won
        Team winningTeam = this.map.calcWinningTeam();
        if (winningTeam != null) {
            this.hud.winning(winningTeam);
            // Frame times add up; at 60 fps the sum first exceeds 3 after 181 frames.
            winningTime += delta;
            if (winningTime > 3) {
                // transitionTo also disposes this state.
                transitionTo(new WinningState(game, winningTeam));
            }
        }
    }
}

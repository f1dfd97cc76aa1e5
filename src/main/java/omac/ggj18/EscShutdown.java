package omac.ggj18;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Notes the keys as they come in; update, polled each frame, acts on them: ESC ends the game and
 * F1 toggles the physics debug view of the given world (none where the world is null).
 */
public class EscShutdown extends InputAdapter {
    private final DynamicWorld dynamicWorld;
    private boolean escPressed = false;
    private boolean toggleDebugDrawing = false;

    public EscShutdown(DynamicWorld dynamicWorld) {
        this.dynamicWorld = dynamicWorld;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.ESCAPE) {
            escPressed = true;
        } else if (keycode == Input.Keys.F1 && dynamicWorld != null) {
            toggleDebugDrawing = true;
        }
        return false;
    }

    public void update() {
        if (escPressed) {
            Gdx.app.exit();
        }
        if (toggleDebugDrawing) {
            dynamicWorld.toggleDebugDrawing();
            toggleDebugDrawing = false;
        }
    }
}

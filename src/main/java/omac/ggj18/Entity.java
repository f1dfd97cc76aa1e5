/*
 * Model instance with an empty per-frame update hook that subclasses may override.
 */
package omac.ggj18;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class Entity extends ModelInstance {

    public Entity(Model model) {
        super(model);
    }

    public void update() {

    }
}

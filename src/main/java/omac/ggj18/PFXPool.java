package omac.ggj18;

import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of copies of one loaded particle effect, so every beam gets an effect of its own.
 */
public class PFXPool extends Pool<ParticleEffect> {
    private final ParticleEffect sourceEffect;

    public PFXPool(ParticleEffect sourceEffect) {
        this.sourceEffect = sourceEffect;
    }

    @Override
    protected ParticleEffect newObject() {
        return sourceEffect.copy();
    }
}

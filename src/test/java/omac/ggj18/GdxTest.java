package omac.ggj18;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.physics.bullet.Bullet;

import java.lang.reflect.Field;
import java.nio.IntBuffer;

/**
 * One headless libGDX for all tests: a 1280x800 window at 60 frames a second, input the tests set,
 * an application whose exit the tests see, and a GL20 stand-in with no screen behind it that
 * reports shaders compiled and linked.
 */
final class GdxTest {
    static final int WIDTH = 1280;
    static final int HEIGHT = 800;

    static synchronized void init() {
        if (Gdx.app != null) {
            return;
        }
        Gdx.app = spy(new HeadlessApplication(new ApplicationAdapter() {}));
        doNothing().when(Gdx.app).exit();
        Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
            String name = invocation.getMethod().getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv")) {
                int last = invocation.getArguments().length - 1;
                int pname = invocation.getArgument(last - 1);
                boolean count = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
                ((IntBuffer) invocation.getArgument(last)).put(0, count ? 0 : 16);
            }
            return invocation.getMethod().getReturnType() == int.class ? 1 : RETURNS_DEFAULTS.answer(invocation);
        });
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(WIDTH);
        when(graphics.getHeight()).thenReturn(HEIGHT);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        Gdx.input = mock(Input.class);
        Bullet.init();
    }

    /** Reads a private field of the game's own objects. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}

/*
 * Starts the game on desktop through the LWJGL backend, in a window sized to the current desktop
 * display mode.
 */
package omac.ggj18.desktop;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import omac.ggj18.Ggj18Game;

public class DesktopLauncher {
	public static void main (String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();

		config.title = "ColorFoooL";
		// The desktop mode's width and height make the window cover the full screen resolution.
		Graphics.DisplayMode displayMode =
				LwjglApplicationConfiguration.getDesktopDisplayMode();
		config.height = displayMode.height;
		config.width = displayMode.width;

		new LwjglApplication(new Ggj18Game(), config);
	}
}

/*
 * Reveals a window in eight steps, widening the clip from the left and repainting into it each
 * time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;

/**
 * Wipes a window onto the screen from the left.
 */
public class Transition
{
	public static void start(GuiWindow window)
	{
		Desktop desktop = Application.desktop;
		Graphics g = desktop.getGraphics();
		for (int i = 1; i <= 8; i++)
		{
			// Step i clips to i/8 of the width: on a 240-wide screen that is 30, 60, and so on up
			// to 240 pixels.
			g.setClip(0, 0, Desktop.screenWidth * i / 8, Desktop.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, Desktop.screenWidth, Desktop.screenHeight);
			window.refresh(true);
			desktop.flushGraphics();
			// Eight 30 ms pauses make the wipe last about a quarter second plus drawing time.
			Launcher.sleep(30);
		}
		// Restores the full-screen clip so later drawing is not cut.
		g.setClip(0, 0, Desktop.screenWidth, Desktop.screenHeight);
	}
}

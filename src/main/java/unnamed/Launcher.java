/*
 * Keeps at most one frame loop per page. start records the page in running and spawns a thread
 * that, while the page stays loaded, advances its button animations by the elapsed seconds and
 * asks for a repaint. running is locked on its own and the frame work on the desktop, so frames
 * never interleave with input handling.
 */
package unnamed;

import java.util.Vector;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.smartbunny2._gamebase.GamePage;

/**
 * Runs a page's frames, about 20 a second, while it stays loaded: one loop a page.
 */
public class Launcher
{

	/**
	 * Pages whose loop thread is alive. Each thread removes its own page when the page unloads, so
	 * start can launch the page again later.
	 */
	private static Vector running = new Vector();

	public static void start(final GamePage page)
	{
		synchronized (running)
		{
			// A second start for a page that is already looping does nothing.
			if (running.contains(page))
				return;
			running.addElement(page);
		}
		new Thread()
		{
			public void run()
			{
				long last = System.currentTimeMillis();
				while (true)
				{
					// input and frames change the same page, so they take turns
					synchronized (Application.desktop)
					{
						if (!page.loaded)
						{
							synchronized (running)
							{
								running.removeElement(page);
							}
							return;
						}
						// The step is the real elapsed time, not a fixed one: a frame that took 70
						// ms advances the buttons by 0.07 s.
						long now = System.currentTimeMillis();
						page.animateButtons((now - last) / 1000F);
						last = now;
						page.requestRepaint();
					}
					// Sleeping outside the desktop lock lets input run between frames.
					Launcher.sleep(50);
				}
			}
		}.start();
	}

	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException e)
		{
		}
	}
}

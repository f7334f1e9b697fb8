/*
 * Queues sprite moves with moveSprite and plays them together in start. Each frame places every
 * sprite on the straight line from its start to its end, repaints the whole desktop and calls
 * Launcher.sleep(80), so the calling thread is blocked until all frames are done.
 */
package unnamed;

import java.util.Vector;

/**
 * Slides sprites of a window, frame by frame, while the caller waits.
 */
public class Animator
{

	private GuiWindow window;
	// each slide: the sprite and its start and end, {x0, y0, x1, y1}
	private Vector sprites = new Vector();
	/**
	 * Parallel to sprites: the path at index i belongs to the sprite at index i.
	 */
	private Vector paths = new Vector();

	public Animator(GuiWindow window)
	{
		this.window = window;
	}

	public void moveSprite(Sprite sprite, int x, int y)
	{
		sprites.addElement(sprite);
		// The start point is the sprite's position when it is queued, not when start runs.
		paths.addElement(new int[] {sprite.x, sprite.y, x, y});
	}

	/**
	 * Plays the queued slides over the given frames; without keep they are dropped afterwards.
	 */
	public void start(int frames, boolean keep)
	{
		for (int f = 1; f <= frames; f++)
		{
			for (int i = 0; i < sprites.size(); i++)
			{
				int[] path = (int[])paths.elementAt(i);
				((Sprite)sprites.elementAt(i)).setPosition(path[0] + (path[2] - path[0]) * f / frames, path[1] + (path[3] - path[1]) * f / frames);
			}
			window.requestRepaint();
			Launcher.sleep(80);
		}
		if (!keep)
		{
			sprites.removeAllElements();
			paths.removeAllElements();
		}
	}
}

/*
 * Wraps a loaded Image for sprites and focus marks; GuiWindow.loadResource returns null instead of
 * a Frame when loading fails.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image that a sprite shows.
 */
public class Frame
{

	public Image image;

	public Frame(Image image)
	{
		this.image = image;
	}
}

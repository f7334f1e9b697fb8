/*
 * Holds a sprite's geometry and look as public fields that scenes and other code set directly.
 * paint draws its layers in a fixed order, each over the last: fill, side marker, border,
 * highlight, the current frame centred, then the label. It draws at the scene's offset. contains
 * hit-tests against the sprite's own x and y, without that offset or the shake.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of a scene that draws itself: fill, border, image and label.
 */
public class Sprite
{

	/**
	 * Position inside the scene; paint adds the scene offset to it.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible = true;
	// -1 draws no fill or border
	public int color = -1;
	public int borderColor = -1;
	public String label = "";
	public int labelX;
	public int labelY;
	public Frame frame;
	public Object tag;
	// the sprite's name
	public Text parent;
	// the arrow keys' steps from this sprite to the next and the previous one
	public int navNext = 1;
	public int navPrev = -1;
	/**
	 * 1 selects focusFrame when one is set; any other value shows frame.
	 */
	public int focusState;
	// 0 to 10000
	public int highlight;
	public int animationMode;
	/**
	 * Horizontal pixels added when painting only.
	 */
	public int shakeOffset;
	// 0 White, 1 Black, -1 neither
	public int turnSide = -1;
	private Frame focusFrame;

	public Sprite(int x, int y, int w, int h)
	{
		setPosition(x, y);
		width = w;
		height = h;
		// the label is centred on this point
		labelX = w / 2;
		// A 30-high sprite with a 14-pixel default font gets labelY 8, which centres the text
		// vertically.
		labelY = (h - Font.getDefaultFont().getHeight()) / 2;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setLabel(String text)
	{
		label = text;
	}

	public String getLabel()
	{
		return label;
	}

	public void setFrames(Frame normal, Frame focused, Frame disabled)
	{
		frame = normal;
		focusFrame = focused;
	}

	void paint(Graphics g, int ox, int oy)
	{
		if (!visible)
			return;
		// shakeOffset moves only the drawing, not the hit area.
		int px = ox + x + shakeOffset;
		int py = oy + y;
		if (color != -1)
		{
			g.setColor(color);
			g.fillRect(px, py, width, height);
		}
		if (turnSide != -1)
		{
			// A square inset 2 pixels on each side: white for side 0, black for side 1.
			g.setColor(turnSide == 0 ? 0xffffff : 0);
			g.fillRect(px + 2, py + 2, width - 4, height - 4);
		}
		if (borderColor != -1)
		{
			g.setColor(borderColor);
			// Using width - 1 and height - 1 keeps the 1-pixel border inside the sprite's area.
			g.drawRect(px, py, width - 1, height - 1);
		}
		if (highlight > 0)
		{
			// a yellow frame that brightens with the highlight
			int level = 255 * highlight / 10000;
			// Highlight 5000 gives level 127, a dim yellow; 10000 gives full yellow.
			g.setColor(Colors.rgb(level, level, 0));
			// Two rings just outside the sprite, 1 and 2 pixels out.
			g.drawRect(px - 1, py - 1, width + 1, height + 1);
			g.drawRect(px - 2, py - 2, width + 3, height + 3);
		}
		Frame shown = focusState == 1 && focusFrame != null ? focusFrame : frame;
		if (shown != null)
			g.drawImage(shown.image, px + width / 2, py + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString(label, px + labelX, py + labelY, Graphics.HCENTER | Graphics.TOP);
	}

	boolean contains(int px, int py)
	{
		// Hidden sprites are never hit, and the right and bottom edges are exclusive.
		return visible && px >= x && py >= y && px < x + width && py < y + height;
	}
}

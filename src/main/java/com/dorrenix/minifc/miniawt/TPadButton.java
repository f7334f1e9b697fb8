/*
 * Holds one button's place, size, key and state, converted at construction from percentages of its
 * pad, and draws the button at the pad's current position. A state of 1 draws white; any other
 * state draws grey.
 */
package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Graphics;

/**
 * One button of the virtual T-pad, placed relative to the pad.
 */
public class TPadButton
{

	public int x;
	public int y;
	public int width;
	public int height;
	public int flag;
	public int keyCode;
	public int state;
	public boolean visible;
	private VirtualTPad pad;

	/**
	 * Position and size come in hundredths of the pad size.
	 */
	TPadButton(VirtualTPad pad, int x, int y, int w, int h, int flag, int keyCode)
	{
		this.pad = pad;
		// Example: on a pad 200 pixels wide, x 25 gives 25*200/100 = 50 pixels. The values are
		// fixed here and are not recomputed later.
		this.x = x * pad.width / 100;
		this.y = y * pad.height / 100;
		width = w * pad.width / 100;
		height = h * pad.height / 100;
		this.flag = flag;
		this.keyCode = keyCode;
	}

	static void draw(TPadButton button)
	{
		Graphics g = VirtualTPad.getGraphics(button.pad);
		// The stored offsets are relative to the pad, so moving the pad moves its buttons with it.
		int x = button.pad.posX + button.x;
		int y = button.pad.posY + button.y;
		g.setColor(button.state == 1 ? 0xffffff : 0x808080);
		// the toggle is round, the key buttons square
		if (button.flag == 1)
			g.fillArc(x, y, button.width, button.height, 0, 360);
		else
			g.drawRect(x, y, button.width, button.height);
	}
}

/*
 * Builds an on-screen direction pad whose buttons turn pointer events into key events sent to the
 * desktop. The constructor sizes the pad as a square of three quarters of the shorter screen side,
 * places it, and adds only the buttons whose flag bit is set in keyflags. handleInput hit-tests
 * the visible buttons and sends key presses and releases. The button with flag 1 does two jobs: a
 * tap switches between showing all buttons and only itself, and a drag moves the whole pad. The
 * static accessors let other code in the package read and set the private state.
 */
package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Graphics;

import unnamed.ObjectList;

public class VirtualTPad
{

	public int posX;
	public int posY;
	public int width;
	public int height;
	private int offsetX;
	private int offsetY;
	/**
	 * 0 puts the cross-shaped pad at the bottom centre; any other value centres the pad and splits
	 * the buttons into columns near the left and right screen edges.
	 */
	private int layoutMode;
	/**
	 * 0 shows every button; any other value shows only the flag-1 toggle button (see setMode).
	 */
	private int mode;
	private boolean firstFrame = true;
	private long lastTime;
	private boolean buttonsEnabled;
	private int dragStartX;
	private int dragStartY;
	private boolean dragging;
	/**
	 * Sum of the pad's per-move displacement during a drag; a release after more than 12 counts as
	 * a drag, not a tap.
	 */
	private int dragDistance;
	private ObjectList buttons;
	private int anchorX;
	private int anchorY;
	private Graphics graphics;
	private String logPrefix = "Virtual T-Pad >> ";

	VirtualTPad(int anchorx, int anchory, int x, int y, int keyflags, int flags)
	{
		buttons = new ObjectList(16, 50, "Virtual T-Pad");
		mode = 1;
		active = false;
		lastTime = 0L;
		buttonsEnabled = true;
		dragging = false;
		dragDistance = 0;
		offsetX = x;
		offsetY = y;
		Desktop desktop = Application.desktop;
		// -1 picks the side layout when the screen is wider than tall
		if (flags == -1)
			layoutMode = Desktop.screenWidth > Desktop.screenHeight ? 1 : 0;
		else
			layoutMode = flags;
		VirtualTPad virtualtpad = this;
		// For a 240x320 screen rect is 240, so the pad is 180x180.
		int rect = Math.min(Desktop.screenWidth, Desktop.screenHeight);
		if (virtualtpad.layoutMode == 0)
		{
			virtualtpad.width = rect * 3 >> 2;
			virtualtpad.height = virtualtpad.width;
			// Centred horizontally and flush with the bottom edge: 240x320 gives posX 30 and posY
			// 140.
			virtualtpad.posX = Desktop.screenWidth - virtualtpad.width >> 1;
			virtualtpad.posY = Desktop.screenHeight - virtualtpad.height;
		} else
		{
			virtualtpad.height = rect * 3 >> 2;
			virtualtpad.width = virtualtpad.height;
			virtualtpad.posX = Desktop.screenWidth - virtualtpad.width >> 1;
			virtualtpad.posY = Desktop.screenHeight - virtualtpad.height >> 1;
		}
		virtualtpad.posX += virtualtpad.offsetX;
		virtualtpad.posY += virtualtpad.offsetY;
		int fireKey = desktop.getKeyCode(Desktop.FIRE);
		int leftKey = desktop.getKeyCode(Desktop.LEFT);
		int rightKey = desktop.getKeyCode(Desktop.RIGHT);
		int upKey = desktop.getKeyCode(Desktop.UP);
		int downKey = desktop.getKeyCode(Desktop.DOWN);
		// With the fire bit 32 clear, the up and side buttons move in to take the centre that fire
		// would fill.
		boolean centerKey = (keyflags & 32) == 0;
		if (layoutMode == 0)
		{
			int dy_up = centerKey ? 39 : 14;
			int dy_side = centerKey ? 50 : 41;
			addButton(keyflags, 78, 78, 9, 9, 1, 0);
			addButton(keyflags, 41, 41, 18, 18, 32, fireKey);
			addButton(keyflags, 5, dy_side, 18, 18, 2, leftKey);
			addButton(keyflags, 77, dy_side, 18, 18, 4, rightKey);
			addButton(keyflags, 41, dy_up, 18, 18, 8, upKey);
			addButton(keyflags, 41, 68, 18, 18, 16, downKey);
		} else
		{
			// ax and ay undo the offset, so l_l, l_r and l_c measure from the screen edges in
			// hundredths of the pad size. For 320x240: width 180, ax 70, ay 30, l_l = -7000/180 +
			// 10 = -28, l_r = 25000/180 - 30 = 108, l_c = 21000/180 - 30 = 86.
			int ax = posX - offsetX;
			int ay = posY - offsetY;
			int l_l = (0 - ax) * 100 / width + 10;
			int l_r = (Desktop.screenWidth - ax) * 100 / width - 30;
			int l_c = (Desktop.screenHeight - ay) * 100 / height - 30;
			addButton(keyflags, l_r + 10, l_c + 15, 9, 9, 1, 0);
			addButton(keyflags, 41, l_c, 18, 18, 32, fireKey);
			addButton(keyflags, l_l, 10, 18, 18, 2, leftKey);
			addButton(keyflags, l_r, 10, 18, 18, 4, rightKey);
			addButton(keyflags, l_l, 41, 18, 18, 8, upKey);
			// Up and down appear in both columns with the same flag, so findButton returns only
			// the left one.
			addButton(keyflags, l_r, 41, 18, 18, 8, upKey);
			addButton(keyflags, l_l, 72, 18, 18, 16, downKey);
			addButton(keyflags, l_r, 72, 18, 18, 16, downKey);

		}
		graphics = desktop.getGraphics();
		anchorX = anchorx;
		anchorY = anchory;
		// Applies the starting visibility, with only the toggle button shown.
		setMode(mode);
	}

	/**
	 * Sends a key release for each pressed button and clears every button's state.
	 */
	public final void release(boolean flag)
	{
		active = true;
		for (int i = 0; i < buttons.size; i++)
		{
			TPadButton tpadbutton;
			if ((tpadbutton = (TPadButton)buttons.get(i)).state == 1)
				Application.desktop.sendKeyEvent(0, tpadbutton.keyCode);
			tpadbutton.state = 0;
		}
	}

	public final void setMode(int i)
	{
		mode = i;
		// Mode 0 also turns buttonsEnabled off inside the loop, so this happens only when at least
		// one button exists.
		if (mode == 0)
		{
			for (int j = 0; j < buttons.size; j++)
			{
				TPadButton item = (TPadButton)buttons.get(j);
				item.visible = true;
				buttonsEnabled = false;
			}

		} else
		{
			// only the toggle button stays visible
			for (int k = 0; k < buttons.size; k++)
			{
				TPadButton item1 = (TPadButton)buttons.get(k);
				item1.visible = item1.flag == 1;
			}

		}
	}

	public final void drawButtons()
	{
		for (int i = 0; i < buttons.size; i++)
		{
			TPadButton tpadbutton;
			if ((tpadbutton = (TPadButton)buttons.get(i)).visible)
				TPadButton.draw(tpadbutton);
		}

	}

	/**
	 * Returns the first button whose flag equals i, or null when keyflags left that button out.
	 */
	public final TPadButton findButton(int i)
	{
		int j = buttons.size;
		for (int k = 0; k < j; k++)
		{
			TPadButton button;
			if ((button = (TPadButton)buttons.get(k)).flag == i)
				return button;
		}

		return null;
	}

	private void addButton(int keyflags, int x, int y, int w, int h, int flag, int keyCode)
	{
		// The flag doubles as the keyflags bit, so keyflags without 32 gives a pad with no fire
		// button.
		if ((keyflags & flag) != 0)
		{
			TPadButton button = new TPadButton(this, x, y, w, h, flag, keyCode);
			buttons.add(button);
		}
	}

	/**
	 * Type 1 presses, type 0 releases and type 3 holds or moves. A visible button hit takes the
	 * event, and every other pressed button is released.
	 */
	final boolean handleInput(int type, int x, int y)
	{
		boolean onButton = false;

		// During a drag, a move skips hit-testing and moves the pad instead.
		if ((type != 3) || (!dragging))
		{
			int count = buttons.size;
			for (int i = 0; i < count; i++)
			{
				TPadButton button;

				if ((button = (TPadButton)buttons.get(i)).visible)
				{
					int rx;
					int ry;
					int rw;
					int rh;
					int edge;

					rx = posX + button.x;
					ry = posY + button.y;
					rw = button.width;
					rh = button.height;

					// the toggle button gets a wider hit area
					if (button.flag == 1)
						edge = rw >> 1;
					else
						edge = 0;
					// Bounds are inclusive. A toggle 9 wide gets edge 4, which widens its hit box
					// to 17.
					if ((x >= rx - edge) && (x <= rx + rw + edge) && (y >= ry - edge) && (y <= ry + rh + edge))
					{
						button.state = ((type == 1) || (type == 3)) ? 1 : 0;
						if (button.flag == 1)
						{
							if (type == 0)
							{
								dragging = false;
								// A release after more than 12 units of drag only resets the
								// counter. A shorter one counts as a tap and flips between mode 0
								// and mode 1.
								if (dragDistance > 12)
								{
									dragDistance = 0;
								} else
								{
									button.state = 0;
									setMode(mode != 0 ? 0 : 1);
								}
							} else if (type == 1)
							{
								// Keeps the grab point relative to the pad so that point stays
								// under the pointer while dragging.
								dragStartX = x - posX;
								dragStartY = y - posY;
								dragging = true;
								dragDistance = 0;
							}
						} else if (type == 1)
							Application.desktop.sendKeyEvent(1, button.keyCode);
						else if (type == 0)
							Application.desktop.sendKeyEvent(0, button.keyCode);
						// continue skips the release step below, so a button under the pointer
						// keeps its new state.
						onButton = true;
						continue;
					}
					// Moving off a pressed button releases it.
					if (button.state == 1)
					{
						button.state = 0;
						// The toggle has key code 0, so it is cleared without sending a key event.
						if (button.keyCode != 0)
							Application.desktop.sendKeyEvent(0, button.keyCode);
					}
				}
			}

		} else
		{
			// dragging the toggle button moves the whole pad
			int ox;
			int oy;

			ox = posX;
			oy = posY;

			posX = x - dragStartX;
			posY = y - dragStartY;

			int offset;

			// Adds up the distance dragged, so a slow drag is no tap.
			offset = Math.max(abs(posX - ox), abs(posY - oy));
			// A move from x 100 to 105 with a y change of 2 adds 5.
			dragDistance += offset;
		}
		// True when any visible button was hit; a drag move always returns false.
		return onButton;
	}

	/**
	 * These static accessors give package code access to the private fields.
	 */
	static Graphics getGraphics(VirtualTPad virtualtpad)
	{
		return virtualtpad.graphics;
	}

	static int getAnchorX(VirtualTPad virtualtpad)
	{
		return virtualtpad.anchorX;
	}

	static int getAnchorY(VirtualTPad virtualtpad)
	{
		return virtualtpad.anchorY;
	}

	static int getMode(VirtualTPad virtualtpad)
	{
		return virtualtpad.mode;
	}

	static boolean isButtonsEnabled(VirtualTPad virtualtpad)
	{
		return virtualtpad.buttonsEnabled;
	}

	static boolean isFirstFrame(VirtualTPad virtualtpad)
	{
		return virtualtpad.firstFrame;
	}

	/**
	 * Stores the time and returns the same value.
	 */
	static long setLastTime(VirtualTPad virtualtpad, long l)
	{
		virtualtpad.lastTime = l;
		return l;
	}

	static boolean clearFirstFrame(VirtualTPad virtualtpad)
	{
		virtualtpad.firstFrame = false;
		return false;
	}

	static long getLastTime(VirtualTPad virtualtpad)
	{
		return virtualtpad.lastTime;
	}

	static boolean disableButtons(VirtualTPad virtualtpad)
	{
		virtualtpad.buttonsEnabled = false;
		return false;
	}

	static String getLogPrefix(VirtualTPad virtualtpad)
	{
		return virtualtpad.logPrefix;
	}

	/**
	 * Cleared by the constructor and set only by release.
	 */
	boolean active;

	/**
	 * Leaves buttons null, so only an instance built with the full constructor can be used.
	 */
	public VirtualTPad()
	{
	}

	/**
	 * Integer.MIN_VALUE has no positive form and comes back unchanged.
	 */
	public static int abs(int i)
	{
		if (i >= 0)
			return i;
		else
			return -i;
	}

}

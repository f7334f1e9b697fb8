/*
 * A full-screen GameCanvas that keeps an ordered list of windows and paints them back to front
 * into one off-screen buffer. The open dialog and the T-pad are painted after them, and the buffer
 * is flushed at the end. Key events go to the topmost visible window, and pointer events go to the
 * pad first. Every event ends with a full repaint, and event handling and painting are
 * synchronized on the desktop, so a repaint never runs in the middle of an input event.
 */
package com.dorrenix.minifc.miniawt;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Dialogs;
import unnamed.GuiWindow;

/**
 * The full-screen canvas that holds the windows, draws them and hands them the input.
 */
public class Desktop extends GameCanvas
{

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Painted in list order, so later windows lie on top. topWindow searches from the end for the
	 * same reason.
	 */
	Vector windows = new Vector();
	VirtualTPad pad;
	private Graphics graphics;

	Desktop()
	{
		// false means key events are delivered to keyPressed and keyReleased rather than
		// suppressed.
		super(false);
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Fetched once and handed out by the getGraphics override below, so every window draws
		// into the same buffer and shares its clip and colour.
		graphics = super.getGraphics();
	}

	/**
	 * Layouts are drawn for 240x320; the smaller of the two ratios keeps them on screen.
	 */
	public static int scale(int value)
	{
		// Multiplying before dividing keeps the precision. Example: on 240x400, 240*320 = 76800 is
		// less than 400*240 = 96000, so the width ratio is used and 320 stays 320, which fits the
		// 400 pixels.
		if (screenWidth * 320 < screenHeight * 240)
			return value * screenWidth / 240;
		return value * screenHeight / 320;
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	public void addWindow(GuiWindow window)
	{
		// Adding a window twice is ignored, so reloading a page keeps its window's place in the
		// order.
		if (!windows.contains(window))
			windows.addElement(window);
	}

	/**
	 * Draws every visible window, the open dialog and the T-pad, and shows them at once.
	 */
	public synchronized void paintAll()
	{
		// The shared Graphics keeps whatever clip a window last set, so the clip is reset before
		// the screen is cleared.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < windows.size(); i++)
		{
			GuiWindow window = (GuiWindow)windows.elementAt(i);
			if (window.visible)
				window.refresh(true);
		}
		// The dialog is painted after the windows so it lies over them, and the pad is painted
		// last, over everything.
		Dialogs.paint(graphics);
		if (pad != null)
			pad.drawButtons();
		// once the program has ended nothing shows the screen, and a flush would wait for ever
		if (isShown())
			flushGraphics();
	}

	/**
	 * Hidden windows are skipped; null means no window is visible, and the event is then dropped.
	 */
	private GuiWindow topWindow()
	{
		for (int i = windows.size() - 1; i >= 0; i--)
			if (((GuiWindow)windows.elementAt(i)).visible)
				return (GuiWindow)windows.elementAt(i);
		return null;
	}

	public synchronized void sendKeyEvent(int type, int keyCode)
	{
		GuiWindow window = topWindow();
		if (window != null)
			window.key(type, getGameAction(keyCode));
		paintAll();
	}

	protected void keyPressed(int keyCode)
	{
		// Type 1 is a press and 0 a release; GuiWindow.key acts only on type 1.
		sendKeyEvent(1, keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		sendKeyEvent(0, keyCode);
	}

	private synchronized void pointer(int type, int x, int y)
	{
		// the T-pad lies over the window and sees the pointer first
		if (pad == null || !pad.handleInput(type, x, y))
		{
			GuiWindow window = topWindow();
			if (window != null)
				window.pointer(type, x, y);
		}
		paintAll();
	}

	protected void pointerPressed(int x, int y)
	{
		pointer(1, x, y);
	}

	protected void pointerDragged(int x, int y)
	{
		// Pointer types are 1 for press, 3 for drag and 0 for release.
		pointer(3, x, y);
	}

	protected void pointerReleased(int x, int y)
	{
		pointer(0, x, y);
	}
}

/*
 * Test driver that launches the program headless from a copy of Chess.jad with chosen launch
 * arguments. It then feeds pointer and key events to the desktop directly, so input goes through
 * the same handlers as on a device. Each start returns the game of the desktop's first window.
 * tap, key and answerNo are built from single press-and-release pairs.
 */
package com.dorrenix.minifc.miniawt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import com.dorrenix.smartbunny2._gamebase.GamePage;
import com.dorrenix.smartbunny2._gamebase.GenericApp;

import unnamed.GuiWindow;
import unnamed.Sprite;

/**
 * Starts the program in MicroEmulator without a display, as the JAD says, and plays it through
 * the desktop's own pointer and key handlers.
 */
public class Player
{

	public static GenericApp start(String midlet, String arguments) throws Exception
	{
		// The arguments are put in front of whatever value the "Arguments: " line already has; an
		// empty string leaves the JAD as it is.
		String jad = new String(Files.readAllBytes(Paths.get("Chess.jad")), "UTF-8").replace("Arguments: ", "Arguments: " + arguments);
		File file = File.createTempFile("chess", ".jad");
		// The temporary copy is removed when the JVM exits.
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jad.getBytes("UTF-8"));
		out.close();
		Headless.main(new String[] {"--propertiesjad", file.getPath(), "--resizableDevice", "240", "320", "--appclassloader", "system", midlet});
		// The first desktop window is taken as the game page.
		return ((GamePage)Application.desktop.windows.elementAt(0)).game;
	}

	public static GenericApp start(String arguments) throws Exception
	{
		return start("com.dorrenix.smartbunny2.chess.ChessApp", arguments);
	}

	public static void tap(int x, int y)
	{
		// The press focuses the sprite at that point, and the release on it clicks it.
		Application.desktop.pointerPressed(x, y);
		Application.desktop.pointerReleased(x, y);
	}

	/**
	 * Taps the middle of a sprite of the window.
	 */
	public static void tap(GuiWindow window, String sprite)
	{
		Sprite target = window.findControl(sprite);
		// Uses the sprite's stored position with no window offset added.
		tap(target.x + target.width / 2, target.y + target.height / 2);
	}

	/**
	 * Presses and releases the device key of a game action, e.g. Canvas.FIRE.
	 */
	public static void key(int action)
	{
		// The desktop takes raw key codes, so the game action is mapped to this device's code
		// first.
		int code = Application.desktop.getKeyCode(action);
		Application.desktop.keyPressed(code);
		Application.desktop.keyReleased(code);
	}

	public static void answerNo()
	{
		// RIGHT moves a dialog's focus one sprite on, to the second answer, and FIRE clicks it.
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
	}

	public static VirtualTPad pad()
	{
		return Application.desktop.pad;
	}
}

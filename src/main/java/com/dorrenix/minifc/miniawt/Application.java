/*
 * A MIDlet base that, on its first start, creates the one Desktop canvas, makes it the current
 * display and adds a virtual T-pad when a GenericApp asks for one, then hands control to the
 * subclass through onCreate. Pause is passed to every window on the desktop, and destroy is passed
 * to onTerminate. The static app reference lets the static helpers read MIDlet properties and the
 * language table, so startApp must run before any of them is called.
 */
package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

import unnamed.PropertyList;
import unnamed.TemplateVariables;
import unnamed.Text;

/**
 * The MIDlet: owns the desktop and the language table.
 */
public abstract class Application extends MIDlet
{

	public static Desktop desktop;
	public PropertyList languageTable;
	/**
	 * Set only in startApp. The static methods dereference it, so calling them earlier throws a
	 * NullPointerException.
	 */
	private static Application app;

	protected void startApp()
	{
		// startApp runs again after a pause; the program is created once
		if (app == this)
			return;
		app = this;
		desktop = new Desktop();
		Display.getDisplay(this).setCurrent(desktop);
		// Only a GenericApp with needVirtualTPad gets the pad. Desktop then offers every pointer
		// event to the pad before any window sees it.
		if (this instanceof GenericApp && ((GenericApp)this).needVirtualTPad)
			desktop.pad = new VirtualTPad(0, 0, 0, 0, 63, -1);
		onCreate();
	}

	protected void pauseApp()
	{
		for (int i = 0; i < desktop.windows.size(); i++)
			((unnamed.GuiWindow)desktop.windows.elementAt(i)).onPause();
	}

	protected void destroyApp(boolean unconditional)
	{
		onTerminate();
	}

	public static String getApplicationName()
	{
		return app.getAppProperty("MIDlet-Name");
	}

	public String getCommandLineArguments()
	{
		return getAppProperty("Arguments");
	}

	public void setLanguageTable(String dir, String file)
	{
		String text = TemplateVariables.read(dir, file);
		// A file that can't be read leaves no table, and getTextFromLT then returns every default.
		// The text is split into lines, each parsed as key=value.
		languageTable = text == null ? null : new PropertyList(Text.create(text), '\n', '=');
	}

	public static String getTextFromLT(String key, String def)
	{
		Text text = app.languageTable == null ? null : app.languageTable.get(key);
		return text == null ? def : text.toString();
	}

	public static void exit()
	{
		// The platform does not call destroyApp after notifyDestroyed, so onTerminate is called
		// here directly and first.
		app.onTerminate();
		app.notifyDestroyed();
	}

	public abstract void onCreate();

	public abstract void onTerminate();
}

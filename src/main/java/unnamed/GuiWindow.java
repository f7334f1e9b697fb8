/*
 * Loading a page unloads the old one, reads the variables and sprite lines through Settings into a
 * list of scenes and puts the window on the desktop. It then calls setupPage and listener.onLoad.
 * Desktop.paintAll calls refresh(true), which draws all scenes in order. Pointer and key events
 * come from the desktop and go to the open dialog if there is one, else to the scenes. Subclasses
 * change behaviour by overriding the empty hooks initGlobalVariables, setupPage, onPause, onUnload
 * and the two dialog callbacks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.PageListener;
import com.dorrenix.minifc.miniawt.PointerEvent;

/**
 * A window that shows one page file: its "key=value" lines are the page's variables, a line
 * "scene NAME" starts a scene and every other line is a sprite of it:
 * "NAME X Y WIDTH HEIGHT [color=RRGGBB] [border=RRGGBB] [anim=N] [turn=N] [hide=1] [label=TEXT]".
 */
public class GuiWindow
{

	public boolean loaded;
	public boolean visible;
	public boolean pageMode;
	public PageListener listener;
	/**
	 * Static, so it applies to every window. Labels are then looked up in the language table under
	 * the sprite name, with the page text as the default.
	 */
	public static boolean useLanguageTable;
	public Scene scene;
	public Scene helpScene;
	public Frame focusMenu;
	public Frame focusLine;
	public Frame focusOutline;
	private ObjectList scenes = new ObjectList(4, 4, "Scenes");
	private Settings settings = new Settings();
	private String name;
	private String pageDir;
	private String sourceDir;
	private String sourceFile;

	/**
	 * With flag false the page is read after the file set by setSource, its header.
	 */
	public void load(String dir, String file, boolean flag)
	{
		// The old page is cleared without calling onUnload.
		unloadPage();
		pageDir = dir;
		// Runs on the fresh Settings, before the page is read.
		initGlobalVariables();
		String[] page = settings.load(dir, file);
		if (!flag)
			addSprites(settings.loadFile(sourceDir, sourceFile));
		addSprites(page);
		// The first scene, whether it came from the header or the page, becomes the active scene.
		scene = scenes.size > 0 ? (Scene)scenes.get(0) : null;
		loaded = true;
		visible = true;
		// on the desktop before setupPage, which may draw already: a dialog, the computer's move
		Application.desktop.addWindow(this);
		setupPage();
		if (listener != null)
			listener.onLoad();
	}

	public void unload()
	{
		// onUnload runs while the page is still loaded. The window stays in the desktop's list and
		// is only hidden.
		onUnload();
		loaded = false;
		visible = false;
		unloadPage();
	}

	private void unloadPage()
	{
		settings = new Settings();
		scenes = new ObjectList(4, 4, "Scenes");
		scene = null;
	}

	private void addSprites(String[] lines)
	{
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			int space = line.indexOf(' ');
			// A variable line has '=' before its first space. Example: in "title=Chess game", eq
			// is 5 and space is 10, so the line is skipped; in "btnGo 10 10 60 20 label=Go", the
			// space comes first, so the line is a sprite.
			int eq = line.indexOf('=');
			// blank lines, comments and variables hold no sprite
			if (space == -1 || (eq != -1 && eq < space) || line.charAt(0) == '#')
				continue;
			String[] words = Strings.split(line, ' ');
			// A scene line names the current scene if it has no name yet. Otherwise it opens a new
			// scene. Example: header sprites, then "scene main", then "scene help" give two
			// scenes, main and help.
			boolean named = words[0].equals("scene");
			// sprites read before the first scene line (a header's) join that scene
			if (scene == null || named && scene.name != null)
			{
				scene = new Scene();
				scenes.add(scene);
			}
			if (named)
			{
				scene.name = words[1];
				continue;
			}
			// The numbers are in 240x320 layout units and are scaled to the screen. A line with
			// fewer than five words or a non-numeric value throws an exception.
			Sprite sprite = new Sprite(Desktop.scale(Integer.parseInt(words[1])), Desktop.scale(Integer.parseInt(words[2])), Desktop.scale(Integer.parseInt(words[3])), Desktop.scale(Integer.parseInt(words[4])));
			// Options stop at label=, because everything after it is label text, which may hold
			// spaces and '='.
			for (int j = 5; j < words.length && !words[j].startsWith("label="); j++)
			{
				// Option values are hexadecimal: color=FF0000 gives 0xFF0000, and anim=10 gives
				// 16.
				int value = Integer.parseInt(words[j].substring(words[j].indexOf('=') + 1), 16);
				// Only the first letter picks the option. Any other letter, such as hide, sets
				// visibility: 0 shows the sprite and anything else hides it.
				switch (words[j].charAt(0))
				{
				case 'c':
					sprite.color = value;
					break;
				case 'b':
					sprite.borderColor = value;
					break;
				case 'a':
					sprite.animationMode = value;
					break;
				case 't':
					sprite.turnSide = value;
					break;
				default:
					sprite.visible = value == 0;
				}
			}
			int label = line.indexOf("label=");
			if (label != -1)
			{
				// The label is the rest of the line after the first "label=", with page variables
				// expanded by Settings.
				String text = settings.expand(line.substring(label + 6));
				sprite.setLabel(useLanguageTable ? Application.getTextFromLT(words[0], text) : text);
			}
			scene.addSprite(words[0], sprite);
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSource(String dir, String file)
	{
		sourceDir = dir;
		sourceFile = file;
	}

	/**
	 * Loads the page again from the source.
	 */
	public void refresh()
	{
		unload();
		// The source file is read as the whole page (flag true), so setSource must have been
		// called first.
		load(sourceDir, sourceFile, true);
	}

	/**
	 * Draws the page, and a frame round the focused sprite where the page names a focus image.
	 */
	public void refresh(boolean flag)
	{
		Graphics g = Application.desktop.getGraphics();
		// Every scene is drawn, not only the active one, and later scenes lie on top.
		for (int i = 0; i < scenes.size; i++)
			((Scene)scenes.get(i)).paint(g, 0, 0);
		Sprite focus = scene != null ? scene.focus : null;
		// focusOutline only switches the frame on. The frame itself is a yellow rectangle one
		// pixel outside the sprite.
		if (focusOutline != null && focus != null && focus.visible)
		{
			g.setColor(0xffff00);
			g.drawRect(focus.x - 1, focus.y - 1, focus.width + 1, focus.height + 1);
		}
	}

	public void requestRepaint()
	{
		// Repaints the whole desktop, not only this window.
		Application.desktop.paintAll();
	}

	public void playIntro()
	{
		enterPage(null);
	}

	public void enterPage(Text review)
	{
		requestRepaint();
	}

	public TemplateVariables getVariables()
	{
		// The same object that getSettings returns.
		return settings;
	}

	public Settings getSettings()
	{
		return settings;
	}

	public String getPageFile()
	{
		return settings.getFile();
	}

	public Scene getScene(String name)
	{
		for (int i = 0; i < scenes.size; i++)
			if (name.equals(((Scene)scenes.get(i)).name))
				return (Scene)scenes.get(i);
		return null;
	}

	public Sprite findControl(String name)
	{
		Sprite sprite = null;
		for (int i = 0; i < scenes.size && sprite == null; i++)
			sprite = ((Scene)scenes.get(i)).getSprite(name);
		return sprite;
	}

	/**
	 * The open dialog's focus, also while its result is handled; else the active scene's.
	 */
	public Sprite getFocusedSprite()
	{
		Scene dialog = Dialogs.current();
		if (dialog != null)
			return dialog.focus;
		return scene != null ? scene.focus : null;
	}

	/**
	 * The image that the page variable of this name names, beside the page file.
	 */
	public Frame loadResource(String name)
	{
		try
		{
			// The path is "/" + pageDir + the variable's value, so pageDir needs its trailing
			// separator. A missing variable or an unreadable image gives null instead of an
			// exception.
			return new Frame(Image.createImage("/" + pageDir + settings.get(name)));
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The pointer as the desktop passes it on: to the open dialog, else to the page's scenes.
	 */
	public void pointer(int type, int x, int y)
	{
		Scene dialog = Dialogs.current();
		if (dialog != null)
		{
			// The coordinates are made relative to the dialog box, matching the button positions
			// set in Dialogs.init.
			dialog.pointer(this, type, x - Dialogs.left, y - Dialogs.top);
			return;
		}
		// The last scene is tried first because it is drawn on top. The first scene that takes the
		// pointer ends the search.
		for (int i = scenes.size - 1; i >= 0; i--)
		{
			Scene target = (Scene)scenes.get(i);
			if (target.pointer(this, type, x, y))
			{
				// the pressed scene becomes the active one
				if (type == 1)
					scene = target;
				return;
			}
		}
	}

	/**
	 * A key as the desktop passes it on (type 1 down, 0 up) with its game action.
	 */
	public void key(int type, int action)
	{
		// Keys go to the dialog's scene while one is open; key releases are ignored.
		Scene target = Dialogs.current() != null ? Dialogs.current() : scene;
		if (type == 1 && target != null)
			target.key(this, action);
	}

	public void setupPage()
	{
	}

	public void initGlobalVariables()
	{
	}

	public void onPause()
	{
	}

	public void onUnload()
	{
	}

	/**
	 * A click on a sprite of the page.
	 */
	public void onPointer(PointerEvent event, int type, int x, int y)
	{
		// By default the click goes to the listener, if one is set; subclasses may override this.
		if (listener != null)
			listener.onMenuClick(event, type, x, y);
	}

	public void onDialogOpen(String id)
	{
	}

	public void onDialogResult(String id, int result)
	{
	}
}

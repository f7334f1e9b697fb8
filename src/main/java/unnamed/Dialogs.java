/*
 * init builds the shared button scene and the box geometry once. show records the window, texts,
 * id and listener, chooses which buttons are visible and focused, and repaints. Desktop.paintAll
 * draws the box through paint while a window is set. close clears the window and reports the
 * result to the listener. GuiWindow sends input to current() in coordinates relative to left and
 * top. All state is static, so showing a second dialog replaces the first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;

/**
 * One message box at a time over the window, taking all input while open. Its scene holds the
 * buttons OK, Yes and No, whose places in it are the results 0, 1 and 2, and whatever a window
 * adds to it. The device font stands in for the bitmap fonts.
 */
public class Dialogs
{

	static Scene scene;
	static int left;
	static int top;
	private static int width;
	private static int height;
	private static int textColor;
	private static int boxColor;
	private static GuiWindow window;
	private static GuiWindow listener;
	private static String text;
	private static String title;
	private static String id;
	private static boolean inResult;

	public static void init(int textcolor, int boxcolor, String dir, String frames, String buttons, String brightButtons, String font, String titleFont)
	{
		textColor = textcolor;
		boxColor = boxcolor;
		// The box is 220x120 in layout units and centred on the screen. On 240x320 that puts it at
		// left 10 and top 100.
		width = Desktop.scale(220);
		height = Desktop.scale(120);
		left = (Desktop.screenWidth - width) / 2;
		top = (Desktop.screenHeight - height) / 2;
		scene = new Scene();
		String[] labels = {"OK", "Yes", "No"};
		int[] xs = {80, 30, 130};
		for (int i = 0; i < 3; i++)
		{
			// OK sits at x 80, Yes at 30 and No at 130, all 30 units above the box bottom. These
			// positions are relative to the box; paint offsets them by left and top.
			Sprite button = new Sprite(Desktop.scale(xs[i]), height - Desktop.scale(30), Desktop.scale(60), Desktop.scale(24));
			button.borderColor = textcolor;
			// The language table keys are OK, YES and NO, with the English word as the default.
			button.setLabel(Application.getTextFromLT(labels[i].toUpperCase(), labels[i]));
			scene.addSprite("btn" + labels[i], button);
		}
	}

	public static void dispose()
	{
		window = null;
		scene = null;
	}

	/**
	 * Type 0 shows no button, 1 OK, 2 Yes and No.
	 */
	public static void show(GuiWindow w, String message, String caption, String dialogId, int type, GuiWindow resultListener)
	{
		window = w;
		text = message;
		title = caption;
		id = dialogId;
		listener = resultListener;
		for (int i = 0; i < 3; i++)
			((Sprite)scene.children.get(i)).visible = type == 1 ? i == 0 : type == 2 && i > 0;
		scene.focus = type == 0 ? null : (Sprite)scene.children.get(type == 1 ? 0 : 1);
		// resultListener is called here and again in close, so it must not be null, and init must
		// have built the scene first.
		listener.onDialogOpen(id);
		w.requestRepaint();
	}

	/**
	 * The open dialog's scene, also while its result is handled; null when none is open.
	 */
	public static Scene current()
	{
		return window != null || inResult ? scene : null;
	}

	static void close(int result)
	{
		window = null;
		// window is cleared before the callback, so a dialog shown from onDialogResult stays open.
		// Meanwhile inResult keeps current() returning the scene, so focus queries still find the
		// pressed button.
		inResult = true;
		listener.onDialogResult(id, result);
		inResult = false;
	}

	public static void paint(Graphics g)
	{
		// Nothing is drawn after close or dispose.
		if (window == null)
			return;
		g.setColor(boxColor);
		g.fillRect(left, top, width, height);
		g.setColor(textColor);
		g.drawRect(left, top, width - 1, height - 1);
		int lineHeight = g.getFont().getHeight();
		g.drawString(title, left + width / 2, top + 4, Graphics.HCENTER | Graphics.TOP);
		// The message is split at '\n'. Each line is centred, one font line below the one before,
		// starting below the title.
		String[] lines = Strings.split(text, '\n');
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], left + width / 2, top + 8 + lineHeight * (i + 1), Graphics.HCENTER | Graphics.TOP);
		scene.paint(g, left, top);
		Sprite focus = scene.focus;
		if (focus != null)
		{
			g.setColor(0xffff00);
			g.drawRect(left + focus.x - 1, top + focus.y - 1, focus.width + 1, focus.height + 1);
		}
	}
}

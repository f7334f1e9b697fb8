/*
 * One shared pad is reloaded from InputPad.txt every time show is called, and setupPage adds 26
 * letter keys to it. Each click then edits its text, until OK or Cancel unloads the pad and
 * reports the text to the static listener. init must run first to set the folder and the pad
 * colour.
 */
package unnamed;

import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.PointerEvent;

/**
 * A window of letter keys over the game for typing a name: the page InputPad.txt of the folder
 * given to init, with the keys A to Z added.
 */
public class InputPad extends GuiWindow
{

	public static InputPadListener listener;
	private static String padDir;
	private static int padColor;
	/**
	 * One pad serves the whole program, so show overwrites the id, text and limit of any earlier
	 * session.
	 */
	private static InputPad pad = new InputPad();
	private String id;
	private String text;
	private int maxLength;

	public static void init(String dir, int color, String padImages, String buttonImages, String bigButtonImages)
	{
		padDir = dir;
		padColor = color;
	}

	public static void show(GuiWindow window, String id, Object owner, String text, String prompt, int maxLength, boolean flag)
	{
		pad.id = id;
		pad.text = text;
		pad.maxLength = maxLength;
		// flag true means InputPad.txt is the whole page, with no header.
		pad.load(padDir, "InputPad.txt", true);
		// The page must define txtPrompt and txtName; a missing one throws here.
		pad.findControl("txtPrompt").setLabel(prompt);
		pad.findControl("txtName").setLabel(text);
		pad.requestRepaint();
	}

	public void setupPage()
	{
		// The page must define sptPad.
		findControl("sptPad").color = padColor;
		for (int i = 0; i < 26; i++)
		{
			// Seven keys per row: key i sits at column i%7 and row i/7, so Z (i 25) is at column 4
			// of the fourth row. Positions are in layout units.
			Sprite key = new Sprite(Desktop.scale(10 + i % 7 * 32), Desktop.scale(110 + i / 7 * 32), Desktop.scale(28), Desktop.scale(28));
			key.borderColor = 0xffffff;
			key.setLabel("" + (char)('A' + i));
			// The keys join the active scene, which is the page's first.
			scene.addSprite("key", key);
		}
	}

	public void onPointer(PointerEvent event, int type, int x, int y)
	{
		// The pressed key is taken from the focus, not from x and y.
		Sprite key = getFocusedSprite();
		String name = key.parent.toString();
		// A letter is added only below maxLength, and Del on empty text does nothing.
		if (name.equals("key") && text.length() < maxLength)
			text += key.getLabel();
		else if (name.equals("btnDel") && text.length() > 0)
			text = text.substring(0, text.length() - 1);
		else if (name.equals("btnOK") || name.equals("btnCancel"))
		{
			// The field is fetched before unload clears the scenes, because findControl finds
			// nothing after that.
			Sprite field = findControl("txtName");
			unload();
			// OK reports true and Cancel false; listener must be set before this point.
			listener.onClose(field, text, name.equals("btnOK"), id);
			return;
		}
		// Any other click, including a letter once the text is full, only resets the label. The
		// desktop repaints after every pointer event, so no repaint is needed here.
		findControl("txtName").setLabel(text);
	}
}

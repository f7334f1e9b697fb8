/*
 * Holds sprites in paint order with one focused sprite, and turns pointer and key events into
 * focus moves, drag scrolling and clicks. pointer keeps dragY between calls, so a drag only counts
 * after a press on a sprite. key walks the list by each sprite's nav steps. A click goes to
 * listener or else to the window; on the current dialog scene it also closes the dialog with the
 * focused sprite's index as the answer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A group of sprites with one focus. A press focuses a sprite, a release on it clicks it.
 */
public class Scene
{

	/**
	 * These indexes are also what key navigation steps over and what a dialog's close receives.
	 */
	public ObjectList children = new ObjectList(8, 8, "Scene");
	public Sprite focus;
	// gets the clicks; null: the window holding the scene, or for a dialog the dialog itself
	public GuiWindow listener;
	public MenuFocusListener focusListener;
	public MenuScrollListener scrollListener;
	String name;
	// where the last press or drag in this scene was, -1 after a release
	private int dragY = -1;

	public Sprite getSprite(String name)
	{
		for (int i = 0; i < children.size; i++)
		{
			Sprite sprite = (Sprite)children.get(i);
			// Sprites are matched by the name addSprite stored in parent; with duplicate names the
			// first one wins.
			if (sprite.parent.compareTo(name) == 0)
				return sprite;
		}
		return null;
	}

	public void addSprite(String name, Sprite sprite)
	{
		sprite.parent = Text.create(name);
		children.add(sprite);
		// The first sprite added gets the focus directly, without notifying focusListener.
		if (focus == null)
			focus = sprite;
	}

	void paint(Graphics g, int ox, int oy)
	{
		for (int i = 0; i < children.size; i++)
			((Sprite)children.get(i)).paint(g, ox, oy);
	}

	/**
	 * Types 1 press, 3 drag, 0 release. True when the event belongs to this scene.
	 */
	boolean pointer(GuiWindow window, int type, int x, int y)
	{
		if (type == 3)
		{
			// A drag that did not start with a press on a sprite is not claimed.
			if (dragY == -1)
				return false;
			// A press at y 100 followed by a drag to 90 shifts every sprite by -10. dragY follows
			// the pointer even when the listener refuses the scroll.
			if (scrollListener != null && scrollListener.allowScroll(this, focus, y - dragY))
				for (int i = 0; i < children.size; i++)
					((Sprite)children.get(i)).y += y - dragY;
			dragY = y;
			return true;
		}
		// Any press or release ends the previous drag; a press on a sprite starts a new one
		// further down.
		dragY = -1;
		// contains compares against each sprite's stored x and y, without the offsets paint adds.
		Sprite hit = null;
		// the sprite drawn last lies on top
		for (int i = children.size - 1; i >= 0 && hit == null; i--)
			if (((Sprite)children.get(i)).contains(x, y))
				hit = (Sprite)children.get(i);
		if (hit == null)
			return false;
		if (type == 1)
		{
			dragY = y;
			setFocus(hit);
		} else if (type == 0 && hit == focus)
			click(window, x, y);
		return true;
	}

	/**
	 * Up and left step by the focused sprite's navPrev, down and right by its navNext, over hidden
	 * sprites; fire clicks it.
	 */
	void key(GuiWindow window, int action)
	{
		if (action == Canvas.FIRE)
		{
			// A key click happens at the focused sprite's top-left corner.
			if (focus != null)
				click(window, focus.x, focus.y);
			return;
		}
		// With no focus, step 1 from indexOf(null) = -1 makes any key focus the first visible
		// sprite. Keys other than the arrows give step 0 and do nothing.
		int step = focus == null ? 1 : 0;
		if (focus != null && (action == Canvas.UP || action == Canvas.LEFT))
			step = focus.navPrev;
		if (focus != null && (action == Canvas.DOWN || action == Canvas.RIGHT))
			step = focus.navNext;
		// The walk skips hidden sprites and stops at either end without wrapping.
		for (int i = indexOf(focus) + step; step != 0 && i >= 0 && i < children.size; i += step)
			if (((Sprite)children.get(i)).visible)
			{
				setFocus((Sprite)children.get(i));
				return;
			}
	}

	private void setFocus(Sprite sprite)
	{
		Sprite lost = focus;
		// Refocusing the same sprite sends no notification.
		if (sprite == lost)
			return;
		focus = sprite;
		if (focusListener != null)
			focusListener.onFocusChange(lost, sprite);
	}

	private int indexOf(Sprite sprite)
	{
		for (int i = 0; i < children.size; i++)
			if (children.get(i) == sprite)
				return i;
		return -1;
	}

	private void click(GuiWindow window, int x, int y)
	{
		boolean dialog = this == Dialogs.scene;
		// The handler gets onPointer with a null event, type 0 and the click point. A dialog scene
		// without a listener passes nothing to the window.
		if (listener != null)
			listener.onPointer(null, 0, x, y);
		else if (!dialog)
			window.onPointer(null, 0, x, y);
		// a click on a dialog closes it, whoever handled it
		if (dialog && Dialogs.current() == this)
			Dialogs.close(indexOf(focus));
	}
}

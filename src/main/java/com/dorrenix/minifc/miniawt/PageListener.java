/*
 * Callbacks from a GuiWindow: a click on its page, and the end of loading a page.
 */
package com.dorrenix.minifc.miniawt;

public interface PageListener
{
	void onMenuClick(PointerEvent pointerevent, int type, int x, int y);

	void onLoad();
}

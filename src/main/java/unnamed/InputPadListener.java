/*
 * Receives a closing pad's sprite, entered text, confirmation and id.
 */
package unnamed;

public interface InputPadListener
{
	void onClose(Sprite pad, String text, boolean confirmed, String id);
}

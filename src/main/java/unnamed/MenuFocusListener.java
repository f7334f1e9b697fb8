/*
 * Notified when a scene's focus moves; lost is null when nothing was focused before.
 */
package unnamed;

public interface MenuFocusListener
{
	void onFocusChange(Sprite lost, Sprite gained);
}

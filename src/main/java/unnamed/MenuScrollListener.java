/*
 * Asked on each drag; true shifts all of the scene's sprites by dy.
 */
package unnamed;

public interface MenuScrollListener
{
	boolean allowScroll(Scene scene, Sprite focus, float dy);
}

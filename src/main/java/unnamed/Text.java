/*
 * Wraps a String and forwards the string operations the program uses. A value is fixed once create
 * sets it, and substring returns a new Text.
 */
package unnamed;

/**
 * A piece of text, such as a sprite's name or a property value.
 */
public class Text
{

	private String value;

	public static Text create(String value)
	{
		Text text = new Text();
		text.value = value;
		return text;
	}

	/**
	 * Nothing is pooled, so there is nothing to give back.
	 */
	public void release()
	{
	}

	public String toString()
	{
		return value;
	}

	public int indexOf(String part)
	{
		return value.indexOf(part);
	}

	public Text substring(int begin)
	{
		return create(value.substring(begin));
	}

	public int toInt()
	{
		// Surrounding spaces are allowed; anything else that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	public int compareTo(String other)
	{
		// 0 means equal, which is how Scene.getSprite matches names.
		return value.compareTo(other);
	}

	public char charAt(int index)
	{
		return value.charAt(index);
	}

	public int length()
	{
		return value.length();
	}
}

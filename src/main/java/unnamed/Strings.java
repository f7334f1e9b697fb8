/*
 * Text splitting built on a Vector of substrings.
 */
package unnamed;

import java.util.Vector;

public class Strings
{
	/**
	 * Splits at every separator; empty parts at the end are dropped, so "1,2," gives two parts.
	 */
	public static String[] split(String text, char sep)
	{
		Vector parts = new Vector();
		int start = 0;
		// Empty parts between separators are kept: "a,,b" gives "a", "", "b". An empty text gives
		// an empty array.
		for (int end; (end = text.indexOf(sep, start)) != -1; start = end + 1)
			parts.addElement(text.substring(start, end));
		parts.addElement(text.substring(start));
		while (parts.size() > 0 && ((String)parts.lastElement()).length() == 0)
			parts.removeElementAt(parts.size() - 1);
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}

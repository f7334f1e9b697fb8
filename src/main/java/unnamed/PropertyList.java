/*
 * Parses one text into a table of trimmed keys mapped to Text values, then looks values up by
 * exact key.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Key-value pairs read from one text, e.g. "Action:startGame,Lang:EN".
 */
public class PropertyList
{

	private Hashtable values = new Hashtable();

	public PropertyList(Text text, char itemSep, char valueSep)
	{
		String[] items = Strings.split(text.toString(), itemSep);
		for (int i = 0; i < items.length; i++)
		{
			int sep = items[i].indexOf(valueSep);
			// Items without the separator, or with it first (an empty key), are skipped, and a
			// repeated key keeps its last value: "a: 1 ,b" gives only a mapped to "1".
			if (sep > 0)
				values.put(items[i].substring(0, sep).trim(), Text.create(items[i].substring(sep + 1).trim()));
		}
	}

	public Text get(String key)
	{
		return (Text)values.get(key);
	}
}

/*
 * Layers two tables: the values the base class reads from a page file, and a saved set kept in a
 * record store named after that file. load must run first, because it sets the file name that save
 * uses. get prefers saved values, and the numeric getters parse whatever get returns. readRecord
 * and writeRecord also serve other classes that keep text in a store.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * The values of a page file, with the ones saved for that file (a record store of its name) over
 * them.
 */
public class Settings extends TemplateVariables
{

	private String file = "";
	private TemplateVariables saved = new TemplateVariables();

	public String[] load(String dir, String file)
	{
		this.file = file;
		// The file's values fill the base table. The saved record, if any, is parsed into the
		// separate saved table, so it covers the file's values without overwriting them.
		String[] lines = loadFile(dir, file);
		String text = readRecord(file);
		if (text != null)
			saved.parse(text);
		return lines;
	}

	public String getFile()
	{
		return file;
	}

	public Object get(String name)
	{
		Object value = saved.get(name);
		// A saved value hides the file's value of the same name.
		return value != null ? value : super.get(name);
	}

	public int getInt(String name, String key, int def)
	{
		return getNumber(name, key, def, 10);
	}

	/**
	 * Colours are written in hex, RRGGBB.
	 */
	public int getColor(String name, String key, int def)
	{
		return getNumber(name, key, def, 16);
	}

	/**
	 * A key of null means the name alone, else "name.key".
	 */
	private int getNumber(String name, String key, int def, int radix)
	{
		try
		{
			// Any failure, such as a missing name, bad digits or the wrong radix, yields def.
			// getColor("bg", null, 0) on "bg=ff8000" gives 0xff8000, and on "bg=red" gives 0.
			return Integer.parseInt(get(key == null ? name : name + "." + key).toString().trim(), radix);
		} catch (Exception e)
		{
			return def;
		}
	}

	/**
	 * Keeps the value over the file's from now on, also after the program starts again.
	 */
	public void save(String name, String value)
	{
		// Every saved pair is written out again, one "key=value" line each, in no fixed order, so
		// the record always holds the whole saved set.
		saved.set(name, value);
		StringBuffer text = new StringBuffer();
		for (Enumeration keys = saved.values.keys(); keys.hasMoreElements();)
		{
			Object key = keys.nextElement();
			text.append(key).append('=').append(saved.get(key.toString())).append('\n');
		}
		writeRecord(file, text.toString());
	}

	/**
	 * The text kept in the record store of this name, or null when there is none.
	 */
	static String readRecord(String name)
	{
		try
		{
			// With false, a missing store throws, and the catch turns that into null instead of
			// creating one.
			RecordStore store = RecordStore.openRecordStore(name, false);
			// Only record 1 is read, decoded as UTF-8.
			String text = new String(store.getRecord(1), "UTF-8");
			store.closeRecordStore();
			return text;
		} catch (Exception e)
		{
			return null;
		}
	}

	static void writeRecord(String name, String text)
	{
		try
		{
			byte[] data = text.getBytes("UTF-8");
			RecordStore store = RecordStore.openRecordStore(name, true);
			// A new store gets its first record; later writes replace record 1 in place.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e)
		{
			// A failed write is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}

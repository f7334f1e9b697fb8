/*
 * Stores string values by name in one Hashtable, filled from resource files through read and
 * parse, or by set. parse walks the lines in order and expands $(NAME) in each value against the
 * values set so far. A file can therefore use its own earlier lines and anything set before
 * loading. Subclasses can override get, which expand also uses.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Named values of a page: "key=value" lines of its files, and those that the program sets.
 */
public class TemplateVariables
{

	/**
	 * Package-visible so Settings can enumerate the keys.
	 */
	Hashtable values = new Hashtable();

	public void set(String name, String value)
	{
		values.put(name, value);
	}

	public Object get(String name)
	{
		return values.get(name);
	}

	public void includeFile(String dir, String file)
	{
		loadFile(dir, file);
	}

	/**
	 * Reads the file's "key=value" lines and returns all its lines, trimmed, for the page reader.
	 */
	public String[] loadFile(String dir, String file)
	{
		String text = read(dir, file);
		// A missing resource gives no values and an empty line array.
		return parse(text == null ? "" : text);
	}

	String[] parse(String text)
	{
		String[] lines = Strings.split(text, '\n');
		for (int i = 0; i < lines.length; i++)
		{
			// The returned lines are trimmed too, so the caller sees what was parsed.
			String line = lines[i] = lines[i].trim();
			int eq = line.indexOf('=');
			int space = line.indexOf(' ');
			// A line counts as a value only if it has a non-empty name before '=', no space in
			// that name, and no leading '#'. "a=b c" sets a to "b c"; "a b=c" and "#a=b" set
			// nothing.
			if (eq > 0 && (space == -1 || space > eq) && line.charAt(0) != '#')
				set(line.substring(0, eq), expand(line.substring(eq + 1)));
		}
		return lines;
	}

	/**
	 * Replaces each $(NAME) whose variable is set with its value.
	 */
	public String expand(String text)
	{
		int start = text.indexOf("$(");
		int end = text.indexOf(')', start);
		// With no "$(", or no ")" after it, the text comes back unchanged.
		if (start == -1 || end == -1)
			return text;
		Object value = get(text.substring(start + 2, end));
		// An unset name expands to nothing: "x$(N)y" gives "xy" when N is unset. Only the text
		// after ")" is expanded again, so an inserted value that holds "$(" stays as it is.
		return text.substring(0, start) + (value != null ? value.toString() : "") + expand(text.substring(end + 1));
	}

	/**
	 * A resource file as text, or null when there is none. Paths built with a doubled '/' load
	 * too.
	 */
	public static String read(String dir, String file)
	{
		// Dir "Chess/" and file "Setting.txt" give "/Chess//Setting.txt", which becomes
		// "/Chess/Setting.txt".
		String path = "/" + dir + "/" + file;
		int twice;
		while ((twice = path.indexOf("//")) != -1)
			path = path.substring(0, twice) + path.substring(twice + 1);
		try
		{
			InputStream in = TemplateVariables.class.getResourceAsStream(path);
			if (in == null)
				return null;
			StringBuffer text = new StringBuffer();
			byte[] buffer = new byte[1024];
			// Reads 1024-byte blocks until read returns 0 or -1.
			for (int n; (n = in.read(buffer)) > 0;)
				text.append(new String(buffer, 0, n, "UTF-8"));
			in.close();
			return text.toString();
		} catch (Exception e)
		{
			return null;
		}
	}
}

/*
 * Keeps a best-first list of score rows in one record and parses each row back with PropertyList
 * when needed. init sets the row limit and enables the board, and must run before isHighScore or
 * addScore, which both reload the record on each call. fillTable renders the stored rows into a
 * new image that becomes the sprite's frame.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The high scores, best first, in the record store "ScoreBoard": one record of lines
 * "name=...;score=...;date=...".
 */
public class ScoreBoard
{

	public static boolean enabled;
	private static int rows;

	public static void init(int maxRows)
	{
		rows = maxRows;
		enabled = true;
	}

	private static String[] load()
	{
		String text = Settings.readRecord("ScoreBoard");
		// A missing store reads as an empty board. The newline addScore puts after each row leaves
		// no empty last row, because split drops it.
		return text == null ? new String[0] : Strings.split(text, '\n');
	}

	private static int scoreOf(String row)
	{
		// Throws if a row lacks a numeric score field.
		return new PropertyList(Text.create(row), ';', '=').get("score").toInt();
	}

	public static boolean isHighScore(int score)
	{
		String[] list = load();
		// A free row always qualifies. On a full board the score must beat the last and lowest
		// row: with 5 rows ending in 90, a score of 90 fails and 91 qualifies.
		return list.length < rows || score > scoreOf(list[list.length - 1]);
	}

	public static void addScore(String name, int score, Object extra, Object extra2)
	{
		String[] list = load();
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, hence the + 1; the numbers are not zero-padded.
		String row = "name=" + name + ";score=" + score + ";date=" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		// the new row goes after the scores as high as it
		int at = 0;
		// Ties keep older rows first: in 150, 120, 90 a new 120 gets at = 2.
		while (at < list.length && scoreOf(list[at]) >= score)
			at++;
		StringBuffer text = new StringBuffer();
		// The new row is written at position at and the later rows shift down one, capped at rows
		// lines. On a full board the lowest row falls off, and a score below all of them is not
		// written at all.
		for (int i = 0; i <= list.length && i < rows; i++)
			text.append(i < at ? list[i] : i == at ? row : list[i - 1]).append('\n');
		Settings.writeRecord("ScoreBoard", text.toString());
	}

	/**
	 * Draws the heads and the rows into the sprite's image, the columns as wide as the given
	 * widths share of the sprite.
	 */
	public static void fillTable(Sprite sprite, int columns, String[] keys, String[] heads, int[] widths, Object extra, Object extra2)
	{
		int total = 0;
		// total is the sum of the column weights; each column's left edge is its running share of
		// sprite.width.
		for (int j = 0; j < columns; j++)
			total += widths[j];
		Image image = Image.createImage(sprite.width, sprite.height);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, sprite.width, sprite.height);
		g.setColor(0xffffff);
		String[] list = load();
		int lineHeight = g.getFont().getHeight() + 2;
		// Row -1 prints the heads at y 0; stored row i prints at (i + 1) line heights.
		for (int i = -1; i < list.length; i++)
		{
			PropertyList row = i < 0 ? null : new PropertyList(Text.create(list[i]), ';', '=');
			// Widths 2, 1, 1 on a 120-wide sprite put the columns at x 0, 60 and 90.
			for (int j = 0, x = 0; j < columns; x += widths[j++] * sprite.width / total)
				g.drawString(row == null ? heads[j] : row.get(keys[j]).toString(), x, (i + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
		// The drawn table replaces the sprite's normal frame, and the focused frame becomes null.
		sprite.setFrames(new Frame(image), null, null);
	}
}

/*
 * Square colour on a 0 to 63 board from row and file parity.
 */
package unnamed;

public class Squares
{
	/**
	 * A8 (0) is light.
	 */
	public static boolean isLight(int square)
	{
		// Square 9 (B7) gives 1 + 1, which is light; square 1 (B8) is dark.
		return ((square >>> 3) + (square & 7)) % 2 == 0;
	}
}

/*
 * Reads single flag bits from an int-coded move. The fields below take 6 + 6 + 3 = 15 bits, so the
 * flags start at bit 15 and overlap none of them.
 */
package unnamed;

/**
 * The flag bits of a move, above the squares (6 bits each) and the promotion piece (3 bits).
 */
public class MoveFlags
{

	public static final int CASTLE = 1 << 15;
	public static final int EN_PASSANT = 1 << 16;

	public static boolean isCastle(int move)
	{
		return (move & CASTLE) != 0;
	}

	/**
	 * True for an en-passant capture, which takes the pawn beside the destination.
	 */
	public static boolean isEnPassant(int move)
	{
		return (move & EN_PASSANT) != 0;
	}
}

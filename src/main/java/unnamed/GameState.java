/*
 * A position: the squares, the side to move, the castling bits and the en-passant square. Only
 * history entries use captured, the piece the move from there took. Engine plays moves on states
 * in place and copies them for every trial move, and getStatus reads the current board.
 */
package unnamed;

/**
 * A chess position.
 */
public class GameState
{

	/**
	 * Pieces use Engine's codes, with 0 for an empty square.
	 */
	public int[] squares = new int[64];
	// 0 White, 1 Black
	public int sideToMove;
	// 1 White short, 2 White long, 4 Black short, 8 Black long
	public int castling = 15;
	// the square a pawn passed over in the last move, or -1
	public int enPassant = -1;
	// in the history: the piece that the move from here took
	public int captured;

	GameState copy()
	{
		GameState state = new GameState();
		// The array is copied, so playing on the copy leaves the original unchanged.
		System.arraycopy(squares, 0, state.squares, 0, 64);
		state.sideToMove = sideToMove;
		state.castling = castling;
		state.enPassant = enPassant;
		state.captured = captured;
		return state;
	}

	/**
	 * Of the board: 0 normal, 1 the side to move is in check, 2 stalemate, 3 checkmate.
	 */
	public static int getStatus()
	{
		GameState board = Engine.board;
		boolean check = Engine.inCheck(board, board.sideToMove);
		// A new buffer is used on each call. Checkmate is check with no legal move, and stalemate
		// is no check and no legal move.
		if (Engine.legalMoves(board, new int[256]) > 0)
			return check ? 1 : 0;
		return check ? 3 : 2;
	}
}

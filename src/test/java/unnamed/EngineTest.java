/*
 * Drives the chess engine through its static state. makeMove takes a kind: 0 for a move given as
 * text, 1 for the computer's move, 2 for undo and 3 for redo. It returns -1 when refused;
 * otherwise the status is 0 for a plain move, 1 for check and 3 for checkmate, and getStatus gives
 * 2 for stalemate. Squares run from A8 = 0 to H1 = 63, and pieces are signed codes, positive for
 * White.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class EngineTest
{

	@Before
	public void startPosition()
	{
		// Each test starts from the initial position with the same engine settings.
		Engine.reset();
		Engine.configure(2, 2, 0, 5);
	}

	/**
	 * An empty board with the given pieces, pairs of square and piece, and no castling rights.
	 */
	private static void position(int side, int[] pieces)
	{
		Arrays.fill(Engine.board.squares, 0);
		// Rights are cleared so each test sets castling itself.
		Engine.board.castling = 0;
		Engine.board.sideToMove = side;
		for (int i = 0; i < pieces.length; i += 2)
			Engine.board.squares[pieces[i]] = pieces[i + 1];
	}

	private static int play(String moves)
	{
		int status = -1;
		for (String move : moves.split(" "))
			status = Engine.makeMove(0, move);
		return status;
	}

	@Test
	public void foolsMateIsCheckmate()
	{
		// The queen on H4 then mates along the E1 to H4 diagonal.
		assertEquals(0, play("F2F3 E7E5 G2G4"));
		assertEquals(3, play("D8H4"));
		assertEquals(3, GameState.getStatus());
		// With the game over, the computer has no move to make.
		assertEquals(-1, Engine.makeMove(1, null));
	}

	@Test
	public void enPassantTakesThePassedPawnAndUndoPutsItBack()
	{
		play("E2E4 A7A6 E4E5 D7D5");
		// D7D5 was Black's double step beside the pawn on E5, so E5 takes on D6.
		int status = Engine.makeMove(0, "E5D6");
		assertEquals(0, status);
		// 27 is D5, now empty, and 19 is D6 with White's pawn; the capture is recorded as the
		// black pawn (-1).
		assertEquals(0, Engine.board.squares[27]);
		assertEquals(1, Engine.board.squares[19]);
		assertTrue(MoveFlags.isEnPassant(Engine.moveList[4]));
		assertEquals(-1, Engine.history[4].captured);
		// Undo puts the black pawn back on D5 and the white one on E5 (28).
		Engine.makeMove(2, null);
		assertEquals(-1, Engine.board.squares[27]);
		assertEquals(1, Engine.board.squares[28]);
		// only right after the double step
		play("H2H3 H7H6");
		assertEquals(-1, Engine.makeMove(0, "E5D6"));
	}

	@Test
	public void castlingNeedsRightsAndSafeSquares()
	{
		// White king on E1 (60), rooks on H1 (63) and A1 (56); Black king on E8 (4) and rook on F7
		// (13).
		position(0, new int[] {60, 6, 63, 2, 56, 2, 4, -6, 13, -2});
		Engine.board.castling = 3;
		// F1 is attacked by the rook on F7
		assertEquals(-1, Engine.makeMove(0, "E1G1"));
		assertEquals(0, Engine.makeMove(0, "E1C1"));
		assertTrue(MoveFlags.isCastle(Engine.moveList[0]));
		// The rook lands on D1 (59).
		assertEquals(2, Engine.board.squares[59]);
		Engine.makeMove(2, null);
		// The rook leaves A1 and comes back, which loses that side's right even though the
		// position is the same.
		play("A1A2 E8D8 A2A1 D8E8");
		assertEquals(-1, Engine.makeMove(0, "E1C1"));
	}

	@Test
	public void stalemateAndCheck()
	{
		// Black king on A8, White queen on B6 (17), White king on H1: Black cannot move and is not
		// in check.
		position(1, new int[] {0, -6, 17, 5, 63, 6});
		assertEquals(2, GameState.getStatus());
		position(0, new int[] {0, -6, 25, 5, 63, 6});
		// Queen B5 to B8 checks the king on A8, which can take it, so this is check and not mate.
		assertEquals(1, Engine.makeMove(0, "B5B8"));
		// no move may leave one's own king in check
		position(0, new int[] {60, 6, 52, 3, 4, -2, 0, -6});
		// The knight on E2 (52) shields E1 from the rook on E8, so moving it is refused.
		assertEquals(-1, Engine.makeMove(0, "E2C3"));
	}

	@Test
	public void promotionTakesTheNamedPieceOrAQueen()
	{
		// White pawns on E7 (12) and G7 (14).
		position(0, new int[] {12, 1, 14, 1, 63, 6, 0, -6});
		Engine.makeMove(0, "E7E8N");
		// N asks for a knight (3) on E8.
		assertEquals(3, Engine.board.squares[4]);
		Engine.makeMove(0, "A8A7");
		Engine.makeMove(0, "G7G8");
		// Without a letter, G8 gets a queen (5).
		assertEquals(5, Engine.board.squares[6]);
	}

	@Test
	public void undoRedoAndANewMoveDropsTheRedo()
	{
		play("E2E4 E7E5");
		// Undo steps back one ply each time until none is left.
		assertEquals(0, Engine.makeMove(2, null));
		assertEquals(0, Engine.makeMove(2, null));
		assertEquals(-1, Engine.makeMove(2, null));
		assertEquals(0, Engine.makeMove(3, null));
		// Redo restores one ply.
		assertEquals(1, Engine.moveIndex);
		play("D7D5");
		// A new move after undo drops the remaining redo.
		assertEquals(-1, Engine.makeMove(3, null));
	}

	@Test
	public void computerTakesAHangingQueen()
	{
		Engine.configure(1, 1, 0, 1);
		// The White knight on E4 (36) attacks the undefended Black queen on D6 (19).
		position(0, new int[] {63, 6, 0, -6, 36, 3, 19, -5, 8, -1});
		Engine.makeMove(1, null);
		assertEquals(3, Engine.board.squares[19]);
		// The timing covers four computer moves from the start position under the second settings.
		long start = System.currentTimeMillis();
		Engine.reset();
		Engine.configure(3, 2, 0.5F, 1);
		for (int i = 0; i < 4; i++)
			assertNotEquals(-1, Engine.makeMove(1, null));
		assertTrue(System.currentTimeMillis() - start < 8000);
	}
}

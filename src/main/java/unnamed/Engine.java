/*
 * Keeps the game as static state: the board, the positions before each move, and the list of moves
 * with moveIndex as its cursor. Undo restores a stored copy, and redo replays the recorded move.
 * makeMove is the entry point: it matches a text move against the legal list or asks think, which
 * runs iterative deepening alpha-beta over copies of the board, and record then plays the move.
 * Legality is tested by generating the moves the pieces allow, playing each on a copy and dropping
 * those that leave the mover's king attacked.
 */
package unnamed;

import java.util.Random;

/**
 * The chess rules and the computer player. Squares run from 0 (A8) to 63 (H1); pieces are 1 pawn,
 * 2 rook, 3 knight, 4 bishop, 5 queen, 6 king, positive for White and negative for Black. A move
 * is its source square, its destination shifted by 6, its promotion piece shifted by 12 and the
 * MoveFlags bits.
 */
public class Engine
{

	/**
	 * Undo and reset replace this object rather than change it, so callers must read Engine.board
	 * again after those calls.
	 */
	public static GameState board;
	// history[i] is the position before move i
	public static GameState[] history = new GameState[1000];
	// -1 after the last recorded move
	public static int[] moveList = new int[1000];
	// the moves on the board; recorded moves after it can be redone
	public static int moveIndex;
	// row and column steps: the four diagonals, then the four straight lines
	private static final int[] LINES = {-1, -1, -1, 1, 1, -1, 1, 1, -1, 0, 1, 0, 0, -1, 0, 1};
	/**
	 * Knight jumps as row and column pairs. attacked reads them in step with LINES, one pair per
	 * index.
	 */
	private static final int[] JUMPS = {-2, -1, -2, 1, -1, -2, -1, 2, 1, -2, 1, 2, 2, -1, 2, 1};
	/**
	 * Indexed by piece kind. Empty squares and kings count 0.
	 */
	private static final int[] VALUE = {0, 100, 500, 300, 300, 900, 0};
	private static final int INFINITE = 1000000;
	/**
	 * Kept below INFINITE, so mate scores, even with plies added, stay inside the search window.
	 */
	private static final int MATE = 100000;
	private static int level = 2;
	private static int depth = 2;
	/**
	 * 0 until configure sets it, which means no random bonus.
	 */
	private static float rand;
	private static int time = 5;
	/**
	 * Set by think and checked at every node that search visits.
	 */
	private static long deadline;
	private static Random random = new Random();

	static
	{
		// The board is in the starting position as soon as the class loads.
		reset();
	}

	public static void reset()
	{
		// A new state already has White to move, all castling rights (15) and no en-passant
		// square.
		board = new GameState();
		int[] back = {2, 3, 4, 5, 6, 4, 3, 2};
		for (int c = 0; c < 8; c++)
		{
			// Row 0 is Black's back rank, so the king lands on square 4 (E8), and White's king on
			// 60 (E1).
			board.squares[c] = -back[c];
			board.squares[8 + c] = -1;
			board.squares[48 + c] = 1;
			board.squares[56 + c] = back[c];
		}
		moveIndex = 0;
		// -1 here means there is nothing to redo.
		moveList[0] = -1;
	}

	/**
	 * The computer searches level plies, then up to depth plies of captures, adds a random bonus
	 * below rand pawns to each first move, and stops deepening after time seconds.
	 */
	public static void configure(int level, int depth, float rand, int time)
	{
		Engine.level = level;
		Engine.depth = depth;
		Engine.rand = rand;
		Engine.time = time;
	}

	/**
	 * Mode 0 plays the text move ("E2E4", "E7E8Q"), 1 the computer's move, 2 undoes, 3 redoes.
	 * Returns -1 when nothing was played, else the status after it (GameState.getStatus).
	 */
	public static int makeMove(int mode, String text)
	{
		if (mode == 2)
		{
			if (moveIndex == 0)
				return -1;
			// A copy is used because the board is later played on in place, and the history entry
			// must stay as it was for a later undo. Undo keeps moveList intact, so mode 3 can
			// redo.
			board = history[--moveIndex].copy();
			return GameState.getStatus();
		}
		// In mode 3, moveList[moveIndex] is -1 when there is nothing to redo, and the test below
		// rejects it. Any mode other than 1, 2 or 3 is treated as a text move.
		int move = mode == 3 ? moveList[moveIndex] : mode == 1 ? think() : find(text);
		// the last entry of the list stays -1
		if (move == -1 || moveIndex == 999)
			return -1;
		// A redo keeps the recorded moves that follow it.
		record(move, mode == 3);
		return GameState.getStatus();
	}

	/**
	 * Plays a recorded move, as a restored session does.
	 */
	public static void replayMove(int move)
	{
		// The move is not checked here, so it must be legal in the current position. Like a new
		// move, it drops anything that could be redone.
		record(move, false);
	}

	private static void record(int move, boolean redo)
	{
		// The stored copy is the position before the move, and it also records what the move took.
		history[moveIndex] = board.copy();
		history[moveIndex].captured = play(board, move);
		moveList[moveIndex++] = move;
		// a new move drops the moves that could be redone
		if (!redo)
			moveList[moveIndex] = -1;
	}

	private static int find(String text)
	{
		// Fewer than four characters give no move.
		if (text == null || text.length() < 4)
			return -1;
		text = text.toUpperCase();
		int from = square(text, 0);
		int to = square(text, 2);
		// a promotion without a letter makes a queen
		int promotion = text.length() > 4 ? "  RNBQ".indexOf(text.charAt(4)) : 5;
		int[] moves = new int[256];
		// The search runs from the end of the list. An ordinary move has promotion field 0 and
		// matches whatever the fifth character is. Example: E7E8N gives promotion 3 and picks the
		// knight promotion.
		for (int i = legalMoves(board, moves) - 1; i >= 0; i--)
		{
			int piece = moves[i] >> 12 & 7;
			if ((moves[i] & 63) == from && (moves[i] >> 6 & 63) == to && (piece == 0 || piece == promotion))
				return moves[i];
		}
		return -1;
	}

	private static int square(String text, int at)
	{
		// Example: A8 gives ('8'-'8')*8+0 = 0, H1 gives 7*8+7 = 63, and E2 gives 6*8+4 = 52.
		return ('8' - text.charAt(at + 1)) * 8 + text.charAt(at) - 'A';
	}

	/**
	 * Plays the move on the state and returns the piece it took.
	 */
	static int play(GameState state, int move)
	{
		// The state is changed in place and the move is not checked, so from must hold a piece of
		// the side to move.
		int[] b = state.squares;
		int from = move & 63;
		int to = move >> 6 & 63;
		int promotion = move >> 12 & 7;
		int piece = b[from];
		int sign = piece > 0 ? 1 : -1;
		int captured = b[to];
		// A promoted piece keeps the mover's colour.
		b[to] = promotion != 0 ? promotion * sign : piece;
		b[from] = 0;
		if (MoveFlags.isEnPassant(move))
		{
			// The pawn taken en passant stands one row back towards the mover's side. Example: a
			// White capture onto 20 removes the pawn on 28.
			captured = b[to + 8 * sign];
			b[to + 8 * sign] = 0;
		}
		if (MoveFlags.isCastle(move))
		{
			// Short castling: the king goes 60 to 62 and the rook 63 to 61, the midpoint. Long
			// castling: the king goes 60 to 58 and the rook 56 to 59.
			int rook = to > from ? from + 3 : from - 4;
			b[(from + to) / 2] = b[rook];
			b[rook] = 0;
		}
		// A pawn's two-row step spans 16 squares, so (to-from) squared is 256, and the skipped
		// square lies midway. Example: 52 to 36 gives 44.
		state.enPassant = piece * sign == 1 && (to - from) * (to - from) == 256 ? (from + to) / 2 : -1;
		// Leaving or landing on a king or rook home square ends the rights tied to it, so
		// capturing a rook at home also ends them. Example: a move from 60 clears 3, White's short
		// and long rights.
		state.castling &= ~(rightsOf(from) | rightsOf(to));
		state.sideToMove ^= 1;
		return captured;
	}

	/**
	 * The castling rights that end when a piece leaves or reaches this square.
	 */
	private static int rightsOf(int square)
	{
		switch (square)
		{
		case 63:
			return 1;
		case 56:
			return 2;
		case 60:
			return 3;
		case 7:
			return 4;
		case 0:
			return 8;
		case 4:
			return 12;
		}
		return 0;
	}

	/**
	 * The moves of the side to move by the pieces' rules, whether or not they leave its king
	 * attacked.
	 */
	private static int generate(GameState state, int[] moves)
	{
		int[] b = state.squares;
		// sign turns the pieces of the side to move positive, so one set of tests serves both
		// colours.
		int sign = state.sideToMove == 0 ? 1 : -1;
		int n = 0;
		for (int sq = 0; sq < 64; sq++)
		{
			int piece = b[sq] * sign;
			int r = sq >> 3;
			int c = sq & 7;
			if (piece == 1)
			{
				// White pawns move towards row 0
				int ahead = sq - 8 * sign;
				// Reaching the last row always promotes, so a pawn never stands there and ahead
				// stays within 0 to 63.
				if (b[ahead] == 0)
				{
					n = addPawnMove(moves, n, sq, ahead);
					// The double step is allowed only from the start row (6 for White, 1 for
					// Black) and only through two empty squares.
					if (r == (sign == 1 ? 6 : 1) && b[ahead - 8 * sign] == 0)
						moves[n++] = sq | (ahead - 8 * sign) << 6;
				}
				for (int dc = -1; dc <= 1; dc += 2)
				{
					// This edge test stops ahead+dc from wrapping onto the other side of the
					// board.
					if (c + dc < 0 || c + dc > 7)
						continue;
					// A negative product means an enemy piece stands there.
					if (b[ahead + dc] * sign < 0)
						n = addPawnMove(moves, n, sq, ahead + dc);
					else if (ahead + dc == state.enPassant)
						moves[n++] = sq | (ahead + dc) << 6 | MoveFlags.EN_PASSANT;
				}
			} else if (piece > 1)
			{
				// knights and kings step once, the others slide; rooks take the straight lines,
				// bishops the diagonals
				int[] steps = piece == 3 ? JUMPS : LINES;
				int last = piece == 4 ? 8 : 16;
				// A rook reads LINES pairs 8 to 15 and a bishop pairs 0 to 7. The queen, the king
				// and the knight (in JUMPS) read all 16 entries.
				for (int i = piece == 2 ? 8 : 0; i < last; i += 2)
				{
					int rr = r;
					int cc = c;
					do
					{
						rr += steps[i];
						cc += steps[i + 1];
						// The slide stops at the edge or at an own piece. An enemy square is
						// added, and the while condition then ends the slide there.
						if (rr < 0 || rr > 7 || cc < 0 || cc > 7 || b[rr * 8 + cc] * sign > 0)
							break;
						moves[n++] = sq | (rr * 8 + cc) << 6;
					} while (b[rr * 8 + cc] == 0 && piece != 3 && piece != 6);
				}
				// castling: not out of check nor through an attacked square; into check is left
				// to the legality test
				int right = sign == 1 ? 1 : 4;
				// right is the short-castling bit, right*2 the long one and right*3 both: 1, 2 and
				// 3 for White, 4, 8 and 12 for Black. The rook needs no test, because its rights
				// end when it moves or is taken.
				if (piece == 6 && (state.castling & right * 3) != 0 && !attacked(b, sq, 1 - state.sideToMove))
				{
					if ((state.castling & right) != 0 && b[sq + 1] == 0 && b[sq + 2] == 0 && !attacked(b, sq + 1, 1 - state.sideToMove))
						moves[n++] = sq | (sq + 2) << 6 | MoveFlags.CASTLE;
					if ((state.castling & right * 2) != 0 && b[sq - 1] == 0 && b[sq - 2] == 0 && b[sq - 3] == 0 && !attacked(b, sq - 1, 1 - state.sideToMove))
						moves[n++] = sq | (sq - 2) << 6 | MoveFlags.CASTLE;
				}
			}
		}
		return n;
	}

	/**
	 * A pawn reaching row 0 or 7 becomes a queen, knight, rook or bishop.
	 */
	private static int addPawnMove(int[] moves, int n, int from, int to)
	{
		int move = from | to << 6;
		// Squares below 8 or above 55 are rows 0 and 7.
		if (to < 8 || to > 55)
		{
			// Four entries in all: queen, knight and rook here, and the bishop written by the last
			// line.
			moves[n++] = move | 5 << 12;
			moves[n++] = move | 3 << 12;
			moves[n++] = move | 2 << 12;
			move |= 4 << 12;
		}
		moves[n++] = move;
		return n;
	}

	/**
	 * Whether a piece of side 'by' attacks the square.
	 */
	static boolean attacked(int[] b, int sq, int by)
	{
		// Looks outward from the square: for a knight one jump away, and along each line for the
		// first piece met.
		int sign = by == 0 ? 1 : -1;
		int r = sq >> 3;
		int c = sq & 7;
		for (int i = 0; i < 16; i += 2)
		{
			int rr = r + JUMPS[i];
			int cc = c + JUMPS[i + 1];
			// 3*sign is a knight of side 'by'.
			if (rr >= 0 && rr < 8 && cc >= 0 && cc < 8 && b[rr * 8 + cc] == 3 * sign)
				return true;
			rr = r;
			cc = c;
			// Only the first piece on a line can attack along it, so the walk ends at the first
			// occupied square or at the edge.
			for (int distance = 1;; distance++)
			{
				rr += LINES[i];
				cc += LINES[i + 1];
				if (rr < 0 || rr > 7 || cc < 0 || cc > 7)
					break;
				// Example: with by 0, sign is 1, and a White pawn one row below (r+1) attacks row
				// r. The diagonals with LINES[i] == 1 step to r+1, so only they can find it.
				int piece = b[rr * 8 + cc] * sign;
				if (piece == 0)
					continue;
				// a pawn attacks the squares diagonally ahead of it, so it stands one row behind
				if (piece == 5 || piece == (i < 8 ? 4 : 2) || distance == 1 && (piece == 6 || piece == 1 && i < 8 && LINES[i] == sign))
					return true;
				// Any other piece blocks this line.
				break;
			}
		}
		return false;
	}

	static boolean inCheck(GameState state, int side)
	{
		int king = 0;
		// The side must have a king on the board. Without one, the search runs past square 63 and
		// throws.
		while (state.squares[king] != (side == 0 ? 6 : -6))
			king++;
		return attacked(state.squares, king, 1 - side);
	}

	/**
	 * The moves of the side to move that leave its king unattacked.
	 */
	static int legalMoves(GameState state, int[] moves)
	{
		// The moves array must hold every move the pieces allow; callers pass 256. The legal moves
		// are packed to the front of the same array.
		int n = generate(state, moves);
		int legal = 0;
		for (int i = 0; i < n; i++)
		{
			GameState next = state.copy();
			play(next, moves[i]);
			// next has already switched sides, so state.sideToMove is the side that just moved.
			if (!inCheck(next, state.sideToMove))
				moves[legal++] = moves[i];
		}
		return legal;
	}

	/**
	 * Deepens one ply at a time; a search cut off by the time is not trusted beyond the first ply.
	 */
	private static int think()
	{
		int[] moves = new int[256];
		int n = legalMoves(board, moves);
		if (n == 0)
			return -1;
		// Each root move keeps one bonus for the whole search, from 0 up to rand*100. Example:
		// rand 0.5 gives 0 to 49.
		int[] bonus = new int[n];
		for (int i = 0; i < n; i++)
			bonus[i] = (int)(random.nextFloat() * rand * VALUE[1]);
		// time is in seconds.
		deadline = System.currentTimeMillis() + time * 1000L;
		int best = moves[0];
		for (int ply = 1; ply <= level; ply++)
		{
			int bestScore = -INFINITE;
			int choice = best;
			for (int i = 0; i < n; i++)
			{
				GameState next = board.copy();
				play(next, moves[i]);
				// Every score is relative to bonus. Beta is set to bonus - bestScore, so the child
				// search only has to show that a move cannot beat the current best. A fail-high
				// returns that beta, which gives a score equal to bestScore, so the move is not
				// chosen.
				int score = bonus[i] - search(next, ply - 1, depth, -INFINITE, bonus[i] - bestScore);
				if (score > bestScore)
				{
					bestScore = score;
					choice = moves[i];
				}
			}
			// Example: with level 4, if time runs out during ply 3, that ply's choice is dropped
			// and ply 2's best is returned.
			if (ply > 1 && System.currentTimeMillis() > deadline)
				break;
			best = choice;
		}
		return best;
	}

	/**
	 * Alpha-beta from the side to move's view; past the plies, only captures, up to 'extra' more.
	 */
	private static int search(GameState state, int plies, int extra, int alpha, int beta)
	{
		// 0 on timeout makes the partial result meaningless, which is why think drops any ply that
		// ran past the deadline.
		if (System.currentTimeMillis() > deadline)
			return 0;
		boolean captures = plies <= 0;
		if (captures)
		{
			int stand = evaluate(state);
			// This is the stand-pat score. When extra reaches 0, the capture sequence ends and
			// this score stands.
			if (stand >= beta || extra == 0)
				return stand;
			if (stand > alpha)
				alpha = stand;
		}
		int[] moves = new int[256];
		int n = generate(state, moves);
		int legal = 0;
		for (int i = 0; i < n; i++)
		{
			GameState next = state.copy();
			int taken = play(next, moves[i]);
			if (inCheck(next, state.sideToMove))
				continue;
			legal++;
			// Quiet moves still count as legal, so a position whose only moves are quiet is not
			// scored as mate or stalemate.
			if (captures && taken == 0)
				continue;
			int score = -search(next, plies - 1, captures ? extra - 1 : extra, -beta, -alpha);
			// Fail-hard: the result never goes past beta.
			if (score >= beta)
				return beta;
			if (score > alpha)
				alpha = score;
		}
		// a nearer mate counts more
		if (legal == 0)
			return inCheck(state, state.sideToMove) ? -MATE - plies : 0;
		// Deeper nodes have fewer plies left, so subtracting plies from MATE scores a mate nearer
		// the root higher.
		return alpha;
	}

	/**
	 * Material and a little for the centre, from the side to move's view.
	 */
	private static int evaluate(GameState state)
	{
		int score = 0;
		for (int sq = 0; sq < 64; sq++)
		{
			int piece = state.squares[sq];
			int kind = piece > 0 ? piece : -piece;
			int value = VALUE[kind];
			if (kind != 0 && kind != 6)
				value += 6 - Math.abs(2 * (sq & 7) - 7) / 2 - Math.abs(2 * (sq >> 3) - 7) / 2;
			score += piece > 0 ? value : -value;
		}
		// score is White minus Black; it is negated when Black is to move.
		return state.sideToMove == 0 ? score : -score;
	}
}

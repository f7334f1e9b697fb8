/*
 * Plays chess through taps and keys in an emulated program started once for the class. The tests
 * share one running app and its saved state, so each ends back on the main menu with the quit
 * prompts answered, and the second restores the option it changes. Squares count from A8 = 0
 * across each rank to H1 = 63; pieces are positive for White and negative for Black.
 */
package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

import unnamed.Dialogs;
import unnamed.Engine;
import unnamed.Settings;

public class GameTest
{

	static GenericApp app;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		app = Player.start("");
	}

	private static void startGame()
	{
		Player.tap(app.pPage, "btnStartGame");
	}

	/**
	 * Taps the cell of a square such as "E2".
	 */
	private static void tapCell(String square)
	{
		// E2 gives ('8' - '2') * 8 + 4 = 52; A8 gives 0.
		Player.tap(app.pCanvas, "sptCell" + (('8' - square.charAt(1)) * 8 + square.charAt(0) - 'A'));
	}

	private static String status()
	{
		return app.pCanvas.findControl("sptStatusBar").getLabel();
	}

	@Test
	public void playUndoRedoAndQuitWithSavePrompt()
	{
		startGame();
		// Undo is hidden before any move has been made.
		assertFalse(app.pCanvas.findControl("btnUndo").visible);
		tapCell("E2");
		tapCell("E5");
		// E2 to E5 is refused and the status bar says so. The pawn stays selected, so tapping E4
		// next completes the move.
		assertEquals("Illegal move", status());
		tapCell("E4");
		// One tapped move gives moveIndex 2: the move and a reply.
		assertEquals(2, Engine.moveIndex);
		// Square 36 is E4, now holding White's pawn (1).
		assertEquals(1, Engine.board.squares[36]);
		assertTrue(app.pCanvas.findControl("btnUndo").visible);
		// Undo takes both plies back, and redo restores both.
		Player.tap(app.pCanvas, "btnUndo");
		assertEquals(0, Engine.moveIndex);
		assertTrue(app.pCanvas.findControl("btnRedo").visible);
		Player.tap(app.pCanvas, "btnRedo");
		assertEquals(2, Engine.moveIndex);
		Player.tap(app.pCanvas, "btnUndo");
		// No on "Quit game?" stays; Yes asks to save, and Yes saves
		Player.tap(app.pCanvas, "btnQuit");
		Player.answerNo();
		assertTrue(app.pCanvas.visible);
		Player.tap(app.pCanvas, "btnQuit");
		// FIRE answers Yes to quitting, which opens the save question; the second FIRE saves.
		Player.key(Canvas.FIRE);
		assertNotNull(Dialogs.current());
		Player.key(Canvas.FIRE);
		assertTrue(app.pPage.visible);
		// the next start offers the session back, with the redo moves
		startGame();
		// FIRE accepts the offered session, which resumes at move 0 with the two plies still
		// redoable.
		Player.key(Canvas.FIRE);
		assertEquals(0, Engine.moveIndex);
		Player.tap(app.pCanvas, "btnRedo");
		assertEquals(2, Engine.moveIndex);
		Player.tap(app.pCanvas, "btnQuit");
		Player.key(Canvas.FIRE);
		// This time the save prompt gets No.
		Player.answerNo();
		// No on "Load saved session?" drops it
		startGame();
		Player.answerNo();
		Player.tap(app.pCanvas, "btnQuit");
		Player.key(Canvas.FIRE);
		startGame();
		// No session is offered now, and the game starts fresh.
		assertNull(Dialogs.current());
		assertEquals(0, Engine.moveIndex);
		Player.tap(app.pCanvas, "btnQuit");
		Player.key(Canvas.FIRE);
	}

	@Test
	public void twoPlayersPromoteInCheck()
	{
		// Writes the option into the page file's saved record before the game starts. "Chess/"
		// plus the file name relies on read collapsing the doubled slash.
		Settings options = new Settings();
		options.load("Chess/", "Setting.txt");
		// This test plays with value 1; value 0 is put back at the end.
		options.save("opponentType.selected", "1");
		startGame();
		// White: king A1, pawn B7; Black: king H8, rook C8, which gives check from A8
		java.util.Arrays.fill(Engine.board.squares, 0);
		Engine.board.squares[56] = 6;
		Engine.board.squares[9] = 1;
		Engine.board.squares[7] = -6;
		Engine.board.squares[2] = -2;
		// Black to move, so the first taps play Black's rook.
		Engine.board.sideToMove = 1;
		tapCell("C8");
		tapCell("A8");
		// The rook on A8 checks the king on A1 along the file.
		assertEquals("Check!", status());
		// The pawn takes the rook on A8 and promotes, which opens the piece choice.
		tapCell("B7");
		tapCell("A8");
		assertNotNull(Dialogs.current());
		// the knight is the second piece
		Player.answerNo();
		// A knight (3) now stands on A8.
		assertEquals(3, Engine.board.squares[0]);
		Player.tap(app.pCanvas, "btnQuit");
		Player.key(Canvas.FIRE);
		Player.answerNo();
		options.save("opponentType.selected", "0");
	}
}

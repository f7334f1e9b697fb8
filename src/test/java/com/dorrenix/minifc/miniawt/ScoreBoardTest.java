/*
 * Runs a chess app with the score board switched on and checks when a finished game asks for a
 * name and what gets stored. finish drives a game end through the app's own start and exit calls;
 * scores reads the raw ScoreBoard record.
 */
package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.dorrenix.smartbunny2._gamebase.GenericApp;
import com.dorrenix.smartbunny2.chess.ChessApp;

import unnamed.GuiWindow;

public class ScoreBoardTest
{

	public static class ScoringChess extends ChessApp
	{
		public ScoringChess()
		{
			// Turns the board on, which shows its menu button.
			needScoreBoard = true;
		}
	}

	private static void finish(GenericApp app, int qtype, int score)
	{
		app.startGame();
		app.score = score;
		app.exitGame(qtype);
	}

	private static String scores() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("ScoreBoard", true);
		// An absent record reads as empty text; opening with true creates the store.
		String text = store.getNumRecords() == 0 ? "" : new String(store.getRecord(1), "UTF-8");
		store.closeRecordStore();
		return text;
	}

	@Test
	public void aNamedHighScoreIsListed() throws Exception
	{
		GenericApp app = Player.start(ScoringChess.class.getName(), "");
		assertTrue(app.pPage.findControl("btnScoreBoard").visible);
		// Quitting by hand returns to the main page without asking for a name.
		finish(app, GenericApp.QUIT_BYPLAYER, 120);
		assertTrue(app.pPage.visible);
		finish(app, GenericApp.QUIT_WON, 120);
		// A win opens the name pad as the newest desktop window.
		GuiWindow pad = (GuiWindow)Application.desktop.windows.lastElement();
		Player.tap(pad, "btnOK");
		// OK with no name stores nothing.
		assertEquals("", scores());
		finish(app, GenericApp.QUIT_WON, 120);
		// the keys A and B, then OK
		Player.tap(24, 124);
		Player.tap(56, 124);
		Player.tap(pad, "btnOK");
		// After naming, the program shows the score board page with the table drawn into
		// sptScoreBoard.
		assertTrue(app.pPage.getPageFile().endsWith("ScoreBoard.txt"));
		assertNotNull(app.pPage.findControl("sptScoreBoard").frame);
		// The stored row begins with the entered name and the score, in the format addScore
		// writes.
		assertTrue(scores().startsWith("name=AB;score=120;date="));
	}
}

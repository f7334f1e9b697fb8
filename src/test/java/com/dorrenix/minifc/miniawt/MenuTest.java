/*
 * Checks the main menu, the options page and the launch arguments; each test starts its own
 * emulated program.
 */
package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

import unnamed.Engine;
import unnamed.Scene;
import unnamed.Sprite;

public class MenuTest
{

	@Test
	public void mainMenuHidesScoreBoardAndMovesTheHighlight() throws Exception
	{
		GenericApp app = Player.start("");
		Scene menu = app.pPage.getScene("MainMenu");
		Sprite start = menu.getSprite("btnStartGame");
		Sprite options = menu.getSprite("btnGameOption");
		assertFalse(menu.getSprite("btnScoreBoard").visible);
		// Exit sits one row below options, at the same spacing as between start and options.
		assertEquals(options.y + (options.y - start.y), menu.getSprite("btnExit").y);
		// The version label keeps its trailing space.
		assertEquals("Version 1.0 ", app.pPage.findControl("txtVersion").getLabel());
		// Start has the focus at launch. A press inside options moves the focus there before any
		// release.
		assertEquals(1, start.focusState);
		Application.desktop.pointerPressed(options.x + 5, options.y + 5);
		assertEquals(0, start.focusState);
		assertEquals(1, options.focusState);
		// the test resources hold a language table
		assertEquals("Leave", menu.getSprite("btnExit").getLabel());
		assertTrue(app.useCJK());
	}

	@Test
	public void savedOptionsShowAgainAndBlackLetsTheComputerOpen() throws Exception
	{
		GenericApp app = Player.start("");
		Player.tap(app.pPage, "btnGameOption");
		// Choosing Black clears White's highlight at once.
		Player.tap(app.pPage, "optBlack");
		assertEquals(0, app.pPage.findControl("optWhite").highlight);
		Player.tap(app.pPage, "back");
		Player.tap(app.pPage, "btnGameOption");
		// Reopening shows the saved choice at full highlight, 10000.
		assertEquals(10000, app.pPage.findControl("optBlack").highlight);
		Player.tap(app.pPage, "back");
		Player.tap(app.pPage, "btnStartGame");
		// With the player as Black the computer opens, so one ply is on the board and undo is
		// still hidden.
		assertEquals(1, Engine.moveIndex);
		assertFalse(app.pCanvas.findControl("btnUndo").visible);
	}

	@Test
	public void launchArgumentsAndTheByePage() throws Exception
	{
		// An Action argument starts the game directly.
		assertTrue(Player.start("Action:startGame").pCanvas.visible);
		GenericApp app = Player.start("Action:gotoPage(Bye.txt)");
		// gotoPage(Bye.txt) opens that page instead of the menu.
		assertEquals("SmartBunny2 - Chess", app.pPage.findControl("txtGameTitle").getLabel());
		Player.tap(app.pPage, "back");
		// back from it returns to the main menu.
		assertNotNull(app.pPage.getScene("MainMenu"));
		// Quit is tried by hand: the emulator ends the JVM with the program
		Player.tap(app.pPage, "btnExit");
		assertNotNull(app.pPage.findControl("btnQuitToOS"));
	}
}

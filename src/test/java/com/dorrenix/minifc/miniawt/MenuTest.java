package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

import unnamed.Scene;
import unnamed.Sprite;

public class MenuTest
{

	static GenericApp app;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		app = Player.start("");
	}

	@Test
	public void mainMenuHidesScoreBoardAndMovesTheHighlight()
	{
		Scene menu = app.pPage.getScene("MainMenu");
		Sprite start = menu.getSprite("btnStartGame");
		Sprite options = menu.getSprite("btnGameOption");
		assertFalse(menu.getSprite("btnScoreBoard").visible);
		assertEquals(options.y + (options.y - start.y), menu.getSprite("btnExit").y);
		assertEquals("Version 1.0 ", app.pPage.findControl("txtVersion").getLabel());
		assertEquals(1, start.focusState);
		Application.desktop.pointerPressed(options.x + 5, options.y + 5);
		assertEquals(0, start.focusState);
		assertEquals(1, options.focusState);
	}
}

/*
 * Gives GenericApp its chess launcher page and its game canvas; both are built with this app and
 * run by GenericApp.
 */
package com.dorrenix.smartbunny2.chess;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

/**
 * The MIDlet: chess with game options, no score board and the virtual T-pad.
 */
public class ChessApp extends GenericApp {
	public ChessApp() {
		super(true, false, true);
		pPage = new ChessLauncher(this);
		pCanvas = new ChessGame(this);
	}
}

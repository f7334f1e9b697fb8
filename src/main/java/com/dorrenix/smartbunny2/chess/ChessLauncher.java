/*
 * A game page that runs the base page setup and then passes itself to Launcher.start.
 */
package com.dorrenix.smartbunny2.chess;

import com.dorrenix.smartbunny2._gamebase.GenericApp;
import com.dorrenix.smartbunny2._gamebase.GamePage;

import unnamed.Launcher;

public final class ChessLauncher extends GamePage {
	public ChessLauncher(GenericApp param1) {
		super(param1);
	}

	public final void setupPage() {
		super.setupPage();
		Launcher.start(this);
	}
}

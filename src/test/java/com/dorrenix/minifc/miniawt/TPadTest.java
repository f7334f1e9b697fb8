/*
 * Exercises the on-screen touch pad of a program started once for the class. Buttons are found by
 * flag: these tests use 1 to show or hide the pad, 8 for up, 16 for down and 32 for fire. Each
 * button is tapped at its centre in screen coordinates. The tests share the pad, so each first
 * makes sure it is shown.
 */
package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Engine;

public class TPadTest
{

	static VirtualTPad pad;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		Player.start("");
		pad = Player.pad();
	}

	private static int centreX(TPadButton button)
	{
		// Button positions are relative to the pad, and posX and posY place the pad on screen.
		return pad.posX + button.x + button.width / 2;
	}

	private static int centreY(TPadButton button)
	{
		return pad.posY + button.y + button.height / 2;
	}

	private static void press(int flag, int times)
	{
		for (int i = 0; i < times; i++)
			Player.tap(centreX(pad.findButton(flag)), centreY(pad.findButton(flag)));
	}

	@Test
	public void toggleShowsThePadAndASlowDragMovesItWithoutFlipping()
	{
		// Fire is hidden while the pad is folded.
		assertFalse(pad.findButton(32).visible);
		press(1, 1);
		assertTrue(pad.findButton(32).visible);
		int x = centreX(pad.findButton(1));
		int y = centreY(pad.findButton(1));
		int left = pad.posX;
		// A press on the toggle, dragged up one pixel at a time.
		Application.desktop.pointerPressed(x, y);
		for (int i = 1; i <= 20; i++)
			Application.desktop.pointerDragged(x, y - i);
		Application.desktop.pointerReleased(x, y - 20);
		// The slow drag neither hides the pad nor shifts it sideways.
		assertTrue(pad.findButton(32).visible);
		assertEquals(left, pad.posX);
		// Two more toggles hide the pad and show it again.
		press(1, 2);
		assertTrue(pad.findButton(32).visible);
	}

	@Test
	public void slidingOntoAnEarlierButtonReleasesTheLaterOne()
	{
		// Shows the pad only if an earlier test left it hidden.
		press(1, pad.findButton(32).visible ? 0 : 1);
		TPadButton down = pad.findButton(16);
		TPadButton fire = pad.findButton(32);
		Application.desktop.pointerPressed(centreX(down), centreY(down));
		Application.desktop.pointerDragged(centreX(fire), centreY(fire));
		// Sliding from down onto fire releases down and presses fire.
		assertEquals(0, down.state);
		assertEquals(1, fire.state);
		// Lets go of the pressed button so the later tests start with none pressed.
		pad.release(false);
	}

	@Test
	public void thePadAloneStartsAGameAndPlaysAMove()
	{
		press(1, pad.findButton(32).visible ? 0 : 1);
		// up the menu to Start Game, which starts the game
		press(8, 3);
		// Fire on Start Game.
		press(32, 1);
		// from the quit button past the board to E2, the 53rd cell, then up to E4
		press(4, 54);
		press(32, 1);
		// Sixteen up presses take the focus from cell 52 (E2) to cell 36 (E4).
		press(8, 16);
		press(32, 1);
		assertEquals(1, Engine.board.squares[36]);
		assertEquals(2, Engine.moveIndex);
	}
}

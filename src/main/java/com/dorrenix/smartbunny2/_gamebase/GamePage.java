/*
 * A GUI window that serves as both the menu pages and the game canvas and picks its behaviour from
 * the page file it has loaded. After loading, setupPage fills the page's own controls: the version
 * label and menu spacing on the main entry, the score table, and the farewell title. markOptions
 * then restores the option highlights. onMenuClick sends a click, by the name of the focused
 * item's parent, to a GenericApp action or another page. onFocusChange and animateButtons drive
 * the main menu's highlight and shake.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.PageListener;
import com.dorrenix.minifc.miniawt.PointerEvent;

import unnamed.Sprite;
import unnamed.GuiWindow;
import unnamed.Dialogs;
import unnamed.MathUtil;
import unnamed.Scene;
import unnamed.MenuFocusListener;
import unnamed.MenuScrollListener;
import unnamed.ScoreBoard;
import unnamed.Strings;
import unnamed.TemplateVariables;
import unnamed.Text;
import unnamed.Transition;

public class GamePage extends GuiWindow implements MenuFocusListener, MenuScrollListener, PageListener
{

	public GamePage(GenericApp app)
	{
		game = app;
		pageMode = true;
		listener = this;
	}

	public final void initGlobalVariables()
	{
		// Skipped when the variables already hold LOADED_CHECKE, so the globals are not applied
		// twice.
		if (getVariables().get("LOADED_CHECKE") == null)
			game.setGolbalTemplateVariables(this);

	}

	public void setupPage()
	{
		String label;
		label = getPageFile();

		// Matches any page path that contains the file name.
		if (label.indexOf("MainEntry.txt") != -1)
		{
			TemplateVariables tpl;
			GamePage temppage = this;

			Scene mainmenu = getScene("MainMenu");
			mainmenu.focus.focusState = 1;
			mainmenu.focusListener = this;
			mainmenu.scrollListener = this;

			Sprite lbl;
			if ((lbl = findControl("txtVersion")) != null)
			{
				tpl = temppage.getVariables();
				Object obj;
				String v = (obj = tpl.get("Version")) != null ? obj.toString() : null;
				// With no Version variable in a trial edition, the default texts give "Version 1.0
				// (Trial)".
				lbl.setLabel((new StringBuffer()).append(Application.getTextFromLT("VERSION", "Version")).append(" ").append(v != null ? v : "1.0").append(" ").append(temppage.game.isTrialEdition ? Application.getTextFromLT("TRIAL", "(Trial)") : "").toString());
			}

			// hidden menu entries shift the ones below them up
			Sprite optionButton = mainmenu.getSprite("btnGameOption");
			Sprite boardButton = mainmenu.getSprite("btnScoreBoard");
			Sprite exitButton = mainmenu.getSprite("btnExit");
			// space is the gap between two entries. Hiding options lifts the entries below by one
			// gap, and hiding the score board lifts exit again, so exit can rise by two gaps.
			int space = boardButton.y - optionButton.y;
			if (!game.needGameSetting)
			{
				optionButton.visible = false;
				boardButton.y -= space;
				exitButton.y -= space;
			}
			if (!game.needScoreBoard)
			{
				boardButton.visible = false;
				exitButton.y -= space;
			}
		} else
			if (label.indexOf("ScoreBoard.txt") != -1)
			{
				String[] s_scoreColumn = (new String[]{"name", "score", "date"});
				String[] s_scoreColumnHead = (new String[]{"Name", "Score", "Date"});
				int[] columnWidth = (new int[]{120, 80, 100});
				ScoreBoard.fillTable(findControl("sptScoreBoard"), 3, s_scoreColumn, s_scoreColumnHead, columnWidth, null, null);
			} else
				if (label.indexOf("Bye.txt") != -1)
				{
					Scene gui = getScene("sceneGUI");
					Sprite text = gui.getSprite("txtGameTitle");
					text.setLabel("SmartBunny2 - " + Application.getApplicationName());
				}
		// Runs on every page and returns at once when the page has no OPTIONS variable.
		markOptions(null);
	}

	/**
	 * On a page that names its option scenes in OPTIONS, each of them highlights its selected
	 * item; a click on an item selects it and saves the choice.
	 */
	private void markOptions(Sprite clicked)
	{
		Object options = getVariables().get("OPTIONS");
		if (options == null)
			return;
		// OPTIONS holds comma-separated scene names, and each choice is saved under
		// "<name>.selected".
		String[] names = Strings.split(options.toString(), ',');
		for (int i = 0; i < names.length; i++)
		{
			Scene option = getScene(names[i]);
			int selected = getSettings().getInt(names[i], "selected", 0);
			for (int j = 0; j < option.children.size; j++)
				if (option.children.get(j) == clicked)
					getSettings().save(names[i] + ".selected", "" + (selected = j));
			for (int j = 0; j < option.children.size; j++)
				((Sprite)option.children.get(j)).highlight = j == selected ? 10000 : 0;
		}
	}

	/**
	 * Passes the quit type to GenericApp.exitGame, which decides between the name prompt and the
	 * main entry.
	 */
	public void gotoPage(int qtype)
	{
		game.exitGame(qtype);
	}

	public final void onLoad()
	{
	}

	public final void enterPage(Text review)
	{
		int mode = game.transitionMode;

		// The transition starts only for modes 0 and 9, before the base class enters the page.
		if ((mode == 0) || (mode == 9))
			Transition.start(this);
		super.enterPage(review);
	}

	public final void onMenuClick(PointerEvent pointerevent, int type, int x, int y)
	{
		// Only type 0 events are handled; other types return at once.
		if (type != 0)
			return;
		Sprite item = getFocusedSprite();
		if (item == null)
			return;
		// The button's identity comes from the string form of the focused sprite's parent.
		String str = item.parent.toString();

		if (str.compareTo("btnStartGame") == 0)
		{
			game.startGame();

			return;
		}
		if (str.compareTo("btnExit") == 0)
		{
			setSource(game.commonBase, "Bye.txt");
			refresh();
			return;
		}
		if (str.compareTo("btnQuitToOS") == 0)
			Application.exit();
		if (str.compareTo("btnGameOption") == 0)
		{
			setSource(game.gameBase, "Setting.txt");
			refresh();
			return;
		}
		if (str.compareTo("btnScoreBoard") == 0)
		{
			setSource(game.commonBase, "ScoreBoard.txt");
			refresh();
			return;
		}
		if (str.compareTo("back") == 0)
		{
			game.quitToPage("MainEntry.txt");
			return;
		}
		// the game canvas's quit button; the canvas answers the dialog
		if (str.compareTo("btnQuit") == 0)
		{
			Dialogs.show(this, Application.getTextFromLT("MSG_QUIT_GAME", "Quit game?"), Application.getApplicationName(), "MSG_QUIT_GAME", 2, this);
			return;
		}
		// Any other click is treated as an option choice; markOptions ignores sprites that are not
		// in an option scene.
		markOptions(item);

	}

	public final void onFocusChange(Sprite infolostfocus, Sprite infogainfocus)
	{
		String s = getPageFile();

		// Only the main entry moves focusState with focus, which animateButtons reads.
		if (s.indexOf("MainEntry.txt") != -1)
		{
			if (infolostfocus != null)
				infolostfocus.focusState = 0;
			if (infogainfocus != null)
				infogainfocus.focusState = 1;
		}
	}

	public final boolean allowScroll(Scene menu, Sprite focus, float dy)
	{
		return true;
	}

	public final void animateButtons(float time)
	{
		String s = getPageFile();

		if (s.indexOf("MainEntry.txt") != -1)
		{
			Scene menu = getScene("MainMenu");
			// Taking one snapshot keeps every item's shake in phase within a frame.
			float timesnapshot = elapsedTime;
			for (int i = 0; i < menu.children.size; i++)
			{
				Sprite item;
				if ((item = (Sprite)menu.children.get(i)).animationMode != 0)
				{
					// the focused item fades its highlight in, the others fade out
					if (item.focusState == 1)
					{
						if (item.highlight < 10000)
						{
							// Fades in at 20000 per unit of time, twice the fade-out rate: a time
							// of 0.1 adds 2000.
							item.highlight += (int)(time * 20000F);
							if (item.highlight > 10000)
								item.highlight = 10000;
						}
					} else
						if (item.highlight > 0)
						{
							item.highlight -= (int)(time * 10000F);
							if (item.highlight < 0)
								item.highlight = 0;
						}
					// highlighted items shake with a sine offset scaled by the highlight
					item.shakeOffset = item.highlight != 0 ? Desktop.scale((int)(MathUtil.sin(timesnapshot * 10F) * item.highlight * 0.0003F)) : 0;
				}
			}

			// elapsedTime is static, so all GamePage instances share it, and it advances only
			// while the main entry animates.
			elapsedTime += time;
		}
	}

	private static float elapsedTime = 0.0F;
	public GenericApp game;

}

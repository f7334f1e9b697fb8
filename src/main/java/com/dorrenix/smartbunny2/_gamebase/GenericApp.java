/*
 * Base application that runs the menu pages and the game canvas in two GamePage windows and
 * handles navigation and scoring between them. onCreate sets the asset base paths, input pad,
 * dialogs and language table. It then starts the game or opens a page chosen by the Action
 * command-line argument. gotoPage unloads the canvas before loading a page, and startGame unloads
 * the page before loading the canvas. When a game ends, exitGame either asks for a name for a high
 * score, with onClose then adding it and showing the score board, or returns to the main entry.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.miniawt.Application;

import unnamed.Colors;
import unnamed.Sprite;
import unnamed.GuiWindow;
import unnamed.InputPad;
import unnamed.InputPadListener;
import unnamed.Dialogs;
import unnamed.PropertyList;
import unnamed.ScoreBoard;
import unnamed.TemplateVariables;
import unnamed.Text;

public abstract class GenericApp extends Application implements InputPadListener
{

	public GenericApp(boolean needsetting, boolean needboard, boolean needpad)
	{
		needGameSetting = needsetting;
		needScoreBoard = needboard;
		needVirtualTPad = needpad;
		// With -1, GamePage.enterPage starts no transition, since that needs mode 0 or 9.
		transitionMode = -1;
		reenterByGotoPage = true;
		// A trial edition reaches its limit after 30 counted actions per game.
		maxTrialAction = 30;
		argParser = null;
		disableAllAnimation = false;
	}

	public void onCreate()
	{
		commonBase = "common/";
		// An application named Foo gets the base "Foo/".
		gameBase = Application.getApplicationName() + '/';
		if (needScoreBoard)
		{
			ScoreBoard.init(6);
			InputPad.init(commonBase + "/inputpad/", Colors.rgb(40, 40, 40), "inputpad X1.png; inputpad X2.png; inputpad X3.png", "btn X1.png; btn X2.png; btn X3.png", "btnBig X1.png; btnBig X2.png; btnBig X3.png");
		}
		// Set even without a score board, so onClose still receives the pad's result.
		InputPad.listener = this;
		Dialogs.init(0xffffff, 0x808080, commonBase + "/messagepad/", "msgboxframe X1.png; msgboxframe X2.png; msgboxframe X3.png", "button X1.png; button X2.png; button X3.png", "buttonBright X1.png; buttonBright X2.png; buttonBright X3.png", "bitmapfontProp", "bitmapfontProp");
		setLanguageTable("GUI/", "LanguageTable.txt");
		if (languageTable != null)
			GuiWindow.useLanguageTable = true;
		// pPage and pCanvas must be assigned before onCreate, since the constructor does not
		// create them.
		pPage.setName(WINDOW_NAME_PAGE);
		pCanvas.setName(WINDOW_NAME_CANVAS);
		isTrialEdition = false;
		String arg = getCommandLineArguments();
		if (arg != null)
		{
			Text cp = Text.create(arg);
			// Arguments are parsed with ',' and ':' as separators, and only the Action entry is
			// read.
			argParser = new PropertyList(cp, ',', ':');
			cp.release();
		} else
		{
			argParser = null;
		}
		String page = null;
		Text ref;
		if (argParser != null)
			ref = argParser.get("Action");
		else
			ref = null;
		if (ref != null)
			page = ref.toString();
		String defpage = "MainEntry.txt";
		if (page != null)
		{
			if (page.indexOf("startGame") != -1)
			{
				startGame();
				return;
			}
			// "gotoPage(<file>)" opens the given page instead of the main entry
			if (page.indexOf("gotoPage(") != -1)
			{
				// "gotoPage(ScoreBoard.txt)" gives "ScoreBoard.txt"; a value with no ')' makes
				// substring throw StringIndexOutOfBoundsException.
				defpage = page.substring(page.indexOf('(') + 1, page.indexOf(')'));
			}
		}
		gotoPage(commonBase, defpage);
	}

	public void onTerminate()
	{
		Dialogs.dispose();
		pCanvas.unload();
		pPage.unload();
	}

	public void onClose(Sprite pad, String name, boolean confirmed, String id)
	{
		// Cancelling, or confirming with an empty name, adds no score and returns to the main
		// entry.
		if (confirmed && name.length() != 0)
		{
			ScoreBoard.addScore(name, score, null, null);
			quitToPage("ScoreBoard.txt");
		} else
		{
			quitToPage("MainEntry.txt");
		}
	}

	public void gotoPage(String common, String page)
	{
		unloadWindow(pCanvas);
		loadWindow(pPage, common, page, true);
		if (!disableAllAnimation)
		{
			pPage.playIntro();
		}
	}

	public void loadWindow(GuiWindow window, String s1, String s2, boolean flag)
	{
		// The loaded flag is set before load runs, and the window is added to the desktop after
		// it.
		window.loaded = true;
		window.load(s1, s2, flag);
		Application.desktop.addWindow(window);
	}

	public void unloadWindow(GuiWindow window)
	{
		window.visible = false;
		window.loaded = false;
		window.unload();
	}

	public void loadCanvas()
	{
		// The canvas takes a header from the common base, then its page and variables from the
		// same game file.
		pCanvas.setSource(commonBase, "header_gamecanvas.txt");
		loadWindow(pCanvas, gameBase, "GameCanvas.txt", false);
		pCanvas.getVariables().loadFile(gameBase, "GameCanvas.txt");
	}

	public void setGolbalTemplateVariables(GuiWindow window)
	{
		TemplateVariables templatevars;
		templatevars = window.getVariables();
		templatevars.set("APP_NAME", Application.getApplicationName());
		templatevars.includeFile(commonBase, "header_golbal.txt");
	}

	public void startGame()
	{
		score = 0;
		resetActionCounter();
		unloadWindow(pPage);
		loadCanvas();
	}

	public void exitGame(int qtype)
	{
		// There is no name prompt after a trial-over or player quit, with a zero score, with the
		// board disabled, or when the score is not a high score.
		if (qtype != 4 && qtype != 0 && ScoreBoard.enabled && score > 0 && ScoreBoard.isHighScore(score))
			InputPad.show(pCanvas, "SCORE_BOARD", null, "", getTextFromLT("ENTER_NAME", "Please enter your name"), 10, false);
		else
			quitToPage("MainEntry.txt");
	}

	public void quitToPage(String page)
	{
		// Setting reenterByGotoPage to false makes every quitToPage a no-op.
		if (!reenterByGotoPage)
			return;
		gotoPage(commonBase, page);
	}

	/**
	 * Counts only in the trial edition and returns true once the count reaches maxTrialAction.
	 */
	public boolean updateActionCounter()
	{
		if (isTrialEdition)
		{
			actionCount++;
			return reachedMaxActionCount();
		} else
		{
			return false;
		}
	}

	public boolean reachedMaxActionCount()
	{
		return actionCount >= maxTrialAction;
	}

	public void resetActionCounter()
	{
		actionCount = 0;
	}

	public boolean useCJK()
	{
		if (languageTable == null)
		{
			return false;
		}
		return languageTable.get("LANGUAGE").indexOf("CHINESE") != -1;
	}

	/**
	 * Quit types passed to exitGame; types 0 and 4 skip the high-score prompt.
	 */
	public static final int QUIT_BYPLAYER = 0;
	public static final int QUIT_WON = 1;
	public static final int QUIT_LOST = 2;
	public static final int QUIT_TIE = 3;
	public static final int QUIT_TRIAL_OVER = 4;
	public static final String WINDOW_NAME_PAGE = "PAGE";
	public static final String WINDOW_NAME_CANVAS = "CANVAS";
	public GamePage pPage;
	public GamePage pCanvas;
	public String commonBase;
	public String gameBase;
	public boolean isTrialEdition;
	public boolean needGameSetting;
	public boolean needScoreBoard;
	public boolean needVirtualTPad;
	public boolean disableAllAnimation;
	public boolean reenterByGotoPage;
	public int transitionMode;
	public int score;
	public int level;
	public float playTime;
	public int maxTrialAction;
	private int actionCount;
	private PropertyList argParser;

}

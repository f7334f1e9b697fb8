package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.PageListener;
import com.dorrenix.minifc.miniawt.PointerEvent;

import unnamed.Control;
import unnamed.GuiWindow;
import unnamed.MathUtil;
import unnamed.Menu;
import unnamed.MenuFocusListener;
import unnamed.MenuScrollListener;
import unnamed.ScoreBoard;
import unnamed.TemplateVariables;
import unnamed.TextBuffer;
import unnamed.Transition;
import unnamed.WidgetGroup;

/**
 * Menu page window. Its behaviour depends on which page file is loaded: main entry, score board or
 * bye.
 */
public class GamePage extends GuiWindow implements MenuFocusListener, MenuScrollListener, PageListener
{

	public GamePage(GenericApp gengamecanvas)
	{
		game = gengamecanvas;
		pageMode = true;
		listener = this;
	}

	public final void initGlobalVariables()
	{
		// The global header is included only while LOADED_CHECKE is not yet defined.
		if (getVariables().get("LOADED_CHECKE") == null)
			game.setGolbalTemplateVariables(this);

	}

	public void setupPage()
	{
		String label;
		label = getPageFile();

		if (label.indexOf("MainEntry.txt") != -1)
		{
			TemplateVariables tpl;
			GamePage temppage = this;

			Menu mainmenu = (Menu)findGroup("MainMenu");
			mainmenu.selector.focusState = 1;
			mainmenu.focusListener = this;
			mainmenu.scrollListener = this;

			Control lbl;
			if ((lbl = findControl("txtVersion")) != null)
			{
				tpl = temppage.getVariables();
				Object obj;
				String v = (obj = tpl.get("Version")) != null ? obj.toString() : null;
				// The version falls back to "1.0" when the page defines none.
				lbl.setText((new StringBuffer()).append(Application.LT_TEXT("VERSION", "Version")).append(" ").append(v != null ? v : "1.0").append(" ").append(temppage.game.isTrialEdition ? Application.LT_TEXT("TRIAL", "(Trial)") : "").toString());
			}

			// hidden menu entries shift the ones below them up
			Control omitmraw = mainmenu.findItem("btnGameOption");
			Control boardraw = mainmenu.findItem("btnScoreBoard");
			Control exitraw = mainmenu.findItem("btnExit");
			// Example: with both option and score board hidden, exit moves up two gaps into the
			// option slot.
			int space = boardraw.y - omitmraw.y;
			if (!game.needGameSetting)
			{
				omitmraw.visible = false;
				boardraw.y -= space;
				exitraw.y -= space;
			}
			if (!game.needScoreBoard)
			{
				boardraw.visible = false;
				exitraw.y -= space;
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
					Menu ex = (Menu)findGroup("sceneGUI");
					Control text = ex.findItem("txtGameTitle");
					text.setText((new StringBuffer()).append("SmartBunny2 - ").append(Application.getApplicationName()).toString());
				}
	}

	public final void onLoad()
	{
	}

	public final void enterPage(TextBuffer review)
	{
		int ordinal = game.transitionMode;

		GamePage temp = this;

		// A transition plays only for modes 0 and 9. The default of -1 plays none.
		if ((ordinal == 0) || (ordinal == 9))
			Transition.start(temp);
		super.enterPage(review);
		return;

	}

	public final void onMenuClick(PointerEvent pointerevent, int type, int x, int y)
	{
		// Only type-0 clicks are handled.
		switch (type)
		{
		case 0:
			break;
		default:
			return;
		}
		Control menu = null;
		if ((menu = getFocusedControl()) == null)
			return;
		String str = menu.name.toString();

		if (str.compareTo("btnStartGame") == 0)
		{
			game.startGame();

			return;
		}
		if (str.compareTo("btnExit") == 0)
		{
			// Exit shows the bye page rather than quitting. Only btnQuitToOS ends the application.
			setSource(game.commonBase, "Bye.txt");
			refresh();
			return;
		}
		if (str.compareTo("btnQuitToOS") == 0)
			Application.exit();

	}

	public final void onFocusChange(Control infolostfocus, Control infogainfocus)
	{
		String s = getPageFile();

		if (s.indexOf("MainEntry.txt") != -1)
		{
			if (infolostfocus != null)
				infolostfocus.focusState = 0;
			if (infogainfocus != null)
				infogainfocus.focusState = 1;
		}
	}

	public final boolean allowScroll(Menu menu, Control info, float f)
	{
		return true;
	}

	public final void animateButtons(float time)
	{
		String s = getPageFile();

		if (s.indexOf("MainEntry.txt") != -1)
		{
			WidgetGroup menu = findGroup("MainMenu");
			// elapsedTime is static, so all pages share one shake clock. The snapshot is taken
			// before this frame's time is added.
			float timesnapshot = elapsedTime;
			for (int i = 0; i < menu.children.size; i++)
			{
				Control unnamelabel;
				if ((unnamelabel = (Control)menu.children.get(i)).animationMode != 0)
				{
					// the focused item fades its highlight in, the others fade out
					if (unnamelabel.focusState == 1)
					{
						// Highlight runs from 0 to 10000. It fades in over 0.5 time units and out
						// over 1.0.
						if (unnamelabel.highlight < 10000)
						{
							unnamelabel.highlight += (int)(time * 20000F);
							if (unnamelabel.highlight > 10000)
								unnamelabel.highlight = 10000;
						}
					} else
						if (unnamelabel.highlight > 0)
						{
							unnamelabel.highlight -= (int)(time * 10000F);
							if (unnamelabel.highlight < 0)
								unnamelabel.highlight = 0;
						}
					// highlighted items shake with a sine offset scaled by the highlight
					unnamelabel.shakeOffset = unnamelabel.highlight != 0 ? com.dorrenix.minifc.miniawt.Desktop.scale((int)(MathUtil.sin(timesnapshot * 10F) * unnamelabel.highlight * 0.0003F)) : 0;
				}
			}

			elapsedTime += time;
		}
	}

	private static float elapsedTime = 0.0F;
	public GenericApp game;

}

/*
 * Runs the chess board page: it lays out an 8x8 grid of cell sprites, turns taps into move strings
 * such as "E2E4" for Engine, animates each applied move and reports check, checkmate and
 * stalemate. Cell index i sits at column i & 7 and row i >>> 3, so index 0 is the top-left square
 * A8. applyMove handles player moves (mode 0), computer replies (1), undo (2) and redo (3). It
 * first copies the board into displayBoard so refresh can draw the old position while the sprites
 * slide. A RecordStore keyed by side, opponent type and time setting keeps an unfinished game,
 * which setupPage offers to reload.
 */
package com.dorrenix.smartbunny2.chess;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.PointerEvent;
import com.dorrenix.minifc.miniawt.VirtualTPad;
import com.dorrenix.smartbunny2._gamebase.GamePage;
import com.dorrenix.smartbunny2._gamebase.GenericApp;

import javax.microedition.rms.RecordStore;

import unnamed.Animator;
import unnamed.Colors;
import unnamed.Dialogs;
import unnamed.Engine;
import unnamed.Frame;
import unnamed.GameState;
import unnamed.MoveFlags;
import unnamed.Scene;
import unnamed.Settings;
import unnamed.Sprite;
import unnamed.Squares;
import unnamed.Strings;
import unnamed.Text;

public final class ChessGame extends GamePage {
	private boolean gameOver;
	private boolean inCheck;
	private boolean dirty;
	
	private int playerSide;
	private int opponentType;
	/**
	 * Zero makes refresh draw Engine.board; any other value (2 while a move animates) makes it
	 * draw displayBoard.
	 */
	private int animState;
	/**
	 * Engine.moveIndex when the session began or was loaded; needsSavePrompt compares against it
	 * to decide whether anything is unsaved.
	 */
	private int savedMoveCount;
	/**
	 * Index of the highlighted cell, or -1 when no piece is selected.
	 */
	private int selectedCell;
	
	private int lightCellColor;
	private int darkCellColor;
	private int selectedColor;
	
	/**
	 * Holds origin file, origin rank, target file, target rank, then an optional promotion letter
	 * at index 4; unused slots hold NUL.
	 */
	private char[] moveText = new char[6];
	/**
	 * Snapshot of the board taken before a move, with squares edited for the animation; refresh
	 * draws it while animState is nonzero.
	 */
	private int[] displayBoard = new int[64];
	private RecordStore sessionStore;
	private Animator animator;
	
	private Sprite undoButton;
	private Sprite redoButton;
	private Sprite turnFlag;
	private Sprite statusBar;
	private Sprite[] animSprites = new Sprite[2];
	private Sprite[] promoSprites = new Sprite[4];
	private Sprite[] cellSprites = new Sprite[64];
	
	/**
	 * Indexed [side][piece code - 1], with side 0 for White and codes 1..6 for Pawn..King as
	 * listed in setupPage.
	 */
	private Frame[][] pieceTextures = new Frame[2][6];

	public ChessGame(GenericApp param1) {
		super(param1);
		animator = null;
	}

	public final void onPause() {
		super.onPause();
	}

	public final void setupPage() {
		Settings generalSetting = getSettings();
		String settingFile = generalSetting.getFile();
		
		//Do nothing if it's not the game scene
		int ret = settingFile.indexOf("GameCanvas.txt");
		if (ret == -1)
			return;
		
		if (animator == null)
			animator = new Animator(this);
		
		scene = getScene("sceneGame");
		helpScene = getScene("sceneHelp");
		getScene("scenePromo");
		
		scene.listener = this;
		if (helpScene != null)
			helpScene.listener = this;
		
		focusMenu = loadResource("focus_menu");
		focusLine = loadResource("focus_line");
		focusOutline = loadResource("focus_outline");
		
		gameOver = false;
		inCheck = false;
		
		Settings setting = new Settings();
		setting.load(game.gameBase, "Setting.txt");
		playerSide = setting.getInt("sideSelection", "selected", 0);
		opponentType = setting.getInt("opponentType", "selected", 0);
		int difficultyLevel = setting.getInt("difficultyLevel", "selected", 1);
		
		//Configure difficulty
		int difficultyCfg_Level = difficultyLevel + 1;
		// For difficultyLevel 2 this gives level 3, depth 2, randomness 0.2 * 3 - 0.1 = 0.5 and
		// time 10; level 0 gives level 1, depth 1, no randomness, and its time of 0 is raised to
		// 1.
		int difficultyCfg_Depth = difficultyLevel == 0 ? 1 : 2;
		float difficultyCfg_Rand = difficultyLevel == 0 ? 0.0F : 0.2F * difficultyCfg_Level - 0.1F;
		
		int difficultyCfg_Time = difficultyLevel * 5;
		if (difficultyCfg_Time <= 0)
			difficultyCfg_Time = 1;
		
		Engine.configure(difficultyCfg_Level, difficultyCfg_Depth, difficultyCfg_Rand, difficultyCfg_Time);
		
		animState = 0;
		selectedCell = -1;
		
		lightCellColor = generalSetting.getColor("COL_CELL_WHITE", null, Colors.rgb(160, 130, 100));
		darkCellColor = -1;
		selectedColor = generalSetting.getColor("COL_PIECE_BRIGHT", null, Colors.rgb(255, 170, 60));
		
		undoButton = scene.getSprite("btnUndo");
		redoButton = scene.getSprite("btnRedo");
		turnFlag = scene.getSprite("sptTurnFlag");
		statusBar = scene.getSprite("sptStatusBar");
		
		// Two animation sprites, so castling can slide the king and the rook at the same time.
		for (int i = 0; i < 2; i++)
			animSprites[i] = scene.getSprite("sptAnim" + i);
		
		// The promotion sprites are created on first use in onDialogOpen and reused afterwards.
		for (int i = 0; i < 4; i++)
			promoSprites[i] = null;
		
		Sprite boardSprite = scene.getSprite("sptGameBoard");
		//Center the 8x8 cells on the board sprite
		int margin = (boardSprite.width - (Desktop.scale(25) << 3)) >>> 1;
		int offsetX = boardSprite.x + margin;
		int offsetY = boardSprite.y + margin;
		
		for (int i = 0; i < 64; i++) {
			int col = i & 7;
			int row = i >>> 3;
			
			Sprite cell = cellSprites[i] = scene.getSprite("sptCell" + i);
			cell.setPosition(offsetX + cell.width * col, offsetY + cell.height * row);
			updateCellColor(i);
			
			//Add label if needed
			if (row == 7) {
				cell.setLabel("" + fileLetter(i));
				cell.labelX = Desktop.scale(9);
				cell.labelY = Desktop.scale(27);
			} else if (col == 0) {
				cell.setLabel("" + rankDigit(i));
				cell.labelX = Desktop.scale(-15);
				cell.labelY = Desktop.scale(8);
			}
		}
		
		// The order matches the piece codes 1..6, so refresh can use abs(code) - 1 as the column.
		String[] pieces = { "Pawn", "Rook", "Knight", "Bishop", "Queen", "King" };
		for (int i = 0; i < 2; i++) {
			String sideStr = i == 0 ? "White" : "Black";
			
			for (int j = 0; j < 6; j++) {
				StringBuffer key = new StringBuffer();
				key.append("texture_").append(pieces[j]).append('_').append(sideStr);
				pieceTextures[i][j] = loadResource(key.toString());
			}
		}
		
		game.playTime = 0.0F;
		game.score = 0;
		super.setupPage();
		
		requestRepaint();
		
		//Check if there are any saved session exists
		String suffix = opponentType == 1
			? "_H"
			: (playerSide == 0 ? "_W" : "_B")
		;
		// For example, "Session_H_0.txt" for two players, or "Session_B_10.txt" for Black against
		// the computer at difficulty 2, so each setup keeps its own saved game.
		String sessionFile = "Session" + suffix + "_" + (opponentType == 1 ? 0 : difficultyCfg_Time) + ".txt";
		
		try {
			//Open/create the session file
			sessionStore = RecordStore.openRecordStore(sessionFile, true);
			// Either answer to this dialog ends in beginSession; a yes first replays the stored
			// moves.
			if (sessionStore.getNumRecords() > 0) {
				//we got saved session!
				Dialogs.show(this, "Load saved session?", Application.getApplicationName(), "LOAD_SESSION", 2, this);
				//beginSession() will be called in Dialog callback
			} else {
				//that's a new session
				beginSession();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Uses the same GameCanvas.txt guard as setupPage, then closes the session store and resets
	 * the Engine state.
	 */
	public final void onUnload() {
		Settings setting = getSettings();
		String settingFile = setting.getFile();
		
		//Do nothing if it's not the game scene
		int ret = settingFile.indexOf("GameCanvas.txt");
		if (ret == -1)
			return;
		
		try {
			sessionStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Engine.reset();
	}
	
	/**
	 * Only pointer type 0 is acted on, and the action is chosen from the name of the focused
	 * sprite rather than from x and y.
	 */
	public final void onPointer(PointerEvent event, int type, int x, int y) {
		if (type != 0)
			return;
		
		Sprite focusedSprite = getFocusedSprite();
		if (focusedSprite == null)
			return;
		
		Text parentName = focusedSprite.parent;
		if (parentName.indexOf("sptCell") != -1) {
			if (gameOver)
				return;
			
			// A leftover "Illegal move" message is cleared by the next tap on the board.
			if (statusBar.getLabel().compareTo("Illegal move") == 0)
				showStatus("");
			
			//The cell index follows the "sptCell" prefix
			int cell = parentName.substring(7).toInt();
			if (cell != selectedCell) {
				// colorOf returns 2 for an empty square, so empty cells never match the side to
				// move and go to the move branch; tapping another own piece moves the selection.
				if (colorOf(Engine.board.squares[cell]) == Engine.board.sideToMove)
					setSelectedCell(cell);
				else if (selectedCell != -1) {
					moveText[0] = fileLetter(selectedCell);
					moveText[1] = rankDigit(selectedCell);
					moveText[2] = fileLetter(cell);
					moveText[3] = rankDigit(cell);
					// Both NULs are removed by the trim in submitMove, unless a promotion letter
					// later fills index 4.
					moveText[5] = '\0';
					moveText[4] = '\0';
					
					//Check if there's pawn promotion
					boolean promotion = false;
					
					int deltaCol = (selectedCell & 0x07) - (cell & 0x07);
					if (deltaCol < 0)
						deltaCol = -deltaCol;
					
					// A pawn reaching the last row, either straight onto an empty cell or
					// diagonally onto an occupied one, needs a promotion choice first, in check too.
					if (VirtualTPad.abs(Engine.board.squares[selectedCell]) == 1) {
						int srcRow = selectedCell >>> 3;
						int dstRow = cell >>> 3;
						
						// For example, a pawn on cell 12 (E7) reaching cell 4 (E8) moves from row
						// 1 to row 0 with deltaCol 0, so promotion is asked when E8 is empty.
						if ((srcRow == 1 && dstRow == 0) || (srcRow == 6 && dstRow == 7)) {
							if ((deltaCol == 0 && Engine.board.squares[cell] == 0) || (deltaCol == 1 && Engine.board.squares[cell] != 0))
								promotion = true;
						}
					}
					
					if (promotion) {
						//Ask for promotion target
						Dialogs.show(this, "Select a piece:", "Promotion", "PROMO_SELECTION", 0, this);
						return;
					}
					
					//Normal move
					submitMove();
				}
			}
		} else if (parentName.compareTo("btnUndo") == 0) {
			gameOver = false;
			setSelectedCell(-1);
			applyMove(2, null);
			
			//Against the computer, also undo its reply
			if (opponentType != 1 && (Engine.moveIndex & 0x01) != playerSide)
				applyMove(2, null);
			
			//Nothing left that the player can undo
			if (Engine.moveIndex == 0 || opponentType != 1 && playerSide == 1 && Engine.moveIndex == 1) {
				//The focused sprite is gone
				scene.focus = null;
				return;
			}
		} else if (parentName.compareTo("btnRedo") == 0) {
			setSelectedCell(-1);
			applyMove(3, null);
			
			// Uses the same parity rule, so a redo against the computer also replays its reply.
			if (opponentType != 1 && (Engine.moveIndex & 0x01) != playerSide)
				applyMove(3, null);
		} else
			super.onPointer(event, type, x, y);
	}
	
	/**
	 * Fills the promotion dialog with four pieces of the side to move and focuses the first one.
	 */
	public final void onDialogOpen(String id) {
		if (id.compareTo("PROMO_SELECTION") == 0) {
			Scene promoScene = Dialogs.current();
			// The listener stays null while the dialog is up; onDialogResult sets it back to this
			// page.
			promoScene.listener = null;
			
			// Piece codes for the pieceTextures columns: Queen, Knight, Rook and Bishop, in the
			// same order as the letters "QNRB" in the button names.
			int[] pieces = { 4, 2, 1, 3 };
			
			int promoSize = cellSprites[0].width;
			int offsetX = Desktop.scale(30);
			int offsetY = Desktop.scale(49);
			int margin = Desktop.scale(20);
			
			//Show 4 promotion target pieces
			for (int i = 0; i < 4; i++) {
				Frame texture = pieceTextures[Engine.board.sideToMove][pieces[i]];
				Sprite promoSprite = promoSprites[i];
				
				if (promoSprite == null) {
					promoSprite = promoSprites[i] = new Sprite(0, 0, promoSize, promoSize);
					promoSprite.navNext = 1;
					promoSprite.navPrev = -1;
					// Sprite i is placed at x = scale(30) + i * (size + scale(20)), in one row at
					// y = scale(49).
					promoSprite.setPosition(offsetX + (promoSize + margin) * i, offsetY);
					//The tag keeps the packed start position
					Integer userData = new Integer((promoSprite.x << 16) + promoSprite.y);
					promoSprite.tag = userData;
					promoScene.addSprite("btnPromo" + "QNRB".charAt(i), promoSprite);
				}
				
				promoSprite.setFrames(texture, texture, null);
				promoSprite.visible = true;
				
				if (i == 0)
					promoScene.focus = promoSprite;
			}
		}
	}
	
	/**
	 * Handles the results of the promotion, game-over, quit, save and load dialogs; any other id
	 * goes to the base page.
	 */
	public final void onDialogResult(String id, int result) {
		if (id.compareTo("PROMO_SELECTION") == 0) {
			Scene promoScene = Dialogs.current();
			promoScene.listener = this;
			
			//Hide previous promo sprites
			for (int i = 0; i < 4; i++)
				promoSprites[i].visible = false;
			
			//Check selected piece
			Sprite selectedSprite = getFocusedSprite();
			Text btnId = selectedSprite.parent;
			// A focused button named "btnPromoN" gives 'N', which becomes the fifth character of
			// the move string.
			char promoTarget = btnId.charAt(btnId.length() - 1);
			
			//See submitMove() for "moveText" format
			moveText[4] = promoTarget;
			submitMove();
		} else if (id.indexOf("GAME_OVER_") != -1) {
			//Game has ended
			if ((result == 1 || result == 0)) {
				//Check if it's still needed to save the session
				if (id.compareTo("GAME_OVER_WON") == 0 || !needsSavePrompt())
					gotoPage(GenericApp.QUIT_BYPLAYER);
			}
		} else if (id.compareTo("MSG_QUIT_GAME") == 0) {
			// Any answer other than 1 keeps the game running.
			if (result != 1) {
				requestRepaint();
				return;
			} else if (!needsSavePrompt())
				gotoPage(GenericApp.QUIT_BYPLAYER);
		} else if (id.compareTo("SAVE_SESSION") == 0) {
			if (result == 1) {
				try {
					StringBuffer buf = new StringBuffer();
					// Produces text such as "3;796,1234,": the current move index, then every
					// recorded move, including moves ahead of it that can still be redone.
					buf.append(Engine.moveIndex).append(';');
					// Stops at the first -1 entry or after 1000 moves.
					for (int i = 0; Engine.moveList[i] != -1 && i < 1000; i++)
						buf.append(Engine.moveList[i]).append(',');
					
					//Overwrite the old session
					if (sessionStore.getNumRecords() > 0)
						sessionStore.deleteRecord(sessionStore.enumerateRecords(null, null, false).nextRecordId());
					
					byte[] sessionData = buf.toString().getBytes();
					sessionStore.addRecord(sessionData, 0, sessionData.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The page quits whether or not the game was saved.
			gotoPage(GenericApp.QUIT_BYPLAYER);
		} else if (id.compareTo("LOAD_SESSION") == 0) {
			if (result == 1)
				restoreSession();
			else {
				try {
					// Declining the reload discards the stored game.
					sessionStore.deleteRecord(sessionStore.enumerateRecords(null, null, false).nextRecordId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			beginSession();
		} else
			super.onDialogResult(id, result);
	}
	
	/**
	 * Sets each cell's frames from its piece code: the sign picks the side and the magnitude picks
	 * the piece; an empty square gets no frame.
	 */
	public final void refresh(boolean gameUserRef) {
		int[] renderBoard = animState == 0 ? Engine.board.squares : displayBoard;
		
		for (int i = 0; i < 64; i++) {
			int piece = renderBoard[i];
			Frame texture = piece == 0 ? null : pieceTextures[colorOf(piece)][VirtualTPad.abs(piece) - 1];
			cellSprites[i].setFrames(texture, texture, null);
		}
		
		super.refresh(gameUserRef);
	}
	
	private void showStatus(String msg) {
		statusBar.setLabel(msg);
		requestRepaint();
	}
	
	private void updateCellColor(int index) {
		cellSprites[index].color = cellSprites[index].borderColor = Squares.isLight(index) ? lightCellColor : darkCellColor;
	}
	
	/**
	 * Gives the previously selected cell back its board colour before highlighting the new one; -1
	 * only clears the highlight.
	 */
	private void setSelectedCell(int index) {
		if (selectedCell != -1)
			updateCellColor(selectedCell);
		
		if (index != -1)
			cellSprites[index].color = cellSprites[index].borderColor = selectedColor;
		
		selectedCell = index;
	}
	
	/**
	 * Positive codes are White (0), negative codes are Black (1), and an empty square (0) returns
	 * 2.
	 */
	private static int colorOf(int sq) {
		return sq == 0 ? 2 : (sq > 0 ? 0 : 1);
	}
	
	/**
	 * For example, cell 52 is column 4, giving 'E'; rankDigit gives '2' for its row 6.
	 */
	private static char fileLetter(int sq) {
		return (char) ((sq & 0x07) + 'A');
	}
	
	private static char rankDigit(int sq) {
		return (char) (8 - (sq >>> 3) + '0');
	}
	
	/**
	 * Starts the sprite on the source cell with that cell's current frame and asks the animator to
	 * slide it to the target cell.
	 */
	private void animateMove(Sprite sprite, int src, int dst) {
		Sprite srcCell = cellSprites[src];
		Sprite dstCell = cellSprites[dst];
		
		sprite.setPosition(srcCell.x, srcCell.y);
		sprite.setFrames(srcCell.frame, srcCell.frame, null);
		// A piece moving off the highlighted cell keeps the highlight colour while it moves.
		sprite.color = src == selectedCell ? srcCell.color : -1;
		sprite.visible = true;
		scene.focus = sprite;
		
		//Add an animation for the sprite
		animator.moveSprite(sprite, dstCell.x, dstCell.y);
		
		//The moving sprite replaces the piece on the source cell
		displayBoard[src] = 0;
	}
	
	/**
	 * Works out the rook's squares from the king's target square: 6, 58 and 62 are listed, and any
	 * other value (square 2) moves the rook from 0 to 3.
	 */
	private void animateCastling(int mode, int kingSrc, int kingDst) {
		int rookSrc;
		int rookDst;
		
		switch (kingDst) {
			case 6:
				rookSrc = 7;
				rookDst = 5;
				break;
			case 58:
				rookSrc = 56;
				rookDst = 59;
				break;
			case 62:
				rookSrc = 63;
				rookDst = 61;
				break;
			default:
				rookSrc = 0;
				rookDst = 3;
				break;
		}
		
		// When undoing, both pieces slide from their target squares back to their starting
		// squares.
		if (mode == 2) {
			animateMove(animSprites[0], rookDst, rookSrc);
			animateMove(animSprites[1], kingDst, kingSrc);
		} else {
			animateMove(animSprites[0], rookSrc, rookDst);
			animateMove(animSprites[1], kingSrc, kingDst);
		}
	}
	
	/**
	 * trim also drops the NUL characters, so "E2E4\0\0" becomes "E2E4" and a promotion gives
	 * "E7E8Q".
	 */
	private void submitMove() {
		//Trim the blanks
		String move = new String(moveText).trim();
		applyMove(0, move);
	}
	
	private void requestAiMove() {
		//Currently thinking...
		showStatus("Thinking...");
		applyMove(1, null);
	}
	
	private void beginSession() {
		//Make the computer move first?
		if (opponentType != 1 && playerSide == 1 && Engine.moveList[0] == -1)
			requestAiMove();
		
		dirty = false;
		savedMoveCount = Engine.moveIndex;
	}
	
	/**
	 * Reads the single stored record in the format written for SAVE_SESSION and rebuilds the game
	 * in Engine.
	 */
	private void restoreSession() {
		try {
			String sessionStr = new String(sessionStore.getRecord(sessionStore.enumerateRecords(null, null, false).nextRecordId()));
			String[] tokens = Strings.split(sessionStr, ';');
			int count = Integer.parseInt(tokens[0]);
			tokens = Strings.split(tokens[1], ',');
			
			//First replay recorded moves
			for (int i = 0, tlen = tokens.length; i < tlen; i++) {
				int move = Integer.parseInt(tokens[i]);
				Engine.replayMove(move);
				tokens[i] = null;
			}
			
			//Then step back to the saved move index
			while (Engine.moveIndex > count)
				Engine.makeMove(2, null);
			
			//Update the status display
			showGameStatus(GameState.getStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the turn flag, the undo and redo buttons and the status text, and opens a game-over
	 * dialog for checkmate or stalemate.
	 */
	private void showGameStatus(int status) {
		turnFlag.turnSide = Engine.board.sideToMove;
		// Against the computer with the player as Black, the computer's first move cannot be
		// undone, so the button needs at least two moves.
		undoButton.visible = Engine.moveIndex > (opponentType != 1 && playerSide != 0 ? 1 : 0);
        // Redo is shown only when the slot after the current index holds a recorded move.
        redoButton.visible = Engine.moveIndex != 999 && Engine.moveList[Engine.moveIndex] != -1;
        
        requestRepaint();
		
		String dialogTitle;
		String dialogId;
		
		switch (status) {
			case -1:
				//Illegal move
				if (!inCheck)
					showStatus("Illegal move");
                break;
                
			case 0:
				inCheck = false;
				showStatus("");
                break;
                
			case 1:
				// Against the computer, check is shown only when the player is the side to move.
				if (opponentType != 1 && Engine.board.sideToMove != playerSide)
					break;
				
				inCheck = true;
				showStatus("Check!");
				break;
				
			case 3:
				gameOver = true;
				
				if (opponentType == 1) {
					showStatus("Checkmate!");
					dialogId = "GAME_OVER_WON_GENERAL";
					dialogTitle = "Checkmate!\nExit game?";
					Dialogs.show(this, Application.getTextFromLT(dialogId, dialogTitle), Application.getTextFromLT("GAME_OVER_TITLE", "Game Over"), dialogId, 2, this);
				} else if (Engine.board.sideToMove == playerSide) {
					showStatus("You are checkmated...");
					dialogId = "GAME_OVER_LOST";
					dialogTitle = "Oh no, you are checkmated...\nExit game?";
					Dialogs.show(this, Application.getTextFromLT(dialogId, dialogTitle), Application.getTextFromLT("GAME_OVER_TITLE", "Game Over"), dialogId, 2, this);
				} else {
					showStatus("Checkmated opponent!");
					dialogId = "GAME_OVER_WON";
					dialogTitle = "Checkmate! You won!";
					Dialogs.show(this, Application.getTextFromLT(dialogId, dialogTitle), Application.getTextFromLT("GAME_OVER_TITLE", "Game Over"), dialogId, 1, this);
				}
				
				break;
                
			case 2:
				gameOver = true;
				showStatus("Stalemate!");
				dialogId = "GAME_OVER_DRAW";
				dialogTitle = "Draw by Stalemate!\nExit game?";
				Dialogs.show(this, Application.getTextFromLT(dialogId, dialogTitle), Application.getTextFromLT("GAME_OVER_TITLE", "Game Over"), dialogId, 2, this);
                break;
		}
	}
	
	/**
	 * Returns false when nothing changed since the session began; otherwise it opens the
	 * SAVE_SESSION dialog, whose handler then leaves the page.
	 */
	private boolean needsSavePrompt() {
		if (!dirty && Engine.moveIndex == savedMoveCount)
			return false;
		
		String dialogTitle = "Save session?";
		String dialogId = "SAVE_SESSION";
		Dialogs.show(this, Application.getTextFromLT(dialogId, dialogTitle), Application.getApplicationName(), dialogId, 2, this);
		
		return true;
	}
	
	private void applyMove(int mode, String moveText) {
		//Backup the board
		for (int i = 0; i < 64; i++)
			displayBoard[i] = Engine.board.squares[i];
		
		int status = Engine.makeMove(mode, moveText);
		if (status != -1) {
			//The move was applied
			int dst, src, move;
			
			// A move packs its origin in bits 0-5 and its target in bits 6-11, so 12 + 28 * 64 =
			// 1804 means cell 12 to cell 28. An undone move sits at the new moveIndex and has its
			// squares swapped so it animates backwards; an applied move sits just before
			// moveIndex.
			if (mode == 2) {
				move = Engine.moveList[Engine.moveIndex];
				src = (move >>> 6) & 0x3F;
				dst = move & 0x3F;
			} else {
				move = Engine.moveList[Engine.moveIndex - 1];
				src = move & 0x3F;
				dst = (move >>> 6) & 0x3F;
			}
			
			if (!game.disableAllAnimation) {
				animState = 2;
				
				if (MoveFlags.isCastle(move)) {
					// After an undo, dst and src are the original origin and target again, so
					// animateCastling can look up the rook from the king's real target square.
					if (mode == 2)
						animateCastling(mode, dst, src);
					else
						animateCastling(mode, src, dst);
				} else {
					//A normal move
					animateMove(animSprites[0], src, dst);
					
					//Restore the captured piece when undoing
					if (mode == 2) {
						int captured = Engine.history[Engine.moveIndex].captured;
						// After the swap, src is the square the move landed on, which is where the
						// captured piece stood.
						int captureDst = src;
						
						//An undone promotion moves back as a pawn
						if ((move >>> 12 & 7) != 0)
							animSprites[0].frame = pieceTextures[Engine.board.sideToMove][0];
						
						if (captured != 0) {
							//Find the correct captured square
							if (MoveFlags.isEnPassant(move))
								captureDst += Engine.board.sideToMove == 0 ? 8 : -8;
							
							displayBoard[captureDst] = captured;
						}
					}
				}
				
				//Wait until animations end
				setSelectedCell(-1);
				// Hiding the sprites and resetting animState makes refresh draw Engine.board
				// again.
				animator.start(3, false);
				
				for (int i = 0; i < 2; i++)
					animSprites[i].visible = false;
				
				animState = 0;
			} else
				setSelectedCell(-1);
			
			//Reset focus
			scene.focus = cellSprites[dst];
		}
		
		// Runs for illegal moves too, so the status bar can show "Illegal move".
		showGameStatus(status);
		
		//If valid player move
		if (status != -1 && mode == 0) {
			dirty = true;
			
			//If Player VS Player, do not handle AI
			if ((opponentType == 1) || gameOver)
				return;
			
			requestAiMove();
		}
	}
}

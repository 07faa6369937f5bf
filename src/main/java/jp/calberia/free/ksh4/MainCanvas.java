/*
 * Draws the game as a 3D scene with a 2D window overlay and passes touch and button input to Core.
 * Each paint calls checkState, which compares Core.s_iState with the last state it acted on and,
 * on a change, sets up that state's windows and soft keys. State 1 loads the texts, buttons and
 * models into s_tma and then moves Core to state 2. After that, state 2 draws the title model and
 * any later state draws the level from Core's position and object arrays, before the windows are
 * drawn in 2D. Button and selection callbacks turn on-screen presses into Core key events or a
 * game start.
 */
package jp.calberia.free.ksh4;

import android.content.Context;
import android.view.KeyEvent;

import java.io.IOException;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUBtn;
import jp.calberia.free.nstu.TUBtnListener;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.TU3DLib;
import jp.calberia.free.tudj.TUModel;
import jp.calberia.free.tudj.Transform;

public class MainCanvas extends GLSurfaceViewEx implements TUBtnListener {
	public static TUText[] s_tutTitle;
	public static TUText[] s_tutGameOver;
	
	/**
	 * Filled in checkState from named resources. drawMain picks models by fixed index: 1 and 2
	 * alternate as ground tiles, 5 to 8 are chosen by capsule type and 10 to 13 by enemy type.
	 */
	static TUModel [] s_tma = new TUModel [16];

	MainCanvas(Context c) {
		super(c);
		TUWnd.s_di = this;
		m_iOrtho = 1;
		m_iVPX = 3;
		m_iVPY = 4;
		Core.boot();
	}
	/**
	 * Last Core state acted on. It starts at 0, so the first checkState always sees a change.
	 */
	int m_iState;
	
	/**
	 * Set-up runs only once per state change. After state 1 sets Core to 2, m_iState is still 1,
	 * so the state-2 labels and windows are applied on the next call, not this one.
	 */
	public void checkState() {
		if(m_iState != Core.s_iState) {
			m_iState = Core.s_iState;
			if(Core.s_iState == 1) {
				try {
					TextScreen.init(60, 60, m_iVWidth, m_iVHeight);
					TUWnd.s_wm_size(getHeight(), getWidth());
					TUWnd.add(Core.s_tutScore = TUText.create("score.tsv"));
					TUWnd.add(Core.s_tutBench = TUText.create("bench.tsv"));
					TUWnd.add(s_tutTitle = TUText.create("title.tsv"));
					TUWnd.add(s_tutGameOver = TUText.create("gameover.tsv"));
					Core.s_tutScore[0].m_iImage = 1;
					Core.s_tutScore[2].m_iImage = 1;
					Core.s_tutScore[3].m_iImage = 1;
					Core.s_tutBench[1].setIntToStringZ(Core.m_iBenchScore,	3);
					Core.s_tutBench[0].setListener(this);
					TUWnd.add(Core.s_tubUp = new TUBtn(" ↑ ", 18, -8, 0, 6));
					TUWnd.add(Core.s_tubDown = new TUBtn(" ↓ ", 18, 8, 0, 6));
					Core.s_tubUp.setListener(this);
					Core.s_tubDown.setListener(this);
					s_tma[ 0] = new TUModel("resource:///F-2");
					s_tma[ 1] = new TUModel("resource:///GroundA");
					s_tma[ 2] = new TUModel("resource:///GroundB");
					s_tma[ 3] = new TUModel("resource:///Missile");
					s_tma[ 5] = new TUModel("resource:///CapsuleC");
					s_tma[ 6] = new TUModel("resource:///CapsuleR");
					s_tma[ 7] = new TUModel("resource:///CapsuleY");
					s_tma[ 8] = new TUModel("resource:///CapsuleG");
					s_tma[ 4] = new TUModel("resource:///Cannon");
					s_tma[ 9] = new TUModel("resource:///Ceiling");
					s_tma[10] = new TUModel("resource:///AH64A");
					s_tma[11] = new TUModel("resource:///87AW");
					s_tma[12] = new TUModel("resource:///F-15J");
					s_tma[13] = new TUModel("resource:///Tochka");
					s_tma[14] = new TUModel("resource:///Bomb");
					s_tma[15] = new TUModel("resource:///Barrier");
				} catch (IOException e) {
					// A failed resource load ends the activity.
					ActivityEx.quit();
				}
				Core.addScore(0);
				setBackgroundOfRGB(0);
				TUWnd.s_setPut(Core.s_tutScore, true);
				Core.s_iState = 2;
			} else if(Core.s_iState == 2) {
				setSoftLabel(SOFT_KEY_1, "順位");
				setSoftLabel(SOFT_KEY_2, "終了");
				TUWnd.s_setPut(s_tutTitle, true);
				TUWnd.s_setPut(Core.s_tutBench, true);
				TUWnd.s_setPut(s_tutGameOver, false);
				// The up/down buttons are shown only during play, which is state 4.
				Core.s_tubUp.m_bPut = Core.s_tubDown.m_bPut = false;
			} else if(Core.s_iState == 4) {
				setSoftLabel(SOFT_KEY_1, "中断");
				TUWnd.s_setPut(s_tutTitle, false);
				TUWnd.s_setPut(Core.s_tutBench, false);
				Core.s_tubUp.m_bPut = Core.s_tubDown.m_bPut = true;
			} else if(Core.s_iState == 5) {
				setSoftLabel(SOFT_KEY_1, "順位");
				TUWnd.s_setPut(s_tutGameOver, true);
			}
		}
	}
	void setLookAt(float x, float z) {
		// The camera sits 512 below the target on y and 192 further along z, with z as the up
		// axis.
		TU3DLib.lookAt(x, -512, z + 192, x, 0, z, 0, 0, 1);
	}
	void drawTitle() {
		TU3DLib.setParallelView(480, 640);
		setLookAt(160, -145);
		TU3DLib.render(s_tma[ 0], null, -1);
	}
	void drawMain() {
		// pv sets the view size. The camera x leads the player by 840/1920 of it, so pv 1920 puts
		// the camera 840 ahead.
		float pv = Core.getPV();
		TU3DLib.setParallelView(pv, 4 * pv / 3);
		setLookAt(Core.m_fX + 840 * pv / 1920, 19 * pv / 32);
		// One Transform is reused, so each object resets it with setIdentity first.
		Transform tra = new Transform();
		// There are three ground tiles, starting at the 1440-wide block holding the player. For
		// example, m_fX 3000 gives block 2, so tiles sit at 3420, 4860 and 6300, and even block
		// numbers use model 1 while odd ones use model 2.
		for(int x = 0; x < 3; ++ x) {
			tra.setIdentity();
			tra.translate((((int) Core.m_fX / 1440) * 1440) + x * 1440 + 540, 0, 0);
			if((((int) Core.m_fX / 1440) + x) % 2 == 0)
				TU3DLib.render(s_tma[ 1], tra, -1);
			else
				TU3DLib.render(s_tma[ 2], tra, -1);
		}
		// There are five ceiling tiles at height 2370 on a 640 grid. For example, m_fX 3000 gives
		// a first tile at 2560 and a last one at 5120.
		for(int x = 0; x < 5; ++ x) {
			tra.setIdentity();
			tra.translate((((int) Core.m_fX / 640) * 640) + x * 640, 0, 2370);
			TU3DLib.render(s_tma[ 9], tra, -1);
		}
		tra.setIdentity();
		tra.translate(Core.m_fX, 0, Core.m_fZ);
		tra.rotate(0, 1, 0, Core.m_fAngle);
		TU3DLib.render(s_tma[ 0], tra, -1);

		// The barrier reuses the player's transform, so it follows the player's position and
		// angle.
		if(Core.s_bBarrier)
			TU3DLib.render(s_tma[15], tra, -1);
		// A zero x marks an empty slot, here and in the object arrays below.
		for(int i = 0; i < 8; ++ i) {
			if(Core.m_fEnemyX[i] != 0) {
				tra.setIdentity();
				tra.translate(Core.m_fEnemyX[i], Core.m_fEnemyY[i], Core.m_fEnemyZ[i]);
				switch (Core.m_iEnemyT[i]) {
				case 0:
					tra.rotate(0, 1, 0, Core.m_fEnemyA[i]);
					TU3DLib.render(s_tma[10], tra, -1);
					break;
				case 1:
					TU3DLib.render(s_tma[11], tra, -1);
					break;
				case 2:
					// Type 2 is turned 90 degrees about z before its heading is applied, while
					// type 1 and the default type get no rotation.
					tra.rotate(0, 0, 1, 90);
					tra.rotate(0, 1, 0, Core.m_fEnemyA[i]);
					TU3DLib.render(s_tma[12], tra, -1);
					break;
				default:
					TU3DLib.render(s_tma[13], tra, -1);
					break;
				}
			}
		}
		for(int i = 0; i < 12; ++ i) {
			if(Core.m_fMissileX[i] != 0) {
				tra.setIdentity();
				tra.translate(Core.m_fMissileX[i], 0, Core.m_fMissileZ[i]);
				tra.rotate(0, 1, 0, Core.m_fMissileA[i]);
				TU3DLib.render(s_tma[ 3], tra, -1);
			}
		}
		// Only the first s_iBomb slots are checked, unlike the fixed-size loops.
		for(int i = 0; i < Core.s_iBomb; ++ i) {
			if(Core.s_fBombX[i] != 0) {
				tra.setIdentity();
				tra.translate(Core.s_fBombX[i], 0, Core.s_fBombZ[i]);
				TU3DLib.render(s_tma[14], tra, -1);
			}
		}
		for(int i = 0; i < 32; ++ i) {
			if(Core.m_fCannonX[i] != 0) {
				tra.setIdentity();
				tra.translate(Core.m_fCannonX[i], 0, Core.m_fCannonZ[i]);
				tra.rotate(0, 1, 0, Core.m_fCannonA[i]);
				TU3DLib.render(s_tma[ 4], tra, -1);
			}
		}
		for(int i = 0; i < 4; ++ i) {
			if(Core.m_fCapsuleX[i] != 0) {
				tra.setIdentity();
				tra.translate(Core.m_fCapsuleX[i], 0, Core.m_fCapsuleZ[i]);
				// Capsule type 0 uses model 7, type 1 uses model 6, type 2 uses model 5, and any
				// other type uses model 8.
				switch (Core.m_iCapsuleT[i]) {
				case 0:
					TU3DLib.render(s_tma[ 7], tra, -1);
					break;
				case 1:
					TU3DLib.render(s_tma[ 6], tra, -1);
					break;
				case 2:
					TU3DLib.render(s_tma[ 5], tra, -1);
					break;
				default:
					TU3DLib.render(s_tma[ 8], tra, -1);
					break;
				}
			}
		}
	}
	/**
	 * State 1 is turned into 2 inside checkState before the test below, so the title is drawn on
	 * that same paint.
	 */
	public void wm_paint() {
		checkState();
		if(Core.s_iState >= 2) {
			if(Core.s_iState == 2)
				drawTitle();
			else
				drawMain();
			to2D();
			TUWnd.putAll();
		}
	}

	public boolean selectExpired(TUWnd tuw) {
		// Selecting the first bench text on the title starts a game sized to the view width.
		if(Core.s_iState == 2 && tuw == Core.s_tutBench[0]) {
			Core.start(getWidth());
			return true;
		}
		return false;
	}

	public boolean onButtonDown(TUWnd tuw) {
		// During play the on-screen arrows act like the D-pad up and down keys, and onButtonUp
		// releases them.
		if(Core.s_iState == 4) {
			if(tuw == Core.s_tubUp) {
				Core.keyDown(KeyEvent.KEYCODE_DPAD_UP);
				return true;
			} else if(tuw == Core.s_tubDown) {
				Core.keyDown(KeyEvent.KEYCODE_DPAD_DOWN);
				return true;
			}
		}
		return false;
	}

	public boolean onButtonUp(TUWnd tuw) {
		if(Core.s_iState == 4) {
			if(tuw == Core.s_tubUp) {
				Core.keyUp(KeyEvent.KEYCODE_DPAD_UP);
				return true;
			} else if(tuw == Core.s_tubDown) {
				Core.keyUp(KeyEvent.KEYCODE_DPAD_DOWN);
				return true;
			}
		}
		return false;
	}

	public boolean onTouchDown(float x, float y) {
		TUBase.setMouseXY(x, y);
		// a touch outside any window counts as a key press
		if(!TUWnd.onTouchDown())
			Core.keyDown(KeyEvent.KEYCODE_UNKNOWN);
		return true;
	}

	public boolean onTouchUp(float x, float y) {
		TUBase.setMouseXY(x, y);
		TUWnd.onTouchUp();
		return true;
	}
}

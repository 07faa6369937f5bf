/*
 * Drives the ksh4 activity through the Device harness with real key, touch and clock input. It
 * checks the game's visible jobs: title and play screens, steering, scoring, pause, game over,
 * back and quit, the benchmark, and saved scores. Each test launches a fresh activity and sets
 * RND_type to 1. Core.s_iState reads 2 on the title, 4 during play and 5 after game over.
 */
package jp.calberia.free.ksh4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tudj.DJBase;
import jp.calberia.free.tudj.TUModel;

/** The jobs of the game, each through the ksh4 activity with the device stand-in as host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * These are the colours the GL layer is expected to receive: only the plane on the title, then
	 * ground, ceiling and plane once play begins.
	 */
	static final int PLANE = 0x4080FF, GROUND_A = 0x806030, GROUND_B = 0x5A4020, CEILING = 0x808080;
	Device d = new Device();

	@Before
	public void setUp() {
		d.start();
		TULib.RND_type = 1;
		// Lets the first timer ticks and frames run before each test.
		d.waitMs(200);
	}
	static String text(TUWnd w) {
		// Assumes w is a TUText and reads its characters directly.
		return new String(((jp.calberia.free.nstu.TUText) w).m_cas.m_ca);
	}
	void touchCentre(TUWnd w, int action) {
		float[] b = d.box(w);
		// Touches the middle of the window's box in view pixels, which Device offsets from
		// viewport coordinates.
		d.touch(action, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
	}
	void startGame() throws Exception {
		d.press("DPAD_CENTER");
		d.waitMs(50);
		assertEquals(4, Core.s_iState);
	}

	@Test
	public void startShowsTitleThenGameFrame() throws Exception {
		assertEquals(2, Core.s_iState);
		for (TUModel m : MainCanvas.s_tma)
			assertNotNull(m);
		assertTrue(Core.s_tutScore[1].m_bPut && Core.s_tutScore[3].m_bPut);
		assertTrue(Core.s_tutBench[1].m_bPut && MainCanvas.s_tutTitle[0].m_bPut);
		assertFalse(MainCanvas.s_tutGameOver[0].m_bPut || Core.s_tubUp.m_bPut);
		assertArrayEquals(new String[] { "順位", "終了" }, DJBase.s_saLabel);
		// On the title, the plane colour is the only one drawn.
		assertEquals(List.of(PLANE), d.gl.colours);
		startGame();
		assertTrue(d.gl.colours.containsAll(List.of(GROUND_A, GROUND_B, CEILING, PLANE)));
		assertTrue(Core.s_tubUp.m_bPut && Core.s_tubDown.m_bPut);
	}

	@Test
	public void playSteersScoresAndKills() throws Exception {
		startGame();
		// Holding UP for 500 ms turns the angle negative. Holding the on-screen down button then
		// raises it again.
		d.key(KeyEvent.ACTION_DOWN, "DPAD_UP");
		d.waitMs(500);
		d.key(KeyEvent.ACTION_UP, "DPAD_UP");
		float angle = Core.m_fAngle;
		assertTrue(angle < 0);
		touchCentre(Core.s_tubDown, MotionEvent.ACTION_DOWN);
		d.waitMs(500);
		assertTrue(Core.m_fAngle > angle);
		touchCentre(Core.s_tubDown, MotionEvent.ACTION_UP);
		// Releasing the down button must clear Core.s_iDown.
		assertEquals(0, Core.s_iDown);
		int score = Core.m_iScore;
		d.waitMs(2000);
		assertTrue(Core.m_iScore > score);
		// While the running score beats the old best, the high score tracks it.
		assertEquals(Core.m_iScore, Core.m_iHiScore);
		// The score window must show what TUJLib.IntToStringZ gives for 8 places with the fill
		// character ０.
		assertEquals(TUJLib.IntToStringZ(Core.m_iScore, 8, "０"), text(Core.s_tutScore[1]));
		int m = 0;
		// Finds the first missile slot in flight, taken as one whose x is not 0.
		while (Core.m_fMissileX[m] == 0)
			m++;
		// Puts enemy slot 7 exactly on that missile. Within one tick the enemy must be removed
		// (its x reset to 0) and at least 100 points added.
		Core.m_iEnemyT[7] = 2;
		Core.m_fEnemyX[7] = Core.m_fMissileX[m];
		Core.m_fEnemyZ[7] = Core.m_fMissileZ[m];
		Core.m_fEnemyS[7] = 0;
		score = Core.m_iScore;
		d.waitMs(50);
		assertEquals(0, Core.m_fEnemyX[7], 0);
		assertTrue(Core.m_iScore >= score + 100);
	}

	/** MENU for way 0, the soft label 中断/再開 for way 1. */
	void pauseKey(int way) throws Exception {
		if (way == 0) {
			d.press("MENU");
		} else {
			float[] soft = d.softCentre(0);
			d.touch(soft[0], soft[1]);
		}
	}

	@Test
	public void pauseByMenuAndSoftLabel() throws Exception {
		startGame();
		for (int way = 0; way < 2; way++) {
			pauseKey(way);
			assertTrue(Core.s_bPause);
			assertEquals("再開", DJBase.s_saLabel[0]);
			// The frame counter must hold still while paused and move again after resuming, for
			// both ways of pausing.
			int frame = Core.m_iFrame;
			d.waitMs(500);
			assertEquals(frame, Core.m_iFrame);
			pauseKey(way);
			assertFalse(Core.s_bPause);
			assertEquals("中断", DJBase.s_saLabel[0]);
			d.waitMs(100);
			assertNotEquals(frame, Core.m_iFrame);
		}
	}

	@Test
	public void gameOverOutOfBandThenTitleAfterWait() throws Exception {
		startGame();
		// Starting at z 2340 and climbing for 1.5 s pushes z past 2350, which must end the game.
		Core.m_fZ = 2340;
		d.key(KeyEvent.ACTION_DOWN, "DPAD_UP");
		d.waitMs(1500);
		d.key(KeyEvent.ACTION_UP, "DPAD_UP");
		assertEquals(5, Core.s_iState);
		assertTrue(Core.m_fZ > 2350);
		assertTrue(MainCanvas.s_tutGameOver[0].m_bPut);
		int hi = Core.m_iHiScore;
		// Clearing the in-memory high score and reloading proves it was saved at game over.
		Core.m_iHiScore = 0;
		Core.loadGame();
		assertEquals(hi, Core.m_iHiScore);
		// A touch right after game over is ignored. After 3 s a touch returns to the title.
		d.touch(150, 150);
		assertEquals(5, Core.s_iState);
		d.waitMs(3000);
		d.touch(150, 150);
		assertEquals(2, Core.s_iState);
	}

	@Test
	public void backGoesToTitleThenQuits() throws Exception {
		startGame();
		d.press("BACK");
		assertEquals(2, Core.s_iState);
		startGame();
		// A negative z also ends the game.
		Core.m_fZ = -1;
		d.waitMs(50);
		assertEquals(5, Core.s_iState);
		// BACK from game over returns to the title, and BACK on the title then finishes the
		// activity.
		d.press("BACK");
		d.waitMs(50);
		assertEquals(2, Core.s_iState);
		assertFalse(d.activity.isFinishing());
		d.press("BACK");
		assertTrue(d.activity.isFinishing());

		d.start();
		d.waitMs(200);
		// On a fresh launch, the soft label with index 1 also finishes the activity from the
		// title.
		float[] soft = d.softCentre(1);
		d.touch(soft[0], soft[1]);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void benchmarkByStarAndByTouchKeepsBest() throws Exception {
		// STAR on the title starts a benchmark run: state 4 with m_lBench set. While it runs,
		// waitMs(0) keeps running ticks until the run ends at state 5.
		d.press("STAR");
		assertEquals(4, Core.s_iState);
		assertNotEquals(0, Core.m_lBench);
		d.waitMs(0);
		assertEquals(5, Core.s_iState);
		int first = Core.m_iBenchScore;
		assertTrue(first > 0);
		assertEquals(Core.m_iScore, first);
		// The recorded benchmark area must equal the canvas width.
		assertEquals(d.canvas.getWidth(), Core.m_iBenchArea);
		d.press("BACK");
		d.waitMs(50);
		// The best benchmark score shows in 3 places with ０ fill.
		assertEquals(TUJLib.IntToStringZ(first, 3, "０"), text(Core.s_tutBench[1]));

		// Touching the benchmark text also starts a run. The stored best must be the larger of the
		// old and new scores, and it must be saved.
		touchCentre(Core.s_tutBench[0], MotionEvent.ACTION_DOWN);
		assertNotEquals(0, Core.m_lBench);
		d.waitMs(0);
		assertEquals(Math.max(first, Core.m_iScore), Core.m_iBenchScore);
		int best = Core.m_iBenchScore;
		Core.m_iBenchScore = 0;
		Core.loadGame();
		assertEquals(best, Core.m_iBenchScore);
	}

	@Test
	public void savedScoresSurviveRestart() throws Exception {
		startGame();
		d.waitMs(1000);
		// These benchmark values, set by hand, must survive the relaunch along with the high score
		// and show on the title.
		Core.m_iBenchScore = 321;
		Core.m_iBenchArea = 320;
		Core.m_fZ = -1;
		d.waitMs(50);
		int hi = Core.m_iHiScore;
		assertTrue(hi > 0);

		d.start();
		d.waitMs(200);
		assertEquals(hi, Core.m_iHiScore);
		assertEquals(320, Core.m_iBenchArea);
		assertEquals(321, Core.m_iBenchScore);
		assertEquals(TUJLib.IntToStringZ(hi, 8, "０"), text(Core.s_tutScore[3]));
		// The score 321 shows in full-width digits.
		assertEquals("３２１", text(Core.s_tutBench[1]));
	}
}

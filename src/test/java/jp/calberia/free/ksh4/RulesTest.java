/*
 * Checks, one rule at a time, the rules the game and its libraries rest on. These are replayable
 * random numbers, touch routing among windows, TSV loading, timer catch-up, and collision and
 * capsule effects driven through Core.nextFrame. They also cover model geometry and normals sent
 * to a recording GL, segment crossing, outline drawing and glyph textures. Game rules start a
 * fresh activity and enter play; library rules build their inputs directly.
 */
package jp.calberia.free.ksh4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import java.io.IOException;
import java.nio.DoubleBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUOGL;
import jp.calberia.free.nstu.TUTSV;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ARLib;
import jp.calberia.free.tuar.FontTexture;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.Primitive;
import jp.calberia.free.tudj.TU3DLib;
import jp.calberia.free.tudj.TUModel;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Device d = new Device();

	void play() throws Exception {
		d.start();
		d.waitMs(200);
		d.press("DPAD_CENTER");
		assertEquals(4, Core.s_iState);
	}
	/** A capsule of type t where the plane will be after the next frame. */
	static void capsuleAtPlane(int t) {
		Core.m_fCapsuleX[0] = Core.m_fX;
		Core.m_fCapsuleZ[0] = Core.m_fZ;
		Core.m_iCapsuleT[0] = t;
	}

	@Test
	public void randomReplaysFromTypeAndCount() {
		int[][] runs = new int[3][40];
		for (int r = 0; r < 3; r++) {
			// Runs 0 and 1 share seed 7 and must match. Run 2 uses seed 8 and must differ. Every
			// value must fall in 0..9.
			TULib.RND_type = r < 2 ? 7 : 8;
			TULib.RND_count = 0;
			for (int i = 0; i < 40; i++) {
				runs[r][i] = TULib.RND_get(10);
				assertTrue(0 <= runs[r][i] && runs[r][i] < 10);
			}
		}
		assertArrayEquals(runs[0], runs[1]);
		assertFalse(java.util.Arrays.equals(runs[0], runs[2]));
		// Zero and negative bounds must give 0 as well.
		for (int n : new int[] { 1, 0, -3 })
			assertEquals(0, TULib.RND_get(n));
	}

	@Test
	public void touchGoesToTopmostShownWindow() {
		List<String> got = new ArrayList<>();
		// Empties the shared window list so that only these three windows take part.
		TUWnd.s_o = new TUWnd[0];
		class W extends TUWnd {
			final String name;
			final boolean takesDown;
			W(String name, float l, float t, float r, float b, boolean put, boolean takesDown) {
				this.name = name;
				m_left = l; m_top = t; m_right = r; m_bottom = b;
				m_bPut = put;
				this.takesDown = takesDown;
			}
			public boolean onDown() { got.add(name + ".down"); return takesDown; }
			public boolean keySelect() { got.add(name + ".select"); return true; }
			public boolean onUp() { got.add(name + ".up"); return true; }
		}
		TUWnd.add(new W("under", 0, 0, 100, 100, true, true));
		// "hidden", added last, is topmost and covers the point but is not shown, so "top" gets
		// the down. "top" declines onDown, so keySelect runs.
		TUWnd.add(new TUWnd[] { new W("top", 50, 50, 150, 150, true, false), new W("hidden", 0, 0, 200, 200, false, true) });
		TUBase.setMouseXY(75, 75);
		assertTrue(TUWnd.onTouchDown());
		// The up must reach the window that took the down, even though (10,10) lies outside it.
		TUBase.setMouseXY(10, 10);
		assertTrue(TUWnd.onTouchUp());
		assertEquals(List.of("top.down", "top.select", "top.up"), got);
		// (160,160) lies only inside the hidden window, so nothing is hit and the following up has
		// no target.
		TUBase.setMouseXY(160, 160);
		assertFalse(TUWnd.onTouchDown());
		assertFalse(TUWnd.onTouchUp());
		assertEquals(3, got.size());
	}

	@Test
	public void tsvRowsAreReadFromShiftJisAssets() throws Exception {
		d.start();
		String[][] rows = new TUTSV("score.tsv").m_sja;
		assertEquals(4, rows.length);
		// score.tsv must give 4 rows, and row 1 must hold exactly these six fields.
		assertArrayEquals(new String[] { "００００００００", "0", "2", "9", "3", "0xFFFFFF" }, rows[1]);
		try {
			// A missing resource must throw IOException.
			new TUTSV("none.tsv");
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void timerTickPassesWholePeriodsElapsed() throws Exception {
		play();
		// After a first tick, one more 50 ms wait must give exactly one frame. Jumping the clock
		// 160 ms then gives a single tick worth 3 periods, which must advance the frame count by
		// 3.
		d.waitMs(50);
		int frame = Core.m_iFrame;
		d.waitMs(50);
		assertEquals(frame + 1, Core.m_iFrame);
		ShadowSystemClock.advanceBy(Duration.ofMillis(160));
		d.waitMs(0);
		assertEquals(frame + 1 + 3, Core.m_iFrame);
	}

	@Test
	public void cannonHitEndsGameUnlessBarrier() throws Exception {
		play();
		for (boolean barrier : new boolean[] { true, false }) {
			// Puts cannon shell 0 on the plane for each case. nextFrame must return whether play
			// goes on: the barrier absorbs the hit and is used up, and without it the game ends at
			// state 5.
			Core.s_bBarrier = barrier;
			Core.m_fCannonX[0] = Core.m_fX;
			Core.m_fCannonZ[0] = Core.m_fZ;
			Core.m_iCannonS[0] = 0;
			Core.m_iCannonF[0] = 100;
			assertEquals(barrier, Core.nextFrame());
			assertFalse(Core.s_bBarrier);
			assertEquals(barrier ? 4 : 5, Core.s_iState);
		}
	}

	@Test
	public void capsulesGivePowerOrBonus() throws Exception {
		play();
		Core.m_fX = 10000;
		// Capsule types 0 to 3 must give, in order, the barrier, missile count 27, missile speed
		// 933 and one bomb.
		capsuleAtPlane(0);
		Core.nextFrame();
		assertTrue(Core.s_bBarrier);
		capsuleAtPlane(1);
		Core.nextFrame();
		assertEquals(27, Core.m_iMissileCnt);
		capsuleAtPlane(2);
		Core.nextFrame();
		assertEquals(933, Core.m_iMissileSpd);
		// Eight frames after the speed capsule, bomb slot 0 must still be at x 0. Once a bomb is
		// held, eight frames must launch it.
		for (int i = 0; i < 8; i++)
			Core.nextFrame();
		assertEquals(0, Core.s_fBombX[0], 0);
		capsuleAtPlane(3);
		Core.nextFrame();
		assertEquals(1, Core.s_iBomb);
		for (int i = 0; i < 8; i++)
			Core.nextFrame();
		assertNotEquals(0, Core.s_fBombX[0], 0);

		// With missile count 1, speed 4000 and 12 bombs set, each capsule type must add at least
		// 2000 points instead. The barrier must stay on and the bomb count must stay at 12.
		Core.m_iMissileCnt = 1;
		Core.m_iMissileSpd = 4000;
		Core.s_iBomb = 12;
		for (int t = 0; t < 4; t++) {
			int score = Core.m_iScore;
			capsuleAtPlane(t);
			Core.nextFrame();
			assertTrue(Core.m_iScore >= score + 2000);
		}
		assertTrue(Core.s_bBarrier);
		assertEquals(12, Core.s_iBomb);
	}

	@Test
	public void upAndDownSwitchCapsuleTypeOncePerPress() throws Exception {
		play();
		Core.m_fCapsuleX[0] = Core.m_fX + 1000;
		Core.m_iCapsuleT[0] = 3;
		// Holding UP across two frames must move type 3 to 0 only once. DOWN then moves 0 back to
		// 3, so a held key switches the type once per press.
		Core.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		Core.nextFrame();
		Core.nextFrame();
		assertEquals(0, Core.m_iCapsuleT[0]);
		Core.keyUp(KeyEvent.KEYCODE_DPAD_UP);
		Core.keyDown(KeyEvent.KEYCODE_DPAD_DOWN);
		Core.nextFrame();
		Core.nextFrame();
		assertEquals(3, Core.m_iCapsuleT[0]);
	}

	@Test
	public void modelStripsBecomeQuadsAndTriangles() {
		GLStandIn gl = new GLStandIn();
		TUOGL.m_gl = gl.gl;
		// Two strips of 4 and 5 vertices (x,y,z triples) give 2 and 3 triangles. render must draw
		// each strip once, 15 vertices in all, in the model's colour.
		float[][] strips = { { 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
				{ 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10, 20, 0, 0 } };
		TUModel coloured = new TUModel(strips, null, null, 0x123456);
		TU3DLib.render(coloured, null, -1);
		assertEquals(2, gl.draws);
		assertEquals(5 * 3, gl.drawn);
		assertEquals(List.of(0x123456, 0x123456), gl.colours);
	}

	@Test
	public void modelNormalsAndColoursFollowTheirTriangles() {
		float[][] strip = { { 0, 0, 0, 10, 0, 0, 0, 10, 0, 10, 10, 0 } };
		// With { -1 } as the normal data, this square in the z=0 plane must get a +z normal at all
		// 6 expanded triangle vertices.
		TUModel face = new TUModel(strip, new float[][] { { -1 } }, null, 0x123456);
		face.expandNormal();
		for (int v = 0; v < 6; v++)
			assertEquals(1, face.m_en[0][3 * v + 2], 1e-6);
		// With two normals given, index 2 (the first expanded vertex's z) and index 16 (the sixth
		// vertex's y) must carry them.
		TUModel given = new TUModel(strip, new float[][] { { 0, 0, 1, 0, 1, 0 } }, null, 0x123456);
		given.expandNormal();
		assertEquals(1, given.m_en[0][2], 0);
		assertEquals(1, given.m_en[0][16], 0);
		TUModel.setVector3D(0, 0, -1);
		// A light direction and a null colour table must still yield a buffer.
		assertNotNull(new TUModel(strip, new float[][] { { -1 } }, null, (int[][]) null).getTU3DBuf(2));
		Primitive lines = new Primitive(Primitive.PRIMITIVE_LINES, Primitive.COLOR_PER_FACE, 2);
		// Capacity must be 2 lines × 2 vertices × 4 components.
		assertEquals(2 * 2 * 4, lines.getColorArray_bb().capacity());
	}

	@Test
	public void segmentsCrossOnlyWithinBothSegments() {
		DoubleBuffer db = DoubleBuffer.allocate(9);
		// The diagonals of a 10×10 square cross at (5,5). The test reads x and y as db[1]/db[0]
		// and db[2]/db[0].
		assertNotNull(TUJLib.getCrossOfSegment(db, true, 0, 0, 10, 10, 0, 10, 10, 0));
		assertEquals(5, db.get(1) / db.get(0), 1e-9);
		assertEquals(5, db.get(2) / db.get(0), 1e-9);
		// The segment from (0,0) to (1,1) ends before the crossing point, so null must come back.
		assertNull(TUJLib.getCrossOfSegment(db, true, 0, 0, 1, 1, 0, 10, 10, 0));
	}

	@Test
	public void strokeRectsDrawOutlinesAndColourArraysTakeFourComponents() {
		d.start();
		d.gl.newFrame();
		// A stroke rectangle must be drawn as four separate draws of 2 vertices each.
		d.canvas.drawRectWH(10, 10, 50, 20, GLSurfaceViewEx.createPaintOfRGB(0xFF0000, true));
		assertEquals(4, d.gl.draws);
		assertEquals(4 * 2, d.gl.drawn);
		// A colour array of 3 values per vertex must be accepted and add exactly one draw.
		TUOGL.drawArrays(GL10.GL_TRIANGLES, new float[9], null, null, new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 });
		assertEquals(5, d.gl.draws);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void glyphsShowAndFitTheirTexture() throws Exception {
		d.start();
		d.waitMs(200);
		Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// Drawing 'W' at its ascent must leave visible pixels in a 32×32 bitmap.
		ARLib.drawTextAscent(new Canvas(bmp), 'W', 0, 0, 24, 0xFFFFFF);
		boolean shown = false;
		for (int i = 0; i < 32 * 32; i++)
			shown |= Color.alpha(bmp.getPixel(i % 32, i / 32)) != 0;
		assertTrue(shown);

		// A zero-width character must not keep the glyph code running. The daemon thread with a 10
		// s join lets the test fail instead of blocking.
		Thread zeroWidth = new Thread(() -> FontTexture.draw('\u200B', 0, 0, 3, 0xFFFFFF));
		zeroWidth.setDaemon(true);
		zeroWidth.start();
		zeroWidth.join(10000);
		assertFalse(zeroWidth.isAlive());

		char[] text = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
		// Drawing 52 letters at size 3 must move m_py above 0.
		FontTexture.drawString(text, 0, text.length, 0, 0, 3, 0xFFFFFF);
		FontTexture ft = FontTexture.getInstance(3);
		assertTrue(ft.m_py > 0);
		// Changing the dot size must not replace the cached instance for size 3.
		TextScreen.s_fDotSize += 1;
		assertEquals(ft, FontTexture.getInstance(3));
		FontTexture.draw('A', 0, 0, 3, 0xFFFFFF);
		// 'A' must then sit at row 0 and fit within m_cs.
		assertEquals(0, ft.m_y['A']);
		assertTrue(ft.m_y['A'] + ft.m_height['A'] <= ft.m_cs);
	}
}

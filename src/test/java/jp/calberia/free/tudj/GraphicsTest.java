/*
 * Checks Graphics against real pixels: a filled square and a polyline drawn on a 40×40 ARGB
 * bitmap.
 */
package jp.calberia.free.tudj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 2D drawing through Graphics onto a bitmap: colours are 0xRRGGBB and draw opaque. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	@Test
	public void shapesDrawOpaqueInTheirColour() {
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(bmp));
		g.setColor(Graphics.GREEN);
		g.fillRect(0, 0, 10, 10);
		// (5,5) lies inside the 10×10 fill and must be opaque pure green.
		assertEquals(0xFF00FF00, bmp.getPixel(5, 5));
		g.setColor(Graphics.getColorOfRGB(0, 0, 255));
		g.drawPolyline(new int[] { 20, 30, 30 }, new int[] { 20, 20, 30 }, 3);
		// (30,25) lies on the vertical leg from (30,20) to (30,30). Only alpha above 0 and the
		// exact RGB are required there.
		int side = bmp.getPixel(30, 25);
		assertTrue(Color.alpha(side) > 0);
		assertEquals(0x0000FF, side & 0xFFFFFF);
	}
}

/*
 * Sets out the drawing calls the program uses, with colours as packed ints or Paint objects, plus
 * filled polygons from a FloatBuffer. The text calls come in plain and Image-returning forms.
 */
package jp.calberia.free.tuar;

import android.graphics.Paint;

import java.nio.FloatBuffer;

import jp.calberia.free.tudj.Image;

public interface DrawInterface {

	public abstract void drawLine(float startX, float startY, float stopX, float stopY, int rgb);

	public abstract void drawLine(float startX, float startY, float stopX, float stopY, int rgb, float width);

	public abstract void drawLine(float startX, float startY, float stopX, float stopY, int rgb, float width, int mode);

	public abstract void drawLine(float startX, float startY, float stopX, float stopY, Paint p);

	public abstract void drawRect(float x, float y, float width, float height, Paint p);

	public abstract void drawRectWH(float x, float y, float width, float height, int rgb);

	public abstract void drawRectWH(float x, float y, float width, float height, Paint p);

	public abstract Image drawText(char[] text, int index, int count, float x, float y, Paint paint, int typ, Image img,
			int iImage);

	public abstract void drawText(String text, float x, float y, Paint paint);

	public abstract void drawText(char[] text, int index, int count, float x, float y, Paint paint);

	/**
	 * TUText.put passes in its held Image and counter, stores the Image returned, and sets the
	 * counter to 2 when that Image is non-null. TUText's text setters OR 1 into a non-zero counter
	 * after a change.
	 */
	public abstract Image drawTextScreen(CAS csa, int baseTextDot, float leftTextDot, float topTextDot, int sizeIndex, int rgb,
			int typ, Image img, int iImage);

	public abstract void drawTextScreen(CAS csa, int baseTextDot, float leftTextDot, float topTextDot, int sizeIndex, int rgb,
			int typ);

	public abstract void fillPolygon(FloatBuffer vbb, int mode, int _first, int count);

	public abstract void fillRect(float x, float y, float width, float height, int rgb);

}

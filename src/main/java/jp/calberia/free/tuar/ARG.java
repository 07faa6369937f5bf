/*
 * Builds Android Paint objects from packed colour ints and wraps Canvas drawing so callers pass a
 * colour int instead of a Paint. Each draw helper creates a new Paint through createPaintOfRGB or
 * createPaintOfTextSize. Rectangle helpers take a width and height and turn them into right and
 * bottom edges. Text helpers shift y by the font ascent so that y names the top of the text, not
 * its baseline.
 */
package jp.calberia.free.tuar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.calberia.free.nstu.TUJLib;

/** 拡張ライブラリです。Android版。
 * <P>Paintクラスの生成などを簡素化しています。
 */
public class ARG {
	static public Paint createPaintOfRGB(int rgb) {
		Paint r = new Paint();
		r.setColor(getColorOfRGB(rgb));
		return r;
	}
	/**
	 * With stroke false the Paint keeps its default fill style, so only true changes the result.
	 */
	static public Paint createPaintOfRGB(int rgb,boolean stroke) {
		Paint r = createPaintOfRGB(rgb);
		if(stroke) {
			r.setStyle(Paint.Style.STROKE);
		}
		return r;
	}
	static public Paint createPaintOfRGBWidth(int rgb,float width) {
		Paint r = createPaintOfRGB(rgb);
		r.setStrokeWidth(width);
		return r;
	}
	static public Paint createPaintOfTextSize(float textsize) {
		Paint r = new Paint();
		r.setTextSize(textsize);
		r.setAntiAlias(true);
		return r;
	}
	static public Paint createPaintOfTextSize(float textsize,int rgb) {
		Paint r = createPaintOfTextSize(textsize);
		r.setColor(getColorOfRGB(rgb));
		return r;
	}
	/** 0xaarrggbb -> Color.argb。 */
	static public int getColorOfARGB(int argb) {
		// The arithmetic shift copies the sign bit into the upper bits for alpha of 0x80 or more;
		// the byte cast keeps only the low 8 bits of the shifted value.
		return Color.argb(TUJLib.toUnsigned((byte)(argb>>24)), // a
				(argb & 0xff0000)>>16, (argb & 0xff00) >>8,(argb & 0xff) );
	}
	/** 0xrrggbb -> Color.rgb。 */
	static public int getColorOfRGB(int rgb) {
		// Only the low 24 bits are read, so any alpha byte in the input is dropped and Color.rgb
		// gives an opaque colour.
		return Color.rgb((rgb & 0xff0000)>>16, (rgb & 0xff00) >>8,(rgb & 0xff) );
	}
	/** 線を描く。 */
	static public void drawLine(Canvas ac,float startX,float startY,float stopX,float stopY,int rgb) {
		ac.drawLine(startX,startY,stopX,stopY,createPaintOfRGB(rgb));
	}
	/** 矩形を描く。 */
	static public void drawRect(Canvas ac,float x,float y,float width,float height,int rgb) {
		ac.drawRect(x,y,x+width,y+height,createPaintOfRGB(rgb,true));
	}
	/** 文字を表示する。yは文字の上端位置。
	 * @param str 文字
	 * @param x 左端位置
	 * @param y 上端位置
	 * @param textSize 文字の大きさ
	 * @param rgb 色
	 */
	static public void drawTextAscent(Canvas ac,String str,float x,float y,float textSize,int rgb) {
		drawTextAscent(ac,str,x,y,ARG.createPaintOfTextSize(textSize,rgb));
	}
	static public void drawTextAscent(Canvas ac,String str,float x,float y,Paint p) {
		// FontMetrics ascent is negative, so subtracting it moves the baseline down by the ascent
		// height and places the top of the glyphs at y.
		ac.drawText(str,x,y - ARG.getAscent(p),p);
	}
	/** 塗りつぶした矩形を描く。 */
	static public void fillRect(Canvas ac,float x,float y,float width,float height,int rgb) {
		ac.drawRect(x,y,x+width,y+height,createPaintOfRGB(rgb));
	}
	/** PaintのAscentを取得する。 */
	static public float getAscent(Paint p) {
		return p.getFontMetrics().ascent;
	}
	/** 色の２値の中間を求める。200:0 => 100。 */
	static public int mergeOfRGB(int a,int b) {
		// Each channel is averaged on its own with integer division, e.g. a=0xC80000, b=0 gives
		// red (200+0)/2=100, i.e. 0x640000; channels 0x01 and 0x02 give 1.
		return ((((a>>16) + (b>>16))/2)<<16) +
			((((a >>8 & 0xff) + (b >>8 & 0xff))/2)<<8) +
			( ((a & 0xff) + (b & 0xff))/2);
	}
}

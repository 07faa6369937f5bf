/*
 * Loads bitmaps from the app assets, draws text into bitmaps and canvases, and uploads bitmaps as
 * OpenGL textures. It also builds triangle-strip vertex and UV arrays that it hands to
 * TUOGL.drawArrays. Text textures go through createBitmap, then drawText, then _texImage2D, which
 * uploads into the texture bound to GL_TEXTURE_2D and recycles the bitmap. getPaint returns a
 * single static Paint, so every caller shares its size and colour.
 */
package jp.calberia.free.tuar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import jp.calberia.free.nstu.TUOGL;

/** こまごまとしたライブラリ。（Android版）
 * <P>ARG系の拡張ライブラリに含めないライブラリ。
 * @see ARG
 */
public class ARLib {
	/**
	 * @param filename assetsフォルダ直下またはフォルダ/ファイル名。
	 * @return 読み込んだBitmap
	 * @throws IOException
	 */
	public static Bitmap createBitmap(String filename) 
			throws IOException {
		// The stream is closed in the finally block even if decoding throws; the decoded bitmap is
		// returned after the close.
		InputStream is = openResource(filename);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config,
    		String text,float x,float y,Paint paint) {
    	// The String overload of drawText clears the new bitmap before drawing.
    	return drawText(Bitmap.createBitmap(width, height, config),
                text,x,y, paint);
    }
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config,
    		char[] text,float x,float y,Paint paint) {
    	// This path goes through the char[] drawText, which draws without clearing first.
    	return drawText(Bitmap.createBitmap(width, height, config),
                text,x,y, paint);
    }
	/**
	 * Shared by getPaint and getFontHeight; each call overwrites its text size and colour.
	 */
	public static Paint m_paint;
	/** テクスチャで矩形を表示 */
	static public void drawRect(float x,float y,float width,float height,int tid) {
		// The UV coordinates follow the strip order bottom-left, top-left, bottom-right,
		// top-right, matching v; the texture's bottom (V=1) goes to the bottom, as in drawTexture.
		float[] t = new float[]{
				0,1, 
				0,0, 
				1,1,
				1,0};
		// The vertices run bottom-left, top-left, bottom-right, top-right, so the strip's two
		// triangles cover the rectangle, with y as the top edge.
		float[] v = new float[]{
				x,y+height,
				x,y,
				x+width,y+height,
				x+width,y};
		// Four vertices of two floats each, with two-float UVs, drawn with texture tid.
		TUOGL.drawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4, 2, v,2,t,tid);
	}
	/** テクスチャで矩形を表示 */
	static public void drawRectY(float x,float y,float z,float width,float height,int tid) {
		// Here the first vertex (at z+height) gets V=0, so the texture's top lies at the larger z;
		// this is the reverse of drawRect.
		float[] t = new float[]{
				0,0, 
				0,1, 
				1,0,
				1,1};
		// The rectangle lies in the plane of constant y and spans x and z, three floats per
		// vertex.
		float[] v = new float[]{
				x,y,z+height,
				x,y,z,
				x+width,y,z+height,
				x+width,y,z};
		TUOGL.drawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4, 3, v,2,t,tid);
	}
/** OpenGL用。テクスチャでイメージ一部分を表示。 
 * @param x,y 画面左上座標
 * @param width,height サイズ
 * @param tx,ty テクスチャ内小矩形左上UV。
 * @param tw,th 小矩形Width,Height。*/
	public static void drawTexture(float x,float y,float width
			,float height,int tid,
			float tx,float ty,float tw,float th) {
		float[] v = new float[]{
				x,y+height,
				x,y,
				x+width,y+height,
				x+width,y};
		// (tx,ty) is the top-left of the sub-rectangle in 0..1 UV units, so the bottom-left vertex
		// takes ty+th.
		float[] t = new float[]{tx,ty+th,
				tx,ty,
				tx+tw,ty+th,
			tx+tw,ty};
		TUOGL.drawArrays(GL10.GL_TRIANGLE_STRIP,0,4, 2, v,2,t,tid);
	}
/** OpenGL用。テクスチャでイメージ一部分を横に並べて表示。 
 * @param x,y 画面左上座標
 * @param width,height サイズ
 * @param tx,ty テクスチャ内小矩形左上UV。
 * @param tw,th 小矩形Width,Height。*/
	public static void drawTexture(float x,float y,float[] width
			,float height,int tid,
			float[] tx,float[] ty,float[] tw,float th) {
		// Each quad takes 8 floats in v and in t: four vertices of two components.
		int len = width.length;
		float[] v = new float[8 * len];
		float[] t = new float[8 * len];
		for(int i=0;i<len;i++) {
			int a = i * 8;
			// The offsets follow drawTexture's order: a and a+1 are bottom-left, a+2 and a+3 are
			// top-left, a+4 and a+5 are bottom-right, a+6 and a+7 are top-right.
			v[a+1] = v[a+5] = y + height;
			v[a+3] = v[a+7] = y;
			v[a] = v[a+2] = x;
			v[a+4] = v[a+6] = x + width[i];
			t[a+5] = t[a+1] = ty[i] + th;
			t[a+7] = t[a+3] = ty[i];
			t[a] = t[a+2] = tx[i];
			t[a+4] = t[a+6] = tx[i] + tw[i];
			// x moves right by each width, so widths {10,12} from x=0 give quads at 0..10 and
			// 10..22.
			x += width[i];
		}
		// All quads form one strip. The joining triangles (top-right of quad i, bottom-left and
		// top-left of quad i+1) share a single x value, so they have zero area and draw nothing.
		TUOGL.drawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4 * len, 2, v,2,t,tid);
	}
	
	/** bmp画像をクリアして文字を描く。 */
	public static Bitmap drawText(Bitmap bmp,
	    		String text,
	    		float x,float y,
	    		Paint paint) {
		Canvas canvas = new Canvas(bmp);
		// CLEAR mode wipes every pixel to transparent, so text from an earlier use of the bitmap
		// does not stay behind.
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
	    canvas.drawText(text,x,y, paint);
	    return bmp;
	}
	/** bmp画像に文字を描く。 */
	public static Bitmap drawText(Bitmap bmp,
    		char[] text,
    		float x,float y,
    		Paint paint) {
		Canvas canvas = new Canvas(bmp);
    	drawText(canvas,text,x,y,paint);
    	return bmp;
	}
	/** Canvas ca に文字を描き、文字列の幅を返す。 */
	public static float drawText(Canvas ca,
    		char[] text,
    		float x,float y,
    		Paint paint) {
		ca.drawText(text,0,text.length,x,y, paint);
		// Returns the measured advance, which FontTexture.check uses to move to the next glyph
		// slot.
		return paint.measureText(new String(text));
	}
	public static float drawText(Canvas ca,char c,float x,float y,int fsize,int rgb) {
		char[] text = new char[]{c};
		Paint paint = new Paint();
    	paint.setColor(ARG.getColorOfRGB(rgb));
    	paint.setTextSize(fsize);
    	paint.setAntiAlias(true);

	    return drawText(ca,text,x,y,paint);
	}
	
	public static float drawTextAscent(Canvas ca,char c,float x,float y,int fsize,int rgb) {
		char[] text = new char[]{c};
		Paint paint = new Paint();
    	paint.setColor(ARG.getColorOfRGB(rgb));
    	paint.setTextSize(fsize);
    	paint.setAntiAlias(true);

	    // y is taken as the top of the glyph, with the same ascent shift as ARG.drawTextAscent.
	    return drawText(ca,text,x,y - ARG.getAscent(paint),paint);
	}
	public static float getFontHeight(float textSize) {
		// Uses the shared Paint with colour 0; descent minus a negative ascent gives the full
		// glyph height for this size.
		Paint.FontMetrics fm = getPaint(textSize,0).getFontMetrics();
		return fm.descent - fm.ascent;
	}
	public static Paint getPaint(float textSize,int color) {
		// The Paint is created on the first call only and reused afterwards.
		if(m_paint==null) {
			m_paint = new Paint();
		}
		m_paint.setTextSize(textSize);
		m_paint.setColor(color);
		return m_paint;
	}
	/**
	 * @param filename assetsフォルダ直下またはフォルダ/ファイル名。
	 * @return 開いたリソースストリーム
	 * @throws IOException
	 */
	public static InputStream openResource(String filename) throws IOException {
		// filename is a path relative to the assets root.
		return ActivityEx.s_getAssets().open(filename);
	}

	/** 画像ファイルからテクスチャ化。 */
	public static void _texImage2D(int width, int height, Bitmap.Config config,
    		String filename) throws IOException
    {
    	// The bitmap is uploaded at the decoded file's own size; width, height and config do not
    	// affect the result.
    	_texImage2D(
    			width, height, 
    			createBitmap(filename));
    }
	/** テクスチャ化。Bitmap bmはrecycleされる。 */
	public static void _texImage2D(
			int width, int height, Bitmap bm) {
    	// Uploads level 0 to the texture currently bound to GL_TEXTURE_2D, so the caller must bind
    	// first. The bitmap is recycled afterwards and must not be used again.
    	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);
    	bm.recycle();
	}
	/** 文字を描いたBitmapをテクスチャ化。 */
    public static void _texImage2D(int width, int height, Bitmap.Config config,
    		String text,float x,float y, Paint paint) {
    	_texImage2D(width,height,createBitmap(width,height,config,text,x,y,paint));
    }
    public static void _texImage2D(int width, int height, Bitmap.Config config,
    		char[] text,float x,float y, Paint paint) {
    	_texImage2D(width,height,createBitmap(width,height,config,text,x,y,paint));
    }
    public static void _texImage2D(int width, int height, Bitmap.Config config,
    		String text,float x,float y, float textSize,int color) {
    	// Takes the shared static Paint, which changes its state for every other user.
    	_texImage2D(width,height,config,text,x,y,ARLib.getPaint(textSize, color));
    }
}

/*
 * Declares the shared 2D drawing calls: text from a char range or a string, lines with a width,
 * filled rectangles, and the drawing area's width, height and smaller side.
 */
package jp.calberia.free.nstu;

/** 2D描画の共通インターフェイス（GrphOGLが実装） */
public interface GrphInterface
{
public void drawChars(char[] text, int i, int j, float x, float y, float s, int c);
public void drawString(String text, float x, float y, float s, int c);
public void drawLine(float x1, float y1, float x2, float y2, int c, float ps);
public void fillRect(float x, float y, float w, float h, int c);
public int getHeight();
public int getWidth();
public int getWidthHeightMin();
}

/*
 * Implements GrphInterface for the OpenGL renderer by sending lines and filled rectangles straight
 * to TUOGL and reading the screen size from TUBase.
 */
package jp.calberia.free.nstu;

public class GrphOGL implements GrphInterface
{
public void drawChars(char[] text, int i, int j, float x, float y, float s, int c)
{
}
public void drawString(String text, float x, float y, float s, int c)
{
}
public void drawLine(float x1,float y1,float x2,float y2,int c, float ps)
{
	TUOGL.drawLine(x1, y1, x2, y2, c, ps);
}
public void fillRect(float x,float y, float w,float h, int c)
{
	TUOGL.fillRect(x, y, w, h, c);
}
/**
 * getHeight
 * @return int
 */
public int getHeight()
{
	return TUBase.s_getHeight();
}

/**
 * getWidth
 * @return int
 */
public int getWidth()
{
	return TUBase.s_getWidth();
}
/**
 * getWidthHeightMin
 * @return int
 */
public int getWidthHeightMin()
{
	// Returns the shorter side of the screen, so 800 wide by 480 high gives 480.
	return (getWidth()<getHeight()?getWidth():getHeight());
}
}

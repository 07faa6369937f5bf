/*
 * Records an image's width, height and bit depth; createImage requests 32 bits.
 */
package jp.calberia.free.tudj;

public class Image {
	public static Image createImage(int i,int j) {
		Image r = new Image();
		r._createImage(i,j,32);
		return r;
	}
	
	public int getWidth() {
		return m_iWidth;
	}
	public int getHeight() {
		return m_iHeight;
	}

	public int m_iWidth,m_iHeight,m_iBitCount;

	public void _createImage(int w,int h,int bc) {
	}
}

/*
 * Keeps one glyph atlas per size index: a square ARGB bitmap mirrored into a GL texture. Glyphs
 * are drawn white into the bitmap on first use, left to right in rows, with their positions stored
 * in arrays indexed by char value. When the rows run out, the side doubles and createImage
 * discards every glyph, so check returns false and drawString starts its loop again. Drawing tints
 * the white glyphs through TUOGL.setColorRGB and emits textured quads through ARLib.drawTexture.
 */
package jp.calberia.free.tuar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import jp.calberia.free.nstu.TUOGL;

/**
 * 文字をテクスチャに描いて表示します。
 */
public class FontTexture {
	/** 作成されたFontTexture。 */
	static public FontTexture[] s_oa = new FontTexture[12];
	/**
	 * 0 means no texture yet; createImage deletes the old texture only when this is non-zero.
	 */
	public int m_id;
	/** テクスチャの矩形サイズ。 */
	public int m_cs;
	/** OpenGLテクスチャのフォントサイズ。 */
	public int m_fs;
	/** テクスチャセット用座標 */
	public int m_py,m_px;
	/** 保持用Bitmap */
	public Bitmap m_bmp;
	public Canvas m_canvas;
	/**
	 * Indexed by char value, with 0x10000 entries to cover every char; a width of 0 marks a glyph
	 * not yet placed.
	 */
	public short[] m_x,m_y,m_height,m_width;
	public FontTexture(int fs) {
		m_fs = fs;
		// The atlas starts at 64×64 pixels.
		m_cs = 0x40;
		createImage();
		
	}
	/**文字作成。テクスチャを作り直した場合はfalseを返す。
	 * @param c 文字
	 */
	public boolean check(char c) {
		boolean r = true;
		if( m_width[c]==0 ) {
			do {
				// White ink, so the colour comes from the tint at draw time; y is the glyph top.
				int w = (int)ARLib.drawTextAscent(m_canvas,c,m_px,m_py,m_fs,0xffffffff);
				m_x[c] = (short)m_px;
				m_height[c] = (short)(ARLib.getFontHeight(m_fs) + 1);
				m_px += w;
				// A glyph that passes the right edge is placed again at the start of the next row,
				// e.g. side 64, px 56, w 12 gives 68, so the loop draws it again at px 0.
				if( m_px >= m_cs ) {
					m_px = 0;
					m_py += m_height[c];
					if( (m_py + m_fs) > m_cs ) {
						// When the next row will not fit, the side doubles (64 to 128) and the
						// atlas is rebuilt empty; the loop then draws c at 0,0.
						m_cs += m_cs;
						createImage();
						r = false;
					}
				}
				else {
					m_y[c] = (short)m_py;
					m_width[c] = (short)w;
					break;
				}
			}while( m_width[c]==0 );
			// テクスチャ更新
			TUOGL.m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_id);
			// The whole bitmap is uploaded again at offset 0,0, even for one new glyph.
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, m_bmp);
		}
		return r;
	}
	void createImage() {
		// テクスチャ
		if( m_id !=0 ) {
			TUOGL._glDeleteTexture(m_id);
		}
		m_id = TUOGL._glGenBindTexture();
		m_bmp = Bitmap.createBitmap(m_cs,m_cs,Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_bmp);
		m_px = m_py = 0;
		// texImage2D sets storage for the texture currently bound, sized to the new bitmap.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bmp, 0);
		// テクスチャ登録情報バッファ
		m_width = new short[0x10000];
		m_height = new short[0x10000];
		m_x = new short[0x10000];
		m_y = new short[0x10000];
	}
	/** static版char。
	 * @param tsi サイズ番号
	 */
	public static int draw(char c,float x,float y,int tsi,int rgb) {
		FontTexture ft = getInstance(tsi);
		return ft.draw(c,x,y,rgb);
	}
	/** 表示 */
	public int draw(char c,float x,float y,int rgb) {
		// The return value can be ignored because c is the only glyph used here.
		check(c);
		TUOGL.m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_id);
		TUOGL.setColorRGB(rgb,0xff);
		// The quad's height is m_fs, while the UV height is the glyph's row height.
		ARLib.drawTexture(x,y
				,m_width[c],m_fs
				,m_id,
				((float)m_x[c])/((float)m_cs),
				((float)m_y[c])/((float)m_cs),
				((float)m_width[c])/((float)m_cs),
				((float)m_height[c])/((float)m_cs));
		return m_width[c];
	}
	public static void drawString(char[] text,int index
			,int count,float x,float y,int tsi,int rgb) {
		FontTexture ft = getInstance(tsi);
		ft.drawString(text,index,count,x,y,rgb);
	}
	public void drawString(char[] text,int index
			,int count,float x,float y,int rgb) {
		float[] fw = new float[count];
		float[] tx = new float[count];
		float[] ty = new float[count];
		float[] tw = new float[count];
		for(int i=0;i<count;i++) {
			char c = text[index + i];
			// Setting i to -1 makes the next pass start at 0, so every UV is recomputed against
			// the rebuilt atlas and its new m_cs.
			if(check(c)==false) {
				// テクスチャが作り直されたので最初からやり直す
				i = -1;
			}
			else {
				fw[i] = m_width[c];
				tx[i] = ((float)m_x[c])/((float)m_cs);
				ty[i] = ((float)m_y[c])/((float)m_cs);
				tw[i] = ((float)m_width[c])/((float)m_cs);
			}
		}
		TUOGL.m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_id);
		TUOGL.setColorRGB(rgb,0xff);
		// Every glyph in an instance gets the same height from getFontHeight(m_fs)+1, so the first
		// glyph's height fits all of them.
		float h = m_height[text[index]];
		ARLib.drawTexture(x,y
				,fw,h
				,m_id,tx,ty,tw,h / m_cs);
	}
	/** サイズ番号に応じたインスタンスを取得 */
	public static FontTexture getInstance(int tsi) {
		// Clamps the index to 0..11, the range of s_oa.
		tsi = tsi < 11 ? tsi:11;
		tsi = tsi < 0 ? 0:tsi;
		// E.g. a dot size of 2.0 and tsi 3 give a font size of 8.
		int fs = (int)((tsi+1) * TextScreen.s_fDotSize);
		if( s_oa[tsi]==null ) {
			s_oa[tsi] = new FontTexture(fs);
		} else 
		if( s_oa[tsi].m_fs !=fs ) {
			// If the dot size has changed, the existing instance is rebuilt at the new font size
			// instead of a new one being made.
			s_oa[tsi].m_fs = fs;
			s_oa[tsi].createImage();
		}
		return s_oa[tsi];
	}
}

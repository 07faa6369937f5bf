/*
 * Stores fog settings: a mode, a linear near and far range, a density and a colour. setColor keeps
 * the packed RGB and also fills a normalized RGBA float array.
 */
package jp.calberia.free.tudj;

/**
 * 霧情報クラス
 * 
 */
public class Fog extends Object3D {
	public static final int EXPONENTIAL = 80;
	public static final int LINEAR = 81;
	public int m_mode;
	public float m_near, m_far, m_density;
	public int m_RGB;
	public float[] m_pRGB;
	/**
	 * コンストラクタ
	 */
	public Fog() {
		// Alpha is fixed at 1 and setColor never changes it. _getRGB returns this same array, so
		// callers see later colour changes.
		m_pRGB = new float[4];
		m_pRGB[3] = 1f;
	}
	/** 色情報設定 */
	public void setColor(int RGB) {
		m_RGB = RGB;
		m_pRGB[0] = (RGB >> 16) / 255f;
		m_pRGB[1] = ((RGB >> 8) & 0xff) / 255f;
		m_pRGB[2] = (RGB & 0xff) / 255f;
	}
	/** 濃度情報設定 */
	public void setDensity(float density) {
		m_density = density;
	}
	/** 線形霧情報設定 */
	public void setLinear(float znear, float zfar) {
		m_near = znear;
		m_far = zfar;
	}
	/** モード情報設定 */
	public void setMode(int mode) {
		m_mode = mode;
	}
	/** 色情報取得 */
	public float[] _getRGB() {
		return m_pRGB;
	}
}

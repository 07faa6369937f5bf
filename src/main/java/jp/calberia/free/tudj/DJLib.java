package jp.calberia.free.tudj;

/**
 * Java Lib
 * 
 */
public class DJLib {
	/**
	 * 文字列描画(描画は行わず、渡された画像をそのまま返す)
	 */
	public static Image drawText(Graphics im, char[] ws, int i, int cou, float x, float y, float size, int stat, int col, Image wrk, int sx) {
		return wrk;
	}
	/** 文字列描画(描画は行わず、渡された画像をそのまま返す) */
	public static Image drawText(Image im, char[] ws, int i, int cou, float x, float y, float size, int col, int exol) {
		return im;
	}
	/**
	 * 中心角度の取得
	 * 
	 * @param x
	 *            x方向
	 * @param y
	 *            y方向
	 */
	public static float getAngle(float x, float y) {
		// Along the x axis: positive x gives 0 degrees, zero or negative gives 180.
		if (y == 0f)
			return (x > 0) ? 0 : 180f;
		// For negative y both inputs are negated and 180 added, so the result covers 180 to 360.
		if (y < 0)
			return FastMath.atan2(-x, -y) + 180f;
		return FastMath.atan2(x, y);
	}

}

package jp.calberia.free.tudj;

/**
 * 高速計算クラス
 * 
 */
public class FastMath {
	/**
	 * 絶対値の取得
	 * 
	 * @param x
	 *            パラメータ
	 */
	public static float abs(float x) {
		if (x < 0)
			return -x;
		return x;
	}
	/**
	 * 角度の取得(度単位)
	 * 
	 * @param x
	 *            x成分
	 * @param y
	 *            y成分
	 */
	public static float atan2(float x, float y) {
		// Math.atan2 takes y first, so the arguments are swapped; negative results gain 180,
		// keeping the range 0 to 180.
		float r = (float) (Math.atan2(y, x) * 180f / Math.PI);
		if (r < 0)
			return r + 180f;
		return r;
	}
	/**
	 * コサイン演算
	 * 
	 * @param x
	 *            角度
	 */
	public static float cos(float x) {
		return (float) Math.cos(x * Math.PI / 180f);
	}
	/**
	 * サイン演算
	 */
	public static float sin(float x) {
		return (float) Math.sin(x * Math.PI / 180f);
	}
}

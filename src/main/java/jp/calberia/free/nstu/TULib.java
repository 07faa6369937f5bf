/*
 * Provides pseudo-random numbers that replay exactly from two public statics.
 */
package jp.calberia.free.nstu;

/** 乱数などの汎用処理。 */
public class TULib {
	/** 乱数の種 */
	public static int RND_type;
	/** 乱数のカウンタ（RND_getごとに進む） */
	public static int RND_count;

	/**
	 * 0からn-1までの乱数。RND_typeとRND_countが同じなら同じ列を返します。nが1以下なら0。
	 */
	public static int RND_get(int n) {
		long x = ((long) RND_type << 32 | (RND_count++ & 0xffffffffL)) * 0x9E3779B97F4A7C15L;
		x ^= x >>> 29;
		x *= 0xBF58476D1CE4E5B9L;
		x ^= x >>> 32;
		// Shifting right by one clears the sign bit, so the modulo stays within 0..n-1. The
		// counter still advances when n is 1 or less.
		return n <= 1 ? 0 : (int) ((x >>> 1) % n);
	}
}

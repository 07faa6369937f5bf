/*
 * Wraps text as a char array that callers read directly. The char[] constructor keeps the given
 * array itself, so later changes to that array show through.
 */
package jp.calberia.free.tuar;

import android.graphics.Paint;

/** 文字列をchar配列で保持します。 */
public class CAS {
	public char[] m_ca;

	public CAS(String s) {
		m_ca = s.toCharArray();
	}
	public CAS(char c) {
		m_ca = new char[] { c };
	}
	public CAS(char[] ca) {
		m_ca = ca;
	}
	/** paの大きさで描いた時の幅。 */
	public float measureText(Paint pa) {
		return pa.measureText(m_ca, 0, m_ca.length);
	}
}

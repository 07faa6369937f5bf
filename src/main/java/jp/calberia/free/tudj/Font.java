/*
 * Wraps a new Paint whose text size is the given value in pixels.
 */
package jp.calberia.free.tudj;

import android.graphics.Paint;

/** フォント（文字の大きさを持つPaint） */
public class Font {
	public Paint m_p;

	public Font(int size) {
		m_p = new Paint();
		m_p.setTextSize(size);
	}
}

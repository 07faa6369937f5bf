/*
 * Keeps every window in one static array in the order it was added. Drawing walks the array front
 * to back, so later windows paint over earlier ones. Touch-down walks it back to front, so the
 * topmost shown window under the point gets the touch. The window that took a touch-down is
 * remembered, so the matching touch-up reaches it wherever the finger lifts. The base handlers do
 * nothing and report not handled.
 */
package jp.calberia.free.nstu;

import java.util.Arrays;

import jp.calberia.free.tuar.DrawInterface;

/** ウィンドウ（画面上の矩形）とその一覧。 */
public class TUWnd {
	/** 描画インターフェイス */
	public static DrawInterface s_di;
	/** 登録されたウィンドウ（追加した順に描画） */
	public static TUWnd[] s_o = new TUWnd[0];
	/** タッチダウンを受けたウィンドウ */
	static TUWnd s_down;

	public float m_left, m_top, m_right, m_bottom;
	/** 表示するか？ */
	public boolean m_bPut;
	/** 背景色・枠色（0xaarrggbb） */
	int m_iBG, m_iWaku;

	public static int size() {
		return s_o.length;
	}
	public static void add(TUWnd tuw) {
		// The array grows by one on each add, so adding n windows copies about n²/2 references. A
		// window added twice is drawn and hit-tested twice.
		s_o = Arrays.copyOf(s_o, s_o.length + 1);
		s_o[s_o.length - 1] = tuw;
	}
	public static void add(TUWnd[] a) {
		for (TUWnd tuw : a)
			add(tuw);
	}
	public static void s_setPut(TUWnd[] a, boolean b) {
		for (TUWnd tuw : a)
			tuw.m_bPut = b;
	}
	/** 表示中のウィンドウをすべて描画 */
	public static void putAll() {
		for (TUWnd tuw : s_o)
			if (tuw.m_bPut)
				tuw.put();
	}
	/** 背景と枠を描画 */
	public void put() {
		s_di.fillRect(m_left, m_top, m_right - m_left, m_bottom - m_top, m_iBG);
		s_di.drawRectWH(m_left, m_top, m_right - m_left, m_bottom - m_top, m_iWaku);
	}
	public void setBG(int c) {
		m_iBG = c;
	}
	public void setWaku(int c) {
		m_iWaku = c;
	}
	/** 大きさの再計算 */
	public void wm_size() {
	}
	public boolean keySelect() {
		return false;
	}
	public boolean onDown() {
		return false;
	}
	public boolean onUp() {
		return false;
	}
	/** タッチ位置にある一番上の表示中ウィンドウに渡します。処理されたらtrue。 */
	public static boolean onTouchDown() {
		s_down = null;
		for (int i = s_o.length - 1; i >= 0; i--) {
			TUWnd tuw = s_o[i];
			// The hit test is half-open: a point on the right or bottom edge misses. Hidden
			// windows are skipped even when they lie on top.
			if (tuw.m_bPut && tuw.m_left <= TUBase.s_fMouseX && TUBase.s_fMouseX < tuw.m_right
					&& tuw.m_top <= TUBase.s_fMouseY && TUBase.s_fMouseY < tuw.m_bottom) {
				s_down = tuw;
				// keySelect runs only when onDown returns false. The search stops at the first hit
				// even if neither handler takes it.
				return tuw.onDown() || tuw.keySelect();
			}
		}
		return false;
	}
	/** タッチダウンを受けたウィンドウに渡します。 */
	public static boolean onTouchUp() {
		TUWnd tuw = s_down;
		// s_down is cleared before dispatch, so a second touch-up with no new down returns false.
		s_down = null;
		return tuw != null && tuw.onUp();
	}
	/** 表示中のボタンにキーを渡します。 */
	public static void onKeyDown(int key) {
		for (TUWnd tuw : s_o)
			if (tuw.m_bPut && tuw instanceof TUBtn && ((TUBtn) tuw).checkKey(key))
				return;
	}
	/** 画面サイズを記録し、全ウィンドウの大きさを再計算します。 */
	public static void s_wm_size(int height, int width) {
		TUBase.s_iWidth = width;
		TUBase.s_iHeight = height;
		for (TUWnd tuw : s_o)
			tuw.wm_size();
	}
}

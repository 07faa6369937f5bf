/*
 * Holds static input state shared between the activity and the game: two soft-key labels, the
 * listener told of soft presses, and a bitmask of held keys. setKey maps Android key codes onto
 * Canvas.KEY_* numbers and sets or clears the matching bit. getKeypadState returns the mask.
 */
package jp.calberia.free.tudj;

import android.view.KeyEvent;

/** ソフトラベルとキー状態。 */
public class DJBase {
	/** ソフトラベル（nullなら表示しない） */
	public static String[] s_saLabel = new String[2];
	/** ソフトラベルが押された時の通知先 */
	public static SoftListener s_SoftListener;
	/** 直前のタッチがソフトラベルだったか？ */
	public static boolean s_bSoftKey;
	/** ソフトラベルを下端から上げる量 */
	public static int s_iLabelY;
	/** 押されているキー（1 << Canvas.KEY_*） */
	static int s_iKeypadState;

	public static void setSoftLabel(int key, String label) {
		// key indexes a two-element array, so any value other than 0 or 1 throws.
		s_saLabel[key] = label;
	}
	public static int getKeypadState() {
		return s_iKeypadState;
	}
	/** キーイベントを記録します。 */
	public static void setKey(int keyCode, boolean down) {
		int k;
		// Digits map in order, so KEYCODE_5 gives Canvas.KEY_0 + 5. Any key code not listed
		// returns without touching the mask.
		if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9)
			k = Canvas.KEY_0 + keyCode - KeyEvent.KEYCODE_0;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			k = Canvas.KEY_UP;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			k = Canvas.KEY_DOWN;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			k = Canvas.KEY_LEFT;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			k = Canvas.KEY_RIGHT;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			k = Canvas.KEY_SELECT;
		else if (keyCode == KeyEvent.KEYCODE_STAR)
			k = Canvas.KEY_ASTERISK;
		else if (keyCode == KeyEvent.KEYCODE_POUND)
			k = Canvas.KEY_POUND;
		else
			return;
		if (down)
			s_iKeypadState |= 1 << k;
		else
			s_iKeypadState &= ~(1 << k);
	}
}

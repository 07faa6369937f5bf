/*
 * Supplies keypad codes and wires input and redrawing for an abstract canvas: getKeypadState reads
 * from DJBase, repaint asks TUBase for a redraw, and _pressSoft turns soft-key presses into
 * processEvent calls. processEvent and imeOn do nothing here, so a subclass must override
 * processEvent to act on keys.
 */
package jp.calberia.free.tudj;

import jp.calberia.free.nstu.TUBase;

/**
 * キャンバスクラス
 * 
 */
public abstract class Canvas extends Frame implements SoftListener {
	public static final int KEY_6 = 6;
	public static final int KEY_3 = 3;
	public static final int KEY_9 = 9;
	public static final int KEY_4 = 4;
	public static final int KEY_1 = 1;
	public static final int KEY_7 = 7;
	public static final int KEY_0 = 0;
	//カーソル
	public static final int KEY_LEFT = 16;
	public static final int KEY_RIGHT = 18;
	public static final int KEY_UP = 17;
	public static final int KEY_DOWN = 19;
	public static final int KEY_SELECT = 20;
	/** 2 */
	public static final int KEY_2 = 2;
	/** 8 */
	public static final int KEY_8 = 8;
	/** 5 */
	public static final int KEY_5 = 5;
	/** クリアキー */
	public static final int KEY_CLEAR = 32;
	/** ソフトキー1 */
	public static final int KEY_SOFT1 = 21;
	/** ソフトキー2 */
	public static final int KEY_SOFT2 = 22;
	public static final int KEY_SOFT3 = 12;
	public static final int KEY_SOFT4 = 13;
	public static final int MIN_OPTION_KEY = 26;
	public static final int MAX_OPTION_KEY = 63;
	public static final int KEY_POUND = 11;
	public static final int KEY_ASTERISK = 10;
	/** テンキー下押されたイベント */
	public static final int KEY_PRESSED_EVENT = 0;
	/** テンキー解除されたイベント */
	public static final int KEY_RELEASED_EVENT = 1;
	/** Graphics */
	public static Graphics s_g = new Graphics();
	/**
	 * Graphicsクラスの取得
	 * @return Graphicsクラス
	 */
	public Graphics getGraphics() {
		// Every Canvas returns the same static Graphics, so drawing state such as the background
		// colour set through Frame is shared by all canvases.
		return s_g;
	}
	/**
	 * IME起動
	 */
	public void imeOn(String text, int displayMode, int inputMode) {
	}
	/**
	 * イベント処理
	 */
	public void processEvent(int pv, int ckv) {
	}
	/**
	 * キー入力状態の取得
	 */
	public int getKeypadState() {
		return DJBase.getKeypadState();
	}
	/**
	 * キャンバスを再描画する
	 */
	public void repaint() {
		// The request always passes 0, whatever the caller's state.
		TUBase.s_repaint(0);
	}
	/** ソフトキー押下をキーイベントとして処理する */
	@Override
	public void _pressSoft(int k) {
		// Only SOFT_KEY_1 and SOFT_KEY_2 become KEY_SOFT1 and KEY_SOFT2 press events; any other
		// soft key is dropped.
		if (k == SOFT_KEY_1)
			processEvent(Canvas.KEY_PRESSED_EVENT, Canvas.KEY_SOFT1);
		else if (k == SOFT_KEY_2)
			processEvent(Canvas.KEY_PRESSED_EVENT, Canvas.KEY_SOFT2);
	}
}

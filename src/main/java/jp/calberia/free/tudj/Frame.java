package jp.calberia.free.tudj;

/**
 * グローバルフレームクラス
 * 
 */
public abstract class Frame extends FrameBase {
	static int m_iSizeX;
	static int m_iSizeY;
	/**
	 * Soft key indices start at 0, matching the k that Canvas._pressSoft checks.
	 */
	public static final int SOFT_KEY_1 = 0;
	/** ソフトキー2ラベル */
	public static final int SOFT_KEY_2 = 1;
	/** ソフトキー3ラベル */
	public static final int SOFT_KEY_3 = 2;
	/** ソフトキー4ラベル */
	public static final int SOFT_KEY_4 = 3;
	/**
	 * 背景色設定
	 * 
	 * @param c
	 *            色
	 */
	public void setBackground(int c) {
		// Background colour is one static value, shared by every Frame.
		Graphics.s_iBColor = c;
	}
	/**
	 * ソフトラベル設定
	 * 
	 * @param key
	 *            ソフトキー
	 * @param label
	 *            ラベル
	 */
	public void setSoftLabel(int key, String label) {
		DJBase.setSoftLabel(key, label);
	}
}

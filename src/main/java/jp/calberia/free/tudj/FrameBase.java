package jp.calberia.free.tudj;

/**
 * フレームベースクラス
 * 
 */
public abstract class FrameBase {
	/**
	 * 描画メソッド
	 * 
	 * @param g
	 *            Graphics
	 */
	public abstract void paint(final Graphics g);
}

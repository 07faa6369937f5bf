package jp.calberia.free.tudj;

/** ソフトラベルが押された時に呼ばれます。 */
public interface SoftListener {
	/** @param k ソフトキー番号（0から） */
	public void _pressSoft(int k);
}

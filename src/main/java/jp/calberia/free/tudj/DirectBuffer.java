package jp.calberia.free.tudj;

/**
 * Bufferインターフェイス
 * 
 */
public interface DirectBuffer {
	/** セグメントサイズの取得 */
	public abstract int length();
	/** セグメントのセット */
	public abstract void setSegment(int i, int j);
	/** セグメントのクリア */
	public abstract void clearSegment();
}

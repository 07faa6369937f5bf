package jp.calberia.free.nstu;

/** TUBtn・TUTextのタッチ・キー選択を受け取ります。 */
public interface TUBtnListener {
	/** 選択された */
	public boolean selectExpired(TUWnd tuw);
	/** 押された */
	public boolean onButtonDown(TUWnd tuw);
	/** 離された */
	public boolean onButtonUp(TUWnd tuw);
}

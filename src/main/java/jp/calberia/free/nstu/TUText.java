package jp.calberia.free.nstu;

import java.io.IOException;

import jp.calberia.free.tuar.CAS;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.Image;

/** 文字クラス。
 * <P>TextScreenを使用してテキストを描画するウィンドウ(TUWnd継承)です。
 * @see jp.calberia.free.tuar.TextScreen
 */
public class TUText extends TUWnd {
	/**
	 * The text to draw; setStr replaces it only when the characters differ, while setInteger
	 * writes digits into its array in place.
	 */
	public CAS m_cas;
	public int m_base;
	public float m_tx,m_ty;
	int m_size;
	int m_rgb;
	int m_typ;
	public Image m_image;
	public int m_iImage;
	/**
	 * A negative value skips both the background in put() and the bounds recalculation in
	 * wm_size().
	 */
	int m_bg; // 負:文字のみ
	int m_waku;
	/** 初期化配列でTUTextを作成。（主に内部処理）*/
	public TUText(String[] prm) {
		m_cas = new CAS(prm[0]);
		m_base = TUJLib.toInt(prm[1]);
		m_tx = TUJLib.toFloat(prm[2]);
		m_ty = TUJLib.toFloat(prm[3]);
		m_size = TUJLib.toInt(prm[4]);
		m_rgb = TUJLib.toInt(prm[5]);
		// The seventh field is optional; without it the type stays 0.
		if( prm.length>6 ) {
			m_typ = TUJLib.toInt(prm[6]);
		}
		// Runs while m_bg is still 0, so the bounds are always computed here.
		wm_size();
	}
	/** TUTextを作成します。
	 * @param cas この集合が表示する文字列(CAS)
	 * @param base 基点
	 * @param tx 基点からのX座標
	 * @param ty 基点からのY座標
	 * @param size 文字の大きさ
	 * @param rgb 色
	 * @param typ タイプ
	 */
	public TUText(String cas,int base,float tx,float ty,int size,int rgb,
			int typ) {
		// This form never calls wm_size, so the bounds stay unset until wm_size or setStr runs.
		m_cas = new CAS(cas);
		m_base = base;
		m_tx = tx;
		m_ty = ty;
		m_size = size;
		m_rgb = rgb;
		m_typ = typ;
	}
	/**
	 * @param bg 背景
	 * @param waku 枠
	 */
	public TUText(String cas,int base,float tx,float ty,int size,int rgb,
			int typ,int bg,int waku) {
		m_cas = new CAS(cas);
		m_base = base;
		m_tx = tx;
		m_ty = ty;
		m_size = size;
		m_rgb = rgb;
		m_typ = typ;
		m_bg = bg;
		m_waku = waku;
		// Background and frame are applied before wm_size so the bounds are computed with the
		// final m_bg.
		setBG(m_bg);
		setWaku(m_waku);
		wm_size();
	}

/** 文字クラスを配列で取得。
 * <P>文法は、CAS,base,tx,ty,size,rgb{,typ}
 */
	public static TUText[] create(String[][] prm) {
		TUText[] r = new TUText[prm.length];
		for(int i=0;i<prm.length;i++) {
			// Each row needs at least six fields, or the constructor throws
			// ArrayIndexOutOfBoundsException.
			r[i] = new TUText(prm[i]);
		}
		return r;
	}
	/** 文字クラスを配列で取得。
	 * <P>文法は、CAS,base,tx,ty,size,rgb{,typ}
	 */
	public static TUText[] create(TUTSV tsv) {
		return create(tsv.m_sja);
	}
	/** 文字クラスを配列で取得。
	 * <P>文法は、CAS,base,tx,ty,size,rgb{,typ}
	 */
	public static TUText[] create(String rfname) throws IOException {
		return create(new TUTSV(rfname));
	}

	/** タッチしたときに処理を変える版。
	 * @see TUWnd#keySelect()
	 */
	public boolean keySelect() {
		if(s_listener!=null) {
			return s_listener.selectExpired(this);
		} else {
			return false;
		}
	}

	/** 表示 */
	public void put() {
		if( m_bg>=0 ) {
			super.put();
		}
		// The returned image is kept and passed back on the next call so it can be reused.
		m_image = s_di.drawTextScreen(m_cas,m_base,m_tx,m_ty,m_size,
				m_rgb,m_typ,m_image,m_iImage);
		if(m_image!=null) {
			// Once an image exists, m_iImage is 2; the setters below OR in 1 to mark it as
			// changed.
			m_iImage = 2;
		}
	}
	/** 一文字設定。
	 * <P>CASインスタンスを一文字で作成します。
	 */
	public void setChar(char c) {
		m_cas = new CAS(c);
		if(m_iImage!=0) {
			m_iImage |= 1;
		}
	}
	/** 文字列設定。文字列に変化があれば再計算します。 */
	public void setStr(String str) {
		setStr(str,true);
	}
	/** 文字列設定。文字列に変化があれば再計算します。 */
	public void setStr(char[] str) {
		setStr(str,true);
	}
	/** 文字列設定。文字列に変化があれば再計算します。 */
	public void setStr(String str,boolean rs) {
		CAS c = new CAS(str);
		// The branch runs only when strcmp reports a difference, so an identical string leaves
		// both the size and the image flag untouched.
		if(TUJLib.strcmp(m_cas.m_ca,c.m_ca)) {
			m_cas = c;
			if(rs) {
				wm_size();
			}
			// Flags a change only after an image has been produced; before that, nothing is
			// marked.
			if(m_iImage!=0) {
				m_iImage |= 1;
			}
		}
	}
	/** 文字列設定。文字列に変化があれば再計算します。 */
	public void setStr(char[] str,boolean rs) {
		if(TUJLib.strcmp(m_cas.m_ca,str)) {
			m_cas = new CAS(str);
			if(rs) {
				wm_size();
			}
			if(m_iImage!=0) {
				m_iImage |= 1;
			}
		}
	}
	/** 文字列中の数字をセットします。
	 * @param v 整数値
	 * @param z 設定する数字(例：'０'）
	 * @param len 最大長さ
	 * @param idx 設定開始位置
	 */
	public void setInteger(int v,char z,int len,int idx) {
		// Overwrites characters inside the existing array, so the length and bounds stay the same
		// and wm_size is not called.
		TUJLib.setInteger(m_cas.m_ca, v, z, len, idx);
		if(m_iImage!=0) {
			m_iImage |= 1;
		}
	}
	public void setInteger(int[] v,char[] z,int[] len,int[] idx) {
		// All four arrays are indexed up to v.length and must be at least that long.
		for(int i=0;i<v.length;i++) {
			setInteger(v[i],z[i],len[i],idx[i]);
		}
	}
	/** 整数値の文字列表現の設定。
	 * @param n 整数値
	 * @param p 右からの小数点位置。
	 */
	public void setIntToStringZ(int n,int p) {
		// Passes false, so the bounds are not recalculated; this suits values whose width does not
		// change.
		setStr(TUJLib.IntToStringZ(n,p,"０"),false);
	}
	/** 整数値の文字列表現の設定。
	 * @param n 整数値
	 * @param p 右からの小数点位置。
	 * @param c 数字の文字指定
	 * @param rs 文字列に変化があった時のwm_size処理。
	 */
	public void setIntToStringZ(int n,int p,String c,boolean rs) {
		setStr(TUJLib.IntToStringZ(n,p,c),rs);
	}
	static TUBtnListener s_listener;
	/** タッチパネルのリスナーを設定します。 */
	public static void setListener(TUBtnListener listener) {
		s_listener = listener;
	}
	/** 基点の座標。 */
	public void setTXY(float tx,float ty) {
		m_tx = tx;
		m_ty = ty;
	}
/** 大きさの再計算。
 * <P>m_cas,m_sizeからm_left,m_top,m_right,m_bottomを計算して設定します。
 */
	public void wm_size() {
		if( m_bg>=0 ) {
			float ds = TextScreen.s_fDotSize;
			float fs = TextScreen.getDotSize(m_size);
			float bw = TextScreen.getBBoxWidth(m_cas,m_size);

			// The 2-unit offset and the 2*ds padding on each side make the box one dot wider than
			// the text all round; for example, with ds=1 and fs=8, the height is 2+8+2=12.
			m_top = TextScreen.getDY(m_base,m_ty-2,fs);
			m_left = TextScreen.getDX(m_base,m_tx-2, bw);
			m_bottom = m_top + (2*ds + fs) + (2*ds);
			m_right = m_left + bw + (ds*4);
		}
	}
}

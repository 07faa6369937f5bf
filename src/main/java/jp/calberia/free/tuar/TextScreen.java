package jp.calberia.free.tuar;

import android.graphics.Paint;

import jp.calberia.free.tudj.Image;

/**
 * 文字フォント描画担当
 * 
 */
public class TextScreen {
	/**
	 * Drawing calls do nothing until init has run; wm_size alone does not set this.
	 */
	static boolean s_bInit;
	/** Paintのキャッシュ */
	static Paint[] s_paaTextArea;
	/** 1ドットあたりのピクセル数 */
	public static float s_fDotSize;
	/** メインスクリーンのサイズ */
	public static int s_iMainCanvasWidth, s_iMainCanvasHeight;
	public static int s_iRequestWidth, s_iRequestHeight;
	/** 描画インターフェイス */
	public DrawInterface m_di;
	/** コンストラクタ */
	public TextScreen(DrawInterface di) {
		m_di = di;
	}
	/** デフォルトカラーextraフルカラー対応フォント描画 */
	public void draw(String str, int base, float tx, float ty, int tsi, int rgb) {
		draw(str, base, tx, ty, tsi, rgb, 0);
	}
	/** デフォルトカラーextraフルカラー対応フォント描画 */
	public void draw(CAS str, int base, float tx, float ty, int tsi, int rgb) {
		draw(str, base, tx, ty, tsi, rgb, 0);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画
	 * 
	 * @param str
	 *            文字列
	 * @param tx
	 *            単位付きX座標
	 * @param ty
	 *            単位付きY座標
	 * @param tsi
	 *            tsi (1-12)
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public void draw(String str, int base, float tx, float ty, int tsi, int rgb, int typ) {
		// The Paint comes from the shared per-size cache, so the colour set inside draw stays on
		// it for later callers.
		Paint pa = getPaint(tsi);//ARG.getColorOfRGB(rgb)は内部で行う。
		draw(str, getDX(base, tx, pa, str), getDY(base, ty, tsi), pa, rgb, typ);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画
	 * 
	 * @param str
	 *            文字列
	 * @param tx
	 *            単位付きX座標
	 * @param ty
	 *            単位付きY座標
	 * @param tsi
	 *            tsi (1-12)
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public void draw(CAS str, int base, float tx, float ty, int tsi, int rgb, int typ) {
		Paint pa = getPaint(tsi);//ARG.getColorOfRGB(rgb)は内部で行う。
		draw(str, getDX(base, tx, pa, str), getDY(base, ty, tsi), pa, rgb, typ, true);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画（画像バッファ指定）
	 * 
	 * @param str
	 *            文字列
	 * @param tx
	 *            単位付きX座標
	 * @param ty
	 *            単位付きY座標
	 * @param tsi
	 *            tsi (1-12)
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public Image draw(CAS str, int base, float tx, float ty, int tsi, int rgb, int typ, Image buffer, int threshold) {
		Paint pa = getPaint(tsi);//ARG.getColorOfRGB(rgb)は内部で行う。
		return draw(str, getDX(base, tx, pa, str), getDY(base, ty, tsi), pa, rgb, typ, true, buffer, threshold);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画(アセント補正指定)
	 * 
	 * @param str
	 *            文字列
	 * @param tx
	 *            単位付きX座標
	 * @param ty
	 *            単位付きY座標
	 * @param tsi
	 *            tsi (1-12)
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public void draw(CAS str, int base, float tx, float ty, int tsi, int rgb, int typ, boolean bAscent) {
		Paint pa = getPaint(tsi);//ARG.getColorOfRGB(rgb)は内部で行う。
		draw(str, getDX(base, tx, pa, str), getDY(base, ty, tsi), pa, rgb, typ, bAscent);
	}
	/**
	 * 画像バッファ指定版
	 * 
	 * @param buffer
	 *            画像
	 * @param threshold
	 *            スレショルド
	 */
	public Image draw(CAS str, int base, float tx, float ty, int tsi, int rgb, int typ, boolean bAscent, Image buffer, int threshold) {
		Paint pa = getPaint(tsi);//ARG.getColorOfRGB(rgb)は内部で行う。
		return draw(str, getDX(base, tx, pa, str), getDY(base, ty, tsi), pa, rgb, typ, bAscent, buffer, threshold);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画
	 * 
	 * @param str
	 *            文字列
	 * @param dx
	 *            スクリーンX座標
	 * @param dy
	 *            スクリーンY座標
	 * @param pa
	 *            描画属性管理
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public void draw(String str, float dx, float dy, Paint pa, int rgb, int typ) {
		if (!s_bInit)
			return;
		// Low 24 bits of typ are the back colour; the bits above select effects, so typ 0 means
		// plain text only.
		int trgb = typ & 0xffffff;
		if (typ != 0) {
			// Underline flag: a back-coloured line one pixel below a foreground line, both at the
			// bottom of the text box.
			if ((0x10000000 & typ) == 0x10000000) {
				float ty = dy + pa.getTextSize();
				m_di.drawLine(dx + 1, ty, dx + pa.measureText(str), ty, trgb);
				ty -= 1f;
				m_di.drawLine(dx, ty, dx + pa.measureText(str) - 1f, ty, rgb);
			}
			pa.setColor(ARG.getColorOfRGB(trgb));
			// Both shadow bits set gives a two-step shadow at +1 and +2 pixels, using colours
			// merged between rgb and the back colour.
			if ((0x3000000 & typ) == 0x3000000) {
				int mrgb = ARG.mergeOfRGB(rgb, trgb);
				pa.setColor(ARG.getColorOfRGB(ARG.mergeOfRGB(rgb, mrgb)));
				drawAscent(str, dx + 1f, dy + 1f, pa);
				pa.setColor(ARG.getColorOfRGB(mrgb));
				drawAscent(str, dx + 2f, dy + 2f, pa);
				// Colour is reset to the back colour so a following outline pass uses it, not the
				// merged shadow colour.
				pa.setColor(ARG.getColorOfRGB(trgb));
			} else if ((0x1000000 & typ) != 0) {
				drawAscent(str, dx + 1f, dy + 1, pa);
			}
			// Outline pass: four one-pixel offsets drawn before the foreground text so the text
			// covers them.
			if ((0x2000000 & typ) != 0) {
				drawAscent(str, dx, dy - 1f, pa);
				drawAscent(str, dx - 1f, dy, pa);
				drawAscent(str, dx + 1f, dy, pa);
				drawAscent(str, dx, dy + 1f, pa);
			}
		}
		// Foreground is drawn last so every effect stays behind it.
		pa.setColor(ARG.getColorOfRGB(rgb));
		drawAscent(str, dx, dy, pa);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画
	 * 
	 * @param str
	 *            文字列
	 * @param dx
	 *            スクリーンX座標
	 * @param dy
	 *            スクリーンY座標
	 * @param pa
	 *            描画属性管理
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public void draw(CAS str, float dx, float dy, Paint pa, int rgb, int typ, boolean bAscent) {
		if (!s_bInit)
			return;
		int trgb = typ & 0xffffff;
		if (typ != 0) {
			if ((0x10000000 & typ) == 0x10000000) {
				float ty = dy + pa.getTextSize();
				m_di.drawLine(dx + 1, ty, dx + getBBoxWidth(str, pa), ty, trgb);
				ty -= 1f;
				m_di.drawLine(dx, ty, dx + getBBoxWidth(str, pa) - 1f, ty, rgb);
			}
			pa.setColor(ARG.getColorOfRGB(trgb));
			if ((0x3000000 & typ) == 0x3000000) {
				int mrgb = ARG.mergeOfRGB(rgb, trgb);
				pa.setColor(ARG.getColorOfRGB(ARG.mergeOfRGB(rgb, mrgb)));
				drawAscent(str, dx + 1f, dy + 1f, pa, bAscent);
				pa.setColor(ARG.getColorOfRGB(mrgb));
				drawAscent(str, dx + 2f, dy + 2f, pa, bAscent);
				pa.setColor(ARG.getColorOfRGB(trgb));
			} else if ((0x1000000 & typ) != 0) {
				drawAscent(str, dx + 1f, dy + 1f, pa, bAscent);
			}
			if ((0x2000000 & typ) != 0) {
				drawAscent(str, dx, dy - 1f, pa, bAscent);
				drawAscent(str, dx - 1f, dy, pa, bAscent);
				drawAscent(str, dx + 1f, dy, pa, bAscent);
				drawAscent(str, dx, dy + 1f, pa, bAscent);
			}
		}
		pa.setColor(ARG.getColorOfRGB(rgb));
		drawAscent(str, dx, dy, pa, bAscent);
	}
	/**
	 * extraフルカラー対応スクリーンフォント描画（画像バッファ指定）
	 * 
	 * @param str
	 *            文字列
	 * @param dx
	 *            スクリーンX座標
	 * @param dy
	 *            スクリーンY座標
	 * @param pa
	 *            描画属性管理
	 * @param rgb
	 *            rrggbbフルカラー
	 * @param typ
	 *            backcolor&0xffffff+拡張指定
	 */
	public Image draw(CAS str, float dx, float dy, Paint pa, int rgb, int typ, boolean bAscent, Image buffer, int threshold) {
		if (!s_bInit)
			return null;
		int trgb = typ & 0xffffff;
		// Only the foreground colour goes on the Paint; the back colour is passed to the buffer
		// draw separately.
		pa.setColor(ARG.getColorOfRGB(rgb));
		return drawAscent(str, dx, dy, pa, trgb, bAscent, buffer, threshold);
	}
	/**
	 * スクリーンフォント描画
	 */
	public void drawAscent(String str, float dx, float dy, Paint pa) {
		m_di.drawText(str, dx, dy - ARG.getAscent(pa), pa);
	}
	/**
	 * スクリーンフォント描画
	 * 
	 * @param str
	 *            文字列
	 * @param dx
	 *            スクリーンX座標
	 * @param dy
	 *            スクリーンY座標
	 * @param pa
	 *            描画属性管理
	 */
	public void drawAscent(CAS str, float dx, float dy, Paint pa, boolean bAscent) {
		// dy is the top of the text; subtracting the ascent turns it into a baseline for drawText.
		float psy = dy;
		if (bAscent)
			psy -= ARG.getAscent(pa);
		m_di.drawText(str.m_ca, 0, str.m_ca.length, dx, psy, pa);
	}
	/**
	 * スクリーンフォント描画(画像バッファ指定)
	 * 
	 * @param str
	 *            文字列
	 * @param dx
	 *            スクリーンX座標
	 * @param dy
	 *            スクリーンY座標
	 * @param pa
	 *            描画属性管理
	 * @param rgb
	 *            背景色
	 * @param buffer
	 *            画像バッファ
	 */
	public Image drawAscent(CAS str, float dx, float dy, Paint pa, int rgb, boolean bAscent, Image buffer, int threshold) {
		float psy = dy;
		if (bAscent)
			psy -= ARG.getAscent(pa);
		return m_di.drawText(str.m_ca, 0, str.m_ca.length, dx, psy, pa, rgb, buffer, threshold);
	}
	/** CAS文字列の長さ処理 */
	public static float getBBoxWidth(CAS[] ca, int tsi) {
		return getBBoxWidth(ca, getPaint(tsi));
	}
	/** CAS文字列の長さ算出 */
	public static float getBBoxWidth(CAS[] ca, Paint pa) {
		float r = 0;
		// Keeps the widest line; the negated test also lets an equal or NaN width replace r. An
		// empty array gives 0.
		for (int i = ca.length - 1; i >= 0; --i)
			if (!(r > getBBoxWidth(ca[i], pa)))
				r = getBBoxWidth(ca[i], pa);
		return r;
	}
	/** CASサイズを推算する */
	public static float getBBoxWidth(CAS str, int tsi) {
		return getBBoxWidth(str, getPaint(tsi));
	}
	/** CASサイズを推算する */
	public static float getBBoxWidth(CAS str, Paint pa) {
		return pa.measureText(str.m_ca, 0, str.m_ca.length);
	}
	/** CASサイズを推算する */
	public static float getBBoxWidthTS(CAS str, int tsi) {
		// Result is in dot units, not pixels; gives Infinity or NaN before wm_size has set
		// s_fDotSize.
		return getBBoxWidth(str, tsi) / s_fDotSize;
	}
	/** 単位付きサイズをスクリーンサイズに */
	public static float getDotSize(int tsi) {
		//tsiは最大12
		return s_fDotSize * tsi;
	}
	/** 単位付きサイズをスクリーンサイズに（i') */
	public static float getDotSize_tsi(int tsi) {
		//tsiは0から
		return s_fDotSize * (tsi + 1);
	}
	/** スクリーンX座標生成 */
	public static float getDX(int base, float tx) {
		float r = tx * s_fDotSize;
		// Low nibble of base picks the horizontal anchor: 0 left, 1 right edge, anything else
		// centre.
		if ((base & 0x0f) == 0)
			return r;
		if ((base & 0x0f) == 1)
			return s_iMainCanvasWidth + r;
		// Integer division, so an odd width of 101 gives a centre of 50.
		return (s_iMainCanvasWidth / 2) + r;
	}
	/** スクリーンX座標生成(補正) */
	public static float getDX(int base, float tx, int tsi, CAS str) {
		return getDX(base, tx, getPaint(tsi), str);
	}
	/** スクリーンX座標生成(補正) */
	public static float getDX(int base, float tx, int tsi, String str) {
		return getDX(base, tx, getPaint(tsi), str);
	}
	/** スクリーンX座標生成(補正) */
	public static float getDX(int base, float tx, Paint pa, String str) {
		return getDX(base, tx, pa.measureText(str));
	}
	/** スクリーンX座標生成(補正) */
	public static float getDX(int base, float tx, Paint pa, CAS ca) {
		return getDX(base, tx, ca.measureText(pa));
	}
	/** スクリーンX座標生成(補正) */
	public static float getDX(int base, float tx, float wi) {
		// The anchor is applied again so the text's width is taken off: full width for right, half
		// for centre.
		float r = getDX(base, tx);
		if ((base & 0x0f) == 0)
			return r;
		if ((base & 0x0f) == 1)
			return r - wi;
		return r - (wi / 2f);
	}
	/** スクリーンY座標生成 */
	public static float getDY(int base, float ty) {
		float r = ty * s_fDotSize;
		// High nibble of base picks the vertical anchor: 0 top, 16 bottom, anything else centre.
		if ((base & 0xf0) == 0)
			return r;
		if ((base & 0xf0) == 16)
			return s_iMainCanvasHeight + r;
		return (s_iMainCanvasHeight / 2) + r;
	}
	/** スクリーンY座標生成(補正) */
	public static float getDY(int base, float ty, int tsi) {
		// Text height is taken as tsi times the dot size, not measured from the font.
		return getDY(base, ty, tsi * s_fDotSize);
	}
	/** スクリーンY座標生成(補正) */
	public static float getDY(int base, float ty, float ds) {
		float r = getDY(base, ty);
		if ((base & 0xf0) == 0)
			return r;
		if ((base & 0xf0) == 16)
			return r - ds;
		return r - (ds / 2f);
	}
	/** メインスクリーンの正確な大きさを調べる。 */
	public static float getHeight() {
		return s_iMainCanvasHeight / s_fDotSize;
	}
	/** Paintの取得(既定色) */
	public static Paint getPaint(int tsi) {
		// tsi must be 1 to 12; 0 or 13 throws ArrayIndexOutOfBoundsException.
		if (s_paaTextArea == null)
			s_paaTextArea = new Paint[12];
		if (s_paaTextArea[tsi - 1] == null) {
			//生成が必要
			s_paaTextArea[tsi - 1] = new Paint();
			s_paaTextArea[tsi - 1].setAntiAlias(true);
			// Text size is fixed when the Paint is created; a later change of s_fDotSize shows
			// only after wm_size empties the cache.
			s_paaTextArea[tsi - 1].setTextSize(getDotSize(tsi));
		}
		return s_paaTextArea[tsi - 1];
	}
	/** Paintの取得(色指定) */
	public static Paint getPaint(int tsi, int rgb) {
		Paint r = getPaint(tsi);
		r.setColor(ARG.getColorOfRGB(rgb));
		return r;
	}
	/** メインスクリーンの正確な大きさを調べる。 */
	public static float getWidth() {
		return s_iMainCanvasWidth / s_fDotSize;
	}
	/**
	 * 画面サイズ情報初期化
	 * 
	 * @param rw
	 *            スクリーンの幅(dot単位)
	 * @param rh
	 *            スクリーンの高さ(dot単位)
	 * @param mcw
	 *            メインキャンバスの幅(Pixel単位)
	 * @param mch
	 *            メインキャンバスの高さ(Pixel単位)
	 * 
	 */
	public static void init(int rw, int rh, int mcw, int mch) {
		//画面サイズ情報初期化
		s_iRequestWidth = rw;
		// s_bInit must be set before wm_size, or wm_size returns before computing the dot size.
		s_iRequestHeight = rh;
		s_bInit = true;
		wm_size(mcw, mch);
	}
	/** 文字列の長さを調べる。 */
	public static float measure(String str, int tsi) {
		return getPaint(tsi).measureText(str);
	}
	/** 描画処理のインターフェイスをセットする */
	public void setDrawInterface(DrawInterface di) {
		m_di = di;
	}
	/**
	 * 画面サイズ情報変更
	 * 
	 * @param mcw
	 *            メインキャンバスの幅(Pixel単位)
	 * @param mch
	 *            メインキャンバスの高さ(Pixel単位)
	 */
	public static void wm_size(int mcw, int mch) {
		//画面サイズ情報変更
		s_iMainCanvasWidth = mcw;
		s_iMainCanvasHeight = mch;
		// The cache is replaced on every size change so Paints get text sizes from the new dot
		// size.
		s_paaTextArea = new Paint[12];/*キャッシュの破棄*/
		if (!s_bInit)
			return;
		//縦横の整数倍率のうち小さい方を採用する
		float dsx = s_iMainCanvasWidth / s_iRequestWidth;
		float dsy = s_iMainCanvasHeight / s_iRequestHeight;
		// The smaller scale keeps the requested screen inside both canvas dimensions.
		s_fDotSize = (dsx < dsy) ? dsx : dsy;
	}
}

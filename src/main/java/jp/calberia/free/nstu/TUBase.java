/*
 * Keeps static UI state shared by all layers: the running activity, the last touch position, the
 * screen size that TUWnd.s_wm_size records, and a repaint flag that s_repaint sets before asking
 * the GL view to draw.
 */
package jp.calberia.free.nstu;

import android.app.Activity;

import jp.calberia.free.tuar.GLSurfaceViewEx;

/** 画面・タッチ位置・再描画要求など、全体で共有する状態。 */
public class TUBase {
	/** 実行中のアクティビティ */
	public static Activity s_a;
	/** 再描画を要求中か？（描画が終わるとfalse） */
	public static boolean s_bRepaint;
	/** タッチ位置 */
	static float s_fMouseX, s_fMouseY;
	/** 画面サイズ（TUWnd.s_wm_sizeで記録） */
	static int s_iWidth, s_iHeight;

	public static void setMouseXY(float x, float y) {
		s_fMouseX = x;
		s_fMouseY = y;
	}
	public static int s_getWidth() {
		return s_iWidth;
	}
	public static int s_getHeight() {
		return s_iHeight;
	}
	/** 再描画を要求します。 */
	public static void s_repaint(int i) {
		s_bRepaint = true;
		GLSurfaceViewEx.s_call_wm_paint();
	}
}

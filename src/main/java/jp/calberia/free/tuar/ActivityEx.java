/*
 * Base activity that, on creation, registers itself in the statics the other layers read and then
 * calls the subclass's wm_create. setTimer starts a Runnable on the main looper that posts itself
 * again after each tick. Each tick calls wm_timer with the number of whole periods elapsed, so a
 * late tick catches up in one call. onDestroy removes the pending tick. Key events are recorded in
 * DJBase before normal handling, and soft-label presses become MENU or BACK key presses.
 */
package jp.calberia.free.tuar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.tudj.DJBase;
import jp.calberia.free.tudj.SoftListener;

/**
 * アプリのActivityの基底。生成時にwm_create、タイマーごとにwm_timerを呼びます。
 */
public abstract class ActivityEx extends Activity implements SoftListener, Runnable {
	/** 実行中のアクティビティ */
	static ActivityEx s_o;
	/** ベンチマーク中か？（タイマーを待たずに次を呼ぶ） */
	static boolean s_bBench;
	Handler m_h;
	/** タイマー周期(ms) */
	int m_iTimer;
	/** 前回タイマーの時刻 */
	long m_lTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_o = this;
		TUBase.s_a = TUJLib.s_activity = this;
		DJBase.s_SoftListener = this;
		// The handler must exist before wm_create, so that a subclass can call setTimer from it.
		m_h = new Handler(getMainLooper());
		wm_create();
	}
	@Override
	protected void onDestroy() {
		m_h.removeCallbacks(this);
		super.onDestroy();
	}
	public abstract void wm_create();
	/** @param af 前回からの経過周期数（1以上） */
	public abstract void wm_timer(int af);

	/** msごとにUIスレッドでwm_timerを呼びます。 */
	public void setTimer(int ms) {
		m_iTimer = ms;
		m_lTimer = SystemClock.uptimeMillis();
		m_h.removeCallbacks(this);
		m_h.postDelayed(this, ms);
	}
	/** タイマー処理 */
	public void run() {
		long now = SystemClock.uptimeMillis();
		// Example: with a 50 ms period and 160 ms elapsed, af is 3. A tick that comes early gives
		// 0, which is raised to 1.
		int af = (int) ((now - m_lTimer) / m_iTimer);
		m_lTimer = now;
		wm_timer(af < 1 ? 1 : af);
		m_h.postDelayed(this, s_bBench ? 0 : m_iTimer);
	}
	/** ベンチマーク中はタイマーを待たずに次を呼びます。 */
	public static void setBenchMark(boolean b) {
		s_bBench = b;
	}
	/** 実行中のアクティビティを終了します。 */
	public static void quit() {
		s_o.finish();
	}
	/** urlをブラウザで開きます。 */
	public void launch(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	public static AssetManager s_getAssets() {
		return s_o.getAssets();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DJBase.setKey(keyCode, true);
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DJBase.setKey(keyCode, false);
		return super.onKeyUp(keyCode, event);
	}
	/** ソフトラベル0はMENU、1はBACKキーとして扱います。 */
	public void _pressSoft(int k) {
		// Only k equal to GLSurfaceViewEx.SOFT_KEY_1 becomes MENU; any other value becomes BACK.
		int key = (k == GLSurfaceViewEx.SOFT_KEY_1) ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
		// Going through this class's onKeyDown lets subclass overrides see the soft press as a
		// key. DJBase.setKey ignores MENU and BACK, so the held-key mask is unchanged.
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}
}

package jp.calberia.free.ksh4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.FontTexture;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tudj.DJBase;

/**
 * Stand-in for the phone: Robolectric hosts the ksh4 activity, this class plays the GL thread's
 * and the screen's part. Run it through JUnitCore (which ends the JVM); it reads one input a line
 * from standard input until "quit" or the end of input:
 * press|down|up KEY (a KeyEvent KEYCODE_ name without the prefix), touch|touchdown|touchup X Y
 * (view pixels), wait MS (the clock runs, timer ticks run in order and a frame is drawn whenever
 * the game asks for one), launch (the launcher starts the app again in a new process; saved files
 * stay). After each line it prints what the screen holds. It also starts the
 * ranking server stand-in and points HTTP at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
	public final GLStandIn gl = new GLStandIn();
	public ActivityController<ksh4> controller;
	public ksh4 activity;
	public MainCanvas canvas;
	/** URLs the game opened in the browser */
	public final List<String> urls = new ArrayList<>();
	long m_lTime;

	/** The game's statics as a new process has them. */
	public static void reset() {
		Core.s_iState = 0;
		Core.m_lBench = 0;
		Core.m_iHiScore = Core.m_iBenchScore = Core.m_iBenchArea = Core.m_iScore = 0;
		Core.s_iUp = Core.s_iDown = 0;
		Core.m_fZ = 0;
		Core.s_bPause = false;
		TUWnd.s_o = new TUWnd[0];
		TUBase.s_bRepaint = false;
		DJBase.s_saLabel = new String[2];
		DJBase.s_bSoftKey = false;
		FontTexture.s_oa = new FontTexture[12];
		ActivityEx.setBenchMark(false);
	}
	/** Launches the activity, gives it a surface and lets it draw its first frames. */
	public void start() {
		if (activity != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
		reset();
		gl.newFrame();
		controller = Robolectric.buildActivity(ksh4.class).setup();
		activity = controller.get();
		canvas = activity.m_mc;
		canvas.onSurfaceCreated(gl.gl, null);
		canvas.onSurfaceChanged(gl.gl, canvas.getWidth(), canvas.getHeight());
	}
	/**
	 * Draws a frame if the game has asked for one, as the GL thread does, notes the pages it opened
	 * and ends a finished activity, as the system does.
	 */
	public void frame() {
		if (activity.isDestroyed())
			return;
		if (TUBase.s_bRepaint) {
			gl.newFrame();
			canvas.onDrawFrame(gl.gl);
		}
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
			urls.add(String.valueOf(i.getData()));
		// Android destroys a finishing activity by itself; Robolectric does not, so this does it
		// here.
		if (activity.isFinishing())
			controller.pause().stop().destroy();
	}
	/** Lets the clock run ms; while a benchmark runs, ticks come until it has ended. */
	public void waitMs(long ms) {
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		for (;;) {
			Duration next = l.getNextScheduledTaskTime();
			boolean bench = Core.m_lBench != 0 && Core.s_iState == 4 && !Core.s_bPause && !activity.isDestroyed();
			if (!bench && (next.isZero() || next.toMillis() > end))
				break;
			l.runOneTask();
			frame();
		}
		l.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
		frame();
	}
	public void key(int action, String name) throws ReflectiveOperationException {
		int code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
		long t = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(t, t, action, code, 0));
		frame();
	}
	public void press(String name) throws ReflectiveOperationException {
		key(KeyEvent.ACTION_DOWN, name);
		key(KeyEvent.ACTION_UP, name);
	}
	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		canvas.dispatchTouchEvent(e);
		e.recycle();
		frame();
	}
	public void touch(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
	/** Offset from viewport to view pixels. */
	public float[] offset() {
		return new float[] { (canvas.getWidth() - canvas.getVWidth()) / 2, (canvas.getHeight() - canvas.getVHeight()) / 2 };
	}
	/** Box of a window in view pixels: left, top, right, bottom. */
	public float[] box(TUWnd w) {
		float[] o = offset();
		return new float[] { w.m_left + o[0], w.m_top + o[1], w.m_right + o[0], w.m_bottom + o[1] };
	}
	/** Centre of a soft label in view pixels. */
	public float[] softCentre(int k) {
		float[] o = offset();
		return new float[] { canvas._getLabelX(k == 0 ? 1 : -1) + o[0] + GLSurfaceViewEx._getLabelW() / 2f,
				canvas._getLabelY() + o[1] + GLSurfaceViewEx._getLabelH() / 2f };
	}
	public String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("state=").append(Core.s_iState).append(" score=").append(Core.m_iScore)
				.append(" hi=").append(Core.m_iHiScore).append(" bench=").append(Core.m_iBenchScore)
				.append(" z=").append(Math.round(Core.m_fZ))
				.append(" paused=").append(Core.s_bPause).append(" draws=").append(gl.draws)
				.append(" finished=").append(activity.isFinishing()).append('\n');
		float[] o = offset();
		for (int k = 0; k < 2; k++)
			if (DJBase.s_saLabel[k] != null) {
				int x = canvas._getLabelX(k == 0 ? 1 : -1), y = canvas._getLabelY();
				sb.append(String.format("  soft %s [%.0f,%.0f %.0f,%.0f]%n", DJBase.s_saLabel[k], x + o[0], y + o[1],
						x + o[0] + GLSurfaceViewEx._getLabelW(), y + o[1] + GLSurfaceViewEx._getLabelH()));
			}
		for (TUWnd w : TUWnd.s_o)
			if (w.m_bPut) {
				String s = w instanceof TUText ? new String(((TUText) w).m_cas.m_ca) : w == Core.s_tubUp ? "↑" : "↓";
				float[] b = box(w);
				sb.append(String.format("  text %s [%.0f,%.0f %.0f,%.0f]%n", s, b[0], b[1], b[2], b[3]));
			}
		for (String u : urls)
			sb.append("  opened ").append(u).append('\n');
		urls.clear();
		return sb.toString();
	}
	void input(String[] a) throws ReflectiveOperationException {
		switch (a[0]) {
		case "press": press(a[1]); break;
		case "down": key(KeyEvent.ACTION_DOWN, a[1]); break;
		case "up": key(KeyEvent.ACTION_UP, a[1]); break;
		case "touch": touch(Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
		case "touchdown": touch(MotionEvent.ACTION_DOWN, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
		case "touchup": touch(MotionEvent.ACTION_UP, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
		case "wait": waitMs(Long.parseLong(a[1])); break;
		case "launch": start(); break;
		default: throw new IllegalArgumentException("unknown input: " + a[0]);
		}
	}
	@Test
	public void play() throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		RankServer rank = new RankServer(0);
		rank.setProxy();
		start();
		out.println();
		out.print(screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (line.isBlank())
				continue;
			out.println("> " + line.trim());
			try {
				input(line.trim().split("\\s+"));
			} catch (RuntimeException | ReflectiveOperationException e) {
				out.println("  bad input: " + e);
			}
			out.print(screen());
		}
		rank.stop();
	}
}

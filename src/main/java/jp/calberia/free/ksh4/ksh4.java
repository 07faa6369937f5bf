/*
 * Hosts MainCanvas, drives the game from a timer and maps hardware keys to Core and to score
 * ranking. Each tick advances Core before repainting, so the canvas draws the state just computed.
 */
package jp.calberia.free.ksh4;

import android.view.KeyEvent;

import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tudj.DJLibNet;

public class ksh4 extends ActivityEx {
	
	MainCanvas m_mc;

	@Override
	public void wm_create() {
		m_mc = new MainCanvas(this);
		setContentView(m_mc);
		// The seed is the clock's low 15 bits plus one, so it falls between 1 and 32768 and is
		// never zero.
		TULib.RND_type = (int) ((System.currentTimeMillis() & 0x7fff) + 1);
		setTimer(50);
	}
	
	@Override
	public void wm_timer(int af) {
		Core.wm_timer(af);
		m_mc.call_wm_paint();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TUWnd.onKeyDown(keyCode);
		// Menu toggles pause during play. In any other state it submits the score and quits, and
		// the key is not passed to Core.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(Core.s_iState == 4) {
				if(Core.s_bPause) {
					Core.s_bPause = false;
					GLSurfaceViewEx.setSoftLabel(GLSurfaceViewEx.SOFT_KEY_1, "中断");
				} else {
					Core.s_bPause = true;
					GLSurfaceViewEx.setSoftLabel(GLSurfaceViewEx.SOFT_KEY_1, "再開");
				}
			} else {
				rank();
				quit();
			}
			return false;
		} else if((keyCode == KeyEvent.KEYCODE_STAR) && (Core.s_iState == 2)) {
			Core.start(m_mc.getWidth());
			return true;
		} else if((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(Core.s_iState > 2) {
				Core.title();
				return false;
			}
			quit();
		}
		Core.keyDown(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Core.keyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	public void rank() {
		// With no stored high score, only the ranking page opens. Otherwise the score and bench
		// values are posted.
		if(Core.m_iHiScore == 0) {
			launch("http://rank.example/personal/rank7_put.php?ap=ksh4");
		} else {
			String prm = "ap=";
			prm += "ksh4&sc=" + Core.m_iHiScore + "&bs=" + Core.m_iBenchScore + "&ba=" + Core.m_iBenchArea;
			prm += "&mc=sp";
			byte[] sba = DJLibNet.httpPost("http://rank.example/personal/rank7_send.php", prm);
			if (sba!=null)
			{
				// The high score is cleared and saved as soon as a reply arrives, so the same
				// score is not sent twice. A reply with no tab launches nothing.
				Core.m_iHiScore = 0;
				Core.saveGame();
				// reply is "<rank>\t<data>"
				String s = new String(sba);
				int i = s.indexOf("\t", 0);
				if (i >= 0) {
					String url = "http://rank.example/personal/rank7_entry.php";
					url += "?ap=ksh4";
					// For example, a reply of 12, a tab and ab gives ra=12 and dt=ab.
					url += "&ra=" + s.substring(0, i);
					url += "&dt=" + s.substring(i+1);
					launch(url);
				}
			}
		}
	}

}

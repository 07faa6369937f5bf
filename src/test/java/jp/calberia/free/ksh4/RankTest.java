/*
 * Checks the ranking path that MENU opens on the title or game-over screen, with a local
 * RankServer answering HTTP. Without a high score, MENU only opens the ranking page. With one, it
 * posts the score, clears it once the post succeeds and opens the entry page. A failed post keeps
 * the score and opens nothing. All three cases must finish the activity.
 */
package jp.calberia.free.ksh4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ranking: MENU on the title or game-over screen, with the ranking server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
	Device d = new Device();
	RankServer rank;

	@Before
	public void setUp() throws Exception {
		rank = new RankServer(0);
		// tearDown stops the server and clears http.proxyHost and http.proxyPort after each test.
		rank.setProxy();
		d.start();
		d.waitMs(200);
	}
	@After
	public void tearDown() {
		rank.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
	/**
	 * Plays for one second, then forces z negative to end the game, and returns the high score
	 * that results.
	 */
	int gameOver() throws Exception {
		d.press("DPAD_CENTER");
		d.waitMs(1000);
		Core.m_fZ = -1;
		d.waitMs(50);
		assertEquals(5, Core.s_iState);
		assertTrue(Core.m_iHiScore > 0);
		return Core.m_iHiScore;
	}

	@Test
	public void withoutHiScoreOpensRankingPage() throws Exception {
		d.press("MENU");
		assertEquals(List.of("http://rank.example/personal/rank7_put.php?ap=ksh4"), d.urls);
		assertTrue(rank.posts.isEmpty());
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void hiScoreIsPostedThenClearedAndEntryOpened() throws Exception {
		// A stored score of 1000000 ranks above this run, so the entry page must be opened with
		// rank 2.
		rank.scores.put("ksh4", new java.util.ArrayList<>(List.of(1000000)));
		int hi = gameOver();
		d.press("MENU");
		assertEquals(1, rank.posts.size());
		// The post must carry the app name, the high score as text, zero bench score and area, and
		// the value sp for mc.
		assertEquals(Map.of("ap", "ksh4", "sc", "" + hi, "bs", "0", "ba", "0", "mc", "sp"), rank.posts.get(0));
		assertEquals(List.of("http://rank.example/personal/rank7_entry.php?ap=ksh4&ra=2&dt=1"), d.urls);
		// After a successful post the high score must be 0 both in memory and in the saved data.
		assertEquals(0, Core.m_iHiScore);
		Core.m_iHiScore = hi;
		Core.loadGame();
		assertEquals(0, Core.m_iHiScore);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void failedPostKeepsHiScore() throws Exception {
		// Stopping the server before play makes the post fail.
		rank.stop();
		int hi = gameOver();
		d.press("MENU");
		assertEquals(hi, Core.m_iHiScore);
		assertTrue(d.urls.isEmpty());
		assertTrue(d.activity.isFinishing());
	}
}

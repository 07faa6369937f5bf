/*
 * Runs a side-scrolling tank game entirely in static state: boot allocates fixed-size slot pools
 * and loads saved scores, start resets a run, and wm_timer calls nextFrame for each elapsed frame.
 * nextFrame steers and moves the player, fires missiles and bombs, advances missiles, bombs,
 * enemies, enemy shells and capsules, and tests their collisions. In every pool a slot is free
 * when its X is 0, so loops skip X 0 and spawners take the first X 0 slot. s_iState becomes 2 via
 * title, 4 via start and 5 via GameOver, and keyDown moves between them. Benchmark mode plays
 * fixed boosted settings for five seconds and scores frames completed.
 */
package jp.calberia.free.ksh4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.view.KeyEvent;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUBtn;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tudj.DJLib;
import jp.calberia.free.tudj.FastMath;

public class Core
{
	/** 0:init  1:下準備完了  2:タイトル  4:ゲーム中  5:ゲームオーバー */
	public static int		s_iState;
	/** 0以外ならベンチマーク開始時刻、0なら実プレイ */
	public static long		m_lBench;
	/** ベンチマークをするエリア数 */
	public static int		m_iBenchArea;
	/** ベンチマークの最高成績 */
	public static int		m_iBenchScore;
	/** ハイスコア */
	public static int		m_iHiScore;
	/** 上ボタン */
	public static int		s_iUp;
	public static TUBtn		s_tubUp;
	/** 下ボタン */
	public static int		s_iDown;
	public static TUBtn		s_tubDown;
	/** ポーズ中か？ */
	public static boolean	s_bPause;
	/** 戦車角度 */
	public static float		m_fAngle;
	/** 戦車スピード */
	public static float		m_fSpeed;
	/**
	 * Player position: X grows as the tank advances and anchors every spawn and despawn distance;
	 * Z must stay within 0 to 2350 or nextFrame ends the run.
	 */
	public static float		m_fX;
	public static float		m_fZ;
	/** 0:砲塔角度 */
	public static float[]	m_fCannonA;
	public static float[]	m_fCannonX;
	/** 0:実際のZ */
	public static float[]	m_fCannonZ;
	/** 0:弾速 */
	public static int[]		m_iCannonS;
	/** 0:フレーム */
	public static int[]		m_iCannonF;
	/** 0:角度 */
	public static float[]	m_fMissileA;
	/** 0:スピード */
	public static float[]	m_fMissileS;
	public static float[]	m_fMissileX;
	/** 0:実際のZ */
	public static float[]	m_fMissileZ;
	/** 次ミサイルまでのカウンタ */
	public static int		m_iMissileWait;
	/** ミサイル連射速度 */
	public static int		m_iMissileCnt;
	/** ミサイルスピード */
	public static int		m_iMissileSpd;
	/** 敵出現Ａｐ用カウンタ */
	public static float		s_fApTochka;
	/** カプセル種類 0:バリア 1:連射 2:弾速 3:爆弾 */
	public static int[]		m_iCapsuleT;
	/** 0:実際のZ */
	public static float[]	m_fCapsuleZ;
	public static float[]	m_fCapsuleX;
	/** カプセル用カウンタ */
	public static int		m_iCapsuleCnt;
	/** バリアーを持っているか */
	public static boolean	s_bBarrier;
	/** 0:種類 0=戦車  1=砲台  2=鳥  3=敵が運んできたカプセル */
	public static int[]		m_iEnemyT;
	/** 0:実際のY */
	public static float[]	m_fEnemyY;
	/** 0:実際のZ */
	public static float[]	m_fEnemyZ;
	public static float[]	m_fEnemyX;
	/** 0:角度 */
	public static float[]	m_fEnemyA;
	/** 0:スピード */
	public static float[]	m_fEnemyS;
	/** 0:連射カウンタ */
	public static int[]		m_iEnemyC;
	/** 次敵出現までのカウンタ */
	public static int		m_iEnApCnt;
	/** 得点 */
	public static int		m_iScore;
	/** 爆弾所持数 */
	public static int		s_iBomb;
	/** 0:爆弾のZ速度 */
	public static float[]	s_fBombVZ;
	public static float[]	s_fBombVX;
	/** 0:実際のZ */
	public static float[]	s_fBombZ;
	public static float[]	s_fBombX;
	/** フレーム数 */
	public static int		m_iFrame;
	/** 待ち */
	public static int		m_iWait;
	/** Ｂｅｎｃｈ時の得点表示 */
	public static TUText[]	s_tutBench;
	/** 1:今 3:ハイ */
	public static TUText[]	s_tutScore;
	// === 下準備・汎用 ===
	/** 地上描画用ピッチ幅 */
	public static float getPV()											// 700～2000
	{
		// Ground pitch is Z times 1.5 clamped to 700..2000; Z 1400 gives 2100, clamped to 2000,
		// and Z 300 gives 450, raised to 700.
		float	f = m_fZ * 1.5f;
		if (2000 < f)	f = 2000;
		return f < 700 ? 700: f < 2000 ? f: 2000;

	}
	/** 新しくメモリ確保 */
	public static void boot()
	{
		loadGame();
		// These pool sizes (8, 12, 32, 4, 12) are repeated as literal loop bounds in start,
		// nextFrame and the shot and appear helpers, so they must change together.
		m_iEnemyT = new int[8];				//８
		m_fEnemyX = new float[8];
		m_fEnemyY = new float[8];
		m_fEnemyZ = new float[8];
		m_fEnemyA = new float[8];
		m_fEnemyS = new float[8];
		m_iEnemyC = new int[8];
		m_fMissileZ = new float[12];		//１２
		m_fMissileX = new float[12];
		m_fMissileA = new float[12];
		m_fMissileS = new float[12];
		m_fCannonZ = new float[32];			//３２
		m_fCannonX = new float[32];
		m_fCannonA = new float[32];
		m_iCannonS = new int[32];
		m_iCannonF = new int[32];
		m_iCapsuleT = new int[4];			//４
		m_fCapsuleZ = new float[4];
		m_fCapsuleX = new float[4];
		// Bomb loops run only to s_iBomb, which capsule pickups cap at 12, keeping indices inside
		// these arrays.
		s_fBombZ = new float[12];			//１２
		s_fBombX = new float[12];
		s_fBombVZ = new float[12];
		s_fBombVX = new float[12];
	}
	// === ゲーム ===
	/** 最初と再開で共通 */
	public static void start(int iBench)
	{
		if (iBench != 0)
		{
			// Benchmark uses maxed-out values: speed 2000, missile reload 2, missile speed 4000,
			// enemy counter 1 and all 12 bombs.
			m_iBenchArea = iBench;
			TULib.RND_type = 0;
			TULib.RND_count = 0;
			m_lBench = System.currentTimeMillis();
			m_fSpeed = 2000;				//初期速度
			m_iMissileWait = 2;				//ミサイル連射速度基礎値	
			m_iMissileCnt = 2;				//ミサイル連射速度
			m_iMissileSpd = 4000;			//ミサイルスピード基礎値
			m_iEnApCnt = 1;					//敵出現基礎値
			s_iBomb = 12;
			ActivityEx.setBenchMark(true);
		} else
		{
			m_lBench = 0;
			m_fSpeed = 300;					//初期速度
			m_iMissileWait = 40;			//ミサイル連射速度基礎値
			m_iMissileCnt = 40;				//ミサイル連射速度
			m_iMissileSpd = 700;			//ミサイルスピード基礎値
			m_iEnApCnt = 200;				//敵出現基礎値
			s_iBomb = 0;
		}
		//必ずされる初期化
		m_fAngle = 0;						//向いている角度
		m_iFrame = 0;
		m_iScore = 0;
		s_fApTochka = 0;					//敵出現Ａｐ値
		m_fX = 1;
		m_fZ = 1400;
		m_iCapsuleCnt = 5;
		s_bBarrier = false;
		for (int a = 0; a < 12; a++)
			m_fMissileX[a] = 0;
		for (int a = 0; a < 32; a++)
			m_fCannonX[a] = 0;
		for (int a = 0; a < 8; a++)
			m_fEnemyX[a] = 0;
		for (int a = 0; a < 4; a++)
			m_fCapsuleX[a] = 0;
		// wm_timer simulates normal-play frames only in state 4.
		s_iState = 4;						//ゲーム本番へ
	}
	public static void title()
	{
		s_iUp = s_iDown = 0;				//上下ボタンオフ
		s_bPause = false;					//ポーズもオフ
		s_iState = 2;						//タイトル待ちへ
		ActivityEx.setBenchMark(false);		//ベンチマークオフ
	}
	// === 入出力 ===
	/** キーを読み込む */
	public static void keyDown(int k)
	{
		// An arrow press sets 1, meaning a fresh press; nextFrame raises it to 2 after one frame
		// so capsule switching fires once per press.
		if (k == KeyEvent.KEYCODE_DPAD_UP)
			s_iUp = 1;
		if (k == KeyEvent.KEYCODE_DPAD_DOWN)
			s_iDown = 1;
		// Any key, not only the arrows, starts a normal game from the title.
		if (s_iState == 2)
			start(0);
		// GameOver sets m_iWait to 60 and wm_timer counts it down, so keys are ignored until more
		// than 60 frames have passed.
		if (s_iState == 5 && m_iWait < 0)
			title();
	}
	public static void keyUp(int k)
	{
		if (k == KeyEvent.KEYCODE_DPAD_UP)
			s_iUp = 0;
		if (k == KeyEvent.KEYCODE_DPAD_DOWN)
			s_iDown = 0;
	}
	/** タイマー処理 iCount=経過フレーム数 */
	public static void	wm_timer(int iCount)
	{
		// A timer tick arriving before initialization just advances the state to 1.
		if (s_iState == 0)											//初期化してないのに描画が来た
			s_iState = 1;											//初期化だけは済ませておく
		// The wait countdown runs in every state, which is what times the game-over lockout.
		m_iWait -= iCount;
		if (s_iState == 2)											//タイトル画面なら
		{
			TULib.RND_count++;										//ランダム用カウンタ
		} else if (!s_bPause)										//ポーズ中でない時
		{
			if (m_lBench != 0)
			{
				// Benchmark runs one frame per tick, ignoring iCount, and only while
				// TUBase.s_bRepaint is false, so the frame count depends on how fast drawing
				// finishes.
				if (!TUBase.s_bRepaint)								//ベンチマーク時の実動作側 無理矢理の並列処理
					nextFrame();
				if (System.currentTimeMillis() - m_lBench >= 5000)	//5秒経ったらベンチマーク終了
				{
					// Every benchmark frame adds exactly 1 point and other awards are refused, so
					// the score is frames completed in five seconds; the best is kept, shown with
					// 3 digits and saved by GameOver.
					m_iBenchScore = m_iBenchScore > m_iScore ? m_iBenchScore : m_iScore;
					s_tutBench[1].setIntToStringZ(m_iBenchScore, 3);//得点保管
					GameOver();
					m_lBench = 0;
				}
			} else if (s_iState == 4)
			{
				// Runs up to iCount frames to catch up with elapsed time, stopping early once
				// nextFrame reports game over.
				while (iCount-- > 0 && nextFrame())
				{
				}
			}
		}
	}
	/** スコアを追加 */
	public static void addScore(int score)							//	加える点数
	{
		// In benchmark only the per-frame 1 is accepted and the high score is left untouched; both
		// scores are shown with 8 digits.
		if (m_lBench == 0 || score == 1)
		{
			m_iScore += score;
			if (m_lBench == 0)
				m_iHiScore = m_iHiScore > m_iScore ? m_iHiScore : m_iScore;
			s_tutScore[1].setIntToStringZ(m_iScore, 8);
			s_tutScore[3].setIntToStringZ(m_iHiScore, 8);
		}
	}
	/** ゲームオーバー画面表示と同時に オーバー処理を行います。 */
	public static void GameOver()
	{
		s_iState = 5;												// ゲームオーバー
		m_iWait = 60;
		ActivityEx.setBenchMark(false);
		saveGame();
	}
	public static void saveGame()
	{
		try
		{
			// Layout: byte 1 meaning data present, then high score, bench area and bench score as
			// ints, read back in the same order by loadGame; a write failure is swallowed.
			DataOutputStream	dos = TUJLib.openDataOutputStreamScratchPad(0);
			dos.writeByte(1);
			dos.writeInt(m_iHiScore);
			dos.writeInt(m_iBenchArea);
			dos.writeInt(m_iBenchScore);
			dos.close();
		} catch (IOException Ex)
		{
		}
	}
	public static boolean loadGame()
	{
		try
		{
			DataInputStream		dis = TUJLib.openDataInputStreamScratchPad(0);
			// A leading 0 byte means nothing saved, so the score fields keep their current values;
			// boot ignores the returned flag.
			if (dis.readByte() == 0)
			{
				dis.close();
				return false;
			}
			m_iHiScore = dis.readInt();
			m_iBenchArea = dis.readInt();
			m_iBenchScore = dis.readInt();
			dis.close();
		} catch (IOException Ex)
		{
			return false;
		}
		return true;
	}
	/** 次フレームへの処理 */
	public static boolean nextFrame()
	{
		int		a, b;
		// Frames 0, 16, 32 and so on each add a point in real play; in benchmark every frame does.
		if ((m_iFrame++ & 0xF) == 0 || m_lBench != 0)				// 16フレームで得点＋１
			addScore(1);
		// s_fApTochka grows by the speed each frame; once above 2,000,000 appearEnemy spends that
		// much to spawn a type-3 carrier.
		s_fApTochka += m_fSpeed;
		boolean	bUp = 0 != s_iUp;
		boolean	bDown = 0 != s_iDown;
		if (m_lBench == 0)
		{
			// Steering is only in real play: while an arrow is held the angle moves 1.5 per frame,
			// bounded near ±60.
			if (bUp && m_fAngle > -60)
				m_fAngle -= 1.5f;
			if (bDown && m_fAngle < 60)
				m_fAngle += 1.5f;
		}
		// Speed eases toward 4096, where 0.125 equals speed/32768; at 300 it gains about 0.116 per
		// frame, at 2000 about 0.064.
		m_fSpeed += 0.125f - m_fSpeed / 32768;
		m_fX += m_fSpeed * FastMath.cos(m_fAngle) / 64;
		m_fZ -= m_fSpeed * FastMath.sin(m_fAngle) / 64;
		// Leaving the 0..2350 Z band ends the run immediately.
		if (m_fZ < 0 || m_fZ > 2350)								//横幅外処理
		{
			GameOver();												//ゲームオーバー
			return false;
		}
		//発射出来るか判断してミサイル発射
		if (--m_iMissileWait <= 0)
			shotMissile();
		shotBomb();
		//(A)ミサイルのポジション設定 Bミサイルと敵との当たり判定 Cミサイルが壁に当たったか
		for (a = 0; a < 12; a++)
		{
			if (m_fMissileX[a] == 0)
				continue;
			m_fMissileX[a] += m_fMissileS[a] * FastMath.cos(m_fMissileA[a]) / 64;
			m_fMissileZ[a] -= m_fMissileS[a] * FastMath.sin(m_fMissileA[a]) / 64;
			//C
			if (m_fMissileZ[a] < -100 || m_fMissileZ[a] > 2350 || m_fMissileX[a] > m_fX + 2700)
				eraseMissile(a);
			//B
			for (b = 0; b < 8; b++)
			{
				if (m_fEnemyX[b] == 0)
					continue;
				// Hits use Manhattan distance under 70; forts and carriers are tested 30 higher in
				// Z, and a missile striking a carrier is absorbed without destroying it.
				switch (m_iEnemyT[b])
				{
				case 0:				// 戦車の場合
				case 2:				// 鳥の場合
					if (FastMath.abs(m_fMissileZ[a] - m_fEnemyZ[b]) + FastMath.abs(m_fMissileX[a] - m_fEnemyX[b]) < 70)
					{
						defeatEnemy(a, b);
						eraseMissile(a);
					}
					break;
				case 1:				// 砲台の場合
					if (FastMath.abs(m_fMissileZ[a] - (m_fEnemyZ[b] + 30)) + FastMath.abs(m_fMissileX[a] - m_fEnemyX[b]) < 70)
					{
						defeatEnemy(a, b);
						eraseMissile(a);
					}
					break;
				default:
					if (FastMath.abs(m_fMissileZ[a] - (m_fEnemyZ[b] + 30)) + FastMath.abs(m_fMissileX[a] - m_fEnemyX[b]) < 70)
					{
						eraseMissile(a);
					}
					break;
				}
			}
		}
		//(k)爆弾についての処理 当たり判定 壁判定
		for (a = 0; a < s_iBomb; a++)
		{
			if (s_fBombX[a] == 0)
				continue;
			s_fBombX[a] += s_fBombVX[a];
			s_fBombZ[a] -= s_fBombVZ[a];
			s_fBombVZ[a] += 0.1f;
			if (s_fBombZ[a] < -100 || s_fBombX[a] > m_fX + 1920)
				eraseBomb(a);
			for (b = 0; b < 8; b++)
			{
				if (m_fEnemyX[b] == 0)
					continue;
				switch (m_iEnemyT[b])
				{
				case 0:				// 戦車の場合
					if (FastMath.abs(s_fBombZ[a] - (m_fEnemyZ[b])) + FastMath.abs(s_fBombX[a] - (m_fEnemyX[b])) < 70)
					{
						defeatEnemy(a, b);
						eraseBomb(a);
					}
					break;
				case 1:				// 砲台の場合
					// Forts have a wider bomb radius of 150, unlike the 70 used for every other
					// type.
					if (FastMath.abs(s_fBombZ[a] - (m_fEnemyZ[b] + 30)) + FastMath.abs(s_fBombX[a] - (m_fEnemyX[b])) < 150)
					{
						defeatEnemy(a, b);
						eraseBomb(a);
					}
					break;
				case 2:				// 鳥の場合
					if (FastMath.abs(s_fBombZ[a] - (m_fEnemyZ[b])) + FastMath.abs(s_fBombX[a] - (m_fEnemyX[b])) < 70)
					{
						defeatEnemy(a, b);
						eraseBomb(a);
					}
					break;
				default:
					if (FastMath.abs(s_fBombZ[a] - (m_fEnemyZ[b])) + FastMath.abs(s_fBombX[a] - (m_fEnemyX[b])) < 70)
					{
						defeatEnemy(a, b);
						eraseBomb(a);
						// A carrier destroyed by a bomb costs another 2,000,000 from the
						// accumulator, on top of the amount appearEnemy already spent, delaying
						// the next carrier.
						s_fApTochka -= 2000000;
					}
					break;
				}
			}
		}
		//(B)敵の出現 出しておいた敵の移動、画面外判定、砲弾を撃ってくる
		if (TULib.RND_get(m_iEnApCnt--) == 0)
			if (appearEnemy())
				m_iEnApCnt = 5 > 300 - (int) (m_fSpeed / 4) ? 5 : 300 - (int) (m_fSpeed / 4);
		for (a = 0; a < 8; a++)
		{
			if (m_fEnemyX[a] == 0)
				continue;
			switch (m_iEnemyT[a])
			{
			case 0: //戦車
				// Tanks drift back in X at speed/64 while Z changes four times faster; below Z 100
				// their heading is flattened to 0.
				m_fEnemyX[a] -= m_fEnemyS[a] * FastMath.cos(m_fEnemyA[a]) / 64;
				m_fEnemyZ[a] += m_fEnemyS[a] * FastMath.sin(m_fEnemyA[a]) / 16;
				if (m_fEnemyZ[a] < 100)
					m_fEnemyA[a] = 0;
				break;
			case 1: //砲台(ちょい待ち＋沖へ進む)
				// Forts toggle at random between advancing 15 X per frame (angle 0) and holding
				// (angle 180), with chances computed from their distance to the player.
				if (m_fEnemyA[a] == 0)
				{
					if (TULib.RND_get((int) (m_fX - m_fEnemyX[a] + getPV() - 100)) == 0)
						m_fEnemyA[a] = 180;
				} else
				{
					if (TULib.RND_get((int) (m_fEnemyX[a] - m_fX + 200 - m_fSpeed)) == 0)
						m_fEnemyA[a] = 0;
				}
				if (m_fEnemyA[a] == 0)
					m_fEnemyX[a] += 15;
				break;
			default: //鳥類
				m_fEnemyX[a] -= m_fEnemyS[a] * FastMath.cos(m_fEnemyA[a]) / 64;
				m_fEnemyZ[a] += m_fEnemyS[a] * FastMath.sin(m_fEnemyA[a]) / 16;
				break;
			}
			// Enemies 200 behind the player are dropped; an escaping carrier moves the accumulator
			// halfway to 2,000,000, so 500,000 becomes 1,250,000 and the next carrier comes
			// sooner.
			if (m_fEnemyX[a] < m_fX - 200)
			{
				m_fEnemyX[a] = 0;
				if (m_iEnemyT[a] == 3)
					s_fApTochka = (s_fApTochka + 2000000) / 2;
			} else if (m_iEnemyC[a]-- < 0 && shotCannon(a))
			{
				m_iEnemyC[a] = 200;
				if (m_iEnemyT[a] == 3)
					m_iEnemyC[a] = 15;
			}
		}
		//敵からキャノンの処理
		for (a = 0; a < 32; a++)
		{
			if (m_fCannonX[a] == 0)
				continue;
			// Shells move their full speed each frame, with no /64 scaling, and expire after 180
			// frames.
			m_fCannonX[a] += m_iCannonS[a] * FastMath.cos(m_fCannonA[a]);
			m_fCannonZ[a] -= m_iCannonS[a] * FastMath.sin(m_fCannonA[a]);
			m_iCannonF[a]--;
			if (m_fCannonZ[a] < 0 || m_fCannonZ[a] > 2350 || m_fCannonX[a] > m_fX + 2700 || m_fCannonX[a] < m_fX - 200 || m_iCannonF[a] < 0)
				eraseCannon(a);
			//Bキャノンと戦車との当たり判定
			if (m_lBench == 0 && FastMath.abs(m_fCannonZ[a] - m_fZ) * 1.5f + FastMath.abs(m_fCannonX[a] - m_fX) < 25)
			{
				if (s_bBarrier)
				{
					s_bBarrier = false;
					eraseCannon(a);
					break;
				} else
				{
					GameOver();
					return false;
				}
			}
		}
		//カプセルとの当たり判定と移動
		for (a = 0; a < 4; a++)
		{
			if (m_fCapsuleX[a] == 0)
				continue;
			// Pickup radius is 120; a capsule beyond its cap pays 2000 points. Rapid fire shrinks
			// the reload by (n+1)/3: 40 becomes 27, then 18, 12, 8, 5, 3, 2, 1.
			if (FastMath.abs(m_fZ - m_fCapsuleZ[a]) + FastMath.abs(m_fX - m_fCapsuleX[a]) < 120)
			{
				switch (m_iCapsuleT[a])
				{
				case 0: //バリアー
					if (!s_bBarrier)
						s_bBarrier = true;
					else
						addScore(2000);
					break;
				case 1: //連射速度UP
					if (m_iMissileCnt > 1)
						m_iMissileCnt -= (m_iMissileCnt + 1) / 3;
					else
						addScore(2000);
					break;
				case 2: //ミサイル速度UP
					if (m_iMissileSpd < 4000)
						m_iMissileSpd += m_iMissileSpd / 3;
					else
						addScore(2000);
					break;
				case 3: //爆弾
					if (s_iBomb < 12)
						s_iBomb += 1;
					else
						addScore(2000);
					break;
				}
				m_fCapsuleX[a] = 0;
			}
			// Capsules drift forward 2 per frame and are dropped once 200 behind the player.
			m_fCapsuleX[a] += 2;
			if (m_fCapsuleX[a] < m_fX - 200)
				m_fCapsuleX[a] = 0;
			//上下ボタンを押した瞬間にカプセルの種類を切り替え
			if (s_iUp == 1)
				m_iCapsuleT[a] = (m_iCapsuleT[a] + 1) % 4;
			if (s_iDown == 1)
				m_iCapsuleT[a] = (m_iCapsuleT[a] + 3) % 4;
		}
		if (s_iUp == 1)
			s_iUp++;
		if (s_iDown == 1)
			s_iDown++;
		return true;
	}
	/** 砲撃処理 戻り値=撃てたかどうか */
	public static boolean shotCannon(int e)
	{
		int		a, b;
		float	arx, ary;
		// Only enemies more than 400 ahead of the player may fire.
		arx = m_fX - m_fEnemyX[e];
		//画面外判定
		if (arx > -400)
			return false;
		//空いているギャッチョ探し
		for (a = 0; a < 32; a++)
			if (m_fCannonX[a] == 0)
				break;
		if (a == 32)
			return false;
		//基本蒿角度を求める
		ary = m_fEnemyZ[e] - m_fZ + TULib.RND_get(400) - 200;
		//蒿パワー決定
		if (m_iEnemyT[e] == 0)
			b = 10;
		else if (m_iEnemyT[e] == 1)
			b = (int) (m_fSpeed / 48);
		else if (m_iEnemyT[e] == 2)
			b = 15;
		else
			b = 25;
		m_iCannonS[a] = b;
		//縦距離と自機の速度による補正
		arx += FastMath.abs(ary) * m_fSpeed / b / 64;
		//最低距離を設け、それ以下に近づかない
		if (FastMath.abs(arx) + FastMath.abs(ary) < 500)
			return false;
		m_fCannonA[a] = DJLib.getAngle(arx, ary);
		m_fCannonX[a] = m_fEnemyX[e];
		m_fCannonZ[a] = m_fEnemyZ[e];
		m_iCannonF[a] = 180;
		return true;
	}
	//空いているミサイル穴を探しミサイルを発射
	public static void shotMissile()
	{
		int		a;
		for (a = 0; a < 12; a++)
			if (m_fMissileX[a] == 0)
				break;
		if (a != 12)
		{
			// A missile starts 50 ahead along the tank's heading and flies at tank speed plus the
			// missile bonus.
			m_fMissileX[a] = m_fX + FastMath.cos(m_fAngle) * 50;
			m_fMissileZ[a] = m_fZ - FastMath.sin(m_fAngle) * 50;
			m_fMissileA[a] = m_fAngle;
			m_fMissileS[a] = m_fSpeed + m_iMissileSpd;
			m_iMissileWait = m_iMissileCnt;
		}
	}
	public static void shotBomb()
	{
		int		a;
		// Bombs drop every 8th frame into the first free slot among the first s_iBomb; with 0
		// bombs nothing drops.
		if ((m_iFrame & 7) == 0)
		{
			for (a = 0; a < s_iBomb; a++)
				if (s_fBombX[a] == 0)
					break;
			if (a != s_iBomb)
			{
				s_fBombX[a] = m_fX;
				s_fBombZ[a] = m_fZ - 20;
				// At speed 700 and angle 0, VX is 700/70 + 5 = 15 and VZ starts at 2.
				s_fBombVX[a] = m_fSpeed / 70 + 5 - FastMath.sin(m_fAngle);
				s_fBombVZ[a] = FastMath.sin(m_fAngle) * 15 + 2;
			}
		}
	}
	// === 内部処理 ===
	/** a=撃ってきた弾 b=破壊された敵 カプセルが出たらクリア */
	public static void defeatEnemy(int a, int b)
	{
		// The capsule counter shrinks per kill, and a carrier always tries to drop; after a drop
		// the counter resets to 5.
		if (TULib.RND_get(m_iCapsuleCnt--) == 0 || m_iEnemyT[b] == 3)
			if (appearCapsule(b))
				m_iCapsuleCnt = 5;							//カプセルの連続放出禁止
		m_fEnemyX[b] = 0;
		addScore(100);
	}
	//カプセルのポジションを設定
	public static boolean appearCapsule(int e)
	{
		int		a;
		for (a = 0; a < 4; a++)
			if (m_fCapsuleX[a] == 0)
				break;
		if (a == 4)
			return false;
		// Capsules appear where the enemy was, 30 higher in Z for forts and carriers to match
		// their hit offset.
		m_iCapsuleT[a] = TULib.RND_get(4);
		m_fCapsuleZ[a] = m_fEnemyZ[e];
		m_fCapsuleX[a] = m_fEnemyX[e];
		if (m_iEnemyT[e] == 1 || m_iEnemyT[e] == 3)
			m_fCapsuleZ[a] += 30;
		return true;
	}
	/** 敵登場 戻り値 登場できたか出来ないか */
	public static boolean appearEnemy()
	{
		int		a;
		int		type;
		for (a = 0; a < 8; a++)
			if (m_fEnemyX[a] == 0)
				break;
		if (a == 8)
			return false;
		m_fEnemyY[a] = 0;
		m_iEnemyC[a] = TULib.RND_get(50);
		type = 0;
		// Slot 0 always gets a tank; other slots get a random tank, fort or bird, or a carrier
		// when the accumulator exceeds 2,000,000.
		if (a != 0)
		{
			type = TULib.RND_get(3);
			if (s_fApTochka > 2000000)
			{
				s_fApTochka -= 2000000;
				type = 3;
				m_fEnemyY[a] = 120;
				m_iEnemyC[a] = 1;
			}
		}
		m_iEnemyT[a] = type;
		// Every enemy spawns 2700 ahead of the player.
		m_fEnemyX[a] = m_fX + 2700;
		if (type == 0)				// タンク
		{
			m_fEnemyZ[a] = TULib.RND_get(1200) + 100;
			m_fEnemyA[a] = TULib.RND_get(21) - 10;
			m_fEnemyS[a] = 100;
		} else if (type == 1)		// 砲台
		{
			m_fEnemyZ[a] = 0;
			m_fEnemyA[a] = 180;
			m_fEnemyS[a] = 800;
		} else if (type == 2)		// 鳥
		{
			m_fEnemyZ[a] = TULib.RND_get(1200) + 1000;
			m_fEnemyA[a] = TULib.RND_get(11) - 5;
			m_fEnemyS[a] = 200;
		} else
		{							// 落ちてくるカプセル
			m_fEnemyZ[a] = 0;
			m_fEnemyA[a] = 180;
			m_fEnemyS[a] = 0;
		}
		return true;
	}
	/** ミサイルを消す */
	public static void eraseMissile(int a)
	{
		// Erasing only zeroes X; a slot's other fields stay stale until a spawner overwrites them.
		m_fMissileX[a] = 0;
	}
	public static void eraseCannon(int a)
	{
		m_fCannonX[a] = 0;
	}
	public static void eraseBomb(int a)
	{
		s_fBombX[a] = 0;
	}
}

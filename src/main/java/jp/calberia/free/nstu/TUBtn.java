/*
 * A TUWnd that shows one or two CAS text labels and acts as a button. Each constructor sets the
 * colours and then calls wm_size, which turns text-grid coordinates into pixel bounds. Key and
 * touch events go to one static listener, so setListener must run before any event arrives. The
 * static helpers scan the shared window array s_o and pick out only the TUBtn entries.
 */
package jp.calberia.free.nstu;

import java.io.IOException;

import jp.calberia.free.tuar.CAS;
import jp.calberia.free.tuar.TextScreen;

public class TUBtn
	extends TUWnd
{
/**
 * Shared by all buttons; while it is null, any event that reaches it throws NullPointerException.
 */
static TUBtnListener	s_listener;
/**
 * Key codes that trigger this button; null means no key matches.
 */
int[]					m_key;

CAS						m_cas1;
int						m_base;
public float			m_tx;
public float			m_ty;
public float			m_th;
public float			m_tw;

CAS						m_cas2;
/**
 * prm holds, in order, two labels, base, x, y, width and height; fewer than seven entries throw
 * ArrayIndexOutOfBoundsException.
 */
public TUBtn(String[] prm)
{
	m_cas1	=new CAS(prm[0]);
	m_cas2	=new CAS(prm[1]);
	m_base	=TUJLib.toInt	(prm[2]);
	m_tx	=TUJLib.toFloat	(prm[3]);
	m_ty	=TUJLib.toFloat	(prm[4]);
	m_tw	=TUJLib.toFloat	(prm[5]);
	m_th	=TUJLib.toFloat	(prm[6]);
	setBG (0x00FFFFEE);
	setWaku(0x00BBBB99);
	wm_size();
}
public TUBtn(String tx1, String tx2, int base, float tx, float ty, float tw, float th)
{
	m_cas1	=new CAS(tx1);
	m_cas2	=new CAS(tx2);
	m_base	=base;
	m_tx	=tx;
	m_ty	=ty;
	m_th	=th;
	m_tw	=tw;
	setBG(0x00FFFFEE);
	setWaku(0x00BBBB99);
	wm_size();
}
/**
 * m_cas2 stays null, so put draws this single label, and the width is the label's measured box at
 * the given size.
 */
public TUBtn(String tx1, int base, float tx, float ty, int size)
{
	m_cas1	=new CAS(tx1);
	m_base	=base;
	m_tx	=tx;
	m_ty	=ty;
	m_th	=size;
	m_tw	=TextScreen.getBBoxWidthTS(m_cas1,size);
	setBG(0x99442200);
	setWaku(0x00221100);
	wm_size();
}
public boolean checkKey(int key)
{
	if(m_key!=null)
		{
		for(int i=m_key.length-1;i>=0;i--)
			if(m_key[i]==key)
				{
				s_listener.selectExpired(this);
				return true;
				}
		}
	return false;
}
public static TUBtn[] create(String[][] prm)
{
	TUBtn[] r=new TUBtn[prm.length];
	for(int i=0;i<prm.length;i++)
		{
		r[i]=new TUBtn(prm[i]);
		}
	return r;
}
public static TUBtn[] create(TUTSV tsv)
{
	return create(tsv.m_sja);
}
public static TUBtn[] create(String rfname) throws IOException
{
	return create(new TUTSV(rfname));
}
/**
 * count() sizes the array first, and the buttons keep their order in s_o.
 */
public static TUBtn[] getAllInstance()
{
	TUBtn[] r=new TUBtn[count()];
	int n=0;
	for(int i=0;i<size();i++)
		{
		if(s_o[i] instanceof TUBtn)
			{
			r[n++]=(TUBtn)s_o[i];
			}
		}
	return r;
}
/**
* 入力イベントの処理を行います。
*/
public boolean keySelect()
{
	return s_listener.selectExpired(this);
}
public boolean onDown()
{
	return s_listener.onButtonDown(this);
}
public boolean onUp()
{
	return s_listener.onButtonUp(this);
}
public void put()
{
	super.put();
	if(m_cas2==null)
		{
		s_di.drawTextScreen(m_cas1, m_base, m_tx, m_ty, (int)m_th, 0x00FFEEDD, 0x02663300);
		}
	else
		{
		// The first label is drawn small near the top-left; the second is shifted by half of what
		// remains after 6 units of width, so m_tw 20 moves it 7 units right.
		s_di.drawTextScreen(m_cas1, m_base, m_tx+0.4f, m_ty-3.6f, 2, 0xFF, 0x00);
		s_di.drawTextScreen(m_cas2, m_base, m_tx+(m_tw-6)/2f, m_ty-0.6f, 3, 0, 0);
		}
}
public static void setAll(boolean tf)
{
	for(int i=size()-1;i>=0;i--)
		{
		if(s_o[i] instanceof TUBtn)
			{
			s_o[i].m_bPut=tf;
			}
		}
}
public void setKey(int key)
{
	m_key=new int[1];
	m_key[0]=key;
}
public void setKey(int[] key)
{
	m_key	=key;
}
public static int count()
{
	int r=0;
	for(int i=size()-1;i>=0;i--)
		{
		if(s_o[i] instanceof TUBtn)
			{
			r++;
			}
		}
	return r;
}
/**
 * Counts position among buttons only and skips other windows; returns -1 when tuw is not found in
 * s_o.
 */
public static int getIndex(TUWnd tuw)
{
	int r=0;
	for(int i=0;i<size();i++)
		{
		if(s_o[i] instanceof TUBtn)
			{
			if(s_o[i]==tuw)
				{
				return r;
				}
			r++;
			}
		}
	return -1;
}
/**
 * setListener
 * @param listener TUBtnListener
 */
public static void setListener(TUBtnListener listener)
{
	s_listener = listener;
}

public void wm_size()
{
	float ds=TextScreen.s_fDotSize;


	// The dot size turns text units into pixels, so m_tw 10 at ds 2 gives a width of 20; getDX and
	// getDY place the box relative to m_base.
	m_top	=TextScreen.getDY(m_base,m_ty,m_th*ds);
	m_left	=TextScreen.getDX(m_base,m_tx,m_tw*ds);
	m_bottom=m_top +m_th*ds;
	m_right	=m_left+m_tw*ds;
}
}

/*
 * Static helpers around one GL11 context held in m_gl, which must be assigned before any drawing
 * call. They draw 2D lines and rectangles in an ARGB colour, vertex arrays in several layouts
 * (float vertices, short vertices with byte colours, textured, one material per primitive), and
 * they set colour, material, blending, lighting and texture names. Scratch direct buffers are kept
 * in the small slot arrays s_bba, s_fba and s_sba and reused. A buffer taken from a slot therefore
 * holds valid data only until the next request for that same slot.
 */
package jp.calberia.free.nstu;

import android.opengl.GLU;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TUOGL {
	/**
	 * m_glColor3f checks this for null; every other method that draws dereferences it directly.
	 */
	public static GL11 m_gl;
	public static GLU m_glu;
	/**
	 * GL needs a direct buffer in native byte order, at 4 bytes per int; position is reset to 0 so
	 * GL reads from the first element.
	 */
	public static IntBuffer _getIntBuffer(int[] a) {
		ByteBuffer tmp = ByteBuffer.allocateDirect(4 * a.length);//int=4byte
		tmp.order (ByteOrder.nativeOrder());
		IntBuffer r = tmp.asIntBuffer();
		r.put(a);
		r.position(0);
		return r;
	}
	/**
	 * ps sets the GL line width before drawing; rgb goes through setColorARGB, so its top byte
	 * becomes alpha and 0x00RRGGBB gives alpha 0.
	 */
	public static void drawLine(float x1,float y1, float x2,float y2, int rgb, float ps)
	{
		m_gl.glLineWidth(ps);
		// Float slot 0 is reused, and its 4 floats are two 2D points.
		FloatBuffer fb=getFloatBuffer(0,2*2);
		fb.put(x1);
		fb.put(y1);
		fb.put(x2);
		fb.put(y2);
		fb.position(0);
		drawArrays(GL10.GL_LINES,0,2,2,GL10.GL_FLOAT,0,fb,rgb);

	}
/**
 * Reusable slots, indexed by the first argument of the getters: one byte, one float and two short
 * buffers.
 */
static ByteBuffer[] s_bba=new ByteBuffer[1];
static FloatBuffer[] s_fba=new FloatBuffer[1];
static ShortBuffer[] s_sba=new ShortBuffer[2];
	/**
	 * Allocates a new buffer only when the slot is empty or too small; otherwise it trims the
	 * limit to size and rewinds. With capacity 64, a request for 32 keeps the buffer with limit
	 * 32, and a request for 100 replaces it.
	 */
	static ByteBuffer getByteBuffer(int i,int size) 
		{
		if(s_bba[i]==null || s_bba[i].capacity()<size)
			{
			s_bba[i]=ByteBuffer.allocateDirect(size);
			}
		else
			{
			s_bba[i].limit(size);
			s_bba[i].position(0);
			}
		return s_bba[i];
		}
	/**
	 * size counts floats, so a new buffer takes 4*size bytes in native order.
	 */
	static FloatBuffer getFloatBuffer(int i,int size) 
		{
		if(s_fba[i]==null || s_fba[i].capacity()<size)
			{
			ByteBuffer tmp = ByteBuffer.allocateDirect(4 * size);//float=4byte
			tmp.order (ByteOrder.nativeOrder());
			s_fba[i]=tmp.asFloatBuffer();
			}
		else
			{
			s_fba[i].limit(size);
			s_fba[i].position(0);
			}
		return s_fba[i];
		}
	/**
	 * Same reuse rule as the other getters, but a new buffer comes from TUJLib.getShortBuffer.
	 */
	static ShortBuffer getShortBuffer(int i,int size) 
		{
		if(s_sba[i]==null || s_sba[i].capacity()<size)
			{
			s_sba[i]=TUJLib.getShortBuffer(size);
			}
		else
			{
			s_sba[i].limit(size);
			s_sba[i].position(0);
			}
		return s_sba[i];
		}

	/**
	 * Turns one int colour per primitive into n RGBA byte groups, one per vertex, because a GL
	 * colour array needs a colour for every vertex. For 0x40112233 with n 3 and alpha true, the
	 * bytes 11 22 33 40 are written three times; with alpha false the last byte is 255. A null
	 * array gives null.
	 */
	static ByteBuffer getByteBuffer(int idx,final int[] a,int n,boolean alpha) {
		if(a!=null)
			{
			int size=a.length;
			ByteBuffer r=getByteBuffer(idx,size*4*n);
			// size counts down to stop the loop while i walks forward through a.
			for(int i=0;size-->0;i++)
				{
				int v=a[i];
				for(int j=0;j<n;j++)
				{
				
				r.put((byte)(v>>16));
				r.put((byte)(v>>8));
				r.put((byte)(v));
				if(alpha)
					{
					r.put((byte)(v>>24));
					}
				else
					{
					r.put((byte)255);
					}
				}
				}
			r.position(0);
			return r;
			}
		else
			return null;
	}
	
	/**
	 * Copies each int into slot idx cast to short, so values outside -32768..32767 wrap; the limit
	 * equals a.length, and callers use it to work out the vertex count.
	 */
	static ShortBuffer getShortBuffer(int idx,final int[] a) {
		if(a!=null)
			{
			int size=a.length;
			ShortBuffer r=getShortBuffer(idx,size);
			r.limit(a.length);
			r.position(0);
			for(int i=0;size-->0;)
				{
				
				r.put((short)(a[i++]));
				}
			r.position(0);
			return r;
			}
		else
			return null;
	}
	/**
	 * The last colour sent as material; the GL material is updated only when the colour changes.
	 * -1 stands for none yet, so the first colour, black included, is always sent.
	 */
	public static int s_iMaterial = -1;

	/**
	 * The four corners are ordered for a triangle strip, so the two triangles
	 * (left,top+h),(left,top),(right,top+h) and (left,top),(right,top+h),(right,top) cover the
	 * rectangle; c is ARGB.
	 */
	public static void fillRect(float left,float top, float width,float height, int c)
	{
		float[] fa =
			{
			left		,top+height,
			left		,top,
			left+width	,top+height,
			left+width	,top
			};
		FloatBuffer fb=TUJLib.getFloatBuffer(fa);
		drawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4, 2,GL10.GL_FLOAT,0,fb,c);
	}
	/**
	 * Sets the colour first, then enables the vertex array only for this draw and disables it
	 * afterwards; vs is components per vertex and vt the GL element type.
	 */
	public static void drawArrays(int type,int start,int count,int vs,int vt,int stride,Buffer buff,int rgb)
	{
		setColorARGB(rgb);
		m_gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		m_gl.glVertexPointer (vs,vt,stride, buff);
		m_gl.glDrawArrays(type, start, count);
		m_gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
}
public static void clear()
{
	m_gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
}
	static void m_glColor3f(int rgb) {
		// rgb>>16 is not masked, so bits above red reach the red channel unless the top byte is
		// zero. Alpha is passed as 1.
		float[] f=new float[]{ (float)(rgb>>16),(float)(rgb>>8&0xFF),(float)(rgb&0xFF),1};
		f[0]/=255f;
		f[1]/=255f;
		f[2]/=255f;
		if(m_gl!=null)
		{
		m_gl.glColor4f(f[0],f[1],f[2],f[3]);
		}
	}
	static void _glPixelTransferi(int val) {
	}

	/**
	 * Clears colour and depth, then resets the current matrix to identity.
	 */
	static void ClearLoadIdentity() {
		m_gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		m_gl.glLoadIdentity();
	}
	/**
	 * Builds the material from 0xRRGGBB: ambient is 20% and diffuse 80% of the colour, and
	 * specular, emission and shininess are 0. For 0xFF0000 ambient is (0.2,0,0,1) and diffuse
	 * (0.8,0,0,1). An equal c skips all GL calls, so a material changed by other GL code keeps its
	 * old cached value here.
	 */
	public static void m_glMaterialfv(int c) {
		if(c!=s_iMaterial)
			{
			s_iMaterial=c;
			float[] fam = new float[] { 0.2f, 0.2f, 0.2f, 1.0f };
			float[] fdi = new float[] { 0.8f, 0.8f, 0.8f, 1.0f };
			float[] fsp = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
			float[] fem = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
			float[] fsh = new float[] { 0.0f };
			float[] f=new float[]{ (float)(c>>16),(float)(c>>8&0xFF),(float)(c&0xFF),1};
			f[0]/=255;
			f[1]/=255;
			f[2]/=255;
	
			for(int i=0;i<3;i++)
				{
				fam[i]=f[i]*0.2f;
				fdi[i]=f[i]*0.8f;
				}
			fam[3]=1f;
			fdi[3]=1f;
	
			m_gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, fam,0);
			m_gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, fdi,0);
			m_gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,	fsp,0);
			m_gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS,fsh,0);
			m_gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION,	fem,0);
		}
	}
	/**
	 * Components are expected in 0..1 and are scaled to 0..255 and packed, so (1,0.5,0) becomes
	 * 0xFF7F00.
	 */
	static void m_glMaterialfv(float[] ca,int i) {
				// i is the index of an RGB triple in ca
				i*=3;
				m_glMaterialfv(
		((int)(ca[i++]*255))<<16|
		((int)(ca[i++]*255))<<8|
		((int)(ca[i++]*255))
				);

	}


	/**
	 * Uses no colour, and leaves the vertex array enabled when it returns.
	 */
	public static void drawArrays(int type,int start,int count,int vs,float  [] vp)
	{
		m_gl.glVertexPointer (vs,GL10.GL_FLOAT,0, TUJLib.getFloatBuffer(vp));
		m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		m_gl.glDrawArrays(type, start, count);
}
	public static void drawArrays(int type,int start,int count,int vs,FloatBuffer  vp)
	{
		m_gl.glVertexPointer (vs,GL10.GL_FLOAT,0, vp);
		m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		m_gl.glDrawArrays(type, start, count);
}
	public static void drawArraysVC(int type,int start,int count,int vs,float  [] vp,int cs,byte[] cp)
	{
		m_gl.glVertexPointer (vs,GL10.GL_FLOAT,0, TUJLib.getFloatBuffer(vp));
		m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		m_gl.glDrawArrays(type, start, count);
}
	/**
	 * Binds texture tid with linear filtering for this draw; texturing and the texture-coordinate
	 * array are switched off afterwards, but the vertex array stays enabled.
	 */
	public static void drawArrays(int type,int start,int count,int vs,FloatBuffer  vp,int ts,FloatBuffer  tp,int tid)
	{
		m_gl.glBindTexture (GL10.GL_TEXTURE_2D, tid);
		m_gl.glEnable (GL10.GL_TEXTURE_2D);
		m_gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		m_gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		m_gl.glVertexPointer (vs,GL10.GL_FLOAT,0,vp);
		m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		m_gl.glTexCoordPointer (ts, GL10.GL_FLOAT,0,tp);
		m_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		m_gl.glDrawArrays(type, start, count);
		m_gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		m_gl.glDisable (GL10.GL_TEXTURE_2D);
}
	public static void drawArrays(int type,int start,int count,int vs,float  [] vp,int ts,float[] tp,int tid)
	{
		m_gl.glBindTexture (GL10.GL_TEXTURE_2D, tid);
		m_gl.glEnable (GL10.GL_TEXTURE_2D);
		m_gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		m_gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		m_gl.glVertexPointer (vs,GL10.GL_FLOAT,0, TUJLib.getFloatBuffer(vp));
		m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		m_gl.glTexCoordPointer (ts, GL10.GL_FLOAT,0,TUJLib.getFloatBuffer(tp));
		m_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		m_gl.glDrawArrays(type, start, count);
		m_gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		m_gl.glDisable (GL10.GL_TEXTURE_2D);
	}
/**
 * When both normals and colours are given, it hands off to the one-material-per-primitive variant;
 * otherwise each vertex is 3 floats, tb gives 2 floats per vertex, and only the arrays present are
 * enabled and then disabled again.
 */
public static void drawArrays(int type,float[]  vb,float[]  nb,float  []tb,float[] cb)

{
if(nb==null || cb==null)
	{
	m_gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
	m_gl.glVertexPointer (3, GL10.GL_FLOAT, 0, TUJLib.getFloatBuffer(vb));
	if(nb!=null)
		{
		m_gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
		m_gl.glNormalPointer ( GL10.GL_FLOAT, 0, TUJLib.getFloatBuffer(nb));
		}
	if(tb!=null)
		{
		m_gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
		m_gl.glTexCoordPointer (2,GL10.GL_FLOAT,0, TUJLib.getFloatBuffer(tb));
		}
	if(cb!=null)
		{
		m_gl.glEnableClientState (GL10.GL_COLOR_ARRAY);
		// GL ES 1.x takes 4 colour components: each R,G,B triple of cb gets an alpha of 1.
		float[] ca=new float[cb.length/3*4];
		// For cb {r0,g0,b0,r1,g1,b1} this gives ca {r0,g0,b0,1,r1,g1,b1,1}; at i 5, i/4*3+i%4 is
		// 4, which picks g1.
		for(int i=0;i<ca.length;i++) ca[i]=(i%4==3)?1f:cb[i/4*3+i%4];
		m_gl.glColorPointer (4,GL10.GL_FLOAT,0, TUJLib.getFloatBuffer(ca));
		}
	m_gl.glDrawArrays (type, 0, vb.length/3);
	m_gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
	if(nb!=null)
		{
		m_gl.glDisableClientState (GL10.GL_NORMAL_ARRAY);
		}
	if(tb!=null)
		{
		m_gl.glDisableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
		}
	if(cb!=null)
		{
		m_gl.glDisableClientState (GL10.GL_COLOR_ARRAY);
		}
	}
else
	{
	drawArrays(type,vb,nb,cb);
	}
}

/**
 * Draws only when cb is not null. A single colour draws everything in that colour; otherwise each
 * colour covers getType(type) vertices. Vertices go to short slot 0 and their colours to byte slot
 * 0.
 */
public static void drawArraysCF(int type,int[]  vb,float[]  nb,int[] tc,int[] cb)

{
if(cb!=null)
	{
	if(cb.length==1)
		{
		drawArraysCF(type,vb,nb,cb[0]);
		}
	else
		{
		drawArraysCF(type, getShortBuffer(0,vb),TUJLib.getFloatBuffer(nb),
		tc, 
		getByteBuffer(0,cb,getType(type),false));
		}
	}
}


/**
 * Each vertex is 3 shorts with 4 unsigned colour bytes; the vertex count is vb.limit()/3, so vb's
 * limit must end exactly at the vertex data.
 */
public static void drawArraysCF(int type,ShortBuffer  vb,FloatBuffer  nb,int[] tc,ByteBuffer cb)

{
if(cb!=null)
	{
	m_gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
	m_gl.glVertexPointer (3, GL10.GL_SHORT, 0,vb);
	m_gl.glEnableClientState (GL10.GL_COLOR_ARRAY);
	m_gl.glColorPointer (4,  GL10.GL_UNSIGNED_BYTE, 0,cb);
	if(nb!=null)
		{
		m_gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
		m_gl.glNormalPointer ( GL10.GL_FLOAT, 0,nb);
		}
	m_gl.glDrawArrays (type, 0, vb.limit()/3);
	m_gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
	m_gl.glDisableClientState (GL10.GL_COLOR_ARRAY);
	if(nb!=null)
		{
		m_gl.glDisableClientState (GL10.GL_NORMAL_ARRAY);
		}
	}
}
public static void drawArraysCF(int type,int[]  vb,float[]  nb,int rgb)

{
	drawArraysCF(type, getShortBuffer(0,vb),TUJLib.getFloatBuffer(nb),rgb);
}

/**
 * setColorRGB ignores the top byte of rgb and draws opaque.
 */
public static void drawArraysCF(int type,ShortBuffer  vb,FloatBuffer  nb,int rgb)

{
	setColorRGB(rgb);
	m_gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
	m_gl.glVertexPointer (3, GL10.GL_SHORT, 0,vb);
	if(nb!=null)
		{
		m_gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
		m_gl.glNormalPointer ( GL10.GL_FLOAT, 0,nb);
		}
	m_gl.glDrawArrays (type, 0, vb.limit()/3);
	m_gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
	if(nb!=null)
		{
		m_gl.glDisableClientState (GL10.GL_NORMAL_ARRAY);
		}
}

	public static void drawArrays(int type,int[] vb,int[] nb)
	{
	}

		/**
		 * cb holds one RGB triple per primitive, and each primitive is drawn separately with its
		 * own material. With GL_TRIANGLES and 18 floats there are 6 vertices, so vertices 0-2 use
		 * cb[0..2] and vertices 3-5 use cb[3..5]. Any other type is drawn in pairs of vertices.
		 */
		public static void drawArrays(int type, float[]  vb, float[]  nb, float[]cb)
		{
				m_gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
				m_gl.glVertexPointer (3, GL10.GL_FLOAT, 0,TUJLib.getFloatBuffer(vb));
				m_gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
				m_gl.glNormalPointer ( GL10.GL_FLOAT, 0, TUJLib.getFloatBuffer(nb));
				int n=2;
				if(type==GL10.GL_TRIANGLES)
					{
					n=3;
					}
				for(int i=0;i<vb.length/n/3;i++)
{
					m_glMaterialfv(cb,i);
					m_gl.glDrawArrays (type, i*n, n);
				}
				m_gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
				m_gl.glDisableClientState (GL10.GL_NORMAL_ARRAY);
		}
		/**
		 * Vertices per primitive: 3 for triangles and 2 for any other type.
		 */
		static int getType(int type)
		{
			if(type==GL10.GL_TRIANGLES)
			{
				return 3;
			}
			return 2;
		}

		/**
		 * With blending on, depth writes stop, so later translucent surfaces are not hidden by
		 * ones drawn earlier; turning it off restores depth writes.
		 */
		public static void setBlend(boolean onoff)
		{
			if(onoff)
				{
				m_gl.glEnable(GL10.GL_BLEND);
				m_gl.glDepthMask(false);
				m_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}
			else
				{
				m_gl.glDepthMask(true);
				m_gl.glDisable(GL10.GL_BLEND);
				}
		}
	public static void setColorRGB(int rgb)
	{
		setColorRGB(rgb,255);
	}
	/**
	 * Each channel is masked, so the top byte of rgb is ignored and a gives alpha in 0..255;
	 * 0x123456 with a 255 gives (18/255, 52/255, 86/255, 1).
	 */
	public static void setColorRGB(int rgb,int a)
	{
		m_gl.glColor4f((rgb>>16&0xFF)/255f, (rgb>>8&0xFF)/255f, (rgb&0xFF)/255f, a/255f);
	}
	/**
	 * The top byte is the alpha, so 0x40FF0000 draws red at alpha 64/255.
	 */
	public static void setColorARGB(int argb)
	{
		byte a=(byte)(argb>>24);
		setColorRGB(argb&0x00FFFFFF,TUJLib.toUnsigned(a));
	}
		public static void setLighting(boolean onoff)
		{
			if(onoff)
				{
				m_gl.glEnable(GL10.GL_LIGHTING);
				}
			else
				{
				m_gl.glDisable(GL10.GL_LIGHTING);
				}
		}

		/**
		 * setLightAmbient
		 * @param tb FloatBuffer
		 */
		public static void setLightAmbient(FloatBuffer tb)
		{
			m_gl.glLightfv (GL10.GL_LIGHT0, GL10.GL_AMBIENT, tb);	// LIGHT0の環境光を設定する
		}

		/**
		 * tb is the diffuse colour and tb1 the position, where w 0 makes GL treat the light as
		 * directional.
		 */
		public static void setLightDirectional(FloatBuffer tb, FloatBuffer tb1)
		{
			m_gl.glLightfv (GL10.GL_LIGHT0, GL10.GL_POSITION, tb1);	// LIGHT0の位置を設定する
			m_gl.glLightfv (GL10.GL_LIGHT0, GL10.GL_DIFFUSE, tb);	// LIGHT0の拡散光を設定する
			
		}

	static int _glGenLists(int n) {
		return 0;
	
	}
	static void _glNewList(int n) {
	
	}
	static void _glCallList(int n) {
	
	}
	static void _glDeleteLists(int n) {
	
	}
	static void _glEndList() {
	
	}
	static int s_glGenNew() {
		int r=_glGenLists(1);
		_glNewList(r);
		return r;
	
	}
	/**
	 * 0 is skipped because GL uses that name for the default texture.
	 */
	public static void _glDeleteTexture(int r) {
		if(r!=0)
			{
			int[] a = new int[]{r};
			m_gl.glDeleteTextures(1, a,0);
			}
	}
	public static int _glGenTexture() {
		int[] a = new int[1];
		m_gl.glGenTextures(1, a,0);
		
		return a[0];
	}
	/**
	 * The new texture stays bound as the current 2D texture when this returns.
	 */
	public static int _glGenBindTexture() {
		int r=_glGenTexture();
		m_gl.glBindTexture(GL10.GL_TEXTURE_2D,r);
		return r;
	}
	/**
	 * Multiplies the current matrix by a view from the eye (x0,y0,z0) toward (x1,y1,z1), with
	 * (x2,y2,z2) as up.
	 */
	public static void s_gluLookAt(float x0,float y0,float z0,float x1,float y1,float z1,float x2,float y2,float z2)
	{
		GLU.gluLookAt(m_gl, x0, y0, z0, x1, y1, z1, x2, y2, z2);
	}
	/**
	 * Swaps the lowest and third bytes, so 0x00112233 becomes 0x00332211.
	 */
	static int toGLColor(int c)
	{
		//argb24
		int b=c>>16;
		int g=c>>8&0xFF;
		int r=c&0xFF;
		return r<<16|g<<8|b;
	}
	/**
	 * Each channel is divided by 255, so 0x00FF8000 gives (1, 128/255, 0, 1).
	 */
	static void _glColor3f(int rgb) {
		float[] f=new float[]{ (float)(rgb>>16),(float)(rgb>>8&0xFF),(float)(rgb&0xFF),1};
		f[0]/=255f;
		f[1]/=255f;
		f[2]/=255f;
		// Opaque, as with setColorRGB.
		m_gl.glColor4f(f[0],f[1],f[2],f[3]);
	}
	static void _glColor4f(int rgb) {
		setColorARGB(rgb);
	}

	/**
	 * Both ends share z; the colour bytes are swapped by toGLColor before use, and the line goes
	 * through the 3-float path with no extra arrays.
	 */
	static void drawLine(int x,int y,int z,int x1,int y1,int rgb)
	{
		_glColor3f(toGLColor(rgb));
		float[] fa=new float[]{
		 x,y,z
		,x1,y1,z
		};
		drawArrays(GL10.GL_LINES,fa,null,null,null);
	
	}
	
	/**
	 * x1 and y1 are width and height, not a second corner, so x 10 with x1 5 spans x 10 to 15 at
	 * depth z.
	 */
	static void fillRect(int x,int y,int z,int x1,int y1,int argb)
	{
		_glColor3f(toGLColor(argb));
		float[] fa =
			{
			x		,y,z,
			x		,y+y1,z,
			x+x1	,y,z,
			x+x1	,y+y1,z
			};
		drawArrays(GL10.GL_TRIANGLE_STRIP,fa,null,null,null);
	}
}

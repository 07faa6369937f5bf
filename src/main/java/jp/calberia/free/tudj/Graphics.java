/*
 * Draws 2D shapes and text on an Android Canvas, and renders 3D primitives and groups through the
 * shared OpenGL ES context in TUOGL.m_gl. Canvas drawing ORs 0xff000000 into colours, so shapes
 * and text drawn from an RGB value come out fully opaque. Projection is set by setParallelView
 * (orthographic, with depth test) or setPerspectiveView. renderObject3D then walks groups
 * recursively, and for each primitive it pushes the transform, draws its arrays and restores
 * lighting, texture and matrix state. Lights pile up in m_aLight through addLight. Fog is stored
 * by setFog but reaches OpenGL only when _execFog runs.
 */
package jp.calberia.free.tudj;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Paint;
import android.opengl.GLU;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUOGL;

public class Graphics implements Graphics3D,GraphicsOGL{
	/**
	 * Set only by the no-argument constructor and returned by _getGraphicsOGL. The Canvas
	 * constructor leaves it unchanged.
	 */
	public static Graphics s_o;

	android.graphics.Canvas m_c;
	int m_iSX,m_iSY;
	/**
	 * Holds 0xRRGGBB. Drawing forces the top byte to 0xff, so any alpha stored here is overridden.
	 */
	int m_iColor;
	boolean m_b3D;
	/**
	 * An angle of 0 makes execPerspectiveView do nothing, so perspective stays off until
	 * setPerspectiveView is given a non-zero fovy.
	 */
	float m_fPerspectiveViewAngle, m_fPerspectiveViewNear, m_fPerspectiveViewFar;

	Fog m_fog;

	//OpenGL
	public static boolean s_bOGL;
	/**
	 * Counters that flushBuffer resets to 0.
	 */
	int m_bLightAMBIENT,m_bLightDIRECTIONAL;
	/**
	 * Grows by exactly one slot on each addLight call.
	 */
	Light[] m_aLight;


	// Color
	public static final int WHITE = 0xffffff;	//0xffffff
	public static final int GREEN = 0x00ff00;	//0x00ff00
	public static final int BLUE  = 0x0000ff;	//0x0000ff
	public static final int YELLOW= 0xffff00;	//0xffff00
	public static int s_iBColor;

	public Graphics(){
		s_o=this;
	}

	/**
	 * Does not register s_o. It creates the 16-size font that drawString needs.
	 */
	Graphics(android.graphics.Canvas canvas){
		m_c = canvas;
		m_font = new Font(16);
	}

	void fillRect(int x,int y,int width,int height){
		fillRect(x,y,width,height,0xff000000|m_iColor);
	}
	/**
	 * Takes argb as given, alpha included, and draws with Paint's default fill style.
	 */
	void fillRect(int x,int y,int width,int height,int argb){
		Paint p = new Paint();
		p.setColor(argb);
		m_c.drawRect(x, y, x+width, y+height, p);
	}

	public void drawImage(Image image,int x,int y){
    }
    void setColor(int c){
    	m_iColor = c;
    }
	/**
	 * Paints the background colour opaquely rather than making the area transparent.
	 */
	void clearRect(int x, int y, int width, int height) {
		fillRect(x, y, width, height, 0xff000000|s_iBColor);
	}

	public void drawLine(int x1,int y1,int x2,int y2){
		Paint p = new Paint();
		p.setColor(0xff000000|m_iColor);
		m_c.drawLine(x1,y1,x2,y2,p);
	}
	
	void drawLineOfRGB(int x1,int y1,int x2,int y2,int rgb){
		Paint p = new Paint();
		p.setColor(0xff000000|rgb);
		m_c.drawLine(x1,y1,x2,y2,p);
	}
	



    /**
     * Joins the first nPoints points in order; Canvas.drawLines takes each segment as its own pair
     * of points.
     */
    void drawPolyline(int[] xPoints, int[] yPoints, int nPoints){
		// One segment per consecutive pair of points, four floats each. For example, 3 points give
		// 2 segments and 8 floats, and 0 or 1 point gives an empty array.
		float[] pts = new float[Math.max(nPoints-1,0)*4];
		// Segment i runs from point i to point i+1, so each segment ends where the next one
		// begins.
		for(int i=nPoints-2;i>=0;i--){
			pts[i*4+0] = xPoints[i];
			pts[i*4+1] = yPoints[i];
			pts[i*4+2] = xPoints[i+1];
			pts[i*4+3] = yPoints[i+1];
		}
		Paint p = new Paint();
		p.setColor(0xff000000|m_iColor);
		m_c.drawLines(pts,p);
    }
    public void drawChars(char[] data, int x, int y, int off, int len){
    	
    };
    public void drawRect(int x, int y, int width, int height){
		Paint p = new Paint();
		p.setColor(0xff000000|m_iColor);
		p.setStyle(Paint.Style.STROKE);
		m_c.drawRect(x, y, x+width, y+height,p);
    }
    public void fillPolygon(int[] xPoints,int[] yPoints,int nPoints){
    };
	
	public void setFont(Font f){
		m_font = f;
	}
	void drawString(String str,int x,int y){
		drawString(str,x,y,m_iColor);
	}
	void drawString(String str,int x,int y,int rgb){
		// Recolours the font's shared Paint. Canvas.drawText treats y as the text baseline.
		m_font.m_p.setColor(0xff000000|rgb);
		m_c.drawText(str, x, y, m_font.m_p);
	}
	Font m_font;

    /**
     * Packs the colour as 0xRRGGBB: (1,2,3) gives 0x010203.
     */
    static int getColorOfRGB(int r,int g,int b){
		return (r<<16)+(g<<8)+(b);
    }
    void setPixel(int x,int y){
    }
	void lock(){};
	void unlock(boolean forced){};
	
	public void _wm_size(int y,int x){
	}
	public void _clearRect(){
		// Clears the full screen size reported by TUBase.
		clearRect(0,0,TUBase.s_getWidth(),TUBase.s_getHeight());
	}

	/*
	 * M3G
	 */

	public void flushBuffer() {
		// Only the counters are reset; the lights stored in m_aLight stay.
		m_bLightAMBIENT = 0;
		m_bLightDIRECTIONAL = 0;
	}


	public void renderObject3D(DrawableObject3D obj,Transform trans) {
		if(obj != null) {
			// Reset before every object, including each child reached through a group.
			TUOGL.s_iMaterial = -1;

			// Types other than primitive and group are drawn as nothing.
			switch (obj.m_iType) {
			case Object3D.TYPE_PRIMITIVE:
				_renderObject3D_Primitive((Primitive) obj,trans);
				break;
			case Object3D.TYPE_GROUP:{
				Group gr = (Group)obj;
				// Each child gets the group's own transform. Elements must be DrawableObject3D or
				// the cast throws.
				for(int i=0;i<gr.getNumElements();i++){
					renderObject3D((DrawableObject3D)gr.getElement(i),trans);
				}
				break;
			}
			}
		}
	}
	public void setFog(Fog fog) {
		m_fog = fog;
	}


	public void setParallelView(int width,int height) {
		m_iSY = height;
		m_iSX = width;
		m_b3D = true;

		TUOGL.m_gl.glMatrixMode(GL10.GL_PROJECTION);
		TUOGL.m_gl.glLoadIdentity();
		// Integer halves centre the origin. For example, width 320 gives -160..160, and 321 also
		// gives -160..160.
		TUOGL.m_gl.glOrthof(-width/2, width/2,-height/2, height/2, -100f, 32767f);

		TUOGL.m_gl.glMatrixMode(GL10.GL_MODELVIEW);
		TUOGL.m_gl.glLoadIdentity();

		// Depth testing is switched on only here.
		TUOGL.m_gl.glEnable(GL10.GL_DEPTH_TEST);

	}
	public void setPerspectiveView(float zNear,float zFar,float fovy) {
		m_fPerspectiveViewNear = zNear;
		m_fPerspectiveViewFar = zFar;
		m_fPerspectiveViewAngle = fovy;
		execPerspectiveView();
	}
	public void execPerspectiveView() {
		if(m_fPerspectiveViewAngle != 0f) {
			glMatrixMode(GL10.GL_PROJECTION);
			glLoadIdentity();

			// The aspect ratio is fixed at 0.75 and does not come from m_iSX or m_iSY.
			GLU.gluPerspective(TUOGL.m_gl, m_fPerspectiveViewAngle,
					0.75f,
					m_fPerspectiveViewNear, m_fPerspectiveViewFar);

			glMatrixMode(GL10.GL_MODELVIEW);
			glLoadIdentity();
		}
	}
	public void setTransform(Transform t) {
	}
	public void addLight(Light light,Transform transform) {
		// Each call copies the whole array into one that is longer by one. Only the light is
		// stored; the transform argument is not.
		int n=0;
		if(m_aLight == null){
			m_aLight = new Light[1];
		}
		else{
			n = m_aLight.length;
			Light[] al = new Light[n+1];
			for(int i=0;i<n;i++) al[i] = m_aLight[i];
			m_aLight = al;
		}
		m_aLight[n] = light;
	}

	public void _checkLight() {
		if(m_aLight == null) return;
	}

	void _reflectTexture(Primitive pr) {
	}

	void _reflectTransform(Transform tr) {
		if(tr!=null) {
			// Pushed only for a non-null transform, and _renderObject3D_Primitive pops under the
			// same condition, which keeps the matrix stack balanced.
			TUOGL.m_gl.glPushMatrix();
			TUOGL.m_gl.glTranslatef(tr.m_fTranslateX, tr.m_fTranslateY, tr.m_fTranslateZ);
			// m_fRotate holds groups of four floats: angle, x, y, z. Translate, then rotations,
			// then scale, so vertices are scaled first.
			for(int i=0;i<tr.m_fRotate.length;i+=4) {
				TUOGL.m_gl.glRotatef(tr.m_fRotate[i+0],tr.m_fRotate[i+1],tr.m_fRotate[i+2],tr.m_fRotate[i+3]);
			}
			TUOGL.m_gl.glScalef(tr.m_fScaleX,tr.m_fScaleY,tr.m_fScaleZ);
		}
	}
	void _renderObject3D_Primitive(Primitive pr,Transform transform) {

		_reflectTransform(transform);

		_reflectTexture(pr);

		// Lighting is on only for primitives with normals, and it uses a white material when no
		// colour is set.
		if(pr.m_normal != null) {
			TUOGL.setLighting(true);

			if(pr.m_color == null) {
				TUOGL.m_glMaterialfv(WHITE);
			}
			else if(pr.m_color.length == 1) {
			}
		}
		{
			_drawArrays(pr);
		}
		if(pr.m_normal != null) {
			TUOGL.setLighting(false);
		}
		// Textured primitives leave texturing and alpha test off afterwards, so the next object is
		// not drawn with them.
		if(pr.m_texture != null) {
			//テクスチャ状態を元に戻す
			TUOGL.m_gl.glDisable(GL10.GL_TEXTURE_2D);
			TUOGL.m_gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);	// 戻す
			TUOGL.m_gl.glDisable(GL10.GL_ALPHA_TEST);
		}

		if(transform != null) {
			TUOGL.m_gl.glPopMatrix();
		}
	}

	boolean _drawArrays(Primitive pr) {
		// Blended primitives draw in the single colour m_color[0] with m_fTransparency, and they
		// use different array getters from the normal path.
		if(pr.m_iBlendMode != DrawableObject3D.BLEND_NORMAL){
			TUOGL.setBlend(true);
			_m_glColor4f(pr.m_color[0],pr.m_fTransparency);
			TUOGL.drawArraysCF(pr._getMode(),
					                 pr.getVertexArray(),
					                 pr.getNormalArray_f(),
					                 pr.getTextureCoordArray(),null);
		}
		else {
			TUOGL.drawArraysCF(pr._getMode(),
							           pr.getVertexArray_sb(),
							           pr.getNormalArray_fb(),
							           pr.getTextureCoordArray(),
							           pr.getColorArray_bb());

		}
		if(pr.m_iBlendMode != DrawableObject3D.BLEND_NORMAL){
			TUOGL.setBlend(false);
		}


		return true;
	}

	/**
	 * Opaque: alpha is the 1.0 in f[3]. c>>16 is not masked, so the colour must fit in 24 bits.
	 */
	static void _m_glColor3f(int c){
		// For example, c=0x8040FF gives about (0.502, 0.251, 1.0, 1.0).
		float[] f = {c>>16,(c>>8)&255,c&255,1.0f};
		f[0]/=255.0f;
		f[1]/=255.0f;
		f[2]/=255.0f;
		TUOGL.m_gl.glColor4f(f[0], f[1], f[2],f[3]);
	}

	static void _m_glColor4f(int c,float t){
		float[] f = {c>>16,(c>>8)&255,c&255,t};
		f[0]/=255.0f;
		f[1]/=255.0f;
		f[2]/=255.0f;
		// t is a percentage. For example, t=50 gives alpha 0.5.
		f[3]/= 100.0f;
		TUOGL.m_gl.glColor4f(f[0], f[1], f[2],f[3]);
	}


	public void beginDrawing() {
	}
	public void endDrawing() {
	}
	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, DirectBuffer pixels) {
	}

	/**
	 * Returns null until a Graphics has been made with the no-argument constructor.
	 */
	public static GraphicsOGL _getGraphicsOGL(){
		return s_o;
	}
	public void glOrthof(float left, float right, float bottom, float top, float znear, float zfar){
	}
	public void glFrustumf(float left, float right, float bottom, float top, float znear, float zfar){

		// Applies to whichever matrix mode is current.
		TUOGL.m_gl.glFrustumf(left, right, bottom, top, znear, zfar);

    }
	public void glLoadIdentity(){
		TUOGL.m_gl.glLoadIdentity();
	}
	public void glLightfv(int light, int pname, float[] params){
	}
	public void glClear(int mask){

    }
	public void glMatrixMode(int mode){
		TUOGL.m_gl.glMatrixMode(mode);
	}
	/**
	 * Fog.LINEAR selects linear fog with start and end distances; any other mode uses exponential fog
	 * with density.
	 */
	public static void s_setFog(Fog fog) {
		if(fog == null) {
			TUOGL.m_gl.glDisable(GL10.GL_FOG);
		}
		else {
			if(fog.m_mode == Fog.LINEAR) {
				TUOGL.m_gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
				TUOGL.m_gl.glFogf(GL10.GL_FOG_START, fog.m_near);
				TUOGL.m_gl.glFogf(GL10.GL_FOG_END, fog.m_far);
			}
			else {
				TUOGL.m_gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
				TUOGL.m_gl.glFogf(GL10.GL_FOG_DENSITY, fog.m_density);
			}
			// Colour, hint and enable apply in both fog modes.
			TUOGL.m_gl.glFogfv(GL10.GL_FOG_COLOR,fog._getRGB(),0);
			TUOGL.m_gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);
			TUOGL.m_gl.glEnable(GL10.GL_FOG);
		}
	}

	public void _execFog() {
		// A null m_fog turns OpenGL fog off.
		s_setFog(m_fog);
	}

}

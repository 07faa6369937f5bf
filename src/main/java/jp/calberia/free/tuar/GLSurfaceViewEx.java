/*
 * An abstract GLSurfaceView that is its own renderer and draws only on request
 * (RENDERMODE_WHEN_DIRTY); each frame, onDrawFrame sets the viewport, optionally clears to the
 * stored background, reapplies the stored projection and camera, then calls the subclass's
 * wm_paint and overlays the soft-key labels. The 2D drawing calls are forwarded to TU3DLib,
 * FontTexture, TextScreen and GrphBase.s_gi. Touches are shifted into letterboxed viewport
 * coordinates, and soft keys get first claim on a press. The static s_o holds the most recently
 * constructed instance, and the static s_ wrappers act on it. Text-area sizes come from a grid
 * that initArea must set to nonzero values first, because getAreaDotSize divides by it in integer
 * arithmetic.
 */
package jp.calberia.free.tuar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.calberia.free.nstu.GrphBase;
import jp.calberia.free.nstu.GrphOGL;
import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUOGL;
import jp.calberia.free.tudj.DJBase;
import jp.calberia.free.tudj.Image;
import jp.calberia.free.tudj.TU3DLib;

public abstract class GLSurfaceViewEx extends GLSurfaceView implements GLSurfaceView.Renderer, DrawInterface, ScaleGestureDetector.OnScaleGestureListener {
  /**
   * Four x,y points, read by the seven-argument drawLine as a closed outline.
   */
  public static float[] s_faPolyline = new float[8];

  /**
   * Background flag and RGBA in the 0..1 range; when the flag is set, onDrawFrame clears to this
   * color each frame.
   */
  public boolean m_bBG;
  public float m_fBR, m_fBG, m_fBB, m_fBA;
  /**
   * Camera arguments are kept so that onDrawFrame can reapply them every frame once setLookAt has
   * run.
   */
  public boolean m_bLookAt;
  public float m_fLAeX, m_fLAeY, m_fLAeZ;
  public float m_fLAcX, m_fLAcY, m_fLAcZ;
  public float m_fLAuX, m_fLAuY, m_fLAuZ;
  /**
   * Negative skips the projection in onDrawFrame, 0 selects the top-left-origin ortho, and any
   * positive value selects the bottom-left one; the default 0 gives a top-left ortho every frame.
   */
  public int m_iOrtho;
  public FloatBuffer m_fbWork;

  public GL11 m_gl;
  public static GLSurfaceViewEx s_o;
  public TextScreen m_ts;
  public float m_fMouseX, m_fMouseY;
  /**
   * 0 means no pinch has happened, 1 pinch began, 2 pinching, -1 pinch ended; the touch position
   * is recorded only while this is 0.
   */
  public int  m_iScale;
  /**
   * Target aspect ratio for letterboxing; a zero m_iVPX means the viewport fills the surface,
   * otherwise m_iVPY must be nonzero.
   */
  public int m_iVPX = 0, m_iVPY = 0;
  public int m_iVWidth, m_iVHeight;
  public int m_iSoftAY = 0;
  public static final int SOFT_KEY_1 = 0;
  public static final int SOFT_KEY_2 = 1;
  /**
   * Text-area grid size in dots, set by initArea.
   */
  static int s_iAWidth, s_iAHeight;
  /**
   * One cached Paint per text size, indexed as size - 1, so text sizes run from 1 to 12.
   */
  static Paint [] s_paaTextArea = new Paint[12];
  /**
   * Called from wm_size because each cached text size depends on the view size through
   * getAreaDotSize.
   */
  public void clearPaintTextArea(){
    s_paaTextArea = new Paint[12];
  }
  public static Paint createPaintOfRGB(int rgb){
    Paint r = new Paint();
    r.setColor(getColorOfRGB(rgb));
    return r;
  }
  public static Paint createPaintOfRGB(int rgb, float width){
    Paint r = createPaintOfRGB(rgb);
    r.setStrokeWidth(width);
    return r;
  }
  public static Paint createPaintOfRGB(int rgb, boolean stroke){
    Paint r = createPaintOfRGB(rgb);
    if(stroke) r.setStyle(Paint.Style.STROKE);
    return r;
  }
  /**
   * FontMetrics ascent is negative, so this is usually small or negative; for example, ascent -20
   * and descent 5 give -13, which drawText subtracts and so moves the text down.
   */
  public float getAscent(Paint pa){
    return pa.getFontMetrics().ascent + pa.getFontMetrics().descent+2;
  }


  /**
   * Drops any alpha byte so the result is always opaque; for example, 0x123456 becomes red 0x12,
   * green 0x34, blue 0x56 at full alpha.
   */
  public static int getColorOfRGB(int rgb){
    return Color.rgb((rgb&0xff0000)>>16, (rgb&0xff00)>>8, rgb&0xff);
  }
  public float getFontHeight(Paint pa) {
    return pa.getTextSize();
  }
  /**
   * The Paint is shared per size and recolored on every call, so a Paint returned earlier for the
   * same size takes on the new color.
   */
  public Paint getPaintTextArea(int as, int ic){
    if(s_paaTextArea[as - 1] == null){
      s_paaTextArea[as - 1] = new Paint();
      s_paaTextArea[as - 1].setAntiAlias(true);
      s_paaTextArea[as - 1].setTextSize(getFontSize(as));
    }
    s_paaTextArea[as - 1].setColor(getColorOfRGB(ic));

    return s_paaTextArea[as - 1];
  }
  public float getTextAreaHeight(){
    return getHeight()/getAreaDotSize();
  }
  public float getTextAreaWidth(){
    return getWidth()/getAreaDotSize();
  }
  /**
   * Largest whole dot size at which the grid fits both ways; for example, a 1080x1920 view with a
   * 240x320 grid gives min(4, 6) = 4.
   */
  public int getAreaDotSize(){
    return (getWidth()/s_iAWidth<getHeight()/s_iAHeight)?(getWidth()/s_iAWidth):(getHeight()/s_iAHeight);
  }
  /**
   * For example, dot size 4 and text size 3 give a 12-pixel font.
   */
  public int getFontSize(int as){
    return getAreaDotSize()*as;
  }
  public float getBBoxWidth(CAS str, int as){
    return getBBoxWidth(str, getPaintTextArea(as, 0));
  }
  public float getBBoxWidth(String str, int as){
    return getBBoxWidth(str, getPaintTextArea(as, 0));
  }
  public float getBBoxWidth(CAS str, Paint pa){
    return pa.measureText(new String(str.m_ca));
  }
  public float getBBoxWidth(String str, Paint pa){
    return (str == null)?0:pa.measureText(str);
  }
  public float getBBoxWidth(String[] sa, int as){
    return getBBoxWidth(sa, getPaintTextArea(as, 0));
  }
  public float getBBoxWidth(CAS[] sa, int as){
    return getBBoxWidth(sa, getPaintTextArea(as, 0));
  }
  /**
   * Returns the widest entry, or 0 for an empty array; a null String entry measures as 0. The `!(f
   * > w)` test replaces f whenever an entry is at least as wide.
   */
  public float getBBoxWidth(String[] sa, Paint pa){
    int i;
    float f = 0;

    for(i = sa.length - 1; 0 <= i; i--){
      if(!(f > getBBoxWidth(sa[i], pa))){
        f = getBBoxWidth(sa[i], pa);
      }
    }
    return f;
  }
  public float getBBoxWidth(CAS[] sa, Paint pa){
    int i;
    float f = 0;

    for(i = sa.length - 1; 0 <= i; i--){
      if(!(f > getBBoxWidth(sa[i], pa))){
        f = getBBoxWidth(sa[i], pa);
      }
    }
    return f;
  }
  public ScaleGestureDetector getScaleGestureDetector(){
    if(m_sgd == null){
      m_sgd = new ScaleGestureDetector(getContext(), this);
    }
    return m_sgd;
  }
  public void initArea(int iw, int ih){
    s_iAWidth = iw;
    s_iAHeight = ih;
  }
  public boolean onScale(ScaleGestureDetector detector) {
    m_iScale = 2;
    return true;
  }
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    m_iScale = 1;
    return true;
  }
  public void onScaleEnd(ScaleGestureDetector detector) {
    m_iScale = -1;
  }
  /**
   * Hook for subclasses; receives coordinates relative to the letterboxed viewport, and returning
   * true consumes the event.
   */
  public boolean onTouchDown(float fx, float fy){
    return false;
  }
  /**
   * On down and up the coordinates are shifted by half the unused margin. A soft-key hit on down
   * sets DJBase.s_bSoftKey, which keeps onTouchDown and onTouchUp from running until a later press
   * misses the keys. Events that are not consumed go to the superclass.
   */
  public boolean onTouchEvent(MotionEvent evt){
    if(m_iScale == 0){
      // 二本指の操作中はTouchXYを更新しない
      m_fMouseY = evt.getY();
      m_fMouseX = evt.getX();
    }
    if(evt.getAction() == MotionEvent.ACTION_DOWN){
      if(checkPressSoft(evt.getX(), evt.getY()) >= 0){
        return true;
      }else if(! DJBase.s_bSoftKey && onTouchDown(evt.getX() - (getWidth() - getVWidth()) / 2, evt.getY() - (getHeight() - getVHeight()) / 2)){
        return true;
      }
    }else if(evt.getAction() == MotionEvent.ACTION_UP){
      if(! DJBase.s_bSoftKey && onTouchUp(evt.getX() - (getWidth() - getVWidth()) / 2, evt.getY() - (getHeight() - getVHeight()) / 2)){
        return true;
      }
    }
    return super.onTouchEvent(evt);
  }
  public boolean onTouchUp(float fx, float fy){
    return false;
  }
  public void renewSoftY(){}
  /**
   * Stores the value, then lets subclasses react through the renewSoftY hook.
   */
  public void setSoftAY(int iy){
    m_iSoftAY = iy;
    renewSoftY();
  }
  public static void setSoftLabel(int ik, String s){
    DJBase.setSoftLabel(ik, s);
  }
  public float _getMouseY(){
    return m_fMouseY;
  }
  public float _getMouseX(){
    return m_fMouseX;
  }
  ScaleGestureDetector	m_sgd;
  /**
   * Also replaces the shared GrphBase.s_gi with an OpenGL implementation. setRenderMode may only
   * be called after setRenderer, hence the order.
   */
  public GLSurfaceViewEx(Context ctx) {
    super(ctx);
    s_o = this;
    m_ts = new TextScreen(this);
    setRenderer(this);
    setRenderMode(RENDERMODE_WHEN_DIRTY);     // 間引き描画.
    GrphBase.s_gi = new GrphOGL();
    m_fbWork = FloatBuffer.allocate(8);
  }
  public void clearRect(){
    TU3DLib.clear();
  }
  public void drawLine(float x1, float y1, float x2, float y2, Paint pa){
    drawLine(x1, y1, x2, y2, pa.getColor());
  }
  public void drawLine(float x1, float y1, float x2, float y2, int rgb){
    TU3DLib.drawLine(x1, y1, x2, y2, rgb, 1);
  }
  public void drawLine(float x1, float y1, float x2, float y2, int rgb, float w){
    TU3DLib.drawLine(x1, y1, x2, y2, rgb, w);
  }
  /**
   * Draws the given line, then the closed outline in s_faPolyline in 1-pixel lines; with 8 floats
   * the loop draws p0-p1, p1-p2 and p2-p3, and the last call closes p3-p0.
   */
  public void drawLine(float x1, float y1, float x2, float y2, int rgb, float w, int wgc){
    int i;
    int len = s_faPolyline.length;
    
    drawLine(x1, y1, x2, y2, rgb, w);
    for(i = 0; i < len - 2; i += 2){
      drawLine(s_faPolyline[i], s_faPolyline[i + 1], s_faPolyline[i + 2], s_faPolyline[i + 3], rgb);
    }
    drawLine(s_faPolyline[len - 2], s_faPolyline[len - 1], s_faPolyline[0], s_faPolyline[1], rgb);
  }
  public void drawRect(float left, float top, float right, float bottom, Paint pa){
    drawRectWH(left, top, right - left, bottom - top, pa);
  }
  /**
   * Only the STROKE style draws an outline; FILL and FILL_AND_STROKE both fill.
   */
  public void drawRectWH(float x, float y, float w, float h, Paint pa){
    if(pa.getStyle() == Paint.Style.STROKE){
      drawRectWH(x, y, w, h, pa.getColor());
    }else{
      fillRect(x, y, w, h, pa.getColor());
    }
  }
  /**
   * Outline made of four 1-pixel edges, clockwise from the top-left corner.
   */
  public void drawRectWH(float x, float y, float w, float h, int ic){
    drawLine(x, y, x + w, y, ic);
    drawLine(x + w, y, x + w, y + h, ic);
    drawLine(x + w, y + h, x, y + h, ic);
    drawLine(x, y + h, x, y, ic);
  }
  public void drawString(char[] ca, float x, float y, int id, int ic){
    drawString(ca, 0, ca.length, x, y, id, ic);
  }
  public void drawString(char[] ca, int st, int len, float x, float y, int id, int ic){
    FontTexture.drawString(ca, st, len, x, y, id, ic);
  }
  /**
   * Draws like the plain overload; the background color, image and flag are not used, and the
   * result is always null.
   */
  public Image drawString(char[] ca, int st, int len, float x, float y, int id, int ic, int bgc, Image im, int iflg){
    FontTexture.drawString(ca, st, len, x, y, id, ic);
    return null;
  }
  public void drawString(String s, float x, float y, int id, int ic){
    drawString(s.toCharArray(), x, y, id, ic);
  }
  public int drawChar(char ca, float x, float y, int id, int ic){
    return FontTexture.draw(ca, x, y, id, ic);
  }
  /**
   * Sets the global repaint flag, which onDrawFrame clears after painting, and then schedules a
   * frame.
   */
  public void call_wm_paint(){
    TUBase.s_bRepaint = true;
    requestRender();
  }

  /**
   * Maps the Paint's text size to a font id as size / dot size - 1; for example, size 12 at dot
   * size 4 gives id 2.
   */
  public void drawText(char[] ca, int st, int len, float x, float y, Paint pa){
    drawString(ca, st, len, x, y, (int)(pa.getTextSize() / TextScreen.s_fDotSize) - 1, pa.getColor());
  }
  public Image drawText(char[] ca, int st, int len, float x, float y, Paint pa, int bc, Image im, int iflg){
    return drawString(ca, st, len, x, y, (int)(pa.getTextSize() / TextScreen.s_fDotSize) - 1, pa.getColor(), bc, im, iflg);
  }
  public void drawText(String s, float x, float y, Paint pa){
    drawString(s, x, y - getAscent(pa), (int)(pa.getTextSize() / TextScreen.s_fDotSize) - 1, pa.getColor());
  }
  public void drawTextScreen(CAS s, int type, float x, float y, int w, int rgb, int id){
    m_ts.draw(s, type, x, y, w, rgb, id, false);
  }
  /**
   * A flag of 0 draws directly and returns no image.
   */
  public Image drawTextScreen(CAS s, int type, float x, float y, int w, int rgb, int id, Image im, int iflg){
    if(iflg == 0){
      drawTextScreen(s, type, x, y, w, rgb, id);
      return null;
    }
    return m_ts.draw(s, type, x, y, w, rgb, id, false, im, iflg);
  }
  public void drawTextArea(String s, int type, float x, float y, int size, int rgb, int id){
    drawTextArea(s, type, x, y, size, rgb);
  }
  public void drawTextArea(String s, int type, float x, float y, int size, int rgb){
    float fl, ft;
    int dotSize;

    Paint pa = getPaintTextArea(size, rgb);
    dotSize = getAreaDotSize();
    fl = x * dotSize;
    ft = y * dotSize;
    float w = pa.measureText(s);
    // 下位4ビット: 水平方向の基準
    if((type & 0xf) == 1){
      fl += getWidth() - w;
    }else if((type & 0xf) == 2){
      fl += getWidth() / 2 - w / 2;
    }

    // 上位4ビット: 垂直方向の基準
    ft += getAscent(pa);
    if((type & 0xf0) == 0x10){
      ft += getHeight() - getFontHeight(pa);
    }else if((type & 0xf0) == 0x20){
      ft += getHeight() / 2 - getFontHeight(pa) / 2;
    }
  }
  /**
   * Half the view height in grid units; for example, 1920 / 4 / 2 = 240.
   */
  public float getAHeightH(){
    return (float)getHeight() / getAreaDotSize() / 2;
  }
  public float getAWidthH(){
    return (float)getWidth() / getAreaDotSize() / 2;
  }
  public void fillPolygon(FloatBuffer fb, int isi, int len, int ic){
  }
  public void fillRect(float x, float y, float w, float h, int ic){
    TU3DLib.fillRect(x, y, w, h, ic);
  }
  public int getVHeight(){
    return m_iVHeight;
  }
  public int getVWidth(){
    return m_iVWidth;
  }
  /**
   * The steps run in a fixed order. setOrtho reloads an identity modelview, so it must come before
   * setLookAt or the camera would be lost. wm_paint draws the scene, and the labels come after it
   * so they sit on top. Culling and depth testing are switched off again each frame, even if the
   * previous frame enabled them.
   */
  public void onDrawFrame(GL10 gl){
    m_gl = TUOGL.m_gl = (GL11)gl;
    m_gl.glDisable(GL10.GL_CULL_FACE);
    m_gl.glDisable(GL10.GL_DEPTH_TEST);
    
    renewViewport(getWidth(), getHeight());
    if(m_bBG){
      m_gl.glEnable(GL10.GL_BLEND);
      m_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      m_gl.glClearColor(m_fBR,m_fBG,m_fBB,m_fBA);
      TU3DLib.clear();
    }
    if(m_iOrtho >= 0){
      setOrtho(m_iOrtho == 0);
    }
    if(m_bLookAt){
      setLookAt(m_fLAeX, m_fLAeY, m_fLAeZ, m_fLAcX, m_fLAcY, m_fLAcZ, m_fLAuX, m_fLAuY, m_fLAuZ); 
    }
    
    wm_paint();
    _drawLabel();
    TUBase.s_bRepaint = false;
  }
  public void onSurfaceChanged(GL10 gl, int w, int h){
    m_gl = TUOGL.m_gl = (GL11)gl;
    renewViewport(w, h);
  }
  public void onSurfaceCreated(GL10 gl,EGLConfig config){
  }
  /**
   * Fits the largest box of ratio m_iVPX:m_iVPY and centers it; for example, 1080x1920 at 3:4
   * gives width min(1080, 1440) = 1080 and height min(1920, 1440) = 1440, placed at (0, 240).
   */
  public void renewViewport(int w, int h){
    if(this.m_iVPX == 0){
      m_iVWidth = w;
      m_iVHeight = h;
    }else{
      m_iVWidth = (w < (m_iVPX * h / m_iVPY)) ? w : (m_iVPX * h / m_iVPY);
      m_iVHeight = (h < (m_iVPY * w / m_iVPX)) ? h : (m_iVPY * w / m_iVPX);
    }
    m_gl.glViewport((w - m_iVWidth) / 2, (h - m_iVHeight) / 2, m_iVWidth, m_iVHeight);
  }
  /**
   * Acts on the last constructed instance, so a view must have been created first.
   */
  public static void s_call_wm_paint(){
    s_o.requestRender();
  }
  /**
   * Expects 0xRRGGBB; for example, 0xFF8000 gives 1.0, about 0.502 and 0.0 with alpha 1.
   */
  public void setBackgroundOfRGB(int rgb){
    m_bBG = true;
    m_fBR = ((float)(rgb >> 16))/255f;
    m_fBG = ((float)((rgb >> 8) & 0xff))/255f;
    m_fBB = ((float)(rgb & 0xff))/255f;
    m_fBA = 1.0f;
    TU3DLib.clearColor(rgb);
  }
  /**
   * Each 5-bit channel is scaled by 1/31, and alpha is used as-is, so it should be 0 or 1.
   */
  public void setBackgroundOfARGB1555(int a, int r, int g, int b){
    m_bBG = true;
    m_fBR = (float)(r)/31f;
    m_fBG = (float)(g)/31f;
    m_fBB = (float)(b)/31f;
    m_fBA = (float)(a);
    TU3DLib.clearColorARGB1555(a, r, g, b);
  }
  /**
   * m_gl is assigned only in onDrawFrame and onSurfaceChanged, so this works only after one of
   * them has run.
   */
  public void setDepthTest(boolean bDepth){
    if(bDepth){
      m_gl.glEnable(GL10.GL_DEPTH_TEST);
    }else{
      m_gl.glDisable(GL10.GL_DEPTH_TEST);
    }
  }
  public static void s_setDepthTest(boolean bDepth){
    s_o.setDepthTest(bDepth);
  }
  /**
   * Stores the arguments so later frames repeat them; gluLookAt multiplies the current matrix,
   * which onDrawFrame has just reset to identity through setOrtho.
   */
  public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ){
    m_bLookAt = true;
    m_fLAeX = eyeX; m_fLAeY = eyeY; m_fLAeZ = eyeZ;
    m_fLAcX = centerX; m_fLAcY = centerY; m_fLAcZ = centerZ;
    m_fLAuX = upX; m_fLAuY = upY; m_fLAuZ = upZ;
    
    GLU.gluLookAt(m_gl, m_fLAeX, m_fLAeY, m_fLAeZ, m_fLAcX, m_fLAcY, m_fLAcZ, m_fLAuX, m_fLAuY, m_fLAuZ);
  }
  public static void s_setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ){
    s_o.setLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
  }
  public static void s_setOrtho(boolean bLH){
    s_o.setOrtho(bLH);
  }
  public void setOrtho(boolean bLH){
    setOrtho(bLH, 0, m_iVWidth, 0, m_iVHeight);
  }
  public static void s_setOrtho(boolean bLH, float scale){
    s_o.setOrtho(bLH, scale);
  }
  /**
   * Centered ortho spanning the viewport times scale; for example, 1080x1440 at scale 1 spans
   * -540..540 by -720..720.
   */
  public void setOrtho(boolean bLH, float scale){
    float w = (float)m_iVWidth * scale / 2f;
    float h = (float)m_iVHeight * scale / 2f;
    setOrtho(bLH, -w, w, -h, h);
  }
  public static void s_setOrtho(boolean bLH, float left, float right, float bottom, float top){
    s_o.setOrtho(bLH, left, right, bottom, top);
  }
  /**
   * With bLH, bottom and top are swapped so y grows downward from the top-left, and front faces
   * are culled because the flip reverses winding. The call leaves MODELVIEW current with an
   * identity matrix.
   */
  public void setOrtho(boolean bLH, float left, float right, float bottom, float top){
    m_gl.glMatrixMode(GL10.GL_PROJECTION);
    m_gl.glLoadIdentity();
    if(bLH){
      m_gl.glCullFace(GL10.GL_FRONT);
      m_gl.glOrthof(left, right, top, bottom, -32768, 32767); // 画面左上
    }else{
      m_gl.glCullFace(GL10.GL_BACK);
      m_gl.glOrthof(left, right, bottom, top, -32768, 32767);
    }
    m_gl.glMatrixMode(GL10.GL_MODELVIEW);
    m_gl.glLoadIdentity();
  }
  public void to2D(){
    setOrtho(true);
    setDepthTest(false);
  }
  public abstract void wm_paint();
  /**
   * Recomputes the viewport, resizes TextScreen to it, and drops the cached Paints, whose font
   * sizes depend on the view size.
   */
  public void wm_size(int width, int height){
    renewViewport(width, height);
    TextScreen.wm_size(m_iVWidth, m_iVHeight);
    clearPaintTextArea();
  }
  public static void s_wm_size(int width, int height){
    if(s_o != null) s_o.wm_size(width, height);
  }
  /**
   * Works in viewport coordinates. Key 1 sits at x = 1 and key 2 at the right edge of the same
   * label row. For example, dot size 4 gives a label size of 16, a height of 22 and a width of 52;
   * in a 1080x1440 viewport with no label offset, the row starts at y = 1417, and key 2 starts at
   * x = 1032. A miss clears the soft-key flag and returns -1.
   */
  public int checkPressSoft(float fx, float fy){
    fx -= (getWidth() - m_iVWidth)/2;
    fy -= (getHeight() - m_iVHeight)/2;
    int iy = _getLabelY(), ih = _getLabelH(), ix, iw = _getLabelW();
    if(iy <= fy && fy < iy + ih){
      ix = _getLabelX(SOFT_KEY_1+1);
      if(DJBase.s_saLabel[SOFT_KEY_1] != null && ix <= fx && fx < ix + iw){
        DJBase.s_bSoftKey = true;
        DJBase.s_SoftListener._pressSoft(SOFT_KEY_1);
        return SOFT_KEY_1;
      }
      ix = _getLabelX(-1);
      if(DJBase.s_saLabel[SOFT_KEY_2] != null && ix <= fx && fx < ix + iw){
        DJBase.s_bSoftKey = true;
        DJBase.s_SoftListener._pressSoft(SOFT_KEY_2);
        return SOFT_KEY_2;
      }
    }
    DJBase.s_bSoftKey = false;
    return -1;
  }
  public void _drawLabel(){
    _drawLabel(DJBase.s_saLabel[SOFT_KEY_1], 1);
    _drawLabel(DJBase.s_saLabel[SOFT_KEY_2], -1);
  }
  public void _drawLabel(String s, int ix){
    if(s != null) _drawLabel(s, _getLabelX(ix), _getLabelY());
  }
  /**
   * Translucent box in three layers: a dark outer fill, a highlight line one pixel in, and an
   * inner fill. The white text is then centered across the width minus a 2-pixel margin on each
   * side.
   */
  public void _drawLabel(String s, int ix, int iy){
    final int clrWhite = 0xffffff;
    int w = _getLabelW(), h = _getLabelH();
    GrphBase.s_gi.fillRect(ix, iy, w, h, 0x77000000);
    GrphBase.s_gi.drawLine(ix + 1, iy + 1, ix + w - 2, iy + 1, 0x77666666, 1);
    GrphBase.s_gi.fillRect(ix + 1, iy + 2, w - 2, h - 3, 0x77111111);
    drawString(s, ix + 2 + (w - 4 - TextScreen.measure(s, 4)) / 2f, iy + 3, 3, clrWhite);
  }
  /**
   * A non-negative argument is used directly as the x position; a negative one right-aligns the
   * label at viewport width minus three label sizes.
   */
  public int _getLabelX(int iSoft){
    return (iSoft >= 0) ? iSoft : (m_iVWidth - _getLabelSize() * 3);
  }
  /**
   * Places the label row size + 7 pixels above the viewport bottom, raised further by
   * DJBase.s_iLabelY.
   */
  public int _getLabelY(){
    return m_iVHeight - _getLabelSize() - 7 - DJBase.s_iLabelY;
  }
  /**
   * A label is four text dots tall; for example, dot size 4 gives 16.
   */
  public static int _getLabelSize(){
    return (int)(TextScreen.s_fDotSize * 4f);
  }
  public static int _getLabelH(){
    return _getLabelSize() + 6;
  }
  public static int _getLabelW(){
    return _getLabelSize() * 3 + 4;
  }
}

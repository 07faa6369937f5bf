/*
 * Stores an object's transform as plain state. translate adds to the current offset, scale
 * replaces the factors, and rotate appends an angle,x,y,z quadruple, so rotations keep their call
 * order. setIdentity resets all three. lookAt stores nothing and sends its vectors straight to
 * TUOGL.s_gluLookAt.
 */
package jp.calberia.free.tudj;

import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TUOGL;

/** オブジェクトの位置、向きを示す。<br>
 * m_fTranslateX, m_fTranslateY, m_fTranslateZ : 平行移動<br>
 * m_fScaleX, m_fScaleY, m_fScaleZ : 拡大縮小<br>
 * m_fRotate : float 配列。[角度、x,y,z,角度,x,y,z,..] という順番で回転を保存。<br>
 * **/
public class Transform {
  float m_fTranslateX,
  m_fTranslateY,
  m_fTranslateZ,
  m_fScaleX=1,
  m_fScaleY=1,
  m_fScaleZ=1;
  float[] m_fRotate=new float[0];
  
   public void lookAt(Vector3D position, Vector3D look, Vector3D up){
     TUOGL.s_gluLookAt(position.m_x, position.m_y, position.m_z, look.m_x, look.m_y, look.m_z, up.m_x, up.m_y, up.m_z );
   };
   public void rotate(float dx, float dy, float dz, float theta){
     // Four appends per call keep m_fRotate's length a multiple of 4, with the angle first.
     m_fRotate=TUJLib.arrayadd(m_fRotate, theta);
     m_fRotate=TUJLib.arrayadd(m_fRotate, dx);
     m_fRotate=TUJLib.arrayadd(m_fRotate, dy);
     m_fRotate=TUJLib.arrayadd(m_fRotate, dz);
   }
   public void scale(float sx, float sy, float sz){
     m_fScaleX=sx;
     m_fScaleY=sy;
     m_fScaleZ=sz;
   }
   public void setIdentity(){
     m_fTranslateX=0;
     m_fTranslateY=0;
     m_fTranslateZ=0;
     m_fScaleX=1;
     m_fScaleY=1;
     m_fScaleZ=1;
     m_fRotate=new float[0];
   }
   public void translate(float position_x, float position_y, float position_z){
     // Accumulates, unlike scale, so two translate(1,0,0) calls leave x at 2.
     m_fTranslateX+=position_x;
     m_fTranslateY+=position_y;
     m_fTranslateZ+=position_z;
   }
   
}

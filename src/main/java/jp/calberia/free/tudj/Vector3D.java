/*
 * Mutable 3D float vector used for normals and the light direction; cross and normalize overwrite
 * the vector in place rather than returning a new one.
 */
package jp.calberia.free.tudj;

public class Vector3D {

	float m_x;
	float m_y;
	float m_z;
	
	Vector3D(){}
	public Vector3D(float x,float y,float z){
		this.m_x=x;
		this.m_y=y;
		this.m_z=z;
	}
	void add(Vector3D v){
		m_x+=v.m_x;
		m_y+=v.m_y;
		m_z+=v.m_z;
	}
 void cross(Vector3D v0){
	  // v0 x this を自身に設定する
	  float x=m_x, y=m_y, z=m_z;
	  m_x=v0.m_z*y-v0.m_y*z;
	  m_y=v0.m_x*z-v0.m_z*x;
	  m_z=v0.m_y*x-v0.m_x*y;
	}
	public float dot(Vector3D v){
		return dot(this,v);
	}
public static float dot(Vector3D v1, Vector3D v2){
	return  v1.getX()*v2.getX()+v1.getY()*v2.getY()+v1.getZ()*v2.getZ();
}
float getX(){
	return m_x;
}
float getY(){
	return m_y;
}
float getZ(){
	return m_z;
}
void normalize(){
	// Length is computed in double; for a zero vector each component becomes 0/0, which is NaN.
	double m =(double)m_x*m_x+(double)m_y*m_y+(double)m_z*m_z;
	m=Math.sqrt(m);
	m_x=(float)(m_x/m);
	m_y=(float)(m_y/m);
	m_z=(float)(m_z/m);
}
public void set (float x, float y, float z){
	m_x=x;
	m_y=y;
	m_z=z;
}
}

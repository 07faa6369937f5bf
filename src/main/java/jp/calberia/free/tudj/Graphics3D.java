/*
 * Declares the 3D calls Graphics provides: projection setup, lights, transform, fog, object
 * rendering and a light check.
 */
package jp.calberia.free.tudj;

public interface Graphics3D{
	public void flushBuffer();
	public void setPerspectiveView(float zNear,float zFar,float fovy);
	public void setParallelView(int width,int height);
	public void addLight(Light light,Transform transform);
	public void setTransform(Transform t);
	
	public void setFog(Fog fog);
	
	public void renderObject3D(DrawableObject3D obj,Transform trans);

	public void _checkLight();
}

/*
 * Declares the OpenGL-style calls Graphics exposes through _getGraphicsOGL: drawing brackets,
 * texture sub-image upload, matrix and projection setup, lighting parameters and clearing.
 */
package jp.calberia.free.tudj;

public interface GraphicsOGL{
	public void beginDrawing();
	public void endDrawing();

	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, DirectBuffer pixels);
	public void glLoadIdentity();

	public void glFrustumf(float left, float right, float bottom, float top, float znear, float zfar);


	public void glOrthof(float left, float right, float bottom, float top, float znear, float zfar);
	public void glMatrixMode(int mode);

	public void glLightfv(int light, int pname, float[] params);
	public void glClear(int mask);
}

/*
 * Holds a light's mode, colour, intensity and direction, and turns them into four-float buffers in
 * OpenGL ES light order. Each getter keeps one buffer of its own kind and refills it on every
 * call, so a returned buffer changes when the same getter is called again.
 */
package jp.calberia.free.tudj;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class Light extends Object3D{
	public static final int AMBIENT = 128;
	public static final int DIRECTIONAL = 129;
	
	public int m_iMode;
	public Vector3D m_vector3d;
	public int m_iRGB;
	public float m_fIntensity;
	
	public FloatBuffer m_fbPosition,m_fbAmbient,m_fbDiffuse;
	
	
	public void setColor(int RGB) {
		m_iRGB = RGB;
	}
	public void setIntensity(float intensity) {
		m_fIntensity = intensity;
	}
	public void setMode(int mode) {
		m_iMode = mode;
	}
	public void setVector(Vector3D v) {
		m_vector3d = v;
	}
	
	public FloatBuffer _getAmbient() {
		if(m_fbAmbient == null){
			m_fbAmbient = FloatBuffer.allocate(4);
		}
		((Buffer)m_fbAmbient).clear();
		// Each channel is scaled by intensity. For example, 0xFF8000 at 0.5 gives (0.5, about
		// 0.251, 0, 1).
		m_fbAmbient.put(m_fIntensity *((m_iRGB>>16)&0xff)/255f);
		m_fbAmbient.put(m_fIntensity *((m_iRGB>>8)&0xff)/255f);
		m_fbAmbient.put(m_fIntensity *((m_iRGB>>0)&0xff)/255f);
		m_fbAmbient.put(1f);
		return m_fbAmbient;
	}
	public FloatBuffer _getDiffuse() {
		if(m_fbDiffuse == null){
			m_fbDiffuse = FloatBuffer.allocate(4);
		}
		((Buffer)m_fbDiffuse).clear();
		m_fbDiffuse.put(m_fIntensity *((m_iRGB>>16)&0xff)/255f);
		m_fbDiffuse.put(m_fIntensity *((m_iRGB>>8)&0xff)/255f);
		m_fbDiffuse.put(m_fIntensity *((m_iRGB>>0)&0xff)/255f);
		m_fbDiffuse.put(1f);
		return m_fbDiffuse;
	}

	public FloatBuffer _getPosition() {
		if(m_fbPosition == null){
			m_fbPosition = FloatBuffer.allocate(4);
		}
		((Buffer)m_fbPosition).clear();
		// The direction is negated and given w=0, which OpenGL treats as a directional light.
		// setVector must have been called first.
		m_fbPosition.put(-m_vector3d.getX());
		m_fbPosition.put(-m_vector3d.getY());
		m_fbPosition.put(-m_vector3d.getZ());
		m_fbPosition.put(0f);
		return m_fbPosition;
	}

}

/*
 * Holds a 3D object's drawing data: vertex, normal, colour and point-sprite arrays in int, float
 * and NIO buffer forms, plus a count, transparency and blend mode.
 */
package jp.calberia.free.tudj;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 描画可能な3Dオブジェクト
 * 
 */
public class DrawableObject3D extends Object3D {
	/**
	 * Bit 5 gives 32, so BLEND_ADD is 64.
	 */
	public static final int BLEND_ALPHA = 1 << 5;
	public static final int BLEND_NORMAL = 0;
	public static final int BLEND_ADD = BLEND_ALPHA << 1;
	int[] m_pointsprite;
	int[] m_vertex;
	FloatBuffer m_normal_fb;
	int[] m_normal;
	float[] m_normal_f;
	float[] m_vertex_f;
	ShortBuffer m_vertex_sb;
	int m_iCnt;
	ByteBuffer m_color_bb;
	int[] m_color;
	float[] m_color_f;
	float m_fTransparency;
	int m_iBlendMode;
}

/*
 * Base data for 3D objects: a type tag that Graphics.renderObject3D switches on, and texture
 * fields. createInstance reads a stream into a Texture.
 */
package jp.calberia.free.tudj;

import java.io.IOException;
import java.io.InputStream;

public class Object3D{

	int m_iType;
	float[] m_texture;
	int[] m_texOrg;
	boolean m_bTextureCoord;
	int m_iTexW,m_iTexH;
	
	public final static int TYPE_PRIMITIVE = 6;
	public final static int TYPE_GROUP = 7;
	
	public static Object3D createInstance(InputStream is) throws IOException{
		return new Texture(is);
	}
}

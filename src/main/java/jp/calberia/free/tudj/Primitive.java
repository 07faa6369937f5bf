/*
 * Holds one batch of lines, triangles, quads or point sprites as fixed-point int arrays, sized at
 * construction from the type, the flag bits and the count. Float arrays and NIO buffers for
 * drawing are derived from those ints on demand and cached. Each int getter hands out the editable
 * source array and drops the derived forms, so the next _f, _fb, _bb or _sb call rebuilds them
 * from the edited ints. Normals are kept at length 4096, and texture coordinates are in texel
 * units until setTexture supplies the texture size. Quads are drawn as two triangles each.
 */
package jp.calberia.free.tudj;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.calberia.free.nstu.TUJLib;

public class Primitive extends DrawableObject3D
{
	//////////////////////////////////////////////////////////////////////////////////////
	// 構成セット

	int m_iPrimitiveType;
	/**
	 * OR of the COLOR_, NORMAL_ and TEXTURE_COORD_ flags given to the constructor; it decides
	 * which arrays exist and how getNormalArray_f expands normals.
	 */
	int m_iPrimitiveParam;

	/**
	 * Upper bound on the primitive count of one Primitive built by TU3DBuf.createPrimitive; longer
	 * runs are split over several Primitives.
	 */
	public	static	final	int	_MAX					=  255;

	/**
	 * For lines, triangles and quads the value equals the vertices per primitive, and
	 * getColorArray_f and getNormalArray_f use it directly as that count.
	 */
	public	static	final	int	PRIMITIVE_LINES			=    2;
	public	static	final	int	PRIMITIVE_TRIANGLES		=    3;
	public	static	final	int	PRIMITIVE_QUADS			=    4;
	public	static	final	int	PRIMITIVE_POINT_SPRITES	=    5;

	public	static	final	int	COLOR_NONE				= 0x0000;
	public	static	final	int	COLOR_PER_PRIMITIVE		= 0x0400;
	public	static	final	int	COLOR_PER_FACE			= 0x0800;
	public	static	final	int	NORMAL_NONE				= 0x0000;
	public	static	final	int	NORMAL_PER_FACE			= 0x0200;
	/**
	 * NORMAL_PER_VERTEX (0x0300) contains the NORMAL_PER_FACE bit (0x0200), so every test checks
	 * per-vertex first; testing per-face first would also match per-vertex parameters.
	 */
	public	static	final	int	NORMAL_PER_VERTEX		= 0x0300;
	public	static	final	int	TEXTURE_COORD_NONE		= 0x0000;
	/**
	 * This flag spans two bits: the triangle branch requires both, while the quad branch accepts
	 * either.
	 */
	public	static	final	int	TEXTURE_COORD_PER_VERTEX= 0x3000;
	public	static	final	int	TEXTURE_COLORKEY		= 0x0010;

	//////////////////////////////////////////////////////////////////////////////////////
	// コンストラクタ

	/**
	 * コンストラクタ
	 * @param	primitiveType		プリミティブ形状を指示
	 * @param	primitiveParam		プリミティブ情報（法線、色、テクスチャ座標）
	 * @param	count				プリミティブ数
	 *
	 * @see		#PRIMITIVE_LINES
	 * @see		#PRIMITIVE_TRIANGLES
	 * @see		#PRIMITIVE_QUADS
	 * @see		#PRIMITIVE_POINT_SPRITES
	 * @see		#COLOR_NONE
	 * @see		#COLOR_PER_PRIMITIVE
	 * @see		#COLOR_PER_FACE
	 * @see		#NORMAL_NONE
	 * @see		#NORMAL_PER_FACE
	 * @see		#NORMAL_PER_VERTEX
	 * @see		#TEXTURE_COORD_NONE
	 * @see		#TEXTURE_COORD_PER_VERTEX
	 *
	 */
	public Primitive(final int primitiveType, final int primitiveParam, final int count)
	{
		m_iPrimitiveType	= primitiveType;
		m_iPrimitiveParam	= primitiveParam;

		// Every array below is sized as count times the per-primitive length. When both color
		// flags are set, COLOR_PER_PRIMITIVE wins and one color covers the batch; with neither,
		// m_color stays null.
		m_iCnt				= count;
		m_iType				= TYPE_PRIMITIVE;


		//-----------------------------------------------------------------------

		if( (primitiveParam & COLOR_PER_PRIMITIVE)	== COLOR_PER_PRIMITIVE	) m_color	= new int[1];
		else if( (primitiveParam & COLOR_PER_FACE)	== COLOR_PER_FACE		) m_color	= new int[count];

		//-----------------------------------------------------------------------

		switch( m_iPrimitiveType )
		{
			// Lines take two xyz vertices (6 ints) each and get no normal or texture arrays; a
			// point sprite takes one xyz (3 ints) plus 8 ints of sprite data.
			case PRIMITIVE_LINES			:	m_vertex	= new int[ 3 * 2     * count ];			break;
			case PRIMITIVE_POINT_SPRITES	:	m_vertex	= new int[ 3 * count ];
												m_pointsprite		= new int[ 8 * count ];
												
												
												break;

			// Each triangle takes 9 vertex ints and 9 (per-vertex) or 3 (per-face) normal ints.
			// m_texOrg holds integer u,v pairs, 6 per triangle, and m_texture their float form,
			// filled by getTexCoordArray_f.
			case PRIMITIVE_TRIANGLES	:{
												// ３角形
												m_vertex	= new int[ 3 * 3     * count ];
												//-----------------------------------------------------------------------
												if( (primitiveParam & NORMAL_PER_VERTEX)	== NORMAL_PER_VERTEX	)	m_normal	= new int[ 3 * 3 * count ];
												else if(
														(primitiveParam & NORMAL_PER_FACE)	== NORMAL_PER_FACE		)
																														m_normal	= new int[ 3 * count ];
												//-----------------------------------------------------------------------
												if( (primitiveParam & TEXTURE_COORD_PER_VERTEX)	== TEXTURE_COORD_PER_VERTEX )	{
																															m_texOrg	= new int	[  2 * 3 * count ];
																															m_texture	= new float	[  2 * 3 * count ];
																														}	
												//-----------------------------------------------------------------------
										}
										break;

			// Each quad takes 12 vertex ints, 12 or 3 normal ints and 8 texture values.
			case PRIMITIVE_QUADS			:{
												// ４角形
												m_vertex	= new int[ 3 * 4     * count ];
												//-----------------------------------------------------------------------
												if( (primitiveParam & NORMAL_PER_VERTEX)	== NORMAL_PER_VERTEX	)	m_normal	= new int[ 3 * 4 * count ];
												else if(
														(primitiveParam & NORMAL_PER_FACE)	== NORMAL_PER_FACE		)
																														m_normal	= new int[ 3 * count ];
												//-----------------------------------------------------------------------
												if( (primitiveParam & TEXTURE_COORD_PER_VERTEX)	!= 0	)	{
																															m_texOrg	= new int	[  2 * 4 * count ];
																															m_texture	= new float	[  2 * 4 * count ];
																														}	
												//-----------------------------------------------------------------------
										}
										break;

			// An unknown type allocates no arrays.
			default :
						;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 情報取得

	/**
	 * パラメータ情報を取得する
	 */
	int getPrimitiveParam(){
		return	m_iPrimitiveParam;
	}
	/**
	 * パラメータ形状を取得する
	 */
	int getPrimitiveType(){
		return	m_iPrimitiveType;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// テクスチャ

	/**
	 * テクスチャ座標を取得する
	 */
	public float[] getTexCoordArray_f()	{
			// Recomputes only after getTextureCoordArray has raised m_bTextureCoord; otherwise it
			// returns the previous floats. Even indices are u divided by the width, and odd
			// indices are flipped vertically: with m_iTexH 256, v 64 becomes (256-64)/256 = 0.75.
			// setTexture does not raise the flag, so a later size change needs another
			// getTextureCoordArray call.
			if( !m_bTextureCoord ) {
		} else	{
			m_bTextureCoord = false;
			for( int i = m_texOrg.length - 1; i >= 0; i-- )	{
				if( (i % 2) == 0 )	{
					m_texture[i] = (float)m_texOrg[i] / (float)m_iTexW;
				} else	{
					m_texture[i] = (float)(m_iTexH - m_texOrg[i]) / (float)m_iTexH;
				}
			}
		}
		return	m_texture;
	}

	/**
	 * Hands out the editable integer coordinates and marks the float copy stale; the result is
	 * null when no texture flag was given.
	 */
	public int[] getTextureCoordArray()	{
		m_bTextureCoord = true;
		return	m_texOrg;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 正規化（長さ4096にする）
	static final	void	normalize(final int[] val, final int idx)
	{
		// Scales the xyz at val[idx] to length 4096. x is the squared length, held in a long so
		// the products cannot overflow int, and i = sqrt(4096²/x) = 4096/length. Example: (3000,
		// 4000, 0) has length 5000 and i = 0.8192, giving (2457, 3276, 0) after truncation. A zero
		// vector makes i infinite and each product NaN, which the int cast turns into 0.
		long x = (     (long)val[idx]     ) * (     (long)val[idx]     );
			 x+= (     (long)val[idx + 1] ) * (     (long)val[idx + 1] );
             x+= (     (long)val[idx + 2] ) * (     (long)val[idx + 2] );
       double  i = (4096.0 * 4096.0) / ((double)x);
              i = Math.sqrt(i);

		val[idx]     = (int)((double)val[idx]     * i);
		val[idx + 1] = (int)((double)val[idx + 1] * i);
		val[idx + 2] = (int)((double)val[idx + 2] * i);
	}
	//////////////////////////////////////////////////////////////////////////////////////

	int[]	getPointSpriteArray()		{return	m_pointsprite;}	
	/**
	 * カラー配列を取得する
	 */
	public int[] getColorArray()				{
		// The caller may edit the returned array, so both derived color forms are dropped and
		// rebuilt on the next request.
		m_color_f			= null;
		m_color_bb			= null;
		return	m_color;
	}
	/**
	 * 法線を取得する
	 */
	public int[] getNormalArray()				{
		// Drops the float and FloatBuffer normal caches for the same reason.
		m_normal_f			= null;
		m_normal_fb			= null;
		return	m_normal;
	}
	/**
	 * 法線（配列）を取得する
	 */
	public float[] getNormalArray_f()		{
		if( m_normal		== null ) {return	null;}
		if( m_normal_f		== null )	{
				// Per-vertex normals convert one to one from fixed point 4096 to float.
				if( (m_iPrimitiveParam & NORMAL_PER_VERTEX)	== NORMAL_PER_VERTEX )	{
					// NORMAL_PER_VERTEX

					m_normal_f	= new float[          m_normal.length];
					for( int i = m_normal.length - 1; i >= 0; i-- ) {
							m_normal_f[i] = (float)(m_normal[i]) / 4096;
				}
			} else	{
				// NORMAL_PER_FACE

				m_normal_f	= new float[          (m_normal.length	* m_iPrimitiveType)];
				// Per-face: each face's xyz at i is copied m_iPrimitiveType times so every vertex
				// carries its face normal. The face's block starts at m_iPrimitiveType*i; for
				// triangles, face i=3 fills floats 9 to 17.
				for( int 	i = m_normal.length - 3; i >= 0; i -= 3 ) {
							 float	nx = ((float)(m_normal[i + 0]) / 4096);
                             float	ny = ((float)(m_normal[i + 1]) / 4096);
                             float	nz = ((float)(m_normal[i + 2]) / 4096);

					for( int  j = m_iPrimitiveType - 1; j >= 0; j-- ) {
									m_normal_f[m_iPrimitiveType * i + j * 3 + 0] = nx;
									m_normal_f[m_iPrimitiveType * i + j * 3 + 1] = ny;
									m_normal_f[m_iPrimitiveType * i + j * 3 + 2] = nz;
					}
				}
			}
		}
		return	m_normal_f;
	}
	public FloatBuffer getNormalArray_fb()		{
		// Wrapped once and reused until getNormalArray clears it.
		if( m_normal_fb==null )	{
					m_normal_fb	= TUJLib.getFloatBuffer(getNormalArray_f());
		}
		return	m_normal_fb;
	}
	/**
	 * カラー配列を RGBA バイト列で取得する
	 */
	public ByteBuffer getColorArray_bb()	{
		// getColorArray also clears m_color_f, and m_color must exist, which needs a color flag at
		// construction. Each color is repeated rep times as R, G, B from bits 23-16, 15-8 and 7-0
		// plus alpha 255, so a triangle color 0x336699 becomes three copies of 33 66 99 FF.
		if( m_color_bb		== null )	{
				final	int[]		ca	= getColorArray();
				// The vertex count for one color is the type's low two bits when either is set: 2
				// for lines, 3 for triangles, 1 for point sprites; 6 otherwise. For quads, 6
				// matches the two-triangle split in getVertexArray_sb.
				final	int			rep	=
					(((m_iPrimitiveType & 0x0003) != 0)
                    ?	(m_iPrimitiveType & 0x0003)
                    :	(6));
				
					  int		idx = 0;
			{
					  int		val	= ca.length;
					  ByteBuffer	bb  = ByteBuffer.allocateDirect(4 * val * rep);

				while ( val-- > 0 ) {
						int  rgb	= ca[idx++];
                        for( int j = 0; j < rep; j++ )	{
								bb.put((byte)(rgb >> 16));
								bb.put((byte)(rgb >>  8));
								bb.put((byte)(rgb >>  0));
								bb.put((byte)(255));
							}
				}
		      m_color_bb = bb;
		      // Rewinds after the relative puts so readers start at the first byte.
		      m_color_bb.position(0);
			}
		}
		return	m_color_bb;
	}
	//////////////////////////////////////////////////////////////////////////////////////
	float[] getColorArray_f()		{
		if( m_color		== null )	{return	null;
		} else	{
				if( m_color_f	== null) {
  					      // Expands each color into m_iPrimitiveType RGB triples with no alpha,
  					      // written backwards. For triangles rep is 9, so color 1 fills floats 15,
  					      // 12 and 9 onwards, covering 9 to 17.
  					      int  rep	= (m_iPrimitiveType * 3);
					
					m_color_f	= new float[m_color.length * 3 * m_iPrimitiveType];

					for( int i = m_color.length - 1; i >= 0; i-- ){
						// m_iPrimitiveType毎に同じ色をセット
                        int   col	  = m_color[i];
                        float r	  = ((col >> 16) & 0x00ff) / 255f;
                        float g	  = ((col >>  8) & 0x00ff) / 255.0f;
                        float b	  = ((col >>  0) & 0x00ff) / 255.0f;
                        int   irep  = (rep * i);
                        int   idx   = irep + rep;
						//-----------------------------------------------------------------------
						while(	(idx -= 3)
                            >=  irep	)	{
										m_color_f[idx+0] = r;
										m_color_f[idx+1] = g;
										m_color_f[idx+2] = b;
						}
					}
			}
			return	m_color_f;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 頂点

	public int[]	getVertexArray()		{
		// When only float vertices exist, they are truncated into a new int array that becomes the
		// source. Either way the float and ShortBuffer caches are dropped, since the caller may
		// edit the ints.
		if( (m_vertex		== null) )	{
			if( (m_vertex_f	== null ) )		{return	null;
			} else							{	int	l = m_vertex_f.length;
					int[] vertex             = new int[l];
                    while( l-- > 0 ) {
						vertex[l] = (int)m_vertex_f[l];
					}
					m_vertex = vertex;
			}
		}
		m_vertex_f	= null;
		m_vertex_sb	= null;
		return	m_vertex;
	}

	public ShortBuffer getVertexArray_sb()	{
		if( m_vertex_sb		== null )	{
			// Types whose low two bits are nonzero (lines, triangles, point sprites) convert
			// directly; quads (4) go through the split below.
			if( (m_iPrimitiveType & 0x0003) != 0 )
				m_vertex_sb	= TUJLib.getShortBuffer(getVertexArray());
			else	{
						final int[] va	= getVertexArray();
						      int   idx = 0;
						m_vertex_sb	= TUJLib.getShortBuffer(
							// 4角形を 3角形2つに分解
										   (
												va.length / 4	/ 3
											) * 6	* 3);

				// Each quad's vertices v0..v3 (12 ints) become triangles v0,v1,v3 and v3,v1,v2, 18
				// shorts per quad. With the slot order TU3DBuf.createPrimitive writes, these are
				// the two source triangles again. Values outside the short range wrap when cast.
				for( int  len = va.length / 4 / 3;
                          len-- > 0;
						){
                                      int   i1    =(idx++ *12);

					m_vertex_sb.put((short)va[i1 + 0]);
					m_vertex_sb.put((short)va[i1 + 1]);
					m_vertex_sb.put((short)va[i1 + 2]);
					m_vertex_sb.put((short)va[i1 + 3]);
					m_vertex_sb.put((short)va[i1 + 4]);
					m_vertex_sb.put((short)va[i1 + 5]);			
					m_vertex_sb.put((short)va[i1 + 9]);
					m_vertex_sb.put((short)va[i1 +10]);
					m_vertex_sb.put((short)va[i1 +11]);
					m_vertex_sb.put((short)va[i1 + 9]);
					m_vertex_sb.put((short)va[i1 +10]);
					m_vertex_sb.put((short)va[i1 +11]);					
					m_vertex_sb.put((short)va[i1 + 3]);
					m_vertex_sb.put((short)va[i1 + 4]);
					m_vertex_sb.put((short)va[i1 + 5]);
					m_vertex_sb.put((short)va[i1 + 6]);
					m_vertex_sb.put((short)va[i1 + 7]);
					m_vertex_sb.put((short)va[i1 + 8]);
			}
			m_vertex_sb.position(0);
			}
		}
		return	m_vertex_sb;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 情報取得

	/**
	 * 描画モードを返す
	 */
	int _getMode()  { return	GL10.GL_TRIANGLES;}

	/**
	 * Primitive count given to the constructor, not a vertex count.
	 */
	int				size()			{return	m_iCnt;}

	//////////////////////////////////////////////////////////////////////////////////////

	void			setBlendMode(			final	int		blendMode	)	{m_iBlendMode		= blendMode	;	}
	void			setTransparency(		final	float	trf			)	{m_fTransparency	= trf	;	}

	//////////////////////////////////////////////////////////////////////////////////////
	public boolean setTexture(final Texture texture){
		// Copies the texture size that getTexCoordArray_f divides by; a null texture keeps the old
		// size and returns false.
		boolean   rc;
		if( texture == null) rc   = false;
        else {
			m_iTexH= texture.m_iTexH;
			m_iTexW= texture.m_iTexW;
                                    rc = true;
                }
        return rc	; }
}

/*
 * Collects triangles as flat float vertex, normal and texture streams plus four color bytes each,
 * then turns them into a Group of Primitive batches. put or setColor fill the buffers. createGroup
 * rewinds them all, gathers standalone triangles in one pass and edge-sharing triangle pairs as
 * quads in a second, with each batch capped at Primitive._MAX. count, isQuad and the skip methods
 * move the buffer positions, so the streams must stay in step triangle by triangle.
 */
package jp.calberia.free.tudj;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import jp.calberia.free.nstu.TUJLib;

public class TU3DBuf	{
	
	/**
	 * Nine floats per triangle; m_bn matches it, m_bt holds six floats and m_bc four bytes per
	 * triangle. Streams not requested stay null.
	 */
	FloatBuffer	m_bv;
	FloatBuffer	m_bn;
	FloatBuffer	m_bt;
	ByteBuffer	m_bc;
	Group		m_gr;

	/**
	 * cnt is the triangle capacity; putting more throws BufferOverflowException.
	 */
	public	TU3DBuf(final int cnt,
					final boolean normal,
					final boolean texture,
					final boolean color	)	{	m_bv	= FloatBuffer.allocate(cnt*3*3);
											if( normal )					{	m_bn	= FloatBuffer.allocate(cnt*3*3);}
											if( texture )					{	m_bt	= FloatBuffer.allocate(cnt*3*2);}
											if( color )						{	m_bc	= ByteBuffer.allocate(cnt*4);}}

	/**
	 * Scans from the current position without moving it (mark/reset). It steps 18 floats over each
	 * quad that isQuad finds and 9 over each triangle, then returns the count of the requested
	 * shape.
	 */
	public	int		count(final boolean isQuadMode)	{	int		rt	= 0,
                                                                    rq	= 0;
										m_bv.mark();
										while( m_bv.hasRemaining() )	{	if( isQuad() )	{	m_bv.position(m_bv.position()+3*3*2);
																		rq++;}
																else        {	m_bv.position(m_bv.position()+3*3);
																		rt++;}
						 }	m_bv.reset();
						return	 (isQuadMode? rq:rt);}

	public Group	getGroup( final float mag )	{
					// Built on the first call and reused, so mag values passed later are ignored.
					if( m_gr ==	null)	{	m_gr	= createGroup(mag);}
					return m_gr;
			}
	/**
	 * True when the triangle here and the next one form (a0,a1,a2),(a2,a1,b2): the first's second
	 * and third vertices equal the second's second and first. Nine or fewer remaining floats means
	 * at most one triangle.
	 */
	public boolean				isQuad()	{	if(	 m_bv.remaining() <= 9 ) {          return	false;}
					int	i	= m_bv.position();
					return(	m_bv.get(i+ 3)	== m_bv.get(i+ 12)
					&& 	m_bv.get(i+ 4)	== m_bv.get(i+ 13)
					&& 	m_bv.get(i+ 5)	== m_bv.get(i+ 14)

					&& 	m_bv.get(i+ 6)	== m_bv.get(i+  9)
					&& 	m_bv.get(i+ 7)	== m_bv.get(i+ 10)
					&& 	m_bv.get(i+ 8)	== m_bv.get(i+ 11));
			}
	/**
	 * Each pass starts from rewound buffers because createPrimitive advances them.
	 */
	public		Group createGroup(final float mag)	{	Group 		r	= new Group();

																			m_bv.position(0);
																			if( m_bn != null )	{	m_bn.position(0);}
																			if( m_bt != null )	{	m_bt.position(0);}
																			if( m_bc != null )	{	m_bc.position(0);}
														Primitive pr;	do{
																			pr	= createPrimitive( mag, false);
																			if( pr ==	null ) {	break	;}
																			r.addElement( pr);
														} while (	true	);

																			m_bv.position(0);
																			if( m_bn != null )	{	m_bn.position(0);}
																			if( m_bt != null )	{	m_bt.position(0);}
																			if( m_bc != null )	{	m_bc.position(0);}
														do{
																			pr	= createPrimitive( mag, true);
																			if( pr ==	null)	{	break;}
																			r.addElement(pr);
														}
														while(	true	);

														return	(r);	}
	/**
	 * Counts matching shapes from the current position, capped at 255; a null result when none
	 * remain ends createGroup's loops.
	 */
	public Primitive	 createPrimitive(final float mag, final boolean isQuadMode)	{	final int		cnt		= 	( count(isQuadMode) < Primitive._MAX)
                                                                                            ? ( count(isQuadMode))
                                                                                            : ( Primitive._MAX);
														if( cnt ==	0 )	{	return null;}

														int		p	= 0;
														if( m_bn != null )	{	p	|= Primitive.NORMAL_PER_VERTEX;}
														if( m_bt != null )	{	p	|= Primitive.TEXTURE_COORD_PER_VERTEX;}
														if( m_bc != null )	{	p	|= Primitive.COLOR_PER_FACE;} 
														  int		tp	= Primitive.PRIMITIVE_TRIANGLES;
														if( isQuadMode )	{	tp	= Primitive.PRIMITIVE_QUADS;} 
														Primitive		r	= new Primitive(tp,p,cnt);
														int[]			v	= r.getVertexArray();
														int[]			n	= r.getNormalArray();
														// Also marks the texture floats stale, so they are
														// computed after filling.
														int[]			t	= r.getTextureCoordArray();
														int[]			c	= r.getColorArray();

						int		i	= 0;
						// A shape of the other kind is skipped whole without advancing i. The
						// triangle pass skips a quad's six vertices with skipBuffer(true); the
						// quad pass skips a triangle's three.
						while(	i < cnt )	{	if( isQuad() != isQuadMode) { skipBuffer( !isQuadMode);}
									else	{	if( isQuadMode ) { setVertex(  v,i*12+0, mag);
																	setVertex(  v,i*12+3, mag);
																	setVertex(  v,i*12+9, mag);
																	skipVertex(    6);
																	setVertex(  v,i*12+6, mag);
										}
										else{	setVertex(  v,i*9+0, mag);
											setVertex(  v,i*9+3, mag);
											setVertex(  v,i*9+6, mag);
										}
										if( m_bn != null )	{	if( isQuadMode ) {
											// Normals follow the same slot order as the vertices.
											setNormal(  n,i*12+0    );
											setNormal(  n,i*12+3    );
											setNormal(  n,i*12+9    );
											skipNormal(         6	);
											setNormal(  n,i*12+6    );
							}
							else{	setNormal(  n,i*9 +0    );
								setNormal(  n,i*9 +3    );
								setNormal(  n,i*9 +6    );
							}
						}
						if( m_bt != null )	{	if( isQuadMode ) {
                                    // Texture pairs use the same order at 2 values per vertex: 0,
                                    // 2, 6, skip 4, then 4.
                                    setTexCoord( t,i*8+0        );
                                    setTexCoord( t,i*8+2        );
                                    setTexCoord( t,i*8+6        );
                                    skipTexCoord(         4     );
                                    setTexCoord( t,i*8+4        );
                            }
                            else{	setTexCoord( t,i*6+0        );
                                    setTexCoord( t,i*6+2        );
                                    setTexCoord( t,i*6+4        );
                            }
						}
						// Reads the four bytes as a little-endian int. Bytes written by setColor
						// as b,g,r,a give 0xAARRGGBB, so a 255, r 0x12, g 0x34, b 0x56 yields
						// 0xFF123456. A quad keeps its first triangle's color and skips the
						// second's.
						if( m_bc != null )	{									  final int b0 = TUJLib.toUnsigned(m_bc.get()),
				        		  b1 = TUJLib.toUnsigned(m_bc.get()),
						                  b2 = TUJLib.toUnsigned(m_bc.get()),
						                  b3 = TUJLib.toUnsigned(m_bc.get());

                c[i]  = b0 | b1 << 8 | b2 << 16 | b3 << 24;
							if( isQuadMode )	{	skipColor(4);}
						}
						i++;
					}
			}		return r;
		}
	/**
	 * Scales to fixed point ×4096 and then renormalizes to length 4096.
	 */
	public void		setNormal( int[] v,	    int idx		){	for( int 		i	= 0;	i	<   3;	i++)	{ v[idx+i] = (int)(m_bn.get() * 4096);}
															Primitive.normalize(v,idx);}
	/**
	 * Truncated to whole numbers; Primitive later divides them by the texture width and height, so
	 * they are texel units.
	 */
	public void		setTexCoord( int[] t,	 int idx		){	for( int 		i	= 0;	i	<   2;	i++)	{ t[idx+i] = (int)(m_bt.get()       );}}
	/**
	 * Scales by mag and rounds half away from zero: 0.25 with mag 10 gives 3, and -1.5 with mag 1
	 * gives -2.
	 */
	public void		setVertex( int[] v,	    int idx, final float mag	)	{	for( int 		i	= 0;	i	<   3;	i++)	{ float	f	= (m_bv.get() * mag);
																			if( f< 0)	{v[idx+i]=	(int)(f-.5f);}
																			else		{v[idx+i]=	(int)(f+.5f);}}}
	/**
	 * Skips one shape in every stream: 9 or 18 vertex and normal floats, 6 or 12 texture floats,
	 * and 4 or 8 color bytes.
	 */
	public void		skipBuffer(final boolean isQuadMode){  int	off	= 3;
								if(					isQuadMode )	{	off	= 6;} 
										skipVertex(   off *3    );
										skipNormal(   off *3    );
										skipTexCoord( off *2    );
										skipColor((off / 3)*4	);}
	/**
	 * Each skip ignores an absent stream.
	 */
	public void		skipColor(		 int size			)	{	if( m_bc != null )	{	m_bc.position(  m_bc.position()+size  );}}
	public void		skipNormal(		 int size			)	{	if( m_bn != null )	{	m_bn.position(  m_bn.position()+size  );}}
	public void		skipTexCoord(	 int size			)	{	if( m_bt != null )	{	m_bt.position(  m_bt.position()+size  );}}
	public void		skipVertex(  	 int size			)	{				 		m_bv.position(  m_bv.position()+size  );}
	/**
	 * Appends one triangle; rev stores vertices 1, 0, 2, reversing the winding in all three
	 * streams. Color bytes come first and need the color stream. Returns this for chaining.
	 */
	public TU3DBuf	put(final float[] v,	 int vi,	final float[] vn,	 int vni,	final float[] t,	 int ti,	final byte[] c,	int ci,	final boolean rev	){	if( c != null)	{	m_bc.put(       		c,ci,4  );}

							if( !rev)	{			m_bv.put(   		v,vi,3*3);
									if( vn != null)	{	m_bn.put(   	   vn,vni,3*3);}
									if( t  != null)	{	m_bt.put(   		t,ti,2*3);} 
							}
							else	{			m_bv.put(   		v,vi+3,  3);
									m_bv.put(   		v,vi  ,  3);
									m_bv.put(   		v,vi+6,  3);
									if(vn!=null)	{
									m_bn.put(   	   vn,vni+3,  3);
									m_bn.put(   	   vn,vni  ,  3);
									m_bn.put(   	   vn,vni+6,  3);
									}
									if( t != null)	{
									m_bt.put(   	    t,ti+2,2	);
									m_bt.put(   	    t,ti  ,2	);
									m_bt.put(   	    t,ti+4,2	);
									}
					  }
						return( this );}
	/**
	 * Writes at absolute position idx*4 without moving the position, in b,g,r,a order.
	 */
	public void setColor(int idx, int a, int r, int g, int b) {
		m_bc.put(idx * 4 + 0,(byte)(b ));
		m_bc.put(idx * 4 + 1,(byte)(g ));
		m_bc.put(idx * 4 + 2,(byte)(r ));
		m_bc.put(idx * 4 + 3,(byte)(a ));
	}
}

/*
 * Static facade over one shared Graphics3D and the GL wrapper TUOGL. 2D drawing helpers forward to
 * TUOGL. Model rendering fetches a model's TU3DBuf, gets its Group at scale s_ma and passes it
 * with a Transform to s_g3d. Fog, view, light and transform setters also forward to the current
 * s_g3d, which setGraphics3D can replace.
 */
package jp.calberia.free.tudj;

import android.opengl.GLU;

import jp.calberia.free.nstu.TUOGL;

/**
 * 3D描画用のユーティリティ.
 */
public class TU3DLib	{

	static    float s_fFontSize;
	/**
	 * Scale passed to TU3DBuf.getGroup, with 0 treated as 1. The group is cached on first render,
	 * so changing this later does not rescale an already rendered buffer.
	 */
	public	static  float s_ma;

	public	static   Graphics3D					s_g3d = new Graphics();
	/**
	 * Last parallel view size, reset to 0 when the Graphics3D changes.
	 */
	static   int								s_iPVWidth , s_iPVHeight;
	/**
	 * Shared Transform for the renderTranslate methods, reset to identity on each call.
	 */
	static   Transform							s_tra = new Transform();

	/**
	 * Created by setFog; setFogDensity and setFogLinear need it to exist first.
	 */
	static   Fog								s_fog;

	//----------------------------------

	static public void addLight(final Light light){
		s_g3d.addLight(light , null);}

	static	public  void clear()	{	TUOGL.clear()	;}

	static	public  void clearColor(final int col){
		;	}
	static	public  void clearColorARGB1555( final int a, final int r, final int g, final int b	){
				; }

	static	public  void drawLine					(	final			float x0,
														final			float y0,
														final			float x1,
														final			float y1,
														final			int color,
														final			float lw
														){
						TUOGL.drawLine					(	x0,y0,		 x1,y1,
														color,
														lw);}

	static	public	void fillRect(	final float		x0
                                                ,	final float     	y0
                                                ,	final float   		width
												,	final float 		height
												,	final  int 			col
						){TUOGL.fillRect		(	x0,y0,	width,height,  col);}

	static	public	void flushBuffer	()	{		s_g3d.flushBuffer();}

	//----------------------------------

	static	public Graphics		getGraphics()	{return	(Graphics)s_g3d;}

	/**
	 * Applies gluLookAt to TUOGL's GL context, multiplying the current matrix.
	 */
	static	public	void lookAt(
			final float	pX	,	final	float	pY,	 final	float	pZ	,
	        final float	lX	,	final	float	lY,	 final	float	lZ	,
			final float	uX	,	final	float	uY,	 final	float	uZ	){	GLU.gluLookAt(TUOGL.m_gl,
												pX	,	pY,		pZ,
												lX	,	lY,		lZ,
												uX	,	uY,		uZ)		;}

	//----------------------------------

	static	public	void	render	(final	TUModel		m		,
									 final  Transform	tr		,
									 final  int			modPrim)		{	render( m.getTU3DBuf(modPrim),  tr);}

	/**
	 * renderG3D runs whenever renderOGL returns false.
	 */
	static	public	void	render	(final	TU3DBuf 	t3dbuf ,
									 final  Transform tr		)	{			  if( !renderOGL(	t3dbuf ,tr ))	{	renderG3D(	  t3dbuf ,tr);}}

	static	public	void	renderTranslate(final	TUModel m		,
	                                        final float x,     final  float y ,final float z,
											final int modPrim)	{		s_tra.setIdentity();
								// The z argument is not applied; the translation is (x, y, 0).
								s_tra.translate(x,y,0);
									render(m,s_tra,modPrim);}

	static	public	void	renderTranslateRotate(	final	TUModel		m
											,	final	float 	x			,	final float  y			,	final float  z			,
												final	float   rotateX		,	final float   rotateY 	,	final float  rotateZ	,
												final	float   rad			,
												final	int   	modPrim			){		s_tra.setIdentity();
				// z is unused here as well; the rotation is applied after the translation.
				s_tra.translate( x,y,0);
				s_tra.rotate(	 rotateX,rotateY,rotateZ,	rad);
				render(			 m,s_tra,modPrim);}
	//-------------------------------------

	static	public boolean	renderOGL(final	TU3DBuf m	,	final	Transform tr		){		;
		return	false	;}

	static	public boolean		renderG3D(final	TU3DBuf	m	,	final	Transform tr		){

		final boolean rc;
		if( s_g3d ==	null ) {
										rc = false;
		} else {
			// Gives 0 the scale 1; the result is passed to getGroup.
			if(s_ma == 0) s_ma = 1;
							s_g3d.renderObject3D	(	m.getGroup(s_ma), tr);
			rc = true;
		}
		return  rc;
	}

	static   public void setFog( final int col, boolean linear ){
			s_fog = new Fog();
			s_fog.setColor( col );
			if( linear )	{	s_fog.setMode( Fog.LINEAR );	}
			else				{	s_fog.setMode( Fog.EXPONENTIAL );	}
			s_g3d.setFog( s_fog );
	}
	static   public void setFogDensity( final float density ){
			s_fog.setDensity( density );
	}
	static   public void setFogLinear( final float s, final float e ){
			s_fog.setLinear( s,e );
	}
	//-----------------------------------------------------

	static	public void setGraphics3D(final Graphics g3d	){	if( s_g3d !=	g3d)
																		{			s_g3d	= g3d;
																			 // Switching to another Graphics3D drops the recorded
																			 // parallel view size.
																			 s_iPVWidth = s_iPVHeight = 0;
																		}}

	/**
	 * Width and height are truncated to int both for the record and for s_g3d.
	 */
	static	public	void setParallelView(	final float width	,	final float height){s_iPVWidth = (int)width;
									s_iPVHeight= (int)height;
						s_g3d.setParallelView((int)width,
									  (int)height
									);}

	static	public	void setPerspectiveView(	final float zNear
											,	final float zFar
											,	final float angle
						){								s_g3d.setPerspectiveView(zNear,zFar,angle);}

	static	public	void setTransform(		final Transform  s0	)	{		s_g3d.setTransform( s0);}
	//-----------------------------------------------------

	static	public	void				checkLight	()	{			s_g3d._checkLight();}
}

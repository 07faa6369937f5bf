/*
 * Holds a model as rows of triangle strips, where each row of m_jv is x,y,z triples with matching
 * rows of normals, texture coordinates and colors. Models are merged with add and turned with
 * rotateZ. expand then turns the per-row normal and color specs into per-triangle arrays m_en and
 * m_ec, which createTU3DBuf packs into a TU3DBuf. getTU3DBuf caches one buffer per normal filter
 * and shades the filter-2 buffer through renewColorNormal, using the static lighting settings
 * shared by every model, so setVector3D must be called before that first build.
 */
package jp.calberia.free.tudj;

import java.io.IOException;

import jp.calberia.free.nstu.TUJLib;

public class TUModel {

	public static float			s_fAmbient;
	public static float			s_fDirectional;
	/**
	 * Unit light direction set by setVector3D; null until then.
	 */
	public static Vector3D			s_v3d;
	public float[][]		m_jv;
	/**
	 * Per row, one value (0 means no normals, -1 asks for face normals computed from the vertices)
	 * or x,y,z triples, one per triangle or one for the whole row; a table with a single row
	 * applies to every row.
	 */
	public float[][]		m_jn;
	/**
	 * Four bytes per triangle, filled by expandColor; null until then.
	 */
	public byte[][]			m_ec;
	/**
	 * Nine floats per triangle, one normal per vertex, filled by expandNormal; rows without
	 * normals stay null.
	 */
	public float[][]		m_en;
	public float[][]		m_jt;
	/**
	 * Packed int colors; a single row serves all rows, and a row with one value colors all its
	 * triangles.
	 */
	public int[][]			m_jc;
	/**
	 * Buffers cached by getTU3DBuf at index nor+1.
	 */
	public TU3DBuf[]			m_t3d;


  public TUModel(){
	};
  public TUModel(String path) throws IOException{//データの読み込み
		m_jv=TUJLib.readFileFloatJag(path+"/vertex.tsv");
		m_jn=TUJLib.readFileFloatJagNT(path+"/normal.tsv");
		m_jt=TUJLib.readFileFloatJagNT(path+"/texcoord.tsv");
		m_jc=TUJLib.readFileIntJagNT(path+"/color.tsv");
		int i=0;
		if(m_jn!=null)i=m_jn.length;
		i=m_jv.length-i;
		// Keeps m_jn at least as long as m_jv so isNormal and setNormal can index it by row; e.g.
		// 5 vertex rows and 3 normal rows pass a count of 2 to jagadd.
		if(i>0)m_jn=TUJLib.jagadd(m_jn, (float[][])null, i);
  	}
  public TUModel( float[][] jv, float[][] jn, float[][]jt, int[][]jc){
	  m_jv=jv;
	  m_jn=jn; 
	  m_jt=jt;
	  m_jc=jc;
	  int i=0;
	  if(m_jn!=null)i=m_jn.length;
	  i=m_jv.length-i;
	  if(i>0) m_jn=TUJLib.jagadd(m_jn, (float[][])null, i);
  	} 
  /**
   * Wraps c as a one-row, one-value color table so every triangle gets that color.
   */
  public TUModel( float[][] jv, float[][] jn, float[][]jt, int c){
	  int[] ja={c};
	  int[][] jc={ja};
	  m_jv=jv;
	  m_jn=jn; 
	  m_jt=jt;
	  m_jc=jc;
	  int i=0;
	  if(m_jn!=null)i=m_jn.length;
	  i=m_jv.length-i;
	  if(i>0) m_jn=TUJLib.jagadd(m_jn, (float[][])null, i);
  	}
   public void add(TUModel tum, float x, float y, float z){
	   add(tum, x, y, z, 0.f);
   }
	public void add(TUModel tum, float x, float y, float z, float deg){
	  if(tum!=null){
		  // Rotates a copy so the caller's model keeps its coordinates.
		  if(deg!=0) tum=tum.copy().rotateZd(deg);
		  m_jv=TUJLib.jagadd(m_jv, tum.m_jv);
		  m_jn=TUJLib.jagadd(m_jn, tum.m_jn, tum.m_jv.length);
		  m_jt=TUJLib.jagadd(m_jt, tum.m_jt);
		  m_jc=TUJLib.jagadd(m_jc, tum.m_jc);
		  // Offsets only the rows just appended from tum, walking both from the end; the inner
		  // loop steps down through each z,y,x triple, so row lengths must be multiples of 3.
		  for(int i=tum.m_jv.length -1, j=m_jv.length-1;i>=0;i--,j--){
			  for(int k=m_jv[j].length-1;k>=0;){
				  m_jv[j][k--]+=z;
				  m_jv[j][k--]+=y;
				  m_jv[j][k--]+=x; 
			  }
		  }
	  }
   }
	public TUModel copy(){
		return new TUModel(TUJLib.jagcopy(m_jv), TUJLib.jagcopy(m_jn), TUJLib.jagcopy(m_jt), TUJLib.jagcopy(m_jc));
	}
	public int count(int nor){
		int r=0;
		for(int i=m_jv.length-1;i>=0;i--){
			r+=count(i, nor);
		}
		return r;
	}
	public int count(int u, int nor){
		boolean b=isNormal(u);
		// nor 0 or 2 counts every row, a positive nor only rows with normals, a negative nor only
		// rows without; a strip of n vertices holds n-2 triangles, e.g. 5 vertices give 3.
		if(nor!=0&&nor!=2&&!(nor>0&&b)&&!(nor<0&&!b)) return 0;
		return m_jv[u].length/3-2;
	}
	public void createNormal(int u, int nor){
		if(nor==-1) createNormalFace(u);
		else createNormalApex(u);
	}
	public void createNormalFace(int u){
		int clm=count(u, 1);
		for(int i=0;i<clm;i++) setCreateNormalFace(u, i);
	}
	/**
	 * Triangle clm uses vertices clm, clm+1 and clm+2; odd triangles take their edges from the
	 * last vertex rather than the first, which flips their cross product and so cancels the
	 * strip's alternating winding.
	 */
	static Vector3D createNormalFace(float[] in, int clm){
		Vector3D v3d1, v3d2;
		int i=clm*3;
		if(clm%2==0){
			v3d1=new Vector3D(in[i+3]-in[i+0], in[i+4]-in[i+1], in[i+5]-in[i+2]); 
			v3d2=new Vector3D(in[i+6]-in[i+0], in[i+7]-in[i+1], in[i+8]-in[i+2]); 
		}else{
			v3d1=new Vector3D(in[i+3]-in[i+6], in[i+4]-in[i+7], in[i+5]-in[i+8]); 
			v3d2=new Vector3D(in[i+0]-in[i+6], in[i+1]-in[i+7], in[i+2]-in[i+8]); 
		}
   	// cross leaves v3d2 × v3d1 in v3d1.
   	v3d1.cross(v3d2);
		v3d1.normalize();
		return v3d1;
	}
	public void createNormalApex(int u){
		//後で書こう
	}
   public TU3DBuf createTU3DBuf(int nor){//TU3DBuf を作る
		expand();
		// Normals go into the buffer only for filter 1.
		boolean bn=nor==1&&m_en!=null, 
			bt=m_jt!=null, 
			bc=m_ec!=null;
		TU3DBuf r=new TU3DBuf(count(nor), bn, bt, bc);
		for(int u=0;u<m_jv.length;u++){
			if(isNormal(u, nor)){
				float[] en=null;
				if(bn) en=TUJLib.JtoA(m_en, u);
				for(int clm=0;clm<count(u, 0);clm++){
					// Offsets select triangle clm: 3 vertex floats per step, 9 normal floats, 2
					// texture floats and 4 color bytes; odd triangles are flagged as reversed.
					r.put(m_jv[u], 3*clm, en, 9*clm, TUJLib.JtoA(m_jt, u), 2*clm, TUJLib.JtoA(m_ec, u), 4*clm, (clm&1)==1);//1個おき逆まわり
				}
			}
		}
		return r;
	}
	 public void expand(){
		expandColor();
		expandNormal();
  }
	public void expandColor(){
		// Runs once; later changes to m_jc or m_jv don't refresh m_ec.
		if(m_jc!=null&&m_ec==null){
			m_ec=new byte[m_jv.length][];
			for(int u=0;u<m_jv.length;u++){
				int v=count(u,0);
				m_ec[u]= new byte[4*v];
				for(int clm=0;clm<v;clm++)setColor(u, clm);
			}
		}
	}
	public void expandNormal(){
		if(m_jn!=null&&m_en==null){
			m_en=new float[m_jv.length][];
			for(int u=0;u<m_jv.length;u++){
				setNormal(u);
			}
		}
	}
	public TU3DBuf getTU3DBuf(int nor){
		if(m_t3d==null) m_t3d=new TU3DBuf[4];
		// nor ranges from -1 to 2; each buffer is built once, and later model edits don't reach
		// it.
		if(m_t3d[nor+1]==null){
			 m_t3d[nor+1]=createTU3DBuf(nor);
			renewColorNormal();
		}
		return m_t3d[nor+1];
	}
	public boolean isNormal(int u){
		if(m_jn==null) return false;
		if(m_jn.length<=u) return false;
		if(m_jn[u]==null) return false;
		if(m_jn[u].length>1) return true;
		return m_jn[u][0]!=0;
	}
	public boolean isNormal(int u, int nor){
		if(nor==0||nor==2) return true;
		return isNormal(u)==nor>0;
	}
	public void renewColorNormal(){
		// Only the filter-2 buffer is shaded.
		TU3DBuf buf=m_t3d[3];
		if(buf!=null&&m_en!=null&&m_ec!=null){
			Vector3D v3d=new Vector3D();
	    // k is the buffer's triangle index across all rows, so rows without normals still advance
	    // it by their triangle count.
	    for(int k=0, u=0;u<m_jv.length&&m_en.length>u;u++){
	    	int clm=count(u, 0);
	    	float[] fta=m_en[u];
	    	if(fta==null) {
	    		    k+=clm;
	    		    continue;
	    	}
				for(int j=0;j<clm;j++,k++){
					float		f;	// 一時保存
					// Uses triangle j's first vertex normal, negated, and clamps its cosine with
					// the light at 0: with ambient 0.3, directional 0.7 and cosine 0.5, f is 0.65.
					v3d.set(-fta[9*j+0], -fta[9*j+1], -fta[9*j+2]);
					f =s_fAmbient + s_fDirectional 
          		* (  0.f >v3d.dot(s_v3d) ?0.f:v3d.dot(s_v3d));
		      // Byte 3 passes unchanged; bytes 2, 1 and 0 are scaled by f.
		      buf.setColor(k, m_ec[u][4*j+3], 
		      		(int)(TUJLib.toUnsigned(m_ec[u][4*j+2]) * f)
		      		, (int)(TUJLib.toUnsigned(m_ec[u][4*j+1]) * f)
		      		, (int)(TUJLib.toUnsigned(m_ec[u][4*j+0])*f) );
				}
	    }
  	}
	}
	public TUModel rotateZd(double rd){
		// Degrees to radians, e.g. 90 gives PI/2.
		return rotateZ( rd/180  *Math.PI );
	}
   public TUModel rotateZ(double r){
  	 float c=(float)Math.cos(r), s=(float)Math.sin(r), f=0;
  	 for(int i=m_jv.length-1;i>=0;i--){
  		 for(int j=m_jv[i].length-3;j>=0;j-=3){
  			 f=m_jv[i][j+0];
  			 // f holds the old x so the new y is computed from the original value; z is untouched.
  			 m_jv[i][j+0]=(f*c-(m_jv[i][j+1]*s));
  			 m_jv[i][j+1]=(m_jv[i][j+1]*c+(f*s));
  		 }
  	 }
  	 return this;
   }
	public void setColor(int u, int j){
		int idx=0, c[]=m_jc[0];
		// Falls back to row 0 when only one color row exists, and to value 0 when a row has one
		// color.
		if(m_jc.length>1)c=m_jc[u];
		if(c.length>1)idx=j;
		j*=4;
   // Splits the int into bytes from the low 8 bits upward.
   m_ec[u][j+0]=TUJLib.toSBYTE(c[idx],0);
   m_ec[u][j+1]=TUJLib.toSBYTE(c[idx],8);
   m_ec[u][j+2]=TUJLib.toSBYTE(c[idx],16);
   m_ec[u][j+3]=TUJLib.toSBYTE(c[idx],24);
  }
	public void setCreateNormalFace(int u,int j){
		Vector3D		v = createNormalFace(m_jv[u],j);
		j*=9;
		setNormal(u, j+0, v);
		setNormal(u, j+3, v);
		setNormal(u, j+6, v);
	}
	public void setNormal(int u){
		int clm=count(u, 1); 
		// Rows without normals keep a null m_en entry, which renewColorNormal skips.
		if(clm==0) return;
		m_en[u]= new float[9*clm];
		float[] a=m_jn[0];
		if(m_jn.length!=1)a=m_jn[u];
		// A single value selects generated normals through createNormal; -1 gives face normals.
		if(a.length==1)createNormal(u, (int)a[0]);
		else for(int j=0;j<3*clm;j++){
			int bb=0;
			// With more than three values, vertex j takes triangle j/3's triple, e.g. j=4 reads
			// a[3..5]; with exactly three, every vertex shares a[0..2].
			if(a.length>3) bb+=3*(j/3);
			m_en[u][3*j+0]=a[bb+0];
			m_en[u][3*j+1]=a[bb+1];
			m_en[u][3*j+2]=a[bb+2];
		}
	}
	public void setNormal(int u, int i, Vector3D v){
		m_en[u][i++]=v.getX();	
		m_en[u][i++]=v.getY();	
		m_en[u][i]=v.getZ();	
	}
	public static void setAmbient(float a){
		TUModel.s_fAmbient=a;
	}
	public static void setDirectional(float d) {
		TUModel.s_fDirectional=d;
	}
	public static void setVector3D(float x, float y, float z){
		// Normalized here so renewColorNormal's dot product is a cosine.
		if(s_v3d==null) s_v3d=new Vector3D();
		s_v3d.set(x, y, z);
		s_v3d.normalize();
	}
	public void setZ(int u,  int j, float f){
		m_jv[u][j*3+2]=f;
	}
	
}

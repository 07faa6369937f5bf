/*
 * Keeps an ordered list of child objects that Graphics.renderObject3D draws in turn.
 */
package jp.calberia.free.tudj;

public class Group extends DrawableObject3D{
	Group() {
		m_iType = TYPE_GROUP;
	}
	
	Object3D[] m_oa = new Object3D[256];
	int m_iNum=0;
	void addElement(Object3D obj){
		// Grows by 256. For example, the 257th add copies into a 512-slot array.
		if(m_oa.length <= m_iNum){
			Object3D[] no = new Object3D[m_oa.length+256];
			System.arraycopy(m_oa, 0, no, 0, m_oa.length);
			m_oa = no;
		}
		m_oa[m_iNum++] = obj;
	}
	Object3D getElement(int i){
		return m_oa[i];
	}
	int getNumElements(){
		return m_iNum;
	}

}

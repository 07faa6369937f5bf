/*
 * Loads a tab-separated resource into rows of string fields. A missing resource throws
 * IOException.
 */
package jp.calberia.free.nstu;

import java.io.IOException;

/** タブ区切りテキスト（リソース）を読み込みます。 */
public class TUTSV {
	/** 行ごとの項目 */
	public String[][] m_sja;

	public TUTSV(String name) throws IOException {
		m_sja = TUJLib.readResourceStringJag(name);
	}
}

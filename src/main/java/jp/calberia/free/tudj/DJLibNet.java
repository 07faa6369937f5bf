/*
 * Posts form data over HTTP on a worker thread and blocks the caller until the reply body has been
 * read. An I/O failure or an interrupted wait gives null.
 */
package jp.calberia.free.tudj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 通信ライブラリ */
public class DJLibNet {
	/**
	 * paramsをフォーム形式でurlへPOSTし、応答の本文を返します。失敗したらnull。
	 * UIスレッドでは通信できないので別スレッドで行い、終わるまで待ちます。
	 */
	public static byte[] httpPost(final String url, final String params) {
		// A one-element array lets the anonymous thread hand its result back, because a captured
		// local must be final.
		final byte[][] r = new byte[1][];
		Thread th = new Thread() {
			public void run() {
				r[0] = post(url, params);
			}
		};
		th.start();
		try {
			// join waits for the post to finish and also makes the thread's write to r[0] visible
			// to this thread.
			th.join();
		} catch (InterruptedException e) {
			return null;
		}
		return r[0];
	}
	static byte[] post(String url, String params) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			// params are written as UTF-8 bytes exactly as given. No URL-encoding is applied here.
			os.write(params.getBytes("UTF-8"));
			os.close();
			InputStream is = c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = is.read(b)) > 0;)
				bos.write(b, 0, n);
			is.close();
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}

package jp.calberia.free.ksh4;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's ranking server (the real one is not to be had): an HTTP server on
 * 127.0.0.1 that takes POST /personal/rank7_send.php with the form fields ap, sc, bs, ba, mc, keeps
 * each posted score under its ap and replies "<rank>\t<data>": the rank that score holds among the
 * ones kept for that ap, and the number of the entry as its token. The game reaches it through
 * the JVM's http.proxyHost / http.proxyPort, with its own URLs.
 */
public class RankServer {
	final HttpServer server;
	final Map<String, List<Integer>> scores = new HashMap<>();
	/** every form posted, in order */
	public final List<Map<String, String>> posts = new ArrayList<>();

	/** Starts on 127.0.0.1:port; port 0 picks a free one. */
	public RankServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/personal/rank7_send.php", this::send);
		server.start();
	}
	public int port() {
		return server.getAddress().getPort();
	}
	/** Points HttpURLConnection at this server. */
	public void setProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port()));
	}
	public void stop() {
		server.stop(0);
	}
	void send(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(405, -1);
			ex.close();
			return;
		}
		Map<String, String> form = new HashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		String reply;
		int code = 200;
		synchronized (this) {
			posts.add(form);
			try {
				int sc = Integer.parseInt(form.get("sc"));
				List<Integer> kept = scores.computeIfAbsent(String.valueOf(form.get("ap")), k -> new ArrayList<>());
				kept.add(sc);
				int rank = 1;
				for (int s : kept)
					if (s > sc)
						rank++;
				reply = rank + "\t" + posts.size();
			} catch (NumberFormatException e) {
				code = 400;
				reply = "bad score";
			}
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}

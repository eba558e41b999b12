/*
 * Stand-in for the quiz server under Constants.DEF_URL (a game's server: not rebuilt here).
 * A plain HTTP server on the loopback address that answers
 *   GET /quiz4/ablauf/offset.txt              with the offset it was given,
 *   GET /quiz4/ablauf/index.php?key=<n>_...   with quiz file <n>.xml of its folder, 404 where it has none,
 *   GET /feedback.php?feedback=1&...          with 200; the query is printed and kept (getFeedback).
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuizServer {

	private final HttpServer mServer;
	private final List<String> mFeedback = new CopyOnWriteArrayList<String>();

	public QuizServer(final int offset, final File quizFolder) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/quiz4/ablauf/offset.txt", ex ->
				answer(ex, 200, String.valueOf(offset).getBytes(StandardCharsets.UTF_8)));
		mServer.createContext("/quiz4/ablauf/index.php", ex -> {
			// key is "<n>_<hash>": n names the quiz file
			String key = queryParameter(ex, "key");
			File quizfile = new File(quizFolder, key.substring(0, key.indexOf('_')) + ".xml");
			if (quizfile.isFile()) {
				answer(ex, 200, Files.readAllBytes(quizfile.toPath()));
			} else {
				answer(ex, 404, new byte[0]);
			}
		});
		mServer.createContext("/feedback.php", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			mFeedback.add(query);
			System.out.println("quiz server: feedback.php?" + query);
			answer(ex, 200, new byte[0]);
		});
		mServer.start();
	}

	/** The base URL for Constants.DEF_URL. */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** The queries of the feedback requests received so far. */
	public List<String> getFeedback() {
		return mFeedback;
	}

	private static String queryParameter(HttpExchange ex, String name) {
		for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

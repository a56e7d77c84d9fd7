/*
 * Stand-in server for the web services the library reaches through its settings: the four mp3
 * search sources (MP3 Skull, Hulk Share, Sound Bowl, GoEar), the suggestion service, the promo
 * service and the event tracker. It answers from the files of one folder.
 * Start: java stubs/server/sources/SourceServer.java [port] [folder]   (8080 and stubs/music)
 */
package sources;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SourceServer {

	private static final int PAGE_SIZE = 10;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/music");
		start(port, folder);
		System.out.println("Serving " + folder + " on http://127.0.0.1:" + port + "/");
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} catch (RuntimeException e) {
				reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String source = path.substring(1);
		if (Arrays.asList("mp3skull", "hulkshare", "soundbowl", "goear").contains(source)) {
			List<String> titles = titles(folder, query.getOrDefault("q", ""));
			int level = Integer.parseInt(query.getOrDefault("level", "0"));
			StringBuilder json = new StringBuilder("{\"tracks\":[");
			for (int idx = level * PAGE_SIZE; idx < Math.min(titles.size(), (level + 1) * PAGE_SIZE); idx++) {
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
						+ URLEncoder.encode(titles.get(idx) + ".mp3", "UTF-8").replace("+", "%20");
				json.append(idx > level * PAGE_SIZE ? "," : "").append("{\"title\":").append(quote(titles.get(idx)))
						.append(",\"url\":").append(quote(url)).append("}");
			}
			reply(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/suggest")) {
			// The library reads suggestions as GBK text.
			String text = query.getOrDefault("q", "");
			StringBuilder body = new StringBuilder("suggest([").append(quote(text)).append(",[");
			List<String> titles = titles(folder, "");
			String sep = "";
			for (String title : titles) {
				if (title.toLowerCase().contains(text.toLowerCase())) {
					body.append(sep).append("[").append(quote(title)).append(",0]");
					sep = ",";
				}
			}
			reply(exchange, 200, body.append("],{}])").toString().getBytes(Charset.forName("GBK")));
		} else if (path.startsWith("/files/") && new File(folder, path.substring(7)).isFile()) {
			reply(exchange, 200, Files.readAllBytes(new File(folder, path.substring(7)).toPath()));
		} else if (path.equals("/promo")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zos = new ZipOutputStream(bos)) {
				zos.putNextEntry(new ZipEntry("promo.json"));
				zos.write(Files.readAllBytes(new File(folder, "promo.json").toPath()));
			}
			reply(exchange, 200, bos.toByteArray());
		} else if (path.startsWith("/track/")) {
			System.out.println("track " + path.substring(7) + "?" + exchange.getRequestURI().getQuery());
			reply(exchange, 200, new byte[0]);
		} else {
			reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Names, less .mp3, of the folder's mp3 files that hold every word of the query, ignoring case.
	 */
	private static List<String> titles(File folder, String words) {
		List<String> titles = new ArrayList<>();
		String[] names = folder.list();
		Arrays.sort(names);
		for (String name : names) {
			if (!name.endsWith(".mp3")) {
				continue;
			}
			String title = name.substring(0, name.length() - 4);
			boolean matches = true;
			for (String word : words.trim().toLowerCase().split("\\s+")) {
				matches &= title.toLowerCase().contains(word);
			}
			if (matches) {
				titles.add(title);
			}
		}
		return titles;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return query;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}

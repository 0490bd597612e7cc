// Stand-in for the app's backend, which can't be had here. It listens on 127.0.0.1 at the port of
// Api's base URL, hands out its time as a token, keeps each user's landlord push settings and
// stores uploaded contract pages in a folder. Start: java stubs/backend/Backend.java [folder]
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	public static final int PORT = 8090;
	/** The push settings (setInfo) kept for each userid. */
	public final Map<String, String> settings = new ConcurrentHashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public Backend(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/GetServerTime", ex -> {
			String time = String.valueOf(System.currentTimeMillis());
			tokens.add(time);
			reply(ex, "0", ",\"time\":\"" + time + "\"", "handed out time " + time);
		});
		server.createContext("/SaveUserSet_landor", ex -> {
			Map<String, String> f = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String setInfo = f.getOrDefault("setInfo", "").trim();
			if (!tokens.contains(f.get("tokens"))) {
				reply(ex, "1", "", "refused token " + f.get("tokens"));
			} else if (!setInfo.startsWith("{") || !setInfo.endsWith("}")) {
				reply(ex, "1", "", "refused setInfo that is no JSON object");
			} else {
				settings.put(f.get("userid"), setInfo);
				reply(ex, "0", "", "kept settings of user " + f.get("userid") + ": " + setInfo);
			}
		});
		server.createContext("/UpLoadHouseImgPurchaseContractNameById", ex -> {
			Map<String, String> f = new HashMap<>();
			String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
			for (String part : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split("--" + boundary)) {
				int body = part.indexOf("\r\n\r\n");
				if (body > 0) {
					String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
					String value = part.substring(body + 4, part.length() - 2);
					f.put(name, part.substring(0, body).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
				}
			}
			String houseId = f.getOrDefault("houseId", "");
			if (!tokens.contains(f.get("tokens"))) {
				reply(ex, "1", ",\"msg\":\"token refused\"", "refused token " + f.get("tokens"));
			} else if (!f.containsKey("imageUpLoads")) {
				reply(ex, "1", ",\"msg\":\"no image\"", "refused upload without imageUpLoads");
			} else {
				houseId = houseId.isEmpty() ? String.valueOf(System.currentTimeMillis()) : houseId;
				File file = new File(folder, houseId + "_" + f.get("uptype") + ".jpg");
				folder.mkdirs();
				Files.write(file.toPath(), f.get("imageUpLoads").getBytes(ISO_8859_1));
				reply(ex, "0", ",\"houseId\":\"" + houseId + "\"", "stored " + file);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, String ret, String more, String log) throws IOException {
		System.out.println(ex.getRequestURI().getPath() + ": " + log);
		byte[] body = ("{\"ret\":\"" + ret + "\"" + more + "}").getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		new Backend(new File(args.length > 0 ? args[0] : "uploads"));
		System.out.println("backend listening on 127.0.0.1:" + PORT);
	}
}

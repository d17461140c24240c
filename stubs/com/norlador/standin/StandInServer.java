/*
 * Stand-in for the app's servers, which can't be had here: the data servlets, the weather and login
 * interface (WirelessInterface), the card agent, the topic back end and the image, video and
 * park-data hosts. One
 * HTTP server on a free loopback port answers for all of them; the app keeps its URLs and the JVM's
 * proxy setting (http.proxyHost, http.proxyPort) points them here. The weather and login interface
 * and the card agent answer over HTTPS only: https.proxyHost/https.proxyPort point at a CONNECT
 * tunnel to an HTTPS server with the same answers, whose certificate names the app's hosts and is
 * made once with the JDK's keytool; the JVM is set to trust it. Its data are the plain files under
 * stubs/server-data.
 */
package com.norlador.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	private final File data;
	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket tunnels;
	/** The card agent's state: cards received and awaiting confirmation by serial, and each phone's cards. */
	private final Map<String, String[]> pendingCards = new HashMap<String, String[]>();
	private final Map<String, List<String>> phoneCards = new HashMap<String, List<String>>();

	public StandInServer(File data) {
		this.data = data;
	}

	/** Serves on a free loopback port and points the JVM's HTTP proxy at it. */
	public StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		startTls();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnels.close();
		} catch (IOException e) {
		}
	}

	private void startTls() throws IOException {
		File store = new File("target/standin-tls.p12");
		char[] password = "standin".toCharArray();
		try {
			if (!store.isFile()) {
				Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
						"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
						"-alias", "standin", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=standin",
						"-ext", "SAN=dns:web.service.example,dns:www.parkguide.example").inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			keyManagers.init(keys, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			trust.init(keys);
			SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
		tlsServer.createContext("/", this::handle);
		tlsServer.start();
		tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = tunnels.accept();
					Thread joined = new Thread(() -> tunnel(client));
					joined.setDaemon(true);
					joined.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** Answers one CONNECT and joins the client to the HTTPS server until either side closes. */
	private void tunnel(Socket client) {
		try (Socket outside = client; Socket inside = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = outside.getInputStream();
			// The request's head ends with an empty line: four CR and LF bytes in a row.
			int run = 0;
			for (int b; run < 4 && (b = in.read()) != -1;) {
				run = b == '\r' || b == '\n' ? run + 1 : 0;
			}
			outside.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(inside.getOutputStream());
					inside.shutdownOutput();
				} catch (IOException e) {
				}
			});
			up.setDaemon(true);
			up.start();
			inside.getInputStream().transferTo(outside.getOutputStream());
		} catch (IOException e) {
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = form(uri.getRawQuery());
			Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.endsWith("/GetSightDataServlet")) {
				reply(exchange, 200, "{\"retInfo\":" + dataSet("sight-" + query.get("type")).get("rows") + "}", "UTF-8");
			} else if (path.endsWith("/GetSightVersionDataServlet")) {
				JSONObject version = new JSONObject().put("vesion", dataSet("sight-" + query.get("type")).getString("version"));
				reply(exchange, 200, new JSONObject().put("retInfo", version.toString()).toString(), "UTF-8");
			} else if (path.endsWith("/BackManager/open/GetTopicDataServlet")) {
				reply(exchange, 200, "{\"retInfo\":" + dataSet("topics").get("rows") + "}", "UTF-8");
			} else if (path.endsWith("/BackManager/open/GetTopicVersionDataServlet")) {
				reply(exchange, 200, "{\"retInfo\":" + dataSet("topics").getInt("version") + "}", "UTF-8");
			} else if (path.endsWith("/WXCDIF/CardAgent") && exchange instanceof HttpsExchange) {
				reply(exchange, 200, cardAgent(body).toString(), "GB2312");
			} else if (path.endsWith("/WirelessInterface") && exchange instanceof HttpsExchange) {
				reply(exchange, 200, wireless(body).toString(), "GB2312");
			} else {
				File file = new File(data, "files/" + uri.getHost() + path);
				if (file.isFile()) {
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file.toPath(), out);
					}
				} else {
					reply(exchange, 404, "not found", "UTF-8");
				}
			}
		} catch (Exception e) {
			reply(exchange, 500, String.valueOf(e), "UTF-8");
		}
	}

	private JSONObject wireless(Map<String, String> body) throws Exception {
		String func = body.get("func");
		if ("login".equals(func)) {
			Properties users = new Properties();
			users.load(Files.newBufferedReader(new File(data, "users.properties").toPath(), StandardCharsets.UTF_8));
			String password = users.getProperty(String.valueOf(body.get("userid")));
			if (password != null && password.equals(body.get("vPass"))) {
				return new JSONObject().put("retCode", "1").put("session", UUID.randomUUID().toString());
			}
			return new JSONObject().put("retCode", "-1").put("retExplain", "用户名或密码错误");
		}
		if ("getWeatherOfBeautySportWithSpotName".equals(func)) {
			JSONArray forecasts = dataSet("weather").optJSONArray(String.valueOf(body.get("spotName")));
			if (forecasts == null) {
				return new JSONObject().put("retCode", "-2").put("retExplain", "没有该景点的天气");
			}
			// The forecasts are for today and the days after it, in order.
			JSONArray days = new JSONArray();
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < forecasts.length(); i++) {
				days.put(new JSONObject(forecasts.getJSONObject(i).toString())
						.put("sDay", new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime())));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			return new JSONObject().put("retCode", "1").put("retExplain", "成功").put("retList", days);
		}
		return new JSONObject().put("retCode", "-3").put("retExplain", "unknown func " + func);
	}

	private synchronized JSONObject cardAgent(Map<String, String> body) throws Exception {
		JSONObject cards = dataSet("cards");
		String func = body.get("func");
		if ("CardReceive".equals(func)) {
			if (!cards.has(String.valueOf(body.get("CardId")))) {
				return new JSONObject().put("retCode", "-1").put("retExplain", "卡券不存在");
			}
			String serial = "QHD" + (100000 + pendingCards.size() + 1);
			pendingCards.put(serial, new String[] { body.get("CardId"), body.get("GetMan") });
			return new JSONObject().put("retCode", "1").put("retExplain", "成功").put("CardSerialNo", serial);
		}
		if ("CardConfirmReceive".equals(func)) {
			String[] pending = pendingCards.get(String.valueOf(body.get("CardSerialNo")));
			if (pending == null) {
				return new JSONObject().put("retCode", "-1").put("retExplain", "卡券序列号无效");
			}
			List<String> owned = phoneCards.get(pending[1]);
			if (owned == null) {
				owned = new ArrayList<String>();
				phoneCards.put(pending[1], owned);
			}
			if (!owned.contains(pending[0])) {
				owned.add(pending[0]);
			}
			return new JSONObject(cards.getJSONObject(pending[0]).toString()).put("retCode", "1")
					.put("retExplain", "领取成功").put("CardSerialNo", body.get("CardSerialNo"));
		}
		if ("QueryUserCard".equals(func)) {
			JSONArray list = new JSONArray();
			List<String> owned = phoneCards.get(body.get("GetMan"));
			for (int i = 0; owned != null && i < owned.size(); i++) {
				list.put(cards.getJSONObject(owned.get(i)));
			}
			return new JSONObject().put("retCode", "1").put("retExplain", "成功").put("retList", list);
		}
		return new JSONObject().put("retCode", "-3").put("retExplain", "unknown func " + func);
	}

	private JSONObject dataSet(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(data, name + ".json").toPath()), StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, String text, String charset) throws IOException {
		byte[] bytes = text.getBytes(charset);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

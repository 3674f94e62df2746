// Stand-in for the servers the app calls: the provider directory, the dispatch server, the Google
// web APIs, the flight-info feed, the name-sign images and the app update downloads, all on one HTTPS server at 127.0.0.1:443
// (the JVM's hosts file maps their fixed host names here). One instance per JVM; state in memory
// from the data file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	/** Host and path of the dispatch endpoint that GetProviderInfo hands out (provider code appended). */
	public static final String DISPATCH_URL = "https://mobile.service.example/DriverNet/";
	public static final String FLIGHT_URL = "https://xml.flightview.com/fvGroundWidgetsMasterOOOI/fvxml.exe";

	private static HttpsServer server;
	private static String sProvider;

	private StandInServer() {}

	/**
	 * Starts the server once per JVM; call from each test's @Before. Robolectric puts Conscrypt
	 * in front of the JDK providers, and the server's SSLContext must come from the same (first)
	 * provider as the client's, so a change of the first provider rebuilds the server.
	 */
	public static synchronized void start() {
		try {
			String sFirst = Security.getProviders()[0].getName();
			if (server != null && sFirst.equals(sProvider)) return;
			if (Data.state == null) Data.load();
			if (server != null) server.stop(0);
			char[] pass = System.getProperty("standin.pass", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			s.createContext("/", StandInServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			sProvider = sFirst;
		} catch (Exception e) {
			throw new RuntimeException("stand-in server failed to start", e);
		}
	}

	/** Reloads the state from the data file, so each test starts from the same state. */
	public static synchronized void reset() {
		Data.load();
	}

	private static void handle(HttpExchange ex) {
		try {
			String sPath = ex.getRequestURI().getPath();
			byte[] abBody = readAll(ex.getRequestBody());
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String sType = "text/xml; charset=utf-8";
			String sOut;
			int iStatus = 200;
			byte[] abImage = null;
			if (sPath.startsWith("/NameSign/") && sPath.endsWith(".png")) {
				sType = "image/png";
				sOut = "";
				abImage = image(sPath);
			} else if (sPath.startsWith("/Apps/") && sPath.endsWith(".apk")) {
				// an app update's download: a small file named after the package asked for
				sType = "application/vnd.android.package-archive";
				// The body is plain text, not an APK archive as a real app update download would
				// be, though it is sent with the package-archive content type.
				sOut = "stand-in package " + sPath.substring("/Apps/".length());
			} else if (sPath.startsWith("/maps/")) {
				sType = "application/json; charset=utf-8";
				sOut = Google.answer(sPath, query);
			} else if (sPath.endsWith("fvxml.exe")) {
				sOut = Flights.answer(query);
			} else if (sPath.startsWith("/BrahmaServer/") || sPath.startsWith("/DriverNet/")) {
				Xml.El request = Xml.parseBody(abBody);
				Xml.El result;
				synchronized (Data.class) {
					result = sPath.startsWith("/BrahmaServer/") ? Directory.answer(request)
							: Dispatch.answer(sPath.substring("/DriverNet/".length()).split("/")[0], request);
				}
				if (result == null) {
					iStatus = 500;
					sOut = Xml.fault("Unknown method " + request.name);
				} else {
					sOut = Xml.envelope(request, result);
				}
			} else {
				iStatus = 404;
				sType = "text/plain";
				sOut = "no stand-in at " + sPath;
			}
			byte[] ab = abImage != null ? abImage : sOut.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", sType);
			ex.sendResponseHeaders(iStatus, ab.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(ab);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] ab = Xml.fault(String.valueOf(t)).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, ab.length);
				ex.getResponseBody().write(ab);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A name-sign image: a small PNG, wide for a name ending in "landscape", tall otherwise. */
	static byte[] image(String sPath) throws java.io.IOException {
		boolean blLandscape = sPath.endsWith("landscape.png");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(blLandscape ? 64 : 36, blLandscape ? 36 : 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0x003366);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", bos);
		return bos.toByteArray();
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] ab = new byte[8192];
		for (int n; (n = in.read(ab)) > 0; ) bos.write(ab, 0, n);
		return bos.toByteArray();
	}

	static Map<String, String> query(String sRaw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (sRaw == null) return map;
		for (String sPair : sRaw.split("&")) {
			if (sPair.isEmpty()) continue;
			int i = sPair.indexOf('=');
			String sKey = i < 0 ? sPair : sPair.substring(0, i);
			String sValue = i < 0 ? "" : sPair.substring(i + 1);
			try {
				map.put(URLDecoder.decode(sKey, "UTF-8"), URLDecoder.decode(sValue, "UTF-8"));
			} catch (Exception e) {
				map.put(sKey, sValue);
			}
		}
		return map;
	}
}

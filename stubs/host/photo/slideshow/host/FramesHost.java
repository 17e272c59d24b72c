/*
 * Host stand-in: the frames host that the app names (www.frames-host.example/psm/frames/). A small
 * HTTP server on this machine's loopback serves the folder stubs/frames (list.txt, then
 * <name>/thumb.png, frame.png and dimen.txt), and the JVM's standard HTTP proxy settings point at
 * it, so the app's addresses stay as they are. Used by the start and the tests only.
 */
package photo.slideshow.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FramesHost {
	private static final String PATH = "/psm/frames/";

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()));
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}

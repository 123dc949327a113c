// Stand-in for the app's content server at app.example: a small HTTP server that builds every
// answer from a data folder of placeholder PNGs, one sub-folder per category (data/Basic/1.png,
// data/Love/1.png, ...), so adding a folder adds a category. stubs/hosts points app.example here.
package appexample;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Answers:
 * GET /CookieMail/Category.php: count, then per category name, number, reg_date (the folder's
 * last change), path (its list URL) and image (its thumbnail, the first paper);
 * GET /CookieMail/NAME/: count, then per paper number, thumb and image;
 * GET /thumb/NAME/FILE.png and /paper/NAME/FILE.png: that PNG (a placeholder is its own
 * thumbnail). Anything else is 404.
 */
public class ContentServer {
	private static final String NAME = "[A-Za-z0-9_-]+";
	private static final String FILE = NAME + "\\.png";
	private final File data;
	private final String base;

	private ContentServer(File data, int port) {
		this.data = data;
		// The app cuts "http://app.example/thumb/" (25 characters) off a category's image URL.
		this.base = "http://app.example" + (port == 80 ? "" : ":" + port);
	}

	/**
	 * Starts serving data on 127.0.0.1:port; stop it with stop(0).
	 */
	public static HttpServer start(File data, int port) throws IOException {
		final ContentServer content = new ContentServer(data, port);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> content.answer(exchange));
		server.start();
		return server;
	}

	/**
	 * args: the data folder (default stubs/appexample/data) and the port (default 80).
	 */
	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/appexample/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(data, port);
		System.out.println("Content server on 127.0.0.1:" + port + " serving " + data.getAbsolutePath());
	}

	private void answer(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String[] part = path.split("/");
			if (!exchange.getRequestMethod().equals("GET")) {
				send(exchange, 405, "text/plain", new byte[0]);
			} else if (path.equals("/CookieMail/Category.php")) {
				send(exchange, 200, "text/xml; charset=UTF-8", categoryList());
			} else if (path.matches("/CookieMail/" + NAME + "/?") && papers(part[2]).length > 0) {
				send(exchange, 200, "text/xml; charset=UTF-8", paperList(part[2]));
			} else if (path.matches("/(thumb|paper)/" + NAME + "/" + FILE) && new File(new File(data, part[2]), part[3]).isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(new File(new File(data, part[2]), part[3]).toPath()));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	// The category folders that hold at least one paper, by name
	private List<String> categories() {
		List<String> names = new ArrayList<String>();
		String[] all = data.list();
		if (all != null) {
			Arrays.sort(all);
			for (String name : all) {
				if (name.matches(NAME) && papers(name).length > 0) {
					names.add(name);
				}
			}
		}
		return names;
	}

	// The PNG files of one category, by name
	private String[] papers(String name) {
		String[] files = new File(data, name).list((dir, file) -> file.matches(FILE));
		if (files == null) {
			return new String[0];
		}
		Arrays.sort(files);
		return files;
	}

	private byte[] categoryList() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<String> names = categories();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<categories>\n");
		xml.append("\t<count>").append(names.size()).append("</count>\n");
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			xml.append("\t<category>\n");
			xml.append("\t\t<name>").append(name).append("</name>\n");
			xml.append("\t\t<number>").append(i).append("</number>\n");
			xml.append("\t\t<reg_date>").append(format.format(new Date(new File(data, name).lastModified()))).append("</reg_date>\n");
			xml.append("\t\t<path>").append(base).append("/CookieMail/").append(name).append("/</path>\n");
			xml.append("\t\t<image>").append(base).append("/thumb/").append(name).append("/").append(papers(name)[0]).append("</image>\n");
			xml.append("\t</category>\n");
		}
		return xml.append("</categories>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] paperList(String name) {
		String[] files = papers(name);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<papers>\n");
		xml.append("\t<count>").append(files.length).append("</count>\n");
		for (int i = 0; i < files.length; i++) {
			xml.append("\t<paper>\n");
			xml.append("\t\t<number>").append(i).append("</number>\n");
			xml.append("\t\t<thumb>").append(base).append("/thumb/").append(name).append("/").append(files[i]).append("</thumb>\n");
			xml.append("\t\t<image>").append(base).append("/paper/").append(name).append("/").append(files[i]).append("</image>\n");
			xml.append("\t</paper>\n");
		}
		return xml.append("</papers>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
	}
}

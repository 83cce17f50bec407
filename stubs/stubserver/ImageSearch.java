// Replacement for the internet image search the app's image search screen calls (the real service
// cannot be had): plain HTTP on 127.0.0.1, answering a Custom Search style query from the pictures
// it stores and serving those pictures itself.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * GET /customsearch/v1?q=...&searchType=image answers {"items":[{title, link, displayLink,
 * image:{contextLink, thumbnailLink}}]} with every stored picture whose title holds all the words
 * of q (any case); an empty q is refused (400). GET /imagens/N serves picture N. url() is the value
 * of the system property "shoppinglist.imagesearch.url" that the app's ImageSearchService reads.
 */
public class ImageSearch implements HttpHandler {

    public static final String URL_PROPERTY = "shoppinglist.imagesearch.url";
    private static final String SEARCH_PATH = "/customsearch/v1";
    private static final String IMAGE_PATH = "/imagens/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<String> titles = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 with no pictures. */
    public static ImageSearch start() throws IOException {
        ImageSearch search = new ImageSearch();
        search.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        search.server.createContext("/", search);
        search.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver-images");
            thread.setDaemon(true);
            return thread;
        }));
        search.server.start();
        return search;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SEARCH_PATH;
    }

    /** Stores a picture (PNG or JPEG bytes) the search finds by its title. */
    public synchronized void add(String title, byte[] image) {
        titles.add(title);
        images.add(image);
    }

    /** Stores each file of dir as a picture titled by its file name without the extension. */
    public void addAll(File dir) throws IOException {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, Files.readAllBytes(file.toPath()));
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        byte[] reply = new byte[0];
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.equals(SEARCH_PATH)) {
                String query = parameter(exchange.getRequestURI().getRawQuery(), "q").trim().toLowerCase(Locale.ROOT);
                status = query.isEmpty() ? 400 : 200;
                reply = status == 400 ? "{}".getBytes(StandardCharsets.UTF_8) : search(query.split("\\s+"));
            } else if (path.startsWith(IMAGE_PATH) && path.substring(IMAGE_PATH.length()).matches("\\d+")
                    && Integer.parseInt(path.substring(IMAGE_PATH.length())) < images.size()) {
                status = 200;
                reply = images.get(Integer.parseInt(path.substring(IMAGE_PATH.length())));
                type = reply.length > 1 && reply[0] == (byte) 0xFF && reply[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] search(String[] words) throws IOException {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        ObjectNode result = mapper.createObjectNode();
        ArrayNode items = result.putArray("items");
        for (int i = 0; i < titles.size(); i++) {
            boolean matches = true;
            for (String word : words) {
                matches &= titles.get(i).toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches) {
                String link = "http://" + host + IMAGE_PATH + i;
                ObjectNode item = items.addObject();
                item.put("title", titles.get(i));
                item.put("link", link);
                item.put("displayLink", host);
                ObjectNode image = item.putObject("image");
                image.put("contextLink", link);
                image.put("thumbnailLink", link);
            }
        }
        return mapper.writeValueAsBytes(result);
    }

    private static String parameter(String rawQuery, String name) throws IOException {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }
}

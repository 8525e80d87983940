// Stand-in for Facebook's Graph API server (it can't be reached here), on this machine: point the setting
// "facebook.graph.url" at url(). It accepts only its own token, answers "me", posts to "me/feed", likes
// and comments, and keeps what it received. Run alone with: main(port, token).
package graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Facebook's Graph API, it speaks plain HTTP on the loopback address and serves no object
 * beyond "me" and the write calls below.
 */
public class GraphServer {

    /** A request that the server accepted. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private static final String USER = "{\"id\":\"1000001\",\"name\":\"Sam Graph\",\"first_name\":\"Sam\","
            + "\"last_name\":\"Graph\",\"email\":\"sam@example.com\",\"gender\":\"female\",\"username\":\"sam.graph\","
            + "\"location\":\"Lisbon\"}";
    private final HttpServer server;
    private final String token;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private GraphServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts in-process; port 0 takes a free port. */
    public static GraphServer start(int port, String token) throws IOException {
        return new GraphServer(port, token);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Graph stand-in at " + start(Integer.parseInt(args[0]), args[1]).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        // Only a token in the query or form body counts; a token sent in an Authorization header,
        // which Graph accepts, fails here with code 190.
        if (!token.equals(params.remove("access_token"))) {
            reply(exchange, 400, error("Invalid OAuth access token.", "OAuthException", 190));
            return;
        }
        calls.add(new Call(method, path, params));
        if (method.equals("GET") && path.equals("me")) {
            // The fields parameter is ignored and the whole fixed user comes back, while Graph
            // returns only the fields asked for.
            reply(exchange, 200, USER);
        } else if (method.equals("POST") && (path.equals("me/feed") || path.endsWith("/comments"))) {
            reply(exchange, 200, "{\"id\":\"" + path.split("/")[0] + "_" + calls.size() + "\"}");
        } else if ((method.equals("POST") || method.equals("DELETE")) && path.endsWith("/likes")) {
            reply(exchange, 200, "true");
        } else {
            reply(exchange, 404, error("Unknown path components: /" + path, "OAuthException", 2500));
        }
    }

    private static String error(String message, String type, int code) {
        return "{\"error\":{\"message\":\"" + message + "\",\"type\":\"" + type + "\",\"code\":" + code + "}}";
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

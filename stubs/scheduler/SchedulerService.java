// Stand-in for the cloud scheduler service that SchedulerClient talks to, on the JDK's HTTP server.
package scheduler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on loopback. It keeps every request it receives and answers:
 * <ul>
 * <li>POST /schedules (JSON body): keeps the schedule under a new id, 201 {"id":"&lt;id&gt;"};</li>
 * <li>DELETE /schedules/{id}: removes it, 200 {"id":"&lt;id&gt;"}, or 404 if there is none;</li>
 * <li>GET /schedules: 200 with the kept schedules as a JSON object id -&gt; schedule.</li>
 * </ul>
 * Run it with {@code main([port])}; port 0 takes any free port.
 */
public class SchedulerService {

    public static final int DEFAULT_PORT = 8093;

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String authorization;
        public final String body;

        Request(String method, String path, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> received = new ArrayList<Request>();
    private final Map<String, String> schedules = new LinkedHashMap<String, String>();
    private int nextId = 1;

    public SchedulerService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/schedules", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give SchedulerClient (system property "scheduler.url"). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Request> received() {
        return new ArrayList<Request>(received);
    }

    /** The schedules kept now, id -> JSON body. */
    public synchronized Map<String, String> schedules() {
        return new LinkedHashMap<String, String>(schedules);
    }

    /** Waits until at least count requests have been received, or millis have passed. */
    public synchronized boolean await(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        int code;
        String answer;
        synchronized (this) {
            received.add(new Request(method, path,
                    exchange.getRequestHeaders().getFirst("Authorization"), body));
            String id = path.startsWith("/schedules/") ? path.substring("/schedules/".length()) : "";
            if ("POST".equals(method) && id.isEmpty()) {
                id = String.valueOf(nextId++);
                schedules.put(id, body);
                code = 201;
                answer = "{\"id\":\"" + id + "\"}";
            } else if ("DELETE".equals(method) && !id.isEmpty()) {
                if (schedules.remove(id) != null) {
                    code = 200;
                    answer = "{\"id\":\"" + id + "\"}";
                } else {
                    code = 404;
                    answer = "{\"error\":\"no schedule " + id + "\"}";
                }
            } else if ("GET".equals(method) && id.isEmpty()) {
                StringBuilder all = new StringBuilder("{");
                for (Map.Entry<String, String> e : schedules.entrySet()) {
                    if (all.length() > 1) {
                        all.append(',');
                    }
                    all.append('"').append(e.getKey()).append("\":").append(e.getValue());
                }
                answer = all.append('}').toString();
                code = 200;
            } else {
                code = 405;
                answer = "{\"error\":\"not supported\"}";
            }
            notifyAll();
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    /** Starts the service on 127.0.0.1 at args[0] (default DEFAULT_PORT) and runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SchedulerService service = new SchedulerService(port);
        service.start();
        System.out.println("Scheduler service at " + service.getBaseUrl());
    }
}

// Stand-in for the collection and case-exchange server, which can't be had here: a small JDK HttpServer on
// 127.0.0.1 that really keeps collections per token in memory and stores shared cases. Valid tokens and the
// number of collections a token may keep are given at start. Answers: r_code 0 ok, 11 not logged in
// (unknown token), 12 unknown collection id, 15 collections full.
// Manual run: java stubs/collection-server/stub/CollectionServer.java <port> <limit> <token>...
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectionServer
{
    public final HttpServer server;
    public final int limit;
    public final Set<String> tokens;
    // token -> collection id -> {question, content}
    public final Map<String, Map<String, String[]>> collections = new HashMap<>();
    public final List<String> sharedCases = new ArrayList<>();
    private int nextId = 1;

    public CollectionServer(int port, int limit, String... tokens) throws IOException
    {
        this.limit = limit;
        this.tokens = new HashSet<>(Arrays.asList(tokens));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mdss/", this::handle);
        server.start();
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException
    {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = answer(ex.getRequestURI().getPath(), body);
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private String answer(String path, String body)
    {
        String token = field(body, "token");
        if (token == null || !tokens.contains(token))
        {
            return "{\"r_code\":11}";
        }
        Map<String, String[]> own = collections.computeIfAbsent(token, t -> new LinkedHashMap<>());
        String id = field(body, "id");
        switch (path)
        {
            case "/mdss/collection/SubmitCollection":
                if (own.size() >= limit)
                {
                    return "{\"r_code\":15}";
                }
                String newId = String.valueOf(nextId++);
                own.put(newId, new String[]{field(body, "question"), field(body, "content")});
                return "{\"r_code\":0,\"id\":\"" + newId + "\"}";
            case "/mdss/collection/EditCollection":
                if (!own.containsKey(id))
                {
                    return "{\"r_code\":12}";
                }
                own.put(id, new String[]{field(body, "question"), field(body, "content")});
                return "{\"r_code\":0}";
            case "/mdss/collection/DeleteCollection":
                return own.remove(id) == null ? "{\"r_code\":12}" : "{\"r_code\":0}";
            case "/mdss/exchange/ShareCase":
                sharedCases.add(field(body, "content"));
                return "{\"r_code\":0}";
            default:
                return null;
        }
    }

    // A string field of a flat JSON object, unescaped; null when absent.
    static String field(String json, String name)
    {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find())
        {
            return null;
        }
        StringBuilder s = new StringBuilder();
        String v = m.group(1);
        for (int i = 0; i < v.length(); i++)
        {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length())
            {
                char n = v.charAt(++i);
                if (n == 'u')
                {
                    s.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16));
                    i += 4;
                    continue;
                }
                c = n == 'n' ? '\n' : n == 't' ? '\t' : n;
            }
            s.append(c);
        }
        return s.toString();
    }

    public static void main(String[] args) throws IOException
    {
        CollectionServer s = new CollectionServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Arrays.copyOfRange(args, 2, args.length));
        System.out.println("collection server on http://127.0.0.1:" + s.port());
    }
}

package com.taltavik.scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's high-score server: a loopback HTTP server that keeps each player's best score
 * in memory and answers the list as "name|score|" x30 then "rank|".
 * Start: java -cp target/classes com.taltavik.scores.ScoreServer [port]
 */
public class ScoreServer {

    public static final String PATH = "/scores/JungleRun.php";
    private static final int DEFAULT_PORT = 18080;
    // the number of name|score| pairs the game reads
    private static final int LIST_SIZE = 30;

    // UUID -> {name, score text}, in order of first submission
    private static final Map<String, String[]> best = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[score server stand-in] http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, ScoreServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String uuid = query.get("UUID");
        String name = query.getOrDefault("fname", "").replace('|', '/');
        String score = query.get("score");
        int status = 200;
        String reply;
        try {
            synchronized (best) {
                // a player with no stored score yet sends "null": only the list is answered
                if (uuid != null && score != null && !score.equals("null")) {
                    String[] old = best.get(uuid);
                    if (old == null || Double.parseDouble(score) > Double.parseDouble(old[1])) {
                        best.put(uuid, new String[]{name, score});
                    }
                }
                reply = scoreList(uuid);
            }
        } catch (NumberFormatException e) {
            status = 400;
            reply = "bad score";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The best scores, highest first, padded to LIST_SIZE, then the caller's rank (0 when unknown). */
    private static String scoreList(String uuid) {
        List<Map.Entry<String, String[]>> ranked = new ArrayList<>(best.entrySet());
        ranked.sort((a, b) -> Double.compare(Double.parseDouble(b.getValue()[1]), Double.parseDouble(a.getValue()[1])));
        StringBuilder reply = new StringBuilder();
        int rank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (i < LIST_SIZE) {
                reply.append(ranked.get(i).getValue()[0]).append('|').append(ranked.get(i).getValue()[1]).append('|');
            }
            if (ranked.get(i).getKey().equals(uuid)) {
                rank = i + 1;
            }
        }
        for (int i = ranked.size(); i < LIST_SIZE; i++) {
            reply.append("-|0|");
        }
        return reply.append(rank).append('|').toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}

// Stand-in for the game's reward server, its own program: an HTTP server on this machine's port
// 33364. It answers GameData/GameReward.aspx with the pending reward of the posted idx and pays it
// once (0 when none). The pending rewards come from the file it is started with: idx=amount lines.
package rewardserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class RewardServer {
    public static final int PORT = 33364;

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("reward server on port " + PORT);
    }

    public static HttpServer start(String rewardsFile) throws IOException {
        final Properties pending = new Properties();
        try (Reader in = new FileReader(rewardsFile)) {
            pending.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/GameData/GameReward.aspx", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String idx = "";
            for (String pair : body.split("&")) {
                if (pair.startsWith("idx=")) idx = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
            Object reward;
            synchronized (pending) {
                reward = pending.remove(idx);
            }
            byte[] answer = ((reward == null ? "0" : reward.toString().trim()) + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }
}

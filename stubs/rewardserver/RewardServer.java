// Stand-in for the game's reward server, its own program: an HTTPS server on this machine's port
// 33364, with its own self-signed certificate for game-server.example (reward-server.p12, which
// the client is given as its trust store). It answers GameData/GameReward.aspx with the pending
// reward of the posted idx and pays it once (0 when none). The pending rewards come from the file
// it is started with: idx=amount lines.
package rewardserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RewardServer {
    public static final int PORT = 33364;
    private static final char[] KEYSTORE_PASSWORD = "rewardserver".toCharArray();

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("reward server on port " + PORT);
    }

    public static HttpServer start(String rewardsFile) throws IOException {
        final Properties pending = new Properties();
        try (Reader in = new FileReader(rewardsFile)) {
            pending.load(in);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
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

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = RewardServer.class.getResourceAsStream("reward-server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}

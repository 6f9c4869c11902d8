// Stand-in for the game's VIP server (a game's server, not rebuilt here): a small HTTP server on
// loopback that answers each VIP command as NPVIPBindingPage reads it. It keeps which user bound
// which phone, makes a verification code per send-code request and prints it (standing in for
// the SMS), and serves the page data from stubs/vip-pages.json.
// Start: java -cp target/classes:$(ls ~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar | head -1) stubserver.VipServer [port]   (default 8691)
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VipServer {
    public final Map<String, String> boundPhones = new ConcurrentHashMap<>();
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    public final Map<String, String> codePhones = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> surveys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String pages;

    public VipServer(int port) throws IOException {
        pages = new String(Files.readAllBytes(Paths.get("stubs", "vip-pages.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).toString();
            } catch (Exception e) {
                answer = "{\"Code\":0,\"Message\":\"" + e.getMessage() + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private JSONObject answer(JSONObject request) throws Exception {
        String uid = request.optString("UID");
        String phone = request.optString("Phone");
        switch (request.getString("Command")) {
            case "CheckBinded":
                return boundPhones.containsKey(uid) ? reply(-2, boundPhones.get(uid)) : reply(1, "Not bound");
            case "FianlCheckBinded":
                return boundPhones.containsKey(uid) ? reply(-2, "Bound") : reply(1, "Please bind your phone first");
            case "CheckVerifyCode":
                if (phone.isEmpty()) {
                    return reply(0, "Please enter a phone number");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                sentCodes.put(uid, code);
                codePhones.put(uid, phone);
                System.out.println("SMS to " + phone + ": verification code " + code);
                return reply(1, "Verification code sent");
            case "BindPhoneAccount":
                if (!request.optString("Code").equals(sentCodes.get(uid)) || !phone.equals(codePhones.get(uid))) {
                    return reply(0, "Wrong verification code");
                }
                sentCodes.remove(uid);
                boundPhones.put(uid, phone);
                return reply(1, "Binding Success");
            case "GameToolsGameBindVIP":
                return new JSONObject(pages).put("Code", 1).put("Message", "");
            case "PhoneAccountInfoQuesAdd":
                surveys.put(uid, request);
                String serial = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                return reply(1, "Thank you").put("ResultObj", new JSONObject().put("Obj",
                        new JSONObject().put("Serial", serial)));
            default:
                return reply(0, "Unknown command " + request.getString("Command"));
        }
    }

    private static JSONObject reply(int code, String message) throws Exception {
        return new JSONObject().put("Code", code).put("Message", message);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vip";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VipServer server = new VipServer(args.length > 0 ? Integer.parseInt(args[0]) : 8691);
        System.out.println("VIP server at " + server.url());
    }
}

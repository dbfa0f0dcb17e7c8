/*
 * Plain stand-in for the app's server (a sign-in and billing service is not rebuilt): a small HTTPS server on this
 * machine answering the endpoints of ApiSeverInterfice in the form the app parses. It cannot read the RSA-encrypted
 * GET requests (their private key is the real server's), so it answers them for an account of its own, per sign-in
 * platform. It never sells anything: member info answers unpaid unless setMember is called (by a test).
 * api.example must point at this machine (the JVM hosts file in this folder, or the machine's).
 *
 * Run it alone: java -cp <classes and gson> server.ApiServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** The key the app's Decrypt reads the data with. */
    private static final String LOCAL_KEY = com.garlalin.base.lib.encrypt.sign.Decrypt.LOCAL_KEY;
    private static final String PASSWORD = "stand-in";
    private static ApiServer instance;
    private final Gson gson = new Gson();
    private final Map<String, String[]> members = new HashMap<>();
    private final HttpsServer server;
    private JsonObject account;
    private String deleteAnswer = "success";

    private ApiServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = ApiServer.class.getResourceAsStream("server.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/recorder_user/", this::handle);
        server.start();
    }

    /** Starts the server once per process, on port 443 where the app's URLs point. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            instance = new ApiServer(443);
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        instance = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("api.example stand-in listening");
    }

    /** Makes the account of that openid a member from start to end ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void setMember(String openid, String start, String end) {
        members.put(openid, new String[]{start, end});
    }

    /** What account deletion answers next ("success" unless a test says otherwise). */
    public synchronized void setDeleteAnswer(String answer) {
        deleteAnswer = answer;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("/api/loginbywx")) {
            body = answer(account = account("wx", "0", "微信用户"));
        } else if (path.endsWith("/api/loginbyqq")) {
            body = answer(account = account("qq", "1", "QQ用户"));
        } else if (path.endsWith("/api/member")) {
            body = answer(member());
        } else if (path.endsWith("/product/productlist")) {
            List<Map<String, Object>> products = new ArrayList<>();
            products.add(product("年度会员", "vip_year", "9800", "19800", "27", true));
            products.add(product("季度会员", "vip_quarter", "3800", "5800", "42", false));
            products.add(product("月度会员", "vip_month", "1800", "2800", "60", false));
            body = answer(products);
        } else if (path.endsWith("/product/order")) {
            body = order(gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class));
        } else if (path.endsWith("/api/deleteUser")) {
            body = envelope(deleteAnswer);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account signed in, with its member times as the member endpoint gives them. */
    private JsonObject account(String platformName, String loginplatform, String username) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", platformName + "10001");
        user.addProperty("openid", platformName + "-stand-in-openid");
        user.addProperty("username", username);
        user.addProperty("headerurl", "");
        user.addProperty("loginplatform", loginplatform);
        user.addProperty("platform", "0");
        addMemberTimes(user, platformName + "-stand-in-openid");
        return user;
    }

    private JsonObject member() {
        JsonObject member = new JsonObject();
        if (account != null) {
            String openid = account.get("openid").getAsString();
            member.addProperty("openid", openid);
            member.addProperty("userid", account.get("userid").getAsString());
            member.addProperty("loginplatform", Integer.parseInt(account.get("loginplatform").getAsString()));
            addMemberTimes(member, openid);
        }
        return member;
    }

    private void addMemberTimes(JsonObject to, String openid) {
        String[] vip = members.getOrDefault(openid, new String[]{"", ""});
        to.addProperty("vipstarttime", vip[0]);
        to.addProperty("vipendtime", vip[1]);
    }

    private static Map<String, Object> product(String name, String id, String price, String original, String perDay, boolean better) {
        Map<String, Object> product = new HashMap<>();
        product.put("productname", name);
        product.put("productid", id);
        product.put("presentprice", price);
        product.put("originalprice", original);
        product.put("dayprice", perDay);
        product.put("isBetter", better);
        return product;
    }

    /** The order made from the request's own fields, unpaid until the pay service answers. */
    private String order(JsonObject request) {
        JsonObject order = new JsonObject();
        for (String key : new String[]{"userid", "openid", "productid", "productname", "presentprice", "payChannel"}) {
            if (request.has(key)) {
                order.add(key, request.get(key));
            }
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        order.addProperty("orderId", "order" + System.currentTimeMillis());
        order.addProperty("mch_id", "stand-in");
        order.addProperty("nonce_str", nonce);
        order.addProperty("prepay_id", "prepay" + nonce.substring(0, 16));
        order.addProperty("trade_type", "APP");
        order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is just the hex hash code of the order's JSON, not a WeChat Pay sign, which is
        // an MD5 or HMAC-SHA256 of the sorted fields with the merchant key.
        order.addProperty("sign", Integer.toHexString((order.toString()).hashCode()));
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("msg", "ok");
        response.add("data", order);
        return response.toString();
    }

    private String answer(Object data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LOCAL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return envelope(Base64.getEncoder().encodeToString(cipher.doFinal(gson.toJson(data).getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String envelope(String data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("msg", "ok");
        response.addProperty("data", data);
        return response.toString();
    }
}

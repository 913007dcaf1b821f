package com.jalvivex.tms;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身：公司的 TMS 服务器（R.string.config_url 后接 /sys-tms/...），在本机端口上用 JDK 的 HTTP 服务器运行。
 * 提供 App 配置（读取属性文件，默认 stubs/tms.properties，可用 -Dtms.config 指向别处），
 * 并按 pkEntrust 保存、读取、删除运单的途经点报备状态；未知的 pkEntrust 答复 code 404。
 */
public class TmsServer {

    public final Map<String, JSONObject> sustains = new ConcurrentHashMap<>();
    private final HttpServer server;

    private TmsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/sys-tms/", this::handle);
        server.start();
    }

    public static TmsServer start(int port) throws IOException {
        return new TmsServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject form = new JSONObject();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String pkEntrust = form.getString("pkEntrust");
        JSONObject answer = new JSONObject();
        switch (exchange.getRequestURI().getPath()) {
            case "/sys-tms/base/appconfig/appConfigInfo":
                Properties config = new Properties();
                try (InputStream in = new FileInputStream(System.getProperty("tms.config", "stubs/tms.properties"));
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    config.load(reader);
                }
                answer.put("appConfig", config);
                break;
            case "/sys-tms/bu/buentrust/saveAppSustainStatus":
                sustains.put(pkEntrust, form);
                answer.put("data", form);
                break;
            case "/sys-tms/bu/buentrust/getAppSustainStatus":
                answer.put("data", sustains.get(pkEntrust));
                break;
            case "/sys-tms/bu/buentrust/delAppSustainStatus":
                answer.put("data", sustains.remove(pkEntrust));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        boolean found = answer.containsKey("appConfig") || answer.get("data") != null;
        answer.put("code", found ? 200 : 404);
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the OA server (the app's REST API in Lite_API and ApiService), which can't be had here.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the app's calls on 127.0.0.1. This class answers the splash and login calls: password and
 * SMS-code auth, login SMS codes, the login init and token check, and the uWorker login; each
 * feature's calls are routes that its own class in this package registers (the *Api classes).
 * Answers come from {@link OaState} and the features' own state. Most answers use the app's
 * BaseResponse envelope {"code":"200","message":...,"data":...}; the auth endpoint answers with
 * the token object itself (LoginAuthResponse).
 */
public class OaServer {

    private static final String HOST = "127.0.0.1";
    /** Header the app sends its access token in (AppConfig.KEY_TOKEN). */
    private static final String TOKEN_HEADER = "X-token";
    private static final String SMS_PATH = "/api/coordination-work/sms/sendMsg/";

    /** One request as a route sees it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        /** The access token of the X-token header, or null. */
        final String token;
        final String contentType;
        final byte[] body;

        Request(String method, String path, Map<String, String> query, String token, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.contentType = contentType;
            this.body = body;
        }

        /** The body as JSON, or null when it is empty or not JSON. */
        JsonElement json() {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return json.isJsonNull() ? null : json;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The body as a JSON object, or an empty one. */
        JsonObject jsonObject() {
            JsonElement json = json();
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** The fields of a form-encoded body. */
        Map<String, String> form() throws UnsupportedEncodingException {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Answers one endpoint. */
    interface Route {
        JsonElement answer(Request request) throws IOException;
    }

    /** Answers one web page with its HTML. */
    interface Page {
        String html(Request request) throws IOException;
    }

    /** Answers one file with its bytes, or null when there is no such file. */
    interface Download {
        byte[] bytes(Request request) throws IOException;
    }

    private final HttpServer server;
    private final OaState state = new OaState();
    private final Gson gson = new Gson();
    /** "METHOD path" to its route; a path ending in "*" matches every path with that prefix. */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** GET path to its page. */
    private final Map<String, Page> pages = new LinkedHashMap<>();
    /** GET path prefix to the files served under it. */
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    private final MailApi mailApi;
    private final AttendanceApi attendanceApi;
    private final AccountApi accountApi;
    private final HttpFront front;
    private final TlsTunnel tlsTunnel;
    private final EwsServer ewsServer;

    private OaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/", this::handle);
        front = new HttpFront(port, server.getAddress().getPort());
        new MainApi(this, state).register();
        new WebApi(this, state).register();
        new ContactsApi(this, state).register();
        accountApi = new AccountApi(this, state);
        accountApi.register();
        new ChatApi(this, state).register();
        mailApi = new MailApi(this, state);
        mailApi.register();
        attendanceApi = new AttendanceApi(this, state);
        attendanceApi.register();
        new WorkflowApi(this, state).register();
        new InvoiceApi(this, state).register();
        new MeetingApi(this, state).register();
        tlsTunnel = new TlsTunnel(server.getAddress().getPort());
        ewsServer = new EwsServer(tlsTunnel.tls);
    }

    /** Adds the route of one endpoint. */
    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Adds a web page, served as text/html to GET requests of the path. */
    void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Adds files, served as bytes to GET requests of paths that start with the prefix. */
    void download(String prefix, Download download) {
        downloads.put(prefix, download);
    }

    /** The user of the request's access token, or null. */
    OaState.User user(Request request) {
        return state.userByToken(request.token);
    }

    /** Starts a server on the port, or on a free port when port is 0. */
    public static OaServer start(int port) throws IOException {
        // The JDK server writes an answer's head and body apart: without this the body waits for
        // the app's delayed acknowledgement of the head, some 40 ms an answer.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        OaServer oaServer = new OaServer(port);
        oaServer.server.start();
        return oaServer;
    }

    /** The base URL to give the app, ending in a slash. */
    public String url() {
        return "http://" + HOST + ":" + port() + "/";
    }

    /** The port that takes the app's HTTPS proxy requests (CONNECT) for this server. */
    public int tlsPort() {
        return tlsTunnel.port();
    }

    public void stop() throws IOException {
        front.stop();
        server.stop(0);
        tlsTunnel.stop();
        ewsServer.stop();
    }

    /** The port of the Exchange (EWS) stand-in, which the type-1 mail configs name. */
    int ewsPort() {
        return ewsServer.port();
    }

    /** The subjects in an Exchange mailbox's folder ("inbox", "drafts" or "sentitems"), newest first. */
    public java.util.List<String> exchangeSubjects(String address, String folder) {
        return ewsServer.subjects(address, folder);
    }

    /** The subjects of the unread mails in an Exchange mailbox's folder, newest first. */
    public java.util.List<String> exchangeUnread(String address, String folder) {
        return ewsServer.unread(address, folder);
    }

    /** The file names and contents of the attachments of the newest mail in an Exchange mailbox's folder. */
    public Map<String, String> exchangeAttachments(String address, String folder) {
        return ewsServer.attachments(address, folder);
    }

    /** Points the mail config of each seeded mail domain at the mail server on this machine. */
    public void setMailServer(int imapPort, int smtpPort) {
        mailApi.setMailServer(imapPort, smtpPort);
    }

    /**
     * Publishes an app version (AppVersionResponse's fields as JSON), as the administrator does
     * on the OA server.
     */
    public void publishAppVersion(String json) {
        accountApi.publish(json);
    }

    /** Sets a tenant's working hours (HH:mm), as its administrator does on the OA server. */
    public void setAttendanceHours(String tenantId, String begin, String end) {
        attendanceApi.setHours(tenantId, begin, end);
    }

    /** The last login code "sent" to the phone, or null if none was. */
    public String lastSmsCode(String mobile) {
        return state.lastSmsCode(mobile);
    }

    private int port() {
        return front.port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        JsonElement answer;
        if ("POST".equals(method) && "/api/auth/tenant/mobile/password".equals(path)) {
            answer = auth(query.get("mobile"), query.get("password"), query.get("grant_type"));
        } else if ("POST".equals(method) && path.startsWith(SMS_PATH)) {
            answer = sendSms(path.substring(SMS_PATH.length()), readBody(exchange));
        } else if ("GET".equals(method) && ("/api/ulite/app/appLoginInit".equals(path)
                || "/api/ulite/app/appValidateToken".equals(path))) {
            answer = loginInfo(token);
        } else if ("POST".equals(method) && "/api/oa-server/office/automation/login".equals(path)) {
            answer = uWorkerLogin(token);
        } else if ("GET".equals(method) && findDownload(path) != null) {
            byte[] bytes = findDownload(path).bytes(new Request(method, path, query, token, null, new byte[0]));
            if (bytes == null) {
                send(exchange, 404, envelope("404", "no such file", null));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        } else if ("GET".equals(method) && pages.containsKey(path)) {
            byte[] html = pages.get(path).html(new Request(method, path, query, token, null, new byte[0]))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
            return;
        } else if (findRoute(method, path) != null) {
            byte[] body = readAll(exchange);
            answer = findRoute(method, path).answer(new Request(method, path, query, token,
                    exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } else {
            System.out.println("oaserver: no endpoint for " + method + " " + path);
            send(exchange, 404, envelope("404", "no such endpoint", null));
            return;
        }
        send(exchange, 200, answer);
    }

    /**
     * Password or SMS-code login. With grant_type sms the password parameter carries the code. A
     * refused login has no access_token, only the msg that the app toasts.
     */
    private JsonObject auth(String mobile, String password, String grantType) {
        OaState.User user = state.userByMobile(mobile);
        JsonObject answer = new JsonObject();
        if ("password".equals(grantType)) {
            if (user == null || !state.passwordMd5(user).equals(password)) {
                answer.addProperty("code", "400");
                answer.addProperty("msg", "用户名或密码错误");
                return answer;
            }
        } else if ("sms".equals(grantType)) {
            if (user == null || !state.useSmsCode(mobile, password)) {
                answer.addProperty("code", "400");
                answer.addProperty("msg", "验证码错误或已失效");
                return answer;
            }
        } else {
            answer.addProperty("code", "400");
            answer.addProperty("msg", "不支持的登录方式");
            return answer;
        }
        answer.addProperty("access_token", state.issueToken(user));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", 43199);
        return answer;
    }

    /** "Sends" a code to body.mobile for the key (LOGIN, ...): prints it and keeps it. */
    private JsonObject sendSms(String key, JsonObject body) {
        String mobile = body == null || !body.has("mobile") ? null : body.get("mobile").getAsString();
        if (mobile == null || mobile.isEmpty()) {
            return envelope("400", "手机号不能为空", null);
        }
        String code = state.issueSmsCode(mobile);
        System.out.println("oaserver: SMS " + key + " code for " + mobile + ": " + code);
        return envelope("200", "发送成功", null);
    }

    /**
     * appLoginInit and appValidateToken (and the answer to a company created by a user without
     * one): the logged-in user's tenant, user, IM and menu data.
     */
    JsonObject loginInfo(String token) {
        OaState.User user = state.userByToken(token);
        if (user == null) {
            return envelope("208", "登录已过期，请重新登录", null);
        }
        OaState.Tenant tenant = state.tenant(user.tenantId);
        if (tenant == null) {
            return envelope("203", "您还未加入企业", null);
        }
        if (user.mustChangePassword) {
            return envelope("uworker_1001", "初次登录，请修改密码", null);
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", user.userId);
        userInfo.addProperty("name", user.name);
        userInfo.addProperty("sex", user.sex);
        userInfo.addProperty("mobile", user.mobile);
        userInfo.addProperty("email", user.email);
        userInfo.addProperty("portraitUrl", user.portraitUrl);
        userInfo.addProperty("employeeNo", user.employeeNo);
        userInfo.addProperty("deptName", user.deptName);
        userInfo.addProperty("deptPostName", user.deptPostName);
        userInfo.addProperty("address", user.address);

        JsonObject imAccountInfo = new JsonObject();
        imAccountInfo.addProperty("userId", user.userId);
        imAccountInfo.addProperty("userName", user.userId);
        imAccountInfo.addProperty("userPortrait", user.portraitUrl);
        imAccountInfo.addProperty("userToken", user.imToken);

        JsonObject data = new JsonObject();
        data.addProperty("tenantId", tenant.tenantId);
        data.addProperty("enterpriseName", tenant.enterpriseName);
        data.addProperty("myTodoCount", String.valueOf(user.myTodoCount));
        data.addProperty("openOa", tenant.openOa);
        if (tenant.openOa) {
            // The uWorker server is this same server, so the app stays on this machine.
            JsonObject oaInfo = new JsonObject();
            oaInfo.addProperty("domain", "http://" + HOST);
            oaInfo.addProperty("port", String.valueOf(port()));
            data.add("oaInfo", oaInfo);
        }
        data.add("userInfo", userInfo);
        data.add("imAccountInfo", imAccountInfo);
        data.add("menuConfig", state.menuConfig(user.tenantId));
        return envelope("200", "success", data);
    }

    /** Logs the user of the access token into the tenant's uWorker server; data is its token. */
    private JsonObject uWorkerLogin(String token) {
        OaState.User user = state.userByToken(token);
        if (user == null) {
            return envelope("208", "登录已过期，请重新登录", null);
        }
        OaState.Tenant tenant = state.tenant(user.tenantId);
        if (tenant == null || !tenant.openOa) {
            return envelope("500", "企业未开通OA", null);
        }
        JsonObject answer = envelope("200", "success", null);
        answer.addProperty("data", state.issueUWorkerToken(user));
        return answer;
    }

    private Download findDownload(String path) {
        for (Map.Entry<String, Download> entry : downloads.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private Route findRoute(String method, String path) {
        Route route = routes.get(method + " " + path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = exchange.getRequestBody().read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }

    private void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /** MD5 in lower-case hex, as the app sends passwords. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server by hand: java oaserver.OaServer [port]. */
    public static void main(String[] args) throws IOException {
        OaServer oaServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("oaserver: listening on " + oaServer.url());
    }
}

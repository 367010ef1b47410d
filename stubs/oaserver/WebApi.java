// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// web apps, news, file preview and payment.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The OA server's endpoints for web apps, news, file preview and payment: the web pages that the
 * app's web views open. Each page is small and calls the app through its JS bridge as the real
 * pages do: {@code _dsbridge.call("Namespace.method", {"data": args, "_dscbstub": callback})}. A
 * page knows its user by the token in its address; without a valid one it tells the app that the
 * login is over.
 */
final class WebApi {

    /** One news item of a tenant. */
    static final class News {
        int informationId;
        String tenantId;
        int channelId;
        String channelName;
        String title;
        String author;
        String content;
        String releaseDate;
    }

    /** A file that the pages offer for download: text, or the bytes that base64 holds. */
    static final class WebFile {
        String name;
        String text;
        String base64;
    }

    private static final class Seed {
        List<News> news;
        List<WebFile> files;
    }

    /** The bridge helpers that every page runs first. */
    private static final String BRIDGE_SCRIPT = "<script>\n"
            + "var seq = 0;\n"
            + "function call(method, data, done) {\n"
            + "  var cb = 'dscb' + (seq++);\n"
            + "  window[cb] = function (v) { document.getElementById('result').textContent = JSON.stringify(v); if (done) done(v); };\n"
            + "  return _dsbridge.call(method, JSON.stringify({data: data, _dscbstub: cb}));\n"
            + "}\n"
            + "function req(data) { return {app_key: 'oa-h5', Version: '1.0', data: data}; }\n"
            + "window._handleMessageFromNative = function (info) {};\n"
            + "_dsbridge.call('_dsb.dsinit', '{}');\n"
            + "</script>\n";

    private final OaServer server;
    private final OaState state;
    private final List<News> news = new ArrayList<>();
    private final List<WebFile> files = new ArrayList<>();

    WebApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-web.json", Seed.class);
        news.addAll(seed.news);
        files.addAll(seed.files);
    }

    void register() {
        server.page("/web/h5/index.html", request -> page(request, "应用", user -> {
            StringBuilder body = new StringBuilder();
            body.append(button("选择图片", "MediaApi.chooseImage", "req({type: 1, max: 3})"));
            body.append(button("保存图片", "MediaApi.storeImage", "req({imageUrl: location.origin + '/web/files/logo.png'})"));
            body.append(button("当前位置", "MapApi.getCurrentLocation", "req({})"));
            body.append(button("扫一扫", "UIApi.openScanViewController", "{}"));
            String colleagues = colleagues(user);
            body.append(button("选择同事", "UIApi.webSelectPeople", "{maxPeopleSize: '10', data: {employeeNOArray: [" + colleagues
                    + "], noEditEmployeeNOArray: []}}"));
            body.append(button("打开审批", "UIApi.HTMLOpenNewWebVC", "{data: {openUrl: location.origin + '/web/h5/app.html', title: '审批'}}"));
            body.append(button("在浏览器打开", "UIApi.openInBrowser", "{data: {url: location.href.split('?')[0]}}"));
            body.append(button("分享到聊天", "UIApi.share", "req({title: '应用', url: location.href.split('?')[0], des: '" + user.name + "分享'})"));
            body.append(button("播放视频", "UIApi.playVideo", "{url: location.origin + '/web/files/intro.mp4'}"));
            body.append(button("发起聊天", "UIApi.initiateIMChat", "{data: {employeeNO: " + (colleagues.isEmpty() ? "''" : colleagues.split(", ")[0]) + "}}"));
            body.append(button("支付", "BusinessApi.doUnionPay", "req({flag: 'AliPay', orderId: 'ORDER-" + user.userId
                    + "', appPayRequest: '{}'})"));
            for (WebFile file : files) {
                body.append("<p><a href=\"/web/files/").append(file.name).append("\">").append(file.name).append("</a></p>\n");
            }
            return body.toString();
        }));
        server.page("/web/h5/app.html", request -> page(request, "审批", user ->
                "<p>" + user.deptName + " · " + user.deptPostName + "</p>\n"
                        + button("扫一扫", "FunctionApi.scan", "req({})")
                        + button("播放视频", "UIApi.playVideo", "{url: location.origin + '/web/files/intro.mp4'}")
                        + button("发起群聊", "UIApi.genIMChat", "{data: {genTaskId: 'T-" + user.userId
                        + "', genTaskDes: '审批讨论', employeeNOArray: [" + colleagues(user) + "]}}")));
        // The news page routes by its hash, #/information/infoShow?id=N&token=T, which the browser
        // keeps to itself: its script reads the id and the token there and asks for the item.
        server.page("/web-oa/page/index.html", request -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>资讯</title></head><body>\n" + BRIDGE_SCRIPT
                + "<h2 id=\"title\"></h2><p id=\"author\"></p><p id=\"content\"></p><pre id=\"result\"></pre>\n<script>\n"
                + "var id = (location.hash.match(/id=(\\d+)/) || [])[1];\n"
                + "var token = (location.hash.match(/token=([^&]*)/) || [])[1];\n"
                + "fetch('/web-oa/api/information/' + id, {headers: {'X-token': token}}).then(function (r) { return r.json(); })\n"
                + "  .then(function (r) {\n"
                + "    if (r.code === '208') { call('UIApi.userHasLoginOut', {}); return; }\n"
                + "    if (!r.data) { document.getElementById('title').textContent = r.message; return; }\n"
                + "    ['title', 'author', 'content'].forEach(function (k) { document.getElementById(k).textContent = r.data[k]; });\n"
                + "    call('UIApi.setNavTittle', {data: {title: r.data.title}});\n"
                + "  });\n</script>\n</body></html>\n");
        // The news list (NewsResponse): a channel's items of the user's tenant, newest first,
        // those whose title or content holds the keyword, a page of them.
        server.route("POST", "/ziguang-personal/cms/information/pageShow", request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            JsonObject body = request.jsonObject();
            String keyword = body.has("keyword") ? body.get("keyword").getAsString() : "";
            List<News> matches = new ArrayList<>();
            for (News item : news) {
                if (item.tenantId.equals(user.tenantId) && item.channelId == body.get("code").getAsInt()
                        && (item.title.contains(keyword) || item.content.contains(keyword))) {
                    matches.add(item);
                }
            }
            matches.sort((a, b) -> b.releaseDate.compareTo(a.releaseDate));
            int limit = body.get("limit").getAsInt();
            int from = Math.min((body.get("page").getAsInt() - 1) * limit, matches.size());
            JsonObject data = new JsonObject();
            data.addProperty("total", matches.size());
            data.add("rows", new com.google.gson.Gson().toJsonTree(matches.subList(from, Math.min(from + limit, matches.size()))));
            return OaServer.envelope("200", "success", data);
        });
        // The points shop, the server's root page (the app asks for "//"): it routes by its hash,
        // #/mobile/shop/home?token=T (积分商城) or #/mobile/shop/rule?token=T (贡献值规则), and asks
        // for the route's content with the token there.
        server.page("/", request -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>积分商城</title></head><body>\n" + BRIDGE_SCRIPT
                + "<h2 id=\"title\"></h2><p id=\"content\"></p><pre id=\"result\"></pre>\n<script>\n"
                + "var route = (location.hash.match(/^#\\/mobile\\/shop\\/(\\w+)/) || [])[1];\n"
                + "var token = (location.hash.match(/token=([^&]*)/) || [])[1];\n"
                + "fetch('/web-oa/api/shop/' + route, {headers: {'X-token': token}}).then(function (r) { return r.json(); })\n"
                + "  .then(function (r) {\n"
                + "    if (r.code === '208') { call('UIApi.userHasLoginOut', {}); return; }\n"
                + "    if (!r.data) { document.getElementById('title').textContent = r.message; return; }\n"
                + "    ['title', 'content'].forEach(function (k) { document.getElementById(k).textContent = r.data[k]; });\n"
                + "    call('UIApi.setNavTittle', {data: {title: r.data.title}});\n"
                + "  });\n</script>\n</body></html>\n");
        server.route("GET", "/web-oa/api/shop/*", request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            JsonObject data = new JsonObject();
            switch (request.path.substring("/web-oa/api/shop/".length())) {
                case "home":
                    data.addProperty("title", "积分商城");
                    data.addProperty("content", user.name + "，" + user.deptName + "：用贡献值兑换礼品");
                    break;
                case "rule":
                    data.addProperty("title", "贡献值规则");
                    data.addProperty("content", "完成待办、参加会议和提交反馈都可获得贡献值，贡献值可在积分商城兑换礼品。");
                    break;
                default:
                    return OaServer.envelope("404", "页面不存在", null);
            }
            return OaServer.envelope("200", "success", data);
        });
        server.route("GET", "/web-oa/api/information/*", request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            String id = request.path.substring("/web-oa/api/information/".length());
            for (News item : news) {
                if (item.tenantId.equals(user.tenantId) && String.valueOf(item.informationId).equals(id)) {
                    return OaServer.envelope("200", "success", new com.google.gson.Gson().toJsonTree(item));
                }
            }
            return OaServer.envelope("404", "资讯不存在", null);
        });
        for (WebFile file : files) {
            if (file.base64 != null) {
                server.download("/web/files/" + file.name, request -> Base64.getDecoder().decode(file.base64));
            } else {
                server.page("/web/files/" + file.name, request -> file.text);
            }
        }
        server.route("POST", "/api/personal/employee/obtainThirdAccount", request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            return OaServer.envelope("200", "success", thirdAccounts(user, request.json()));
        });
        server.route("POST", "/api/gen/gen/AddConversationByTopicId", request -> {
            if (server.user(request) == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            JsonObject body = request.jsonObject();
            if (!body.has("topicId") || body.get("topicId").isJsonNull() || !body.has("conversation")) {
                return OaServer.envelope("400", "参数错误", null);
            }
            return OaServer.envelope("200", "success", null);
        });
    }

    /**
     * The IM accounts of the tenant's staff that the list names. The pages name staff by the id
     * that the app keeps as its user id (also their IM id), or by their employee number; someone
     * without an IM token has no IM account.
     */
    private JsonObject thirdAccounts(OaState.User user, JsonElement ids) {
        JsonArray third = new JsonArray();
        JsonArray none = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (OaState.User staff : state.usersOfTenant(user.tenantId)) {
                    if (!id.getAsString().equals(staff.userId) && !id.getAsString().equals(staff.employeeNo)) {
                        continue;
                    }
                    JsonObject account = new JsonObject();
                    account.addProperty("name", staff.name);
                    if (staff.imToken == null || staff.imToken.isEmpty()) {
                        none.add(account);
                    } else {
                        account.addProperty("employeeNo", staff.userId);
                        account.addProperty("thirdA", staff.userId);
                        third.add(account);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("thirdAccount", third);
        data.add("noThirdAccount", none);
        return data;
    }

    /**
     * The user's colleagues in the tenant, as the list of a page's script: the ids that the app
     * keeps as staff and IM ids ("employeeNO" on the pages).
     */
    private String colleagues(OaState.User user) {
        StringBuilder colleagues = new StringBuilder();
        for (OaState.User colleague : state.usersOfTenant(user.tenantId)) {
            if (!colleague.userId.equals(user.userId)) {
                colleagues.append(colleagues.length() == 0 ? "" : ", ").append("'").append(colleague.userId).append("'");
            }
        }
        return colleagues.toString();
    }

    /** What a page shows to its logged-in user. */
    private interface Body {
        String html(OaState.User user);
    }

    /**
     * A page with the bridge helpers; for a token that is unknown or expired it only tells the
     * app that the login is over.
     */
    private String page(OaServer.Request request, String title, Body body) {
        OaState.User user = state.userByToken(request.query.get("token"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body>\n").append(BRIDGE_SCRIPT);
        if (user == null) {
            html.append("<script>call('UIApi.userHasLoginOut', {});</script>\n");
        } else {
            html.append("<h1>").append(title).append("</h1>\n<p>").append(user.name).append("</p>\n")
                    .append(body.html(user));
        }
        return html.append("<pre id=\"result\"></pre>\n</body></html>\n").toString();
    }

    private static String button(String text, String method, String args) {
        return "<button onclick=\"call('" + method + "', " + args.replace("\"", "&quot;") + ")\">" + text + "</button>\n";
    }
}

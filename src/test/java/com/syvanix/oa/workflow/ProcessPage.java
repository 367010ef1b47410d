package com.syvanix.oa.workflow;

import com.syvanix.oa.AppDriver;
import com.syvanix.oa.web.WebPage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The process page (bpm/client) in ProcessDetailActivity's web view. Robolectric runs no
 * JavaScript, so this does what the page's script does (WorkflowApi.processPage): it asks the
 * server for the item of the address's hash route, then calls the app through the bridge.
 */
final class ProcessPage {

    final WebPage page;
    private final AppDriver driver;

    ProcessPage(AppDriver driver) {
        this.driver = driver;
        page = new WebPage(driver, driver.current.getWindow().getDecorView());
    }

    /** /bpm/api/ROUTE?QUERY for the page's #/ROUTE?QUERY. */
    String api() {
        String url = page.url();
        return url.substring(0, url.indexOf("bpm/client/")) + "bpm/api/" + url.substring(url.indexOf("#/") + 2);
    }

    /** Loads the page: the item is fetched and shown, the screen gets its title and menu. */
    JSONObject open() throws Exception {
        page.load();
        JSONObject answer = new JSONObject(WebPage.fetch(api()));
        if (show(answer)) {
            JSONObject item = answer.getJSONObject("data");
            page.call("UIApi.setTitle", req("{\"title\":" + JSONObject.quote(item.getString("processName")) + "}"));
            JSONArray actions = item.getJSONArray("actions");
            if (actions.length() > 0) {
                JSONArray menu = new JSONArray();
                for (int i = 0; i < actions.length(); i++) {
                    menu.put(new JSONObject().put("name", actions.getString(i)).put("callbackEventName", "act")
                            .put("callbackEventParam", actions.getString(i)));
                }
                page.call("UIApi.setNavigation", new JSONObject().put("data", menu).toString());
            }
            driver.waitFor(() -> false, 300);
        }
        return answer;
    }

    /** The "act" handler that the screen's menu calls: posts the action, toasts and closes. */
    JSONObject act(String action) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(api()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("action", action).toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        if (show(answer)) {
            page.call("UIApi.toast", req("{\"tips\":\"" + action + "成功\"}"));
            page.call("UIApi.closeWebview", "{}");
        }
        driver.waitFor(() -> false, 300);
        return answer;
    }

    /** The script's show(): a lost login or an error goes to the app, else the item is shown. */
    private boolean show(JSONObject answer) throws Exception {
        if ("208".equals(answer.getString("code"))) {
            page.call("UIApi.userHasLoginOut", "{}");
            return false;
        }
        if (!"200".equals(answer.getString("code"))) {
            page.call("UIApi.toast", req("{\"tips\":" + JSONObject.quote(answer.getString("message")) + "}"));
            return false;
        }
        return true;
    }

    private static String req(String data) {
        return "{\"app_key\":\"oa-bpm\",\"Version\":\"1.0\",\"data\":" + data + "}";
    }
}

// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// account, registration and password screens.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The OA server's endpoints for account, registration and password screens: SMS code checks,
 * registration, a company for a user without one, password and phone changes, a colleague's
 * profile and work status, logout and the published app version. The codes are those that
 * {@link OaServer} sends; a phone whose code was checked may register or reset its password once.
 */
final class AccountApi {

    private static class Seed {
        /** userId to the work status the colleague set. */
        Map<String, String> workStatus;
        List<Version> versions;
    }

    /** A published app version, as getLastPublishVersion answers it (AppVersionResponse). */
    private static class Version {
        String code;
        int typeId;
        String version;
        int verSequenceNum;
        String apkFileUrl;
        String size;
        String updateLog;
        int constrainUpdate;
        String md5;
    }

    private final OaServer server;
    private final OaState state;
    private final Seed seed;
    /** Phones whose SMS code was checked and not yet used to register or reset a password. */
    private final Set<String> verified = new HashSet<>();

    AccountApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        this.seed = OaState.seed("seed-account.json", Seed.class);
    }

    void register() {
        server.route("GET", "/api/ulite/userExtInfo/validateMobile", request ->
                state.userByMobile(request.query.get("mobile")) == null
                        ? OaServer.envelope("500", "该手机号未注册", null)
                        : OaServer.envelope("200", "success", null));
        server.route("POST", "/api/ulite/account/validateverifcode", this::checkCode);
        server.route("POST", "/api/auth/auth/validateverifcode", this::checkCode);
        server.route("POST", "/api/ulite/account/register", this::registerUser);
        server.route("POST", "/api/ulite/account/registerByNoTenantUser", this::addCompany);
        server.route("POST", "/api/ulite/userExtInfo/modifyAccountPassword", this::modifyPassword);
        server.route("POST", "/api/ulite/userExtInfo/modifyMobile", this::modifyMobile);
        server.route("GET", "/api/ulite/userExtInfo/obtainUserInfo", this::userInfo);
        server.route("POST", "/personal/workstatus/listEmpworkstatus", this::workStatus);
        server.route("POST", "/api/ulite/app/logout", request -> {
            state.revokeToken(request.token);
            return OaServer.envelope("200", "success", null);
        });
        server.route("GET", "/api/application/clientApplicationVersion/getLastPublishVersion", this::lastVersion);
    }

    /** The SMS code of body.key (the phone) against the one sent to it; a right one is used up. */
    private JsonObject checkCode(OaServer.Request request) {
        JsonObject body = request.jsonObject();
        String mobile = text(body, "key");
        if (!state.useSmsCode(mobile, text(body, "code"))) {
            return OaServer.envelope("500", "验证码错误或已失效", null);
        }
        synchronized (verified) {
            verified.add(mobile);
        }
        return OaServer.envelope("200", "success", null);
    }

    /** True once for a phone whose code was checked. */
    private boolean useVerified(String mobile) {
        synchronized (verified) {
            return verified.remove(mobile);
        }
    }

    /** A new user of a checked phone, with a new company of the name given. */
    private JsonObject registerUser(OaServer.Request request) {
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (state.userByMobile(mobile) != null) {
            return OaServer.envelope("500", "该手机号已注册", null);
        }
        if (!text(body, "password").equals(text(body, "confirmPassword"))) {
            return OaServer.envelope("500", "两次输入的密码不一致", null);
        }
        if (!useVerified(mobile)) {
            return OaServer.envelope("500", "请先验证手机号", null);
        }
        OaState.User user = new OaState.User();
        user.mobile = mobile;
        user.name = text(body, "fullName");
        user.sex = "1";
        user.portraitUrl = "";
        user.email = "";
        user.employeeNo = "";
        user.deptName = "";
        user.deptPostName = "";
        user.address = "";
        user.imToken = "";
        if (!state.addUser(user)) {
            return OaServer.envelope("500", "该手机号已注册", null);
        }
        state.setPassword(user, text(body, "password"));
        state.addTenant(text(body, "enterpriseName"), user);
        return OaServer.envelope("200", "注册成功", null);
    }

    /** A company for the logged-in user who has none; answers as the login init does. */
    private JsonElement addCompany(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        String name = request.query.get("enterpriseName");
        if (name == null || name.trim().isEmpty()) {
            return OaServer.envelope("500", "企业名称不能为空", null);
        }
        if (state.tenant(user.tenantId) != null) {
            return OaServer.envelope("500", "您已加入企业", null);
        }
        state.addTenant(name.trim(), user);
        return server.loginInfo(request.token);
    }

    /**
     * With originalPassword: the account's password changes when that one is right. Without: the
     * password of a phone whose SMS code was just checked is reset.
     */
    private JsonObject modifyPassword(OaServer.Request request) {
        JsonObject body = request.jsonObject();
        OaState.User user = state.userByMobile(text(body, "account"));
        String password = text(body, "password");
        if (user == null) {
            return OaServer.envelope("500", "账号不存在", null);
        }
        if (password.isEmpty()) {
            return OaServer.envelope("500", "新密码不能为空", null);
        }
        if (body.has("originalPassword")) {
            if (!state.passwordMd5(user).equals(text(body, "originalPassword"))) {
                return OaServer.envelope("500", "原密码错误", null);
            }
        } else if (!useVerified(user.mobile)) {
            return OaServer.envelope("500", "请先验证手机号", null);
        }
        state.setPassword(user, password);
        return OaServer.envelope("200", "修改成功", null);
    }

    /** The logged-in user's phone becomes body.mobile, with the code sent to that phone. */
    private JsonObject modifyMobile(OaServer.Request request) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (!state.useSmsCode(mobile, text(body, "code"))) {
            return OaServer.envelope("500", "验证码错误或已失效", null);
        }
        if (!state.changeMobile(user, mobile)) {
            return OaServer.envelope("500", "该手机号已被注册", null);
        }
        return OaServer.envelope("200", "success", null);
    }

    /** A user's profile (StaffBean), for a logged-in user. */
    private JsonObject userInfo(OaServer.Request request) {
        if (server.user(request) == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        OaState.User user = state.userById(request.query.get("userId"));
        if (user == null) {
            return OaServer.envelope("500", "用户不存在", null);
        }
        OaState.Tenant tenant = state.tenant(user.tenantId);
        JsonObject staff = new JsonObject();
        staff.addProperty("userId", user.userId);
        staff.addProperty("name", user.name);
        staff.addProperty("employeeNo", user.employeeNo);
        staff.addProperty("sex", user.sex);
        staff.addProperty("mobile", user.mobile);
        staff.addProperty("email", user.email);
        staff.addProperty("deptName", user.deptName);
        staff.addProperty("deptPostName", user.deptPostName);
        staff.addProperty("post", user.deptPostName);
        staff.addProperty("officeArea", user.address);
        staff.addProperty("companyName", tenant == null ? null : tenant.enterpriseName);
        staff.addProperty("portraitUrl", user.portraitUrl);
        return OaServer.envelope("200", "success", staff);
    }

    /** The work status of each of body.ids that set one (ListWorkStatusBean). */
    private JsonObject workStatus(OaServer.Request request) {
        if (server.user(request) == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        JsonObject body = request.jsonObject();
        JsonArray list = new JsonArray();
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("ids")) {
                OaState.User user = id.isJsonNull() ? null : state.userById(id.getAsString());
                OaState.WorkStatus set = user == null ? null : state.workStatus(user.userId);
                String status = set != null ? set.text : user == null ? null : seed.workStatus.get(user.userId);
                if (status != null) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("workstatus", status);
                    entry.addProperty("employeeNo", user.employeeNo);
                    entry.addProperty("icon", "");
                    if (set != null && set.wid > 0) {
                        entry.addProperty("wid", set.wid);
                    }
                    list.add(entry);
                }
            }
        }
        return OaServer.envelope("200", "success", list);
    }

    /** Adds a published version (its fields as JSON). */
    void publish(String json) {
        synchronized (seed.versions) {
            seed.versions.add(new Gson().fromJson(json, Version.class));
        }
    }

    /** The newest version published for the query's code and typeId. */
    private JsonObject lastVersion(OaServer.Request request) {
        Version last = null;
        synchronized (seed.versions) {
            for (Version version : seed.versions) {
                if (version.code.equals(request.query.get("code"))
                        && String.valueOf(version.typeId).equals(request.query.get("typeId"))
                        && (last == null || version.verSequenceNum > last.verSequenceNum)) {
                    last = version;
                }
            }
        }
        if (last == null) {
            return OaServer.envelope("500", "暂无发布版本", null);
        }
        return OaServer.envelope("200", "success", new Gson().toJsonTree(last));
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}

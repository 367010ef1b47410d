// Stand-in for the OA server (the app's REST API), which can't be had here: the state it keeps.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users, tenants and menu read from /oaserver/seed.json, plus the tokens and SMS codes the server
 * hands out while it runs. All methods are synchronized: the HTTP handler may run on any thread.
 */
class OaState {

    static class Tenant {
        String tenantId;
        String enterpriseName;
        /** The tenant also runs the uWorker OA server. */
        boolean openOa;
    }

    static class User {
        String userId;
        String mobile;
        /** Plain text; the app sends its MD5 in lower-case hex. */
        String password;
        String name;
        String sex;
        String portraitUrl;
        String email;
        /** Null for a user who belongs to no company yet. */
        String tenantId;
        String employeeNo;
        String deptName;
        String deptPostName;
        String address;
        String imToken;
        int myTodoCount;
        /** First login: the user must set a new password (code uworker_1001). */
        boolean mustChangePassword;
    }

    private static class Seed {
        List<Tenant> tenants;
        List<User> users;
        JsonArray menuConfig;
    }

    private final Map<String, Tenant> tenants = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final JsonArray menuConfig;
    /** Access token to the user it was issued to. */
    private final Map<String, User> tokens = new HashMap<>();
    /** uWorker token to the user it was issued to. */
    private final Map<String, User> uWorkerTokens = new HashMap<>();
    /** The last code sent to each phone, kept after it is used. */
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    /** Codes sent and not yet used for a login. */
    private final Map<String, String> openSmsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    OaState() {
        try (Reader reader = new InputStreamReader(
                OaState.class.getResourceAsStream("/oaserver/seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            for (Tenant tenant : seed.tenants) {
                tenants.put(tenant.tenantId, tenant);
            }
            for (User user : seed.users) {
                usersByMobile.put(user.mobile, user);
            }
            menuConfig = seed.menuConfig;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /oaserver/seed.json", e);
        }
    }

    /**
     * Reads a feature's own seed file, /oaserver/NAME on the class path, as the given type.
     */
    static <T> T seed(String name, Class<T> type) {
        try (Reader reader = new InputStreamReader(
                OaState.class.getResourceAsStream("/oaserver/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /oaserver/" + name, e);
        }
    }

    /** The users of the tenant, in seed order. */
    synchronized List<User> usersOfTenant(String tenantId) {
        List<User> users = new java.util.ArrayList<>();
        for (User user : usersByMobile.values()) {
            if (tenantId != null && tenantId.equals(user.tenantId)) {
                users.add(user);
            }
        }
        users.sort(java.util.Comparator.comparing(u -> u.userId));
        return users;
    }

    synchronized User userByMobile(String mobile) {
        return mobile == null ? null : usersByMobile.get(mobile);
    }

    synchronized Tenant tenant(String tenantId) {
        return tenantId == null ? null : tenants.get(tenantId);
    }

    synchronized JsonArray menuConfig() {
        return menuConfig.deepCopy();
    }

    synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user the access token was issued to, or null for an unknown or empty token. */
    synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized String issueUWorkerToken(User user) {
        String token = "uw-" + UUID.randomUUID().toString().replace("-", "");
        uWorkerTokens.put(token, user);
        return token;
    }

    synchronized User userByUWorkerToken(String token) {
        return token == null ? null : uWorkerTokens.get(token);
    }

    /** Makes a new 6-digit code for the phone; it replaces any earlier code. */
    synchronized String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastSmsCodes.put(mobile, code);
        openSmsCodes.put(mobile, code);
        return code;
    }

    synchronized String lastSmsCode(String mobile) {
        return lastSmsCodes.get(mobile);
    }

    /** True when code is the open code sent to the phone; a matching code is used up. */
    synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(openSmsCodes.get(mobile))) {
            return false;
        }
        openSmsCodes.remove(mobile);
        return true;
    }
}

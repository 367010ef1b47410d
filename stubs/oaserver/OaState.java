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
        /** The tenant's own menus; null for the seed's common ones. */
        JsonArray menuConfig;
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
        /** The MD5 of a password set in the app, which sends only the MD5; null while password holds. */
        String passwordMd5;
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

    synchronized JsonArray menuConfig(String tenantId) {
        Tenant tenant = tenant(tenantId);
        return (tenant != null && tenant.menuConfig != null ? tenant.menuConfig : menuConfig).deepCopy();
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

    synchronized User userById(String userId) {
        for (User user : usersByMobile.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The MD5 that the app sends for the user's password. */
    synchronized String passwordMd5(User user) {
        return user.passwordMd5 != null ? user.passwordMd5 : OaServer.md5(user.password);
    }

    /** Sets the password of which the app sent the MD5; the first-login change is then done. */
    synchronized void setPassword(User user, String md5) {
        user.passwordMd5 = md5;
        user.mustChangePassword = false;
    }

    /** Adds a user with the next free user id; false when the mobile is taken. */
    synchronized boolean addUser(User user) {
        if (usersByMobile.containsKey(user.mobile)) {
            return false;
        }
        int max = 0;
        for (User other : usersByMobile.values()) {
            max = Math.max(max, Integer.parseInt(other.userId));
        }
        user.userId = String.valueOf(max + 1);
        usersByMobile.put(user.mobile, user);
        return true;
    }

    /** Adds a tenant with the next free tenant id, not on uWorker, and makes the owner its member. */
    synchronized Tenant addTenant(String enterpriseName, User owner) {
        int max = 0;
        for (String id : tenants.keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        Tenant tenant = new Tenant();
        tenant.tenantId = String.valueOf(max + 1);
        tenant.enterpriseName = enterpriseName;
        tenants.put(tenant.tenantId, tenant);
        owner.tenantId = tenant.tenantId;
        return tenant;
    }

    /** Moves the user to another mobile; false when another user has it. */
    synchronized boolean changeMobile(User user, String mobile) {
        if (usersByMobile.containsKey(mobile)) {
            return false;
        }
        usersByMobile.remove(user.mobile);
        user.mobile = mobile;
        usersByMobile.put(mobile, user);
        return true;
    }

    /** Ends the session of the access token. */
    synchronized void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** A work status a user set in the app: a built-in one's id (0 for the user's own text) and its text. */
    static class WorkStatus {
        int wid;
        String text;
    }

    /** userId to the work status the user set in the app. */
    private final Map<String, WorkStatus> workStatus = new HashMap<>();

    synchronized void setWorkStatus(String userId, int wid, String text) {
        WorkStatus status = new WorkStatus();
        status.wid = wid;
        status.text = text;
        workStatus.put(userId, status);
    }

    /** The work status the user set in the app, or null if none. */
    synchronized WorkStatus workStatus(String userId) {
        return workStatus.get(userId);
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

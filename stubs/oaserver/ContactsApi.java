// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// contacts, friends, teams and search.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The OA server's endpoints for contacts, friends, teams and search: the staff list and the
 * company structure of the user's tenant (from OaState's users), teams, friends, friend invites,
 * business circles, the enterprises a user joined and the business card, kept here and seeded
 * from seed-contacts.json.
 */
final class ContactsApi {

    static final class Friend {
        long id;
        String ownerId;
        String userId;
        String fullName;
        String mobile;
        String company;
        String deptName;
    }

    static final class Invite {
        long id;
        String originId;
        String targetId;
        /** "0" open, "1" accepted. */
        String status;
        boolean read;
    }

    static final class Team {
        int corpsId;
        String corpsName;
        String groupId;
        String createUserId;
        List<String> members;
    }

    static final class Circle {
        int id;
        String sortName;
        String tenantId;
        String createTime;
        List<String> tenantIds;
    }

    static final class Membership {
        String userId;
        List<String> tenantIds;
        String mainTenantId;
    }

    static final class Card {
        String userId;
        String backgroudUrl;
        boolean showCompany = true;
        boolean showDept = true;
        boolean showEmail = true;
        boolean showMobile = true;
        boolean showName = true;
        boolean showPosition = true;
        boolean showPost = true;
    }

    private static final class Seed {
        List<Friend> friends;
        List<Invite> invites;
        List<Team> teams;
        List<Circle> circles;
        List<Membership> memberships;
        List<JsonObject> cardBackgrounds;
    }

    private final OaServer server;
    private final OaState state;
    private final Gson gson = new Gson();
    private final List<Friend> friends;
    private final List<Invite> invites;
    private final List<Team> teams;
    private final List<Circle> circles;
    private final List<Membership> memberships;
    private final List<JsonObject> cardBackgrounds;
    private final List<Card> cards = new ArrayList<>();
    private long nextId = 1000;

    ContactsApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-contacts.json", Seed.class);
        friends = seed.friends;
        invites = seed.invites;
        teams = seed.teams;
        circles = seed.circles;
        memberships = seed.memberships;
        cardBackgrounds = seed.cardBackgrounds;
    }

    /** A route that needs a logged-in user. */
    private interface UserRoute {
        JsonElement answer(OaServer.Request request, OaState.User user) throws java.io.IOException;
    }

    private OaServer.Route withUser(UserRoute route) {
        return request -> {
            OaState.User user = server.user(request);
            if (user == null) {
                return OaServer.envelope("208", "登录已过期，请重新登录", null);
            }
            synchronized (this) {
                return route.answer(request, user);
            }
        };
    }

    private static JsonObject ok(JsonElement data) {
        return OaServer.envelope("200", "success", data);
    }

    void register() {
        // The staff list (selectEmpRealUser) and the new-friend count (selectFriendCount) are
        // MainActivity's sync calls, which MainApi registers.
        server.route("GET", "/api/ulite/enterpriseOrg/appOrgUserList", withUser((request, user) -> ok(structure(user))));

        server.route("POST", "/api/ulite/employeeCrops/selectMyManageCrops", withUser((request, user) -> ok(teams(user, true))));
        server.route("POST", "/api/ulite/employeeCrops/selectMyJoinCrops", withUser((request, user) -> ok(teams(user, false))));
        server.route("POST", "/api/ulite/employeeCrops/deleteEmployeeCrops", withUser(this::deleteTeam));
        server.route("POST", "/api/ulite/employeeCrops/addEmployeeCrops", withUser(this::createTeam));
        server.route("POST", "/api/ulite/cropsMember/getUserListByCorps", withUser(this::teamMembers));
        server.route("POST", "/api/ulite/cropsMember/deleteCropsMember", withUser(this::deleteTeamMember));

        server.route("GET", "/api/ulite/userFriend/obtainMyUserFriend", withUser((request, user) -> ok(friendsOf(user))));
        server.route("POST", "/api/ulite/userFriend/delUserFriend", withUser(this::deleteFriend));
        server.route("POST", "/api/ulite/userFriend/addUserFriend", withUser(this::addFriend));
        server.route("POST", "/api/ulite/userFriend/addUserFriendList", withUser(this::addFriends));

        server.route("GET", "/api/ulite/friendInvite/obtainAllFriendInviteRecords", withUser((request, user) -> ok(invitesTo(user))));
        server.route("POST", "/api/ulite/friendInvite/obtainAllPossibleKnowFriends", withUser(this::maybes));
        server.route("POST", "/api/ulite/friendInvite/addFriendInvite", withUser(this::invite));
        server.route("POST", "/api/ulite/friendInvite/updateFriendInviteRecord", withUser(this::accept));
        server.route("GET", "/api/ulite/friendInvite/markFriendInviteRead", withUser((request, user) -> {
            for (Invite invite : invites) {
                if (invite.targetId.equals(user.userId)) {
                    invite.read = true;
                }
            }
            return ok(null);
        }));

        server.route("POST", "/api/ulite/businessCircle/selectBusinessEnterprise", withUser(this::circlesOf));
        server.route("POST", "/api/ulite/businessCircle/selectEnterprise", withUser(this::circleUnits));
        server.route("POST", "/api/ulite/businessCircle/selectEnterpriseUser", withUser(this::unitStaff));

        server.route("GET", "/api/ulite/enterpriseExt/obtainJoinEnterprise", withUser((request, user) -> ok(joined(user))));
        server.route("POST", "/api/ulite/userExtInfo/updateUserExtMainTenantId", withUser(this::setMainTenant));
        server.route("POST", "/api/ulite/enterpriseExt/appSwitchEnterprise", withUser(this::switchEnterprise));

        server.route("GET", "/api/ulite/cardConfig/selectMyCard", withUser((request, user) -> ok(gson.toJsonTree(card(user)))));
        server.route("GET", "/api/ulite/cardBackgroud/selectCardBackgroud", withUser((request, user) -> ok(gson.toJsonTree(cardBackgrounds))));
        server.route("POST", "/api/ulite/cardConfig/addCard", withUser(this::saveCard));
    }

    // ---- staff and structure

    private boolean isFriend(OaState.User owner, String userId) {
        for (Friend friend : friends) {
            if (friend.ownerId.equals(owner.userId) && userId.equals(friend.userId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject staff(OaState.User user, OaState.User viewer) {
        JsonObject staff = new JsonObject();
        staff.addProperty("userId", user.userId);
        staff.addProperty("name", user.name);
        staff.addProperty("userName", user.name);
        staff.addProperty("employeeNo", user.employeeNo);
        staff.addProperty("sex", user.sex);
        staff.addProperty("mobile", user.mobile);
        staff.addProperty("email", user.email);
        staff.addProperty("deptId", user.tenantId + "-" + user.deptName);
        staff.addProperty("deptName", user.deptName);
        staff.addProperty("deptPostName", user.deptPostName);
        staff.addProperty("workPlace", user.address);
        staff.addProperty("portraitUrl", user.portraitUrl);
        OaState.Tenant tenant = state.tenant(user.tenantId);
        staff.addProperty("companyName", tenant == null ? "" : tenant.enterpriseName);
        staff.addProperty("isFriend", viewer != null && isFriend(viewer, user.userId) ? 1 : 0);
        return staff;
    }

    private JsonArray staffOf(String tenantId, OaState.User viewer) {
        JsonArray list = new JsonArray();
        for (OaState.User user : state.usersOfTenant(tenantId)) {
            list.add(staff(user, viewer));
        }
        return list;
    }

    /** One node per department of the tenant, holding its staff. */
    private JsonArray structure(OaState.User viewer) {
        Map<String, JsonArray> depts = new TreeMap<>();
        for (OaState.User user : state.usersOfTenant(viewer.tenantId)) {
            depts.computeIfAbsent(user.deptName, name -> new JsonArray()).add(staff(user, viewer));
        }
        JsonArray nodes = new JsonArray();
        for (Map.Entry<String, JsonArray> dept : depts.entrySet()) {
            JsonObject node = new JsonObject();
            node.addProperty("label", dept.getKey());
            node.addProperty("count", dept.getValue().size());
            node.add("children", new JsonArray());
            node.add("employees", dept.getValue());
            nodes.add(node);
        }
        return nodes;
    }

    // ---- teams

    private JsonArray teams(OaState.User user, boolean managed) {
        JsonArray list = new JsonArray();
        for (Team team : teams) {
            boolean mine = team.createUserId.equals(user.userId);
            if (managed ? mine : !mine && team.members.contains(user.userId)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("corpsName", team.corpsName);
                bean.addProperty("groupId", team.groupId);
                list.add(bean);
            }
        }
        return list;
    }

    private JsonObject deleteTeam(OaServer.Request request, OaState.User user) {
        String groupId = jsonString(request.jsonObject(), "groupId");
        for (Team team : teams) {
            if (team.groupId.equals(groupId) && team.createUserId.equals(user.userId)) {
                teams.remove(team);
                return ok(null);
            }
            if (team.groupId.equals(groupId) && team.members.remove(user.userId)) {
                // a member deletes a joined team from his list by leaving it
                return ok(null);
            }
        }
        return OaServer.envelope("500", "团队不存在", null);
    }

    private JsonObject createTeam(OaServer.Request request, OaState.User user) {
        JsonObject body = request.jsonObject();
        String name = jsonString(body, "corpsName");
        if (name == null || name.trim().isEmpty()) {
            return OaServer.envelope("500", "团队名称不能为空", null);
        }
        Team team = new Team();
        team.corpsId = (int) nextId++;
        team.corpsName = name;
        team.groupId = "team-" + team.corpsId;
        team.createUserId = user.userId;
        team.members = new ArrayList<>();
        team.members.add(user.userId);
        if (body.has("corpsMembersVos") && body.get("corpsMembersVos").isJsonArray()) {
            for (JsonElement member : body.getAsJsonArray("corpsMembersVos")) {
                String userId = jsonString(member.getAsJsonObject(), "userId");
                if (userId != null && !team.members.contains(userId)) {
                    team.members.add(userId);
                }
            }
        }
        teams.add(team);
        return ok(null);
    }

    private Team team(int corpsId) {
        for (Team team : teams) {
            if (team.corpsId == corpsId) {
                return team;
            }
        }
        return null;
    }

    /** The members of a team, in the EnterpriseManageBean form {code, data}. */
    private JsonObject teamMembers(OaServer.Request request, OaState.User user) {
        Team team = team(Integer.parseInt(request.query.getOrDefault("corpsId", "0")));
        if (team == null) {
            return OaServer.envelope("500", "团队不存在", null);
        }
        JsonArray data = new JsonArray();
        for (String userId : team.members) {
            OaState.User member = state.userById(userId);
            if (member != null) {
                JsonObject bean = new JsonObject();
                bean.addProperty("name", member.name);
                bean.addProperty("deptName", member.deptName);
                bean.addProperty("mobile", member.mobile);
                bean.addProperty("userId", member.userId);
                data.add(bean);
            }
        }
        return ok(data);
    }

    private JsonObject deleteTeamMember(OaServer.Request request, OaState.User user) {
        String userId = jsonString(request.jsonObject(), "userId");
        for (Team team : teams) {
            if (team.createUserId.equals(user.userId) && !user.userId.equals(userId) && team.members.remove(userId)) {
                return ok(null);
            }
        }
        return OaServer.envelope("500", "成员不存在", null);
    }

    // ---- friends

    private JsonArray friendsOf(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Friend friend : friends) {
            if (friend.ownerId.equals(user.userId)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("id", String.valueOf(friend.id));
                bean.addProperty("userId", friend.userId);
                bean.addProperty("fullName", friend.fullName);
                bean.addProperty("mobile", friend.mobile);
                bean.addProperty("company", friend.company);
                bean.addProperty("deptName", friend.deptName);
                list.add(bean);
            }
        }
        return list;
    }

    private JsonObject deleteFriend(OaServer.Request request, OaState.User user) {
        String id = request.query.get("id");
        for (Friend friend : friends) {
            if (friend.ownerId.equals(user.userId) && String.valueOf(friend.id).equals(id)) {
                friends.remove(friend);
                return OaServer.envelope("200", "删除成功", null);
            }
        }
        return OaServer.envelope("500", "好友不存在", null);
    }

    /** Adds a friend of the owner; false when one with that mobile is already there. */
    private boolean addFriend(OaState.User owner, String fullName, String mobile, String company, String deptName) {
        for (Friend friend : friends) {
            if (friend.ownerId.equals(owner.userId) && friend.mobile.equals(mobile)) {
                return false;
            }
        }
        Friend friend = new Friend();
        friend.id = nextId++;
        friend.ownerId = owner.userId;
        OaState.User user = state.userByMobile(mobile);
        friend.userId = user == null ? null : user.userId;
        friend.fullName = fullName;
        friend.mobile = mobile;
        OaState.Tenant tenant = user == null ? null : state.tenant(user.tenantId);
        friend.company = company != null && !company.isEmpty() ? company : tenant == null ? "" : tenant.enterpriseName;
        friend.deptName = deptName != null && !deptName.isEmpty() ? deptName : user == null ? "" : user.deptName;
        friends.add(friend);
        return true;
    }

    private JsonObject addFriend(OaServer.Request request, OaState.User user) {
        JsonObject body = request.jsonObject();
        String mobile = jsonString(body, "mobile");
        if (mobile == null || mobile.isEmpty()) {
            return OaServer.envelope("500", "手机号不能为空", null);
        }
        if (mobile.equals(user.mobile)) {
            return OaServer.envelope("500", "不能添加自己为好友", null);
        }
        if (!addFriend(user, jsonString(body, "fullName"), mobile, jsonString(body, "company"), jsonString(body, "deptName"))) {
            return OaServer.envelope("500", "该好友已存在", null);
        }
        return OaServer.envelope("200", "添加成功", null);
    }

    private JsonObject addFriends(OaServer.Request request, OaState.User user) {
        JsonElement body = request.json();
        int added = 0;
        if (body != null && body.isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray()) {
                JsonObject bean = element.getAsJsonObject();
                String mobile = jsonString(bean, "mobile");
                if (mobile != null && !mobile.equals(user.mobile)
                        && addFriend(user, jsonString(bean, "fullName"), mobile, null, null)) {
                    added++;
                }
            }
        }
        if (added == 0) {
            return OaServer.envelope("500", "所选好友已存在", null);
        }
        return OaServer.envelope("200", "成功添加" + added + "位好友", null);
    }

    // ---- friend invites

    private JsonObject newFriendBean(long id, String status, OaState.User user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("status", status);
        bean.addProperty("name", user.name);
        OaState.Tenant tenant = state.tenant(user.tenantId);
        bean.addProperty("employeeName", tenant == null ? "" : tenant.enterpriseName);
        bean.addProperty("portraitUrl", user.portraitUrl);
        return bean;
    }

    private JsonArray invitesTo(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Invite invite : invites) {
            OaState.User origin = state.userById(invite.originId);
            if (invite.targetId.equals(user.userId) && origin != null) {
                list.add(newFriendBean(invite.id, invite.status, origin));
            }
        }
        return list;
    }

    /** Whether either of the two has an open invite to the other. */
    private boolean invited(OaState.User one, OaState.User other) {
        for (Invite invite : invites) {
            if ("0".equals(invite.status) && (invite.originId.equals(one.userId) && invite.targetId.equals(other.userId)
                    || invite.originId.equals(other.userId) && invite.targetId.equals(one.userId))) {
                return true;
            }
        }
        return false;
    }

    /** The users of the phone numbers sent who are not the user, a friend or invited yet. */
    private JsonObject maybes(OaServer.Request request, OaState.User user) {
        JsonArray list = new JsonArray();
        JsonElement body = request.json();
        if (body != null && body.isJsonArray()) {
            for (JsonElement mobile : body.getAsJsonArray()) {
                OaState.User other = state.userByMobile(mobile.getAsString());
                if (other != null && other != user && !isFriend(user, other.userId) && !invited(user, other)) {
                    list.add(newFriendBean(Long.parseLong(other.userId), "0", other));
                }
            }
        }
        return ok(list);
    }

    private JsonObject invite(OaServer.Request request, OaState.User user) {
        JsonObject body = request.jsonObject();
        String targetId = jsonString(body, "targetEmpId");
        if (state.userById(targetId) == null) {
            return OaServer.envelope("500", "用户不存在", null);
        }
        for (Invite invite : invites) {
            if (invite.originId.equals(user.userId) && invite.targetId.equals(targetId) && "0".equals(invite.status)) {
                return OaServer.envelope("500", "已发送过好友请求", null);
            }
        }
        Invite invite = new Invite();
        invite.id = nextId++;
        invite.originId = user.userId;
        invite.targetId = targetId;
        invite.status = "0";
        invites.add(invite);
        return OaServer.envelope("200", "已发送好友请求", null);
    }

    /** Accepts an invite to the user: each becomes the other's friend. */
    private JsonObject accept(OaServer.Request request, OaState.User user) {
        String id = request.query.get("id");
        for (Invite invite : invites) {
            if (String.valueOf(invite.id).equals(id) && invite.targetId.equals(user.userId)) {
                invite.status = request.query.getOrDefault("status", "1");
                OaState.User origin = state.userById(invite.originId);
                if ("1".equals(invite.status) && origin != null) {
                    addFriend(user, origin.name, origin.mobile, null, null);
                    addFriend(origin, user.name, user.mobile, null, null);
                }
                return OaServer.envelope("200", "已添加", null);
            }
        }
        return OaServer.envelope("500", "好友请求不存在", null);
    }

    // ---- business circles

    private JsonObject circlesOf(OaServer.Request request, OaState.User user) {
        JsonObject page = request.jsonObject();
        int limit = page.has("limit") ? page.get("limit").getAsInt() : Integer.MAX_VALUE;
        int from = page.has("page") ? Math.max(0, page.get("page").getAsInt() - 1) * limit : 0;
        List<Circle> mine = new ArrayList<>();
        for (Circle circle : circles) {
            if (circle.tenantIds.contains(user.tenantId)) {
                mine.add(circle);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < mine.size() && i < from + limit; i++) {
            Circle circle = mine.get(i);
            JsonObject bean = new JsonObject();
            bean.addProperty("id", circle.id);
            bean.addProperty("sortName", circle.sortName);
            bean.addProperty("tenantId", circle.tenantId);
            bean.addProperty("createTime", circle.createTime);
            list.add(bean);
        }
        return ok(list);
    }

    private Circle circle(String id) {
        for (Circle circle : circles) {
            if (String.valueOf(circle.id).equals(id)) {
                return circle;
            }
        }
        return null;
    }

    private JsonObject circleUnits(OaServer.Request request, OaState.User user) {
        Circle circle = circle(request.query.get("id"));
        if (circle == null || !circle.tenantIds.contains(user.tenantId)) {
            return OaServer.envelope("500", "产业圈不存在", null);
        }
        JsonArray list = new JsonArray();
        for (String tenantId : circle.tenantIds) {
            OaState.Tenant tenant = state.tenant(tenantId);
            if (tenant != null && !tenantId.equals(user.tenantId)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("parentBusinessCircleId", String.valueOf(circle.id));
                bean.addProperty("tenantId", tenant.tenantId);
                bean.addProperty("enterpriseName", tenant.enterpriseName);
                list.add(bean);
            }
        }
        return ok(list);
    }

    private JsonObject unitStaff(OaServer.Request request, OaState.User user) {
        JsonObject body = request.jsonObject();
        Circle circle = circle(jsonString(body, "parentBusinessCircleId"));
        String tenantId = jsonString(body, "intercomTenantId");
        if (circle == null || !circle.tenantIds.contains(user.tenantId) || !circle.tenantIds.contains(tenantId)) {
            return OaServer.envelope("500", "企业单位不存在", null);
        }
        return ok(staffOf(tenantId, user));
    }

    // ---- enterprises

    private Membership membership(OaState.User user) {
        for (Membership membership : memberships) {
            if (membership.userId.equals(user.userId)) {
                return membership;
            }
        }
        Membership membership = new Membership();
        membership.userId = user.userId;
        membership.tenantIds = new ArrayList<>();
        if (user.tenantId != null) {
            membership.tenantIds.add(user.tenantId);
        }
        membership.mainTenantId = user.tenantId;
        memberships.add(membership);
        return membership;
    }

    private JsonArray joined(OaState.User user) {
        Membership membership = membership(user);
        JsonArray list = new JsonArray();
        for (String tenantId : membership.tenantIds) {
            OaState.Tenant tenant = state.tenant(tenantId);
            if (tenant != null) {
                JsonObject bean = new JsonObject();
                // only the main enterprise carries its id here; the app shows the others as "设为主企业"
                bean.addProperty("mainTenantId", tenantId.equals(membership.mainTenantId) ? tenantId : "");
                bean.addProperty("tenantId", tenant.tenantId);
                bean.addProperty("enterpriseName", tenant.enterpriseName);
                bean.addProperty("enterpriseId", tenant.tenantId);
                bean.addProperty("enterpriseLogo", "");
                list.add(bean);
            }
        }
        return list;
    }

    private JsonObject setMainTenant(OaServer.Request request, OaState.User user) {
        String tenantId = request.query.get("tenant");
        Membership membership = membership(user);
        if (!membership.tenantIds.contains(tenantId)) {
            return OaServer.envelope("500", "您未加入该企业", null);
        }
        membership.mainTenantId = tenantId;
        return ok(null);
    }

    /** Makes the joined tenant the user's current one and answers as login does. */
    private JsonObject switchEnterprise(OaServer.Request request, OaState.User user) {
        String tenantId = request.query.get("tenantId");
        if (!membership(user).tenantIds.contains(tenantId) || state.tenant(tenantId) == null) {
            return OaServer.envelope("500", "您未加入该企业", null);
        }
        user.tenantId = tenantId;
        return server.loginInfo(request.token);
    }

    // ---- business card

    private Card card(OaState.User user) {
        for (Card card : cards) {
            if (card.userId.equals(user.userId)) {
                return card;
            }
        }
        Card card = new Card();
        card.userId = user.userId;
        card.backgroudUrl = cardBackgrounds.isEmpty() ? "" : cardBackgrounds.get(0).get("origin").getAsString();
        cards.add(card);
        return card;
    }

    private JsonObject saveCard(OaServer.Request request, OaState.User user) {
        Card sent = gson.fromJson(request.jsonObject(), Card.class);
        Card card = card(user);
        cards.remove(card);
        sent.userId = user.userId;
        cards.add(sent);
        return OaServer.envelope("200", "保存成功", null);
    }

    private static String jsonString(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}

// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// chat: groups, cards, sharing.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The OA server's endpoints for chat: groups, cards, sharing. IM groups live in memory: created by
 * the app, changed by their members, answered from what they hold.
 */
final class ChatApi {

    static class Member {
        String userId;
        String userName;
        String userPortrait;
    }

    static class Group {
        String groupId;
        String groupName;
        String groupMark = "";
        String groupPortrait = "";
        String groupOwner;
        /** 0: a chat group, 1: a team group. */
        String groupType = "0";
        String createTime;
        String updateTime;
        List<Member> members = new ArrayList<>();

        Member member(String userId) {
            for (Member member : members) {
                if (member.userId.equals(userId)) {
                    return member;
                }
            }
            return null;
        }
    }

    private final OaServer server;
    private final OaState state;
    private final Gson gson = new Gson();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int lastGroupId;
    private int lastUpload;

    private static class Seed {
        List<Group> groups;
    }

    ChatApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        for (Group group : OaState.seed("seed-chat.json", Seed.class).groups) {
            group.updateTime = group.createTime;
            groups.put(group.groupId, group);
        }
    }

    void register() {
        server.route("POST", "/api/message/group/create", request -> withUser(request, user -> create(request.jsonObject(), user)));
        server.route("GET", "/api/message/group/singleGroupInfo", request -> withUser(request, user -> info(request.query.get("groupId"))));
        server.route("POST", "/api/message/group/addGroupMember", request -> withUser(request, user -> addMembers(request.jsonObject(), user)));
        server.route("POST", "/api/message/group/quitImGroup", request -> withUser(request, user -> quit(request.jsonObject(), user)));
        server.route("POST", "/api/message/group/dismissImGroup", request -> withUser(request, user -> dismiss(request.query.get("groupId"), user)));
        server.route("POST", "/api/message/group/modify", request -> withUser(request, user -> modify(request.jsonObject(), user)));
        server.route("POST", "/api/fileserver/fileupload/store/avatar", request -> withUser(request, user -> upload(request)));
        // 我的群组 (GroupActivity) of contacts
        server.route("GET", "/api/message/group/obtainImGroup", request -> withUser(request, user -> groupsOf(user)));
    }

    private interface UserRoute {
        JsonElement answer(OaState.User user);
    }

    private JsonElement withUser(OaServer.Request request, UserRoute route) {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        synchronized (this) {
            return route.answer(user);
        }
    }

    private JsonElement create(JsonObject body, OaState.User user) {
        List<Member> members = members(body);
        if (!ofTenant(members, user)) {
            return OaServer.envelope("400", "成员不存在", null);
        }
        if (members.size() < 2) {
            return OaServer.envelope("400", "群成员不能少于2人", null);
        }
        Group group = new Group();
        group.groupId = "g" + (++lastGroupId);
        group.groupName = body.has("groupName") ? body.get("groupName").getAsString() : "";
        group.groupOwner = user.userId;
        group.createTime = now();
        group.updateTime = group.createTime;
        for (Member member : members) {
            if (group.member(member.userId) == null) {
                group.members.add(member);
            }
        }
        groups.put(group.groupId, group);
        JsonObject data = new JsonObject();
        data.addProperty("groupId", group.groupId);
        data.addProperty("groupName", group.groupName);
        data.addProperty("groupMark", group.groupMark);
        data.addProperty("groupPortrait", group.groupPortrait);
        data.add("imGroupMemberDtoList", membersJson(group, false));
        return OaServer.envelope("200", "success", data);
    }

    /** The groups the user is a member of, each as singleGroupInfo answers it. */
    private JsonElement groupsOf(OaState.User user) {
        JsonArray list = new JsonArray();
        for (Group group : groups.values()) {
            if (group.member(user.userId) != null) {
                list.add(info(group.groupId).getAsJsonObject().get("data"));
            }
        }
        return OaServer.envelope("200", "success", list);
    }

    private JsonElement info(String groupId) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            return OaServer.envelope("202", "群组不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("groupId", group.groupId);
        data.addProperty("groupName", group.groupName);
        data.addProperty("groupMark", group.groupMark);
        data.addProperty("groupPortrait", group.groupPortrait);
        data.addProperty("groupOwner", group.groupOwner);
        data.addProperty("groupType", group.groupType);
        data.addProperty("createTime", group.createTime);
        data.addProperty("updateTime", group.updateTime);
        data.add("imGroupMemberDtoList", membersJson(group, true));
        return OaServer.envelope("200", "success", data);
    }

    private JsonElement addMembers(JsonObject body, OaState.User user) {
        Group group = memberGroup(body, user);
        if (group == null) {
            return OaServer.envelope("202", "群组不存在", null);
        }
        List<Member> members = members(body);
        if (!ofTenant(members, user)) {
            return OaServer.envelope("400", "成员不存在", null);
        }
        for (Member member : members) {
            if (group.member(member.userId) == null) {
                group.members.add(member);
            }
        }
        group.updateTime = now();
        return OaServer.envelope("200", "success", null);
    }

    /** quitDiv "0": the user leaves; "1": the owner removes the listed members. */
    private JsonElement quit(JsonObject body, OaState.User user) {
        Group group = memberGroup(body, user);
        if (group == null) {
            return OaServer.envelope("202", "群组不存在", null);
        }
        boolean byOwner = body.has("quitDiv") && "1".equals(body.get("quitDiv").getAsString());
        if (byOwner && !user.userId.equals(group.groupOwner)) {
            return OaServer.envelope("400", "只有群主可以移除成员", null);
        }
        List<Member> leaving = byOwner ? members(body) : new ArrayList<>();
        if (!byOwner) {
            leaving.add(group.member(user.userId));
        }
        for (Member member : leaving) {
            if (user.userId.equals(group.groupOwner) && member.userId.equals(user.userId) && group.members.size() > 1) {
                return OaServer.envelope("400", "请先转让群主", null);
            }
            group.members.remove(group.member(member.userId));
        }
        if (group.members.isEmpty()) {
            groups.remove(group.groupId);
        }
        group.updateTime = now();
        return OaServer.envelope("200", "success", null);
    }

    private JsonElement dismiss(String groupId, OaState.User user) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            return OaServer.envelope("202", "群组不存在", null);
        }
        if (!user.userId.equals(group.groupOwner)) {
            return OaServer.envelope("400", "只有群主可以解散群组", null);
        }
        groups.remove(groupId);
        return OaServer.envelope("200", "success", null);
    }

    /** modifyType 0: name, 1: remark, 2: portrait, 3: new owner (owner only). */
    private JsonElement modify(JsonObject body, OaState.User user) {
        Group group = memberGroup(body, user);
        if (group == null) {
            return OaServer.envelope("202", "群组不存在", null);
        }
        String type = body.has("modifyType") ? body.get("modifyType").getAsString() : "";
        switch (type) {
            case "0":
                group.groupName = string(body, "groupName");
                break;
            case "1":
                group.groupMark = string(body, "groupMark");
                break;
            case "2":
                group.groupPortrait = string(body, "groupPortrait");
                break;
            case "3":
                String owner = string(body, "groupOwner");
                if (!user.userId.equals(group.groupOwner)) {
                    return OaServer.envelope("400", "只有群主可以转让群主", null);
                }
                if (group.member(owner) == null) {
                    return OaServer.envelope("400", "新群主不是群成员", null);
                }
                group.groupOwner = owner;
                break;
            default:
                return OaServer.envelope("400", "修改类型错误", null);
        }
        group.updateTime = now();
        return OaServer.envelope("200", "success", null);
    }

    /** A stored upload: data is the address it is kept under. */
    private JsonElement upload(OaServer.Request request) {
        if (request.body == null || request.body.length == 0) {
            return OaServer.envelope("400", "文件不能为空", null);
        }
        JsonObject answer = OaServer.envelope("200", "success", null);
        answer.addProperty("data", server.url() + "avatar/" + (++lastUpload) + ".png");
        return answer;
    }

    /** The group of body's groupId when the user is one of its members, else null. */
    private Group memberGroup(JsonObject body, OaState.User user) {
        Group group = groups.get(string(body, "groupId"));
        return group == null || group.member(user.userId) == null ? null : group;
    }

    private List<Member> members(JsonObject body) {
        List<Member> members = new ArrayList<>();
        if (body.has("imGroupMemberDtoList") && body.get("imGroupMemberDtoList").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("imGroupMemberDtoList")) {
                Member member = gson.fromJson(element, Member.class);
                if (member.userId != null && !member.userId.isEmpty()) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /** True when every member is a user of the user's tenant; fills in their portraits. */
    private boolean ofTenant(List<Member> members, OaState.User user) {
        List<OaState.User> staff = state.usersOfTenant(user.tenantId);
        for (Member member : members) {
            OaState.User found = null;
            for (OaState.User u : staff) {
                if (u.userId.equals(member.userId)) {
                    found = u;
                }
            }
            if (found == null) {
                return false;
            }
            member.userPortrait = found.portraitUrl;
        }
        return true;
    }

    private JsonArray membersJson(Group group, boolean withGroupId) {
        JsonArray list = new JsonArray();
        for (Member member : group.members) {
            JsonObject json = gson.toJsonTree(member).getAsJsonObject();
            if (withGroupId) {
                json.addProperty("groupId", group.groupId);
            }
            list.add(json);
        }
        return list;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

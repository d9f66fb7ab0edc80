/*
 * Part of the backend stand-in (see BackendServer): the chat endpoints, computed from the data.
 * Data: "friends" (one row per user and friend: user_id, friend_id, alias), "friend_requests"
 * (from_user_id, to_user_id, message, status request|accept), "chat_groups", "group_signs",
 * "chat_group_invites" (chat_group_id, inviter_id, user_ids, reason, state pending|passed, expired_at),
 * "tags", "favorites", "message_details" (the activity messages' pages) and the users (also the chat
 * SDK's profiles of their chat accounts).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.backend.BackendServer.str;

class ChatRoutes {

    private final BackendServer server;

    ChatRoutes(BackendServer server) {
        this.server = server;

        // ---- friends ----

        // the message tab's friend list: friends by the first letter of their pinyin (users' "pingyin"),
        // requests waiting for the user, the user's group chats and who recommended the user
        server.onChat("v2/friends", request -> {
            JsonObject user = request.user();
            String me = str(user, "user_id");
            java.util.TreeMap<String, JsonArray> byLetter = friendsByLetter(me, true);
            int waiting = 0, groups = 0;
            for (JsonElement e : server.list("friend_requests")) {
                if (me.equals(str(e.getAsJsonObject(), "to_user_id")) && "request".equals(str(e.getAsJsonObject(), "status"))) waiting++;
            }
            for (JsonElement e : server.list("chat_groups")) {
                for (String key : new String[]{"user_ids", "members"}) {
                    if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).toString().contains("\"" + me + "\"")) {
                        groups++;
                        break;
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("new_friends_count", waiting);
            reply.addProperty("chat_groups_count", groups);
            JsonObject users = new JsonObject();
            byLetter.forEach(users::add);
            reply.add("users", users);
            JsonObject recommender = user(str(user, "recommender_id"));
            reply.add("recommender", recommender == null ? new JsonObject() : friend(me, recommender));
            return reply;
        });

        // all the user's friends (to forward a message to), as [{key: letter, value: [friends]}]; visitors only when asked
        server.onChat("friends", request -> {
            JsonArray users = new JsonArray();
            friendsByLetter(str(request.user(), "user_id"), !"false".equals(request.param("is_show_visitor"))).forEach((letter, friends) -> {
                JsonObject group = new JsonObject();
                group.addProperty("key", letter);
                group.add("value", friends);
                users.add(group);
            });
            JsonObject reply = new JsonObject();
            reply.add("users", users);
            return reply;
        });

        // the friend requests to and from the user
        server.onChat("friends/request_friend_list", request -> {
            String me = str(request.user(), "user_id");
            JsonArray list = new JsonArray();
            int monthly = 0;
            String month = now().substring(0, 7);
            for (JsonElement e : server.list("friend_requests")) {
                JsonObject r = e.getAsJsonObject();
                boolean toMe = me.equals(str(r, "to_user_id"));
                if (!toMe && !me.equals(str(r, "from_user_id"))) continue;
                JsonObject other = user(str(r, toMe ? "from_user_id" : "to_user_id"));
                if (other == null) continue;
                JsonObject item = friend(me, other);
                item.addProperty("friend_request_id", str(r, "id"));
                item.addProperty("message", str(r, "message"));
                item.addProperty("status", !toMe && "request".equals(str(r, "status")) ? "wait" : str(r, "status"));
                list.add(item);
                if ("accept".equals(str(r, "status")) && str(r, "accepted_at").startsWith(month)) monthly++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("new_friends_monthly_count", monthly);
            reply.add("friend_requests", list);
            return reply;
        });

        // accept a request to the user: both become friends
        server.onChat("friends/response_friend", request -> {
            String me = str(request.user(), "user_id");
            JsonObject r = find("friend_requests", "id", request.param("friend_request_id"));
            if (r == null || !me.equals(str(r, "to_user_id"))) throw new BackendServer.Failure("404", "好友申请不存在");
            r.addProperty("status", "accept");
            r.addProperty("accepted_at", now());
            befriend(me, str(r, "from_user_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("remark", displayName(me, user(str(r, "from_user_id"))));
            return reply;
        });

        // remove a request to or from the user (JSON body {friend_request_id})
        server.onChat("friends/delete_request_friend", request -> {
            String me = str(request.user(), "user_id");
            JsonObject r = find("friend_requests", "id", request.param("friend_request_id"));
            if (r == null || !(me.equals(str(r, "to_user_id")) || me.equals(str(r, "from_user_id")))) {
                throw new BackendServer.Failure("404", "好友申请不存在");
            }
            server.list("friend_requests").remove(r);
            return null;
        });

        // find a user by mobile number
        server.onChat("friends/search", request -> {
            String me = str(request.user(), "user_id");
            JsonObject found = find("users", "tel", request.param("mobile"));
            if (found == null) throw new BackendServer.Failure("404", "该手机号未注册");
            return friend(me, found);
        });

        // ask a user to become a friend
        server.onChat("friends/request_friend", request -> {
            String me = str(request.user(), "user_id");
            String to = request.param("user_id");
            if (user(to) == null || to.equals(me)) throw new BackendServer.Failure("404", "用户不存在");
            if (friendRow(me, to) != null) throw new BackendServer.Failure("409", "你们已经是猫友了");
            for (JsonElement e : server.list("friend_requests")) {
                JsonObject r = e.getAsJsonObject();
                if (me.equals(str(r, "from_user_id")) && to.equals(str(r, "to_user_id")) && "request".equals(str(r, "status"))) {
                    r.addProperty("message", request.param("message"));
                    return null;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", nextId("friend_requests"));
            r.addProperty("from_user_id", me);
            r.addProperty("to_user_id", to);
            r.addProperty("message", request.param("message"));
            r.addProperty("status", "request");
            r.addProperty("created_at", now());
            server.list("friend_requests").add(r);
            return null;
        });

        // biz_action 0 when the two are friends, else an error
        BackendServer.Route isFriend = request -> {
            if (friendRow(str(request.user(), "user_id"), request.param("friend_id")) == null) {
                throw new BackendServer.Failure("1", "还不是猫友");
            }
            return null;
        };
        server.onChat("friends/confirm_friend", isFriend);
        server.onChat("v2/friends/check_friend", isFriend);

        // the user's remark for a friend
        server.onChat("friends/set_friend_alias", request -> {
            JsonObject row = friendRow(str(request.user(), "user_id"), request.param("alias_user_id"));
            if (row == null) throw new BackendServer.Failure("404", "还不是猫友");
            row.addProperty("alias", request.param("alias"));
            return null;
        });

        // end a friendship (JSON body {friend_id}), for both sides
        server.onChat("friends/delete_friend", request -> {
            String me = str(request.user(), "user_id");
            String other = request.param("friend_id");
            if (friendRow(me, other) == null) throw new BackendServer.Failure("404", "还不是猫友");
            server.list("friends").remove(friendRow(me, other));
            JsonObject back = friendRow(other, me);
            if (back != null) server.list("friends").remove(back);
            return null;
        });

        // the user card (main host)
        server.onMain("user/user-card", request -> {
            String me = str(request.user(), "user_id");
            JsonObject other = user(request.param("check_user_id"));
            if (other == null) throw new BackendServer.Failure("404", "用户不存在");
            JsonObject row = friendRow(me, str(other, "user_id"));
            JsonObject card = new JsonObject();
            card.addProperty("user_face", str(other, "face_img"));
            card.addProperty("user_mobile", str(other, "tel"));
            card.addProperty("nick_name", str(other, "nick_name"));
            card.addProperty("remark", row == null ? "" : str(row, "alias"));
            card.addProperty("tags", tagNames(me, str(other, "user_id")));
            card.addProperty("user_identity", Integer.parseInt("0" + str(other, "user_identity")));
            card.addProperty("relation", 1);
            card.addProperty("can_del", row == null ? 0 : 1);
            card.addProperty("can_become_friends", row == null && !me.equals(str(other, "user_id")) ? 1 : 0);
            card.addProperty("binding_time", row == null ? "" : str(row, "created_at"));
            card.addProperty("binding_time_str", row == null ? "" : str(row, "created_at"));
            card.addProperty("consume", "0.00");
            card.addProperty("rebates", "0.00");
            card.addProperty("app_key", "");
            card.addProperty("check_im_id", imId(other));
            return card;
        });
        groupRoutes();
        tagAndFavoriteRoutes();
        joinRoutes();
        messageRoutes();
        for (JsonElement e : server.list("chat_groups")) syncTribe(e.getAsJsonObject());
        // the chat SDK asks the app's server for the name and head of a chat account it holds none for
        com.alibaba.mobileim.YWStandInServer.setProfileSource(this::profile);
    }

    // ---- group chats (v2/chat_groups/{id}...: the backend id, or the chat group id with is_im_id=true) ----

    private void groupRoutes() {
        // the user's groups, a page at a time; POST: a new group of the user and the chosen friends
        server.onChat("v2/chat_groups", request -> {
            String me = str(request.user(), "user_id");
            if ("POST".equals(request.method)) {
                JsonObject group = new JsonObject();
                group.addProperty("id", nextId("chat_groups"));
                long imId = 900000100L;
                for (JsonElement e : server.list("chat_groups")) imId = Math.max(imId, Long.parseLong(str(e.getAsJsonObject(), "im_id")));
                group.addProperty("im_id", String.valueOf(imId + 1));
                group.addProperty("name", request.param("name"));
                group.addProperty("created_at", now());
                group.addProperty("notice", "");
                group.addProperty("set_notice_time", "");
                group.addProperty("is_gag", false);
                group.addProperty("is_invite", false);
                group.addProperty("qrcode_comment", "");
                group.add("members", new JsonArray());
                addMember(group, me, "master");
                for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) {
                    if (user(id.getAsString()) != null) addMember(group, id.getAsString(), "normal");
                }
                server.list("chat_groups").add(group);
                syncTribe(group);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", str(group, "id"));
                return reply;
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : server.list("chat_groups")) {
                JsonObject group = e.getAsJsonObject();
                if (memberOf(group, me) == null) continue;
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "name", "im_id", "created_at"}) item.addProperty(key, str(group, key));
                item.add("is_gag", group.get("is_gag"));
                item.addProperty("members_count", group.getAsJsonArray("members").size());
                item.add("avatar_urls", avatars(group));
                item.addProperty("user_id", ownerOf(group));
                item.add("new_message_alert", memberOf(group, me).get("new_message_alert"));
                mine.add(item);
            }
            return page(mine, "chat_groups", request);
        });

        // a group's details (the members as the user sees them); PUT: its name, the user's alert, mute-all, invite approval
        server.onChat("v2/chat_groups/*", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, me);
            if (self == null) throw new BackendServer.Failure("403", "您不是该群成员");
            if ("PUT".equals(request.method)) {
                boolean manager = !"normal".equals(str(self, "role"));
                if (request.params.containsKey("new_message_alert")) self.addProperty("new_message_alert", Boolean.parseBoolean(request.param("new_message_alert")));
                for (String key : new String[]{"name", "is_gag", "is_invite"}) {
                    if (!request.params.containsKey(key)) continue;
                    if (!manager) throw new BackendServer.Failure("403", "只有群主和管理员可以修改");
                    if ("name".equals(key)) group.addProperty("name", request.param("name"));
                    else group.addProperty(key, Boolean.parseBoolean(request.param(key)));
                }
                syncTribe(group);
                return null;
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id", "name", "im_id", "created_at", "notice", "set_notice_time", "qrcode_comment"}) detail.addProperty(key, str(group, key));
            detail.add("is_gag", group.get("is_gag"));
            detail.add("is_invite", group.get("is_invite"));
            detail.addProperty("total", group.getAsJsonArray("members").size());
            int admins = 0, whitelist = 0;
            for (JsonElement m : group.getAsJsonArray("members")) {
                if ("admin".equals(str(m.getAsJsonObject(), "role"))) admins++;
                if (m.getAsJsonObject().get("gag_white").getAsBoolean()) whitelist++;
            }
            detail.addProperty("admins_count", admins);
            detail.addProperty("whitelist_count", whitelist);
            detail.addProperty("current_user_role", str(self, "role"));
            detail.addProperty("qrcode_url", qrcode(request, group));
            detail.add("avatar_urls", avatars(group));
            detail.add("members", members(me, group, null));
            return detail;
        });

        // the members (all, or those of a role); the v1 form groups them by letter
        server.onChat("v2/chat_groups/*/members", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            if (memberOf(group, me) == null) throw new BackendServer.Failure("403", "您不是该群成员");
            JsonObject reply = new JsonObject();
            reply.addProperty("current_user_role", str(memberOf(group, me), "role"));
            reply.addProperty("members_count", group.getAsJsonArray("members").size());
            reply.add("is_invite", group.get("is_invite"));
            reply.add("members", members(me, group, request.param("role")));
            return reply;
        });
        server.onChat("chat_groups/*/members/sort_group_by", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 1);
            if (memberOf(group, me) == null) throw new BackendServer.Failure("403", "您不是该群成员");
            java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<>();
            for (JsonElement m : members(me, group, request.param("role"))) {
                if ("gag".equals(request.param("gag_flag")) && memberOf(group, str(m.getAsJsonObject(), "user_id")).get("gag_white").getAsBoolean()) continue;
                String letter = (str(user(str(m.getAsJsonObject(), "user_id")), "pingyin") + "#").substring(0, 1).toUpperCase();
                byLetter.computeIfAbsent(letter.matches("[A-Z]") ? letter : "#", k -> new JsonArray()).add(m);
            }
            JsonObject users = new JsonObject();
            byLetter.forEach(users::add);
            JsonObject reply = new JsonObject();
            reply.add("members", users);
            return reply;
        });

        // add members; in a group with invite approval a plain member's invite (with its reason) waits for the master or an admin;
        // remove members (master, or an admin removing plain members)
        server.onChat("v2/chat_groups/*/invite", request -> {
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, str(request.user(), "user_id"));
            if (self == null) throw new BackendServer.Failure("403", "您不是该群成员");
            if (group.get("is_invite").getAsBoolean() && "normal".equals(str(self, "role"))) {
                invite(group, request);
                return null;
            }
            for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) {
                if (user(id.getAsString()) != null && memberOf(group, id.getAsString()) == null) addMember(group, id.getAsString(), "normal");
            }
            syncTribe(group);
            return null;
        });
        BackendServer.Route remove = request -> {
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, str(request.user(), "user_id"));
            if (self == null || "normal".equals(str(self, "role"))) throw new BackendServer.Failure("403", "只有群主和管理员可以移除成员");
            for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) {
                JsonObject m = memberOf(group, id.getAsString());
                if (m == null) continue;
                if (!"normal".equals(str(m, "role")) && !"master".equals(str(self, "role")) || "master".equals(str(m, "role"))) {
                    throw new BackendServer.Failure("403", "不能移除群主或管理员");
                }
                group.getAsJsonArray("members").remove(m);
            }
            syncTribe(group);
            return null;
        };
        server.onChat("v2/chat_groups/*/kick_out", remove);
        server.onChat("v2/chat_groups/*/expel", remove);

        // leave the group (the master disbands it instead); disband it (master only)
        server.onChat("v2/chat_groups/*/quit", request -> {
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, str(request.user(), "user_id"));
            if (self == null) throw new BackendServer.Failure("403", "您不是该群成员");
            if ("master".equals(str(self, "role"))) throw new BackendServer.Failure("403", "群主不能退出，请解散该群");
            group.getAsJsonArray("members").remove(self);
            syncTribe(group);
            return null;
        });
        server.onChat("v2/chat_groups/*/dismiss", request -> {
            JsonObject group = group(request, 2);
            if (!"master".equals(str(memberOf(group, str(request.user(), "user_id")), "role"))) throw new BackendServer.Failure("403", "只有群主可以解散该群");
            server.list("chat_groups").remove(group);
            return null;
        });

        // the group notice (master or admin); its time in Unix seconds
        server.onChat("v2/chat_groups/*/set_notice", request -> {
            JsonObject group = group(request, 2);
            if ("normal".equals(str(memberOf(group, str(request.user(), "user_id")), "role"))) throw new BackendServer.Failure("403", "只有群主和管理员可以发布群公告");
            group.addProperty("notice", request.param("notice"));
            group.addProperty("set_notice_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject reply = new JsonObject();
            reply.addProperty("set_notice_time", str(group, "set_notice_time"));
            return reply;
        });

        // whether the user may speak in the group (chat screen)
        server.onChat("v2/chat_groups/*/gag_info", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, me);
            JsonObject info = new JsonObject();
            info.addProperty("members_count", group.getAsJsonArray("members").size());
            info.addProperty("chat_group_id", str(group, "id"));
            info.addProperty("name", str(group, "name"));
            info.addProperty("is_member", self != null);
            info.addProperty("is_master", self != null && "master".equals(str(self, "role")));
            info.addProperty("is_gag", group.get("is_gag").getAsBoolean() && self != null
                    && "normal".equals(str(self, "role")) && !self.get("gag_white").getAsBoolean());
            return info;
        });

        // admins and the mute-all whitelist (the master sets admins; master and admins the whitelist)
        server.onChat("v2/chat_groups/*/white_list", request -> {
            JsonObject group = group(request, 2);
            JsonArray list = new JsonArray();
            for (JsonElement m : members(str(request.user(), "user_id"), group, null)) {
                if (memberOf(group, str(m.getAsJsonObject(), "user_id")).get("gag_white").getAsBoolean()) list.add(m);
            }
            JsonObject reply = new JsonObject();
            reply.add("members", list);
            return reply;
        });
        String[][] settings = {{"set_admin", "role", "admin"}, {"cancel_admin", "role", "normal"},
                {"set_white_list", "gag_white", "true"}, {"cancel_white_list", "gag_white", "false"}};
        for (String[] setting : settings) {
            server.onChat("v2/chat_groups/*/" + setting[0], request -> {
                String me = str(request.user(), "user_id");
                JsonObject group = group(request, 2);
                String role = str(memberOf(group, me), "role");
                if (!"master".equals(role) && !("gag_white".equals(setting[1]) && "admin".equals(role))) {
                    throw new BackendServer.Failure("403", "没有权限");
                }
                JsonArray changed = new JsonArray();
                for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) {
                    JsonObject m = memberOf(group, id.getAsString());
                    if (m == null || "master".equals(str(m, "role"))) continue;
                    if ("role".equals(setting[1])) m.addProperty("role", setting[2]);
                    else m.addProperty("gag_white", Boolean.parseBoolean(setting[2]));
                    changed.add(member(me, m));
                }
                JsonObject reply = new JsonObject();
                reply.add("members", changed);
                return reply;
            });
        }

        // group check-ins: list and start (master or admin), one check-in with who checked in, check in, delete
        server.onChat("v2/chat_groups/*/signs", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            JsonObject self = memberOf(group, me);
            if (self == null) throw new BackendServer.Failure("403", "您不是该群成员");
            if ("POST".equals(request.method)) {
                if ("normal".equals(str(self, "role"))) throw new BackendServer.Failure("403", "只有群主和管理员可以发起签到");
                JsonObject sign = new JsonObject();
                sign.addProperty("id", nextId("group_signs"));
                sign.addProperty("group_id", str(group, "id"));
                sign.addProperty("user_id", me);
                sign.addProperty("content", request.param("content"));
                sign.addProperty("expired_at", Long.parseLong(request.param("expired_at")));
                sign.addProperty("created_at", System.currentTimeMillis() / 1000);
                sign.add("signed", new JsonArray());
                server.list("group_signs").add(sign);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", str(sign, "id"));
                return reply;
            }
            JsonArray signs = new JsonArray();
            for (int i = server.list("group_signs").size() - 1; i >= 0; i--) {
                JsonObject sign = server.list("group_signs").get(i).getAsJsonObject();
                if (str(group, "id").equals(str(sign, "group_id"))) signs.add(signState(sign, me));
            }
            JsonObject reply = page(signs, "sign_ins", request);
            reply.addProperty("can_create", !"normal".equals(str(self, "role")));
            return reply;
        });
        server.onChat("v2/chat_groups/*/signs/*", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            JsonObject sign = sign(group, request);
            JsonArray members = new JsonArray();
            for (JsonElement e : sign.getAsJsonArray("signed")) {
                JsonObject who = user(str(e.getAsJsonObject(), "user_id"));
                JsonObject m = new JsonObject();
                m.addProperty("avatar_url", str(who, "face_img"));
                m.addProperty("nick_name", displayName(me, who));
                m.add("created_at", e.getAsJsonObject().get("created_at"));
                members.add(m);
            }
            JsonObject reply = page(members, "members", request);
            signState(sign, me).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            reply.addProperty("members_count", members.size());
            reply.addProperty("can_delete", me.equals(str(sign, "user_id")) || "master".equals(str(memberOf(group, me), "role")));
            return reply;
        });
        server.onChat("v2/chat_groups/*/signs/*/sign_in", request -> {
            String me = str(request.user(), "user_id");
            JsonObject sign = sign(group(request, 2), request);
            if ("finish".equals(str(signState(sign, me), "status"))) throw new BackendServer.Failure("410", "签到已结束");
            if (signState(sign, me).get("is_sign_in").getAsBoolean()) throw new BackendServer.Failure("409", "您已签到");
            JsonObject signed = new JsonObject();
            signed.addProperty("user_id", me);
            signed.addProperty("created_at", System.currentTimeMillis() / 1000);
            sign.getAsJsonArray("signed").add(signed);
            request.message = "签到成功";
            return null;
        });
        server.onChat("v2/chat_groups/*/signs/*/delete", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            JsonObject sign = sign(group, request);
            if (!me.equals(str(sign, "user_id")) && !"master".equals(str(memberOf(group, me), "role"))) throw new BackendServer.Failure("403", "没有权限删除该签到");
            server.list("group_signs").remove(sign);
            request.message = "删除成功";
            return null;
        });
    }

    /** The group the path names at that segment: by chat group id when is_im_id is "true", else by backend id. */
    JsonObject group(BackendServer.Request request, int segment) throws BackendServer.Failure {
        String id = request.path.split("/")[segment];
        JsonObject group = find("chat_groups", "true".equals(request.param("is_im_id")) ? "im_id" : "id", id);
        if (group == null && !request.params.containsKey("is_im_id")) group = find("chat_groups", "im_id", id);
        if (group == null) throw new BackendServer.Failure("404", "该群不存在");
        return group;
    }

    JsonObject sign(JsonObject group, BackendServer.Request request) throws BackendServer.Failure {
        JsonObject sign = find("group_signs", "id", request.path.split("/")[4]);
        if (sign == null || !str(group, "id").equals(str(sign, "group_id"))) throw new BackendServer.Failure("404", "签到不存在");
        return sign;
    }

    static JsonObject signState(JsonObject sign, String me) {
        JsonObject state = new JsonObject();
        state.addProperty("id", Integer.parseInt(str(sign, "id")));
        state.addProperty("content", str(sign, "content"));
        state.addProperty("expired_at", sign.get("expired_at").getAsLong());
        boolean finished = sign.get("expired_at").getAsLong() < System.currentTimeMillis() / 1000;
        state.addProperty("status", finished ? "finish" : "ongoing");
        state.addProperty("status_cn", finished ? "已结束" : "进行中");
        state.addProperty("is_sign_in", sign.get("signed").toString().contains("\"user_id\":\"" + me + "\""));
        return state;
    }

    /** A page of a list (page, per_page) under the key, with current_page, pages and total. */
    static JsonObject page(JsonArray all, String key, BackendServer.Request request) {
        int page = Math.max(1, Integer.parseInt("0" + request.param("page")));
        int size = request.param("per_page").isEmpty() ? 20 : Math.max(1, Integer.parseInt(request.param("per_page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("current_page", page);
        reply.addProperty("pages", (all.size() + size - 1) / size);
        reply.addProperty("total", all.size());
        reply.add(key, items);
        return reply;
    }

    static JsonObject memberOf(JsonObject group, String userId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (userId.equals(str(m.getAsJsonObject(), "user_id"))) return m.getAsJsonObject();
        }
        return null;
    }

    static String ownerOf(JsonObject group) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if ("master".equals(str(m.getAsJsonObject(), "role"))) return str(m.getAsJsonObject(), "user_id");
        }
        return "";
    }

    /** A new member; new_message_alert is the member's no-disturb, off as in the chat SDK. */
    static void addMember(JsonObject group, String userId, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("role", role);
        m.addProperty("new_message_alert", false);
        m.addProperty("gag_white", false);
        group.getAsJsonArray("members").add(m);
    }

    JsonArray avatars(JsonObject group) {
        JsonArray urls = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (urls.size() < 4) urls.add(str(user(str(m.getAsJsonObject(), "user_id")), "face_img"));
        }
        return urls;
    }

    /** A member as the group screens read one (CommonGroupChatMemberItem, CommonMyStoreVipBean, MGroupPerson); name and remark: the name the user sees. */
    JsonObject member(String me, JsonObject m) {
        JsonObject other = user(str(m, "user_id"));
        JsonObject item = friend(me, other);
        item.addProperty("name", displayName(me, other));
        item.addProperty("remark", displayName(me, other));
        item.addProperty("role", str(m, "role"));
        item.addProperty("is_master", "master".equals(str(m, "role")));
        item.add("new_message_alert", m.get("new_message_alert"));
        return item;
    }

    JsonArray members(String me, JsonObject group, String role) {
        JsonArray list = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (role == null || role.isEmpty() || role.equals(str(m.getAsJsonObject(), "role"))) list.add(member(me, m.getAsJsonObject()));
        }
        return list;
    }

    /** The chat SDK's group (tribe) follows the group's name and members. */
    void syncTribe(JsonObject group) {
        java.util.List<String> imIds = new java.util.ArrayList<>();
        for (JsonElement m : group.getAsJsonArray("members")) {
            String imId = imId(user(str(m.getAsJsonObject(), "user_id")));
            if (!imId.isEmpty()) imIds.add(imId);
        }
        com.alibaba.mobileim.YWStandInServer.putTribe(Long.parseLong(str(group, "im_id")), str(group, "name"), imIds);
    }

    // ---- joining a group: its QR code, and invites waiting for approval ("chat_group_invites") ----

    /** How long a group's QR code and an invite stay valid. */
    static final long VALID_SECONDS = 7 * 24 * 3600;

    /** The system account whose conversation tells a group's managers of invites. */
    static final String INVITE_ACCOUNT = "chatgroup-11-34f43d8167161559a7f3c9fbf02d11de";

    /** The group QR's content as the app's scanner reads it: the chat host, then ?time=&chat_group_id=&im_id=. */
    static String qrcode(BackendServer.Request request, JsonObject group) {
        return "http://" + request.header("Host") + "/api/v2/chat_groups/join?time=" + System.currentTimeMillis() / 1000
                + "&chat_group_id=" + str(group, "id") + "&im_id=" + str(group, "im_id");
    }

    /** A scanned QR's time, refused once it is older than the QR's validity. */
    static void checkQrcodeTime(BackendServer.Request request) throws BackendServer.Failure {
        long time = Long.parseLong("0" + request.param("time").replaceAll("\\D", ""));
        if (System.currentTimeMillis() / 1000 - time > VALID_SECONDS) throw new BackendServer.Failure("410", "该群二维码已过期");
    }

    private void joinRoutes() {
        // what a scanner of the group's QR sees of the group
        server.onChat("v2/chat_groups/*/base_info", request -> {
            request.user(); // signed in
            JsonObject group = group(request, 2);
            JsonObject info = new JsonObject();
            info.addProperty("name", str(group, "name"));
            info.addProperty("members_count", group.getAsJsonArray("members").size());
            info.add("avatar_urls", avatars(group));
            info.addProperty("chat_group_im_id", str(group, "im_id"));
            info.add("is_invite", group.get("is_invite"));
            return info;
        });

        // a scanned QR: biz_action 0 to join, 2 when the user is a member already
        server.onChat("v2/chat_groups/*/scan_qrcode", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            checkQrcodeTime(request);
            if (memberOf(group, me) != null) request.action = "2";
            return null;
        });

        // join by the QR (not in a group whose new members need approval); then whether the user is in
        server.onChat("v2/chat_groups/*/qrcode_join", request -> {
            String me = str(request.user(), "user_id");
            JsonObject group = group(request, 2);
            checkQrcodeTime(request);
            if (memberOf(group, me) == null) {
                if (group.get("is_invite").getAsBoolean()) throw new BackendServer.Failure("403", "该群需群主确认才能加入，请联系群成员邀请");
                addMember(group, me, "normal");
                syncTribe(group);
            }
            return null;
        });
        server.onChat("v2/chat_groups/*/check_join_member", request -> {
            JsonObject group = group(request, 2);
            if (memberOf(group, str(request.user(), "user_id")) == null) throw new BackendServer.Failure("404", "加入群聊失败");
            request.message = "已加入" + str(group, "name");
            JsonObject reply = new JsonObject();
            reply.addProperty("chat_group_im_id", str(group, "im_id"));
            return reply;
        });

        // the invites waiting for (or seen by) the user as master or admin of their groups, newest first
        server.onChat("chat_group_invites", request -> {
            String me = str(request.user(), "user_id");
            JsonArray list = new JsonArray();
            for (int i = server.list("chat_group_invites").size() - 1; i >= 0; i--) {
                JsonObject invite = server.list("chat_group_invites").get(i).getAsJsonObject();
                JsonObject group = find("chat_groups", "id", str(invite, "chat_group_id"));
                if (group == null || !manages(group, me)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(invite, "id"));
                item.addProperty("state", inviteState(invite));
                item.addProperty("members_count", invite.getAsJsonArray("user_ids").size());
                item.add("inviter", person(me, str(invite, "inviter_id")));
                list.add(item);
            }
            return page(list, "chat_group_invites", request);
        });

        // one invite with its reason and the invited; DELETE: drop it
        server.onChat("chat_group_invites/*", request -> {
            String me = str(request.user(), "user_id");
            JsonObject invite = managedInvite(request, me);
            if ("DELETE".equals(request.method)) {
                server.list("chat_group_invites").remove(invite);
                request.message = "删除成功";
                return null;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("state", inviteState(invite));
            detail.addProperty("reason", str(invite, "reason"));
            detail.add("inviter", person(me, str(invite, "inviter_id")));
            JsonArray members = new JsonArray();
            for (JsonElement id : invite.getAsJsonArray("user_ids")) members.add(person(me, id.getAsString()));
            detail.add("members", members);
            return detail;
        });

        // approve a waiting invite: the invited become members
        server.onChat("chat_group_invites/*/pass", request -> {
            JsonObject invite = managedInvite(request, str(request.user(), "user_id"));
            if (!"pending".equals(inviteState(invite))) throw new BackendServer.Failure("410", "该邀请已处理或已失效");
            JsonObject group = find("chat_groups", "id", str(invite, "chat_group_id"));
            for (JsonElement id : invite.getAsJsonArray("user_ids")) {
                if (user(id.getAsString()) != null && memberOf(group, id.getAsString()) == null) addMember(group, id.getAsString(), "normal");
            }
            syncTribe(group);
            invite.addProperty("state", "passed");
            request.message = "已确认邀请";
            return null;
        });
    }

    /** A plain member's invite to a group with invite approval: it waits, and the managers are told. */
    private void invite(JsonObject group, BackendServer.Request request) throws BackendServer.Failure {
        String me = str(request.user(), "user_id");
        if (request.param("reason").trim().isEmpty()) throw new BackendServer.Failure("422", "邀请原因不可为空");
        JsonArray invited = new JsonArray();
        for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) {
            if (user(id.getAsString()) != null && memberOf(group, id.getAsString()) == null) invited.add(id.getAsString());
        }
        if (invited.size() == 0) throw new BackendServer.Failure("409", "所选猫友已在群中");
        JsonObject invite = new JsonObject();
        invite.addProperty("id", nextId("chat_group_invites"));
        invite.addProperty("chat_group_id", str(group, "id"));
        invite.addProperty("inviter_id", me);
        invite.add("user_ids", invited);
        invite.addProperty("reason", request.param("reason"));
        invite.addProperty("state", "pending");
        invite.addProperty("created_at", now());
        invite.addProperty("expired_at", System.currentTimeMillis() / 1000 + VALID_SECONDS);
        server.list("chat_group_invites").add(invite);
        String text = str(user(me), "nick_name") + "邀请" + invited.size() + "位朋友加入" + str(group, "name");
        JsonObject extra = new JsonObject();
        extra.addProperty("chat_group_invite_id", str(invite, "id"));
        extra.addProperty("template", "invite");
        extra.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject content = new JsonObject();
        content.addProperty("title", "群邀请");
        content.addProperty("content", text);
        content.addProperty("image_uri", "");
        content.add("extra", extra);
        for (JsonElement m : group.getAsJsonArray("members")) {
            String imId = imId(user(str(m.getAsJsonObject(), "user_id")));
            if (!"normal".equals(str(m.getAsJsonObject(), "role")) && !imId.isEmpty()) {
                com.alibaba.mobileim.YWStandInServer.deliverMessage(INVITE_ACCOUNT, imId, 66, content.toString(), text);
            }
        }
        request.message = "邀请已发送，等待群主确认";
    }

    boolean manages(JsonObject group, String userId) {
        JsonObject self = memberOf(group, userId);
        return self != null && !"normal".equals(str(self, "role"));
    }

    /** The invite the path names, of a group the user is master or admin of. */
    JsonObject managedInvite(BackendServer.Request request, String me) throws BackendServer.Failure {
        JsonObject invite = find("chat_group_invites", "id", request.path.split("/")[1]);
        JsonObject group = invite == null ? null : find("chat_groups", "id", str(invite, "chat_group_id"));
        if (group == null || !manages(group, me)) throw new BackendServer.Failure("404", "该邀请不存在");
        return invite;
    }

    /** pending, passed, or expired (pending past its expired_at). */
    static String inviteState(JsonObject invite) {
        boolean expired = invite.get("expired_at").getAsLong() < System.currentTimeMillis() / 1000;
        return "pending".equals(str(invite, "state")) && expired ? "expired" : str(invite, "state");
    }

    /** A user's head and the name the user "me" sees. */
    JsonObject person(String me, String userId) {
        JsonObject who = user(userId);
        JsonObject person = new JsonObject();
        person.addProperty("avatar_url", who == null ? "" : str(who, "face_img"));
        person.addProperty("screen_name", who == null ? "" : displayName(me, who));
        return person;
    }

    // ---- the pages of the system messages ----

    private void messageRoutes() {
        // an activity message's detail page (main host; the app's setting dorberix.host.msg names it): "message_details" by id
        server.onMain("message_details/*", request -> {
            JsonObject detail = find("message_details", "id", request.path.split("/")[1]);
            if (detail == null) throw new BackendServer.Failure("404", "该消息不存在");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(str(detail, "title"))).append("</title></head><body><h1>").append(escape(str(detail, "title")))
                    .append("</h1><p class=\"time\">").append(escape(str(detail, "created_at"))).append("</p>");
            for (String paragraph : str(detail, "content").split("\n")) html.append("<p>").append(escape(paragraph)).append("</p>");
            html.append("</body></html>");
            return new BackendServer.Raw("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- tags (the user's groups of friends) and favourites (saved chat messages) ----

    private void tagAndFavoriteRoutes() {
        // the user's tags; POST: a new tag with its members
        server.onChat("tags", request -> {
            String me = str(request.user(), "user_id");
            if ("POST".equals(request.method)) {
                if (request.param("name").trim().isEmpty()) throw new BackendServer.Failure("422", "请输入标签名称");
                JsonObject tag = new JsonObject();
                tag.addProperty("id", nextId("tags"));
                tag.addProperty("user_id", me);
                tag.addProperty("name", request.param("name"));
                JsonArray members = new JsonArray();
                for (JsonElement id : com.google.gson.JsonParser.parseString(request.param("user_ids")).getAsJsonArray()) members.add(id.getAsString());
                tag.add("members", members);
                server.list("tags").add(tag);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", Integer.parseInt(str(tag, "id")));
                return reply;
            }
            JsonArray tags = new JsonArray();
            for (JsonElement e : server.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                if (!me.equals(str(tag, "user_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(str(tag, "id")));
                item.addProperty("name", str(tag, "name"));
                tags.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("tags", tags);
            return reply;
        });

        // a tag with its members; PUT: new name, members added ({user_id}) or removed ({user_id,_destroy:1}); DELETE
        server.onChat("tags/*", request -> {
            String me = str(request.user(), "user_id");
            JsonObject tag = find("tags", "id", request.path.split("/")[1]);
            if (tag == null || !me.equals(str(tag, "user_id"))) throw new BackendServer.Failure("404", "标签不存在");
            if ("DELETE".equals(request.method)) {
                server.list("tags").remove(tag);
                return null;
            }
            JsonArray members = tag.getAsJsonArray("members");
            if ("PUT".equals(request.method)) {
                if (request.params.containsKey("name")) tag.addProperty("name", request.param("name"));
                for (JsonElement e : com.google.gson.JsonParser.parseString(request.param("members").isEmpty() ? "[]" : request.param("members")).getAsJsonArray()) {
                    JsonObject change = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    if (!e.isJsonObject()) change.addProperty("user_id", e.getAsString());
                    com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(str(change, "user_id"));
                    members.remove(id);
                    if (!"1".equals(str(change, "_destroy"))) members.add(id);
                }
                return null;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("name", str(tag, "name"));
            detail.addProperty("members_count", members.size());
            JsonArray list = new JsonArray();
            for (JsonElement id : members) if (user(id.getAsString()) != null) list.add(friend(me, user(id.getAsString())));
            detail.add("members", list);
            return detail;
        });

        // the user's tags, marked where they hold the friend; set a friend's tags ([{id, is_select}])
        server.onChat("tags/my_set", request -> {
            String me = str(request.user(), "user_id");
            JsonArray tags = new JsonArray();
            for (JsonElement e : server.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                if (!me.equals(str(tag, "user_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(str(tag, "id")));
                item.addProperty("name", str(tag, "name"));
                item.addProperty("is_select", tag.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(request.param("user_id"))));
                tags.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("tags", tags);
            return reply;
        });
        server.onChat("friends/*/set_tags", request -> {
            String me = str(request.user(), "user_id");
            com.google.gson.JsonPrimitive friend = new com.google.gson.JsonPrimitive(request.path.split("/")[1]);
            for (JsonElement e : com.google.gson.JsonParser.parseString(request.param("tags")).getAsJsonArray()) {
                JsonObject tag = find("tags", "id", str(e.getAsJsonObject(), "id"));
                if (tag == null || !me.equals(str(tag, "user_id"))) continue;
                tag.getAsJsonArray("members").remove(friend);
                if (e.getAsJsonObject().get("is_select").getAsBoolean()) tag.getAsJsonArray("members").add(friend);
            }
            return null;
        });

        // the user's favourites, newest first, a page at a time; POST: save a chat message (updated_at in Unix seconds)
        server.onChat("favorites", request -> {
            String me = str(request.user(), "user_id");
            if ("POST".equals(request.method)) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("id", nextId("favorites"));
                favorite.addProperty("user_id", me);
                for (String key : new String[]{"category", "content", "link_url", "link_title", "link_sub_title", "link_thumbnail_url",
                        "source_user_id", "msg_id", "source_nickname", "source_avatar_url"}) favorite.addProperty(key, request.param(key));
                favorite.addProperty("duration", Integer.parseInt("0" + request.param("duration")));
                favorite.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
                server.list("favorites").add(favorite);
                return null;
            }
            return favorites(me, "", request);
        });
        server.onChat("favorites/search", request -> favorites(str(request.user(), "user_id"), request.param("keyword"), request));

        // one favourite; PUT: its text; DELETE
        server.onChat("favorites/*", request -> {
            String me = str(request.user(), "user_id");
            JsonObject favorite = find("favorites", "id", request.path.split("/")[1]);
            if (favorite == null || !me.equals(str(favorite, "user_id"))) throw new BackendServer.Failure("404", "该收藏不存在");
            if ("DELETE".equals(request.method)) {
                server.list("favorites").remove(favorite);
                return null;
            }
            if ("PUT".equals(request.method)) {
                favorite.addProperty("content", request.param("content"));
                favorite.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return favorite;
        });
    }

    JsonObject favorites(String me, String keyword, BackendServer.Request request) {
        JsonArray list = new JsonArray();
        for (int i = server.list("favorites").size() - 1; i >= 0; i--) {
            JsonObject favorite = server.list("favorites").get(i).getAsJsonObject();
            if (!me.equals(str(favorite, "user_id"))) continue;
            String text = str(favorite, "content") + str(favorite, "link_title") + str(favorite, "source_nickname");
            if (keyword.isEmpty() || text.contains(keyword)) list.add(favorite);
        }
        JsonObject reply = page(list, "favorites", request);
        reply.remove("total");
        return reply;
    }

    // ---- helpers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.list(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /** The next free numeric id of a list's "id"s. */
    String nextId(String list) {
        long max = 0;
        for (JsonElement e : server.list(list)) max = Math.max(max, Long.parseLong("0" + str(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    /** A chat account's profile as the server gives it to the chat SDK: the user's nick name and head; null if none has it. */
    com.alibaba.mobileim.lib.model.contact.Contact profile(String imId) {
        synchronized (server.data()) {
            for (JsonElement e : server.list("users")) {
                if (imId.equals(imId(e.getAsJsonObject()))) {
                    return new com.alibaba.mobileim.lib.model.contact.Contact(imId, "", str(e.getAsJsonObject(), "nick_name"), str(e.getAsJsonObject(), "face_img"));
                }
            }
        }
        return null;
    }

    static String imId(JsonObject user) {
        return str(user, "new_im_id").isEmpty() ? str(user, "im_id") : str(user, "new_im_id");
    }

    /** The row of the user's friend list for that friend, or null. */
    JsonObject friendRow(String userId, String friendId) {
        for (JsonElement e : server.list("friends")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(str(row, "user_id")) && friendId.equals(str(row, "friend_id"))) return row;
        }
        return null;
    }

    void befriend(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (friendRow(pair[0], pair[1]) != null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("user_id", pair[0]);
            row.addProperty("friend_id", pair[1]);
            row.addProperty("alias", "");
            row.addProperty("created_at", now());
            server.list("friends").add(row);
        }
    }

    /** The user's friends (visitors too, or not) under the first letter of their pinyin (users' "pingyin"), "#" for others. */
    java.util.TreeMap<String, JsonArray> friendsByLetter(String me, boolean visitors) {
        java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<>();
        for (JsonElement e : server.list("friends")) {
            JsonObject other = me.equals(str(e.getAsJsonObject(), "user_id")) ? user(str(e.getAsJsonObject(), "friend_id")) : null;
            if (other == null || !visitors && "visitor".equals(userType(other))) continue;
            JsonObject f = friend(me, other);
            f.addProperty("screen_name", displayName(me, other));
            String letter = (str(other, "pingyin") + "#").substring(0, 1).toUpperCase();
            byLetter.computeIfAbsent(letter.matches("[A-Z]") ? letter : "#", k -> new JsonArray()).add(f);
        }
        return byLetter;
    }

    /** The name the user sees for another: the remark, else the nick name. */
    String displayName(String me, JsonObject other) {
        JsonObject row = friendRow(me, str(other, "user_id"));
        return row != null && !str(row, "alias").isEmpty() ? str(row, "alias") : str(other, "nick_name");
    }

    static String userType(JsonObject user) {
        switch (str(user, "user_identity")) {
            case "1": return "big_cat";
            case "2": return "small_cat";
            case "3": return "vip";
            default: return "visitor";
        }
    }

    /** A user as the chat screens read one (CommonMyStoreVipBean), seen by the user "me". */
    JsonObject friend(String me, JsonObject other) {
        JsonObject row = friendRow(me, str(other, "user_id"));
        JsonObject f = new JsonObject();
        f.addProperty("user_id", str(other, "user_id"));
        f.addProperty("friend_id", str(other, "user_id"));
        f.addProperty("im_id", imId(other));
        f.addProperty("app_key", "");
        f.addProperty("nick_name", str(other, "nick_name"));
        f.addProperty("screen_name", str(other, "nick_name"));
        f.addProperty("name", str(other, "nick_name"));
        f.addProperty("avatar_url", str(other, "face_img"));
        f.addProperty("img", str(other, "face_img"));
        f.addProperty("user_mobile", str(other, "tel"));
        f.addProperty("user_type", userType(other));
        f.addProperty("remark", row == null ? "" : str(row, "alias"));
        f.addProperty("alias", row == null ? "" : str(row, "alias"));
        f.addProperty("is_friend", row != null);
        return f;
    }

    /** The names of the user's tags that hold the friend, joined by "、". */
    String tagNames(String me, String friendId) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : server.list("tags")) {
            JsonObject tag = e.getAsJsonObject();
            if (!me.equals(str(tag, "user_id")) || !tag.has("members")) continue;
            for (JsonElement m : tag.getAsJsonArray("members")) {
                if (friendId.equals(m.getAsString())) names.append(names.length() > 0 ? "、" : "").append(str(tag, "name"));
            }
        }
        return names.toString();
    }
}

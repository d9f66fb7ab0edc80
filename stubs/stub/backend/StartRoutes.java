/*
 * Part of the backend stand-in (see BackendServer): the start chain's endpoints, the advert,
 * login, the chat account, the version check, the activity pop-up and the forgotten password,
 * computed from the data.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stub.backend.BackendServer.str;

class StartRoutes {

    StartRoutes(BackendServer server) {
        JsonObject data = server.data();

        // the advert shown at start: shown only when it has pictures
        server.onMain("user/ad", request -> {
            JsonObject ad = data.getAsJsonObject("advert").deepCopy();
            ad.addProperty("is_show", ad.getAsJsonArray("pic_info").size() > 0 ? 1 : 0);
            return ad;
        });

        // login with phone (tel) and password (pwd)
        server.onMain("user/login", request -> {
            String tel = request.param("tel");
            for (JsonElement e : server.list("users")) {
                JsonObject user = e.getAsJsonObject();
                if (!tel.equals(str(user, "tel"))) continue;
                if (!request.param("pwd").equals(str(user, "pwd"))) {
                    user.addProperty("fail_count", Integer.parseInt("0" + str(user, "fail_count")) + 1 + "");
                    throw new BackendServer.Failure("403", "密码错误，请重新输入");
                }
                user.addProperty("fail_count", "0");
                JsonObject reply = user.deepCopy();
                reply.remove("pwd");
                JsonObject weidian = new JsonObject();
                for (String key : new String[]{"user_id", "weidian_id", "shop_name", "weixin"}) {
                    weidian.addProperty(key, str(user, key));
                }
                weidian.addProperty("token", str(user, "user_token"));
                reply.add("weidianInfo", weidian);
                return reply;
            }
            throw new BackendServer.Failure("404", "该账号不存在");
        });

        // a user without a chat account gets one
        server.onChat("users/register_chat_account", request -> {
            JsonObject user = request.user();
            if (str(user, "new_im_id").isEmpty()) {
                user.addProperty("new_im_id", "im" + str(user, "user_id"));
                user.addProperty("new_im_password", Integer.toHexString(str(user, "user_token").hashCode()));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("im_id", str(user, "new_im_id"));
            reply.addProperty("im_password", str(user, "new_im_password"));
            return reply;
        });

        // the version check: an update is needed when the app's version is older than the latest
        server.onMain("oprate/update-version", request -> {
            JsonObject latest = data.getAsJsonObject("latest_version");
            JsonObject reply = new JsonObject();
            boolean older = compareVersions(request.param("app_version"), str(latest, "version_num")) < 0;
            reply.addProperty("need_update", older ? "1" : "0");
            reply.addProperty("force_update", older ? str(latest, "force_update") : "0");
            if (older) reply.add("version", latest);
            else reply.addProperty("version", "");
            return reply;
        });

        // the activity pop-up after login: the first activity still running today, if any
        server.onMain("user/activity-popup", request -> {
            request.user();
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            for (JsonElement e : server.list("activities")) {
                JsonObject activity = e.getAsJsonObject();
                if (str(activity, "end_date").compareTo(today) >= 0) {
                    JsonObject reply = new JsonObject();
                    reply.add("activity_info", activity);
                    return reply;
                }
            }
            return JsonNull.INSTANCE;
        });

        // forgot password: a 6-digit code by SMS to a registered phone (kept in sms_codes, as the phone receives it)
        server.onMain("user/verify", request -> {
            MallRoutes.sendCode(server, str(userByTel(server, request.param("mobile")), "tel"), "findpwd");
            request.message = "验证码已发送";
            return new JsonObject();
        });

        // the code must be the last one sent to the phone, unused and under 10 minutes old
        server.onMain("user/validate-vcode", request -> {
            MallRoutes.checkCode(server, request.param("mobile"), "findpwd", request.param("vcode"));
            return new JsonObject();
        });

        // the new password replaces the old one; the code is used up
        server.onMain("user/changepwd", request -> {
            JsonObject sms = MallRoutes.checkCode(server, request.param("mobile"), "findpwd", request.param("vcode"));
            userByTel(server, request.param("mobile")).addProperty("pwd", request.param("new_pwd"));
            sms.addProperty("used", true);
            request.message = "密码修改成功，请重新登录";
            return new JsonObject();
        });
    }

    private static JsonObject userByTel(BackendServer server, String tel) throws BackendServer.Failure {
        for (JsonElement e : server.list("users")) {
            if (tel.equals(str(e.getAsJsonObject(), "tel"))) return e.getAsJsonObject();
        }
        throw new BackendServer.Failure("404", "该手机号未注册");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}

/*
 * Part of the backend stand-in (see BackendServer): what the home screen's tabs ask for first,
 * computed from the data of the user whose token the request carries.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.BackendServer.str;

class HomeRoutes {

    HomeRoutes(BackendServer server) {
        JsonObject data = server.data();

        // the "me" tab: the user's profile, coupons and whether the app has an update
        server.onMain("user/user-center", request -> {
            JsonObject user = request.user();
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"nick_name", "user_gender", "province", "city", "district", "invoice_url"}) {
                reply.addProperty(key, str(user, key));
            }
            reply.addProperty("user_face", str(user, "face_img"));
            int coupons = 0;
            for (JsonElement c : server.list("coupons")) {
                if (str(user, "user_id").equals(str(c.getAsJsonObject(), "user_id")) && "1".equals(str(c.getAsJsonObject(), "status"))) coupons++; // still to use
            }
            reply.addProperty("coupon_count", coupons);
            String latest = str(data.getAsJsonObject("latest_version"), "version_num");
            reply.addProperty("version_num", latest);
            reply.addProperty("need_update", StartRoutes.compareVersions(request.param("app_version"), latest) < 0 ? 1 : 0);
            return reply;
        });
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the shop owner's screens of the store and me
 * tabs, computed from the data of the user whose token the request carries. The identity review
 * (the user's real_name, their papers in "identities", the review state in the shop's user_status:
 * 1 not submitted, 2 in review, 3 refused, 4 verified), the shop certificate (the shop's real_name
 * and auth_img), the team and the bound members ("team_members": who joined whose team; a member
 * with a shop is a 小猫 or 大猫 by its weidian_type, else a VIP 猫客), the purchase figures
 * (stock bought into the warehouse and paid group-buy orders; goods outside the mall's specials
 * count as 非精选), the address recognition (the region tree "regions") and a store goods as the
 * materials screen reads a goods.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.backend.BackendServer.str;

class ShopOwnerRoutes {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final String SEPARATORS = "[\\s,，:：;；]+";

    private final BackendServer server;

    ShopOwnerRoutes(BackendServer server) {
        this.server = server;

        // the identity the user submitted and the state of its review
        server.onMain("user/perfect-personal-info", request -> {
            JsonObject user = request.user();
            JsonObject shop = shopOf(user);
            JsonObject reply = new JsonObject();
            reply.addProperty("user_id", str(user, "user_id"));
            reply.addProperty("real_name", str(user, "real_name"));
            JsonObject papers = identity(str(user, "user_id"));
            // no papers yet: no type, so that the form keeps its own (an empty type is no number)
            if (papers != null) {
                for (String key : new String[]{"idc_card_type", "idc_card", "pic", "pic1", "pic2", "memo"}) {
                    reply.addProperty(key, str(papers, key));
                }
            }
            reply.addProperty("is_completed", papers == null ? "0" : "1");
            reply.addProperty("check_status", str(shop, "user_status"));
            reply.addProperty("now_status", str(shop, "user_status"));
            reply.addProperty("now_status_msg", str(shop, "status_msg"));
            return reply;
        });

        // new papers (an ID card with its two sides, or a passport and the hand-held photo) go to review
        server.onMain("user/change-personal-info", request -> {
            JsonObject user = request.user();
            JsonObject shop = shopOf(user);
            String status = str(shop, "user_status");
            if ("2".equals(status)) throw new BackendServer.Failure("400", "资料审核中，请耐心等待");
            if ("4".equals(status)) throw new BackendServer.Failure("400", "实名认证已通过");
            String type = request.param("idc_card_type");
            if (request.param("real_name").trim().isEmpty()) throw new BackendServer.Failure("400", "真实姓名不能为空");
            if (request.param("idc_card").trim().isEmpty()) throw new BackendServer.Failure("400", "证件号码不能为空");
            if (!"1".equals(type) && !"2".equals(type)) throw new BackendServer.Failure("400", "证件类型不正确");
            if (request.param("pic1").isEmpty() || request.param("1".equals(type) ? "pic2" : "pic").isEmpty()) {
                throw new BackendServer.Failure("400", "请上传证件照");
            }
            JsonObject papers = identity(str(user, "user_id"));
            if (papers == null) {
                papers = new JsonObject();
                papers.addProperty("user_id", str(user, "user_id"));
                server.list("identities").add(papers);
            }
            papers.addProperty("idc_card_type", type);
            papers.addProperty("idc_card", request.param("idc_card").trim());
            for (String key : new String[]{"pic", "pic1", "pic2"}) papers.addProperty(key, request.param(key));
            papers.addProperty("memo", "");
            user.addProperty("real_name", request.param("real_name").trim());
            shop.addProperty("user_status", 2);
            shop.addProperty("status_msg", "审核中");
            request.message = "提交成功，请等待审核";
            return new JsonObject();
        });

        // the shop certificate for the name given; user/get-auth shows it once the shop is verified
        server.onMain("user/create-auth", request -> {
            JsonObject user = request.user();
            JsonObject shop = shopOf(user);
            String name = request.param("name").trim();
            if (name.isEmpty()) throw new BackendServer.Failure("400", "请输入真实姓名");
            if ("4".equals(str(shop, "user_status")) && !str(shop, "auth_img").isEmpty()) {
                throw new BackendServer.Failure("400", "店铺证书已生成");
            }
            shop.addProperty("real_name", name);
            shop.addProperty("auth_img", BackendServer.MAIN_HOST + "/static/auth" + str(user, "user_id") + ".png");
            return new JsonObject();
        });

        // the team by kind (weidian_type 0 VIP 猫客, 2 小猫, 3 大猫), newest first, a page, with the count of each kind
        server.onMain("group/my-group", request -> {
            JsonObject user = request.user();
            List<JsonObject> members = team(str(user, "user_id"));
            int[] counts = new int[4];
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : members) {
                String kind = kind(member);
                counts[Integer.parseInt(kind)]++;
                if (kind.equals(request.param("weidian_type"))) rows.add(teamRow(member, str(user, "weidian_id")));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total_maoke", counts[0] + "");
            reply.addProperty("total_one_star", counts[2] + "");
            reply.addProperty("total_two_star", counts[3] + "");
            reply.add("maoke_info", StoreRoutes.array(StoreRoutes.page(rows, request.param("page"), request.param("page_size"))));
            return reply;
        });

        // the members bound to the user (those whose name or phone holds keyWord), with how many
        // are bound in all and this month
        server.onMain("user/my-user", request -> {
            List<JsonObject> members = team(str(request.user(), "user_id"));
            String words = request.param("keyWord").trim();
            LocalDate today = LocalDate.now();
            int thisMonth = 0;
            JsonArray list = new JsonArray();
            for (JsonObject member : members) {
                if (MallRoutes.inMonth(member, today.getYear(), today.getMonthValue())) thisMonth++;
                JsonObject account = account(member);
                if (!str(member, "name").contains(words) && !str(account, "tel").contains(words)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("user_id", str(member, "user_id"));
                row.addProperty("nick_name", str(member, "name"));
                row.addProperty("screen_name", str(member, "name"));
                row.addProperty("real_name", str(account, "real_name"));
                row.addProperty("user_mobile", str(account, "tel"));
                row.addProperty("avatar_url", str(account, "face_img"));
                row.addProperty("img", str(account, "face_img"));
                String kind = kind(member);
                row.addProperty("user_type", "3".equals(kind) ? "big_cat" : "2".equals(kind) ? "small_cat" : "vip");
                row.addProperty("insert_time", MallRoutes.date(member).toString());
                list.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("all_user", members.size() + "");
            reply.addProperty("month_user", thisMonth + "");
            reply.add("invi_list", list);
            return reply;
        });

        // the user's and their direct members' purchases: in all, in the month, and in the month outside the specials
        server.onMain("user/my-achievement", request -> {
            String userId = str(request.user(), "user_id");
            LocalDate today = LocalDate.now();
            int year = request.param("year").isEmpty() ? today.getYear() : Integer.parseInt(request.param("year"));
            int month = request.param("month").isEmpty() ? today.getMonthValue() : Integer.parseInt(request.param("month"));
            List<Purchase> direct = new ArrayList<>();
            for (JsonObject member : team(userId)) direct.addAll(purchases(str(member, "user_id")));
            JsonObject reply = new JsonObject();
            figures(reply, "my", purchases(userId), year, month);
            figures(reply, "group", direct, year, month);
            return reply;
        });

        // the region, phone and street (what is left after the region) found in a pasted address
        server.onMain("user/intelligent-address", request -> {
            String text = request.param("address");
            Matcher mobile = MOBILE.matcher(text);
            String phone = mobile.find() ? mobile.group() : "";
            if (!phone.isEmpty()) text = text.substring(0, mobile.start()) + " " + text.substring(mobile.end());
            JsonObject[] path = new JsonObject[0];
            int bestNamed = 0, streetFrom = 0;
            for (JsonObject province : StoreRoutes.rows(server.list("regions"), r -> true)) {
                for (JsonObject[] candidate : paths(province)) {
                    int named = 0, end = -1;
                    for (JsonObject region : candidate) {
                        int at = nameEnd(text, str(region, "reg_name"));
                        if (at >= 0) named++;
                        end = Math.max(end, at);
                    }
                    // the deepest region must be named; more levels named wins, then the deeper path
                    boolean better = named > bestNamed || named == bestNamed && candidate.length > path.length;
                    if (nameEnd(text, str(candidate[candidate.length - 1], "reg_name")) < 0 || !better) continue;
                    path = candidate;
                    bestNamed = named;
                    streetFrom = end;
                }
            }
            JsonObject reply = new JsonObject();
            String[] levels = {"province", "city", "district"};
            for (int i = 0; i < levels.length; i++) {
                reply.addProperty(levels[i] + "_id", i < path.length ? str(path[i], "reg_id") : "");
                reply.addProperty(levels[i] + "_name", i < path.length ? str(path[i], "reg_name") : "");
            }
            reply.addProperty("phone", phone);
            reply.addProperty("surplus_str", text.substring(streetFrom).replaceAll("^" + SEPARATORS + "|" + SEPARATORS + "$", ""));
            return reply;
        });
    }

    /**
     * A goods of the user's store as goods/goodmaterial reads a goods (the store tab's goods manager
     * opens a goods' materials by its goods_id); null if the store has none of that id.
     */
    static JsonObject storeGoods(BackendServer server, JsonObject user, String goodsId) {
        for (JsonObject goods : StoreRoutes.rows(server.list("store_goods"), g -> str(user, "weidian_id").equals(str(g, "weidian_id"))
                && goodsId.equals(str(g, "goods_id")))) {
            JsonObject good = new JsonObject();
            for (String key : new String[]{"goods_id", "goods_name", "good_url"}) good.addProperty(key, str(goods, key));
            good.addProperty("good_short_url", str(goods, "good_url"));
            for (String key : new String[]{"icon_img", "square_img", "original_img"}) good.addProperty(key, str(goods, "pic"));
            good.addProperty("top_cat_id", str(goods, "cat_id"));
            return good;
        }
        return null;
    }

    private JsonObject shopOf(JsonObject user) throws BackendServer.Failure {
        return StoreRoutes.rows(server.list("shops"), s -> str(user, "user_id").equals(str(s, "user_id"))).stream()
                .findFirst().orElseThrow(() -> new BackendServer.Failure("404", "店铺不存在"));
    }

    private JsonObject identity(String userId) {
        return StoreRoutes.rows(server.list("identities"), i -> userId.equals(str(i, "user_id"))).stream().findFirst().orElse(null);
    }

    /** The user's team, newest first. */
    private List<JsonObject> team(String userId) {
        List<JsonObject> members = StoreRoutes.rows(server.list("team_members"), m -> userId.equals(str(m, "owner_id")));
        members.sort((a, b) -> Long.compare(MallRoutes.when(b), MallRoutes.when(a)));
        return members;
    }

    /** The member's account (empty for a member without one). */
    private JsonObject account(JsonObject member) {
        return StoreRoutes.rows(server.list("users"), u -> !str(member, "user_id").isEmpty() && str(member, "user_id").equals(str(u, "user_id")))
                .stream().findFirst().orElse(new JsonObject());
    }

    /** "2" or "3" for a member with a 小猫 or 大猫 shop, else "0" (a VIP 猫客). */
    private String kind(JsonObject member) {
        String type = StoreRoutes.rows(server.list("shops"), s -> !str(member, "user_id").isEmpty() && str(member, "user_id").equals(str(s, "user_id")))
                .stream().map(s -> str(s, "weidian_type")).findFirst().orElse("0");
        return "2".equals(type) || "3".equals(type) ? type : "0";
    }

    /** A team row: who recruited how many, bought in, sold in their shop, and spent in the owner's shop. */
    private JsonObject teamRow(JsonObject member, String ownerStore) {
        JsonObject account = account(member);
        String userId = str(member, "user_id");
        double bought = 0, sold = 0, spent = 0;
        for (Purchase p : purchases(userId)) bought += p.amount;
        for (JsonObject sale : StoreRoutes.rows(server.list("store_sales"), s -> !userId.isEmpty() && str(account, "weidian_id").equals(str(s, "weidian_id")))) {
            sold += Double.parseDouble(str(sale, "trade_price"));
        }
        for (JsonObject order : StoreRoutes.rows(server.list("shop_orders"), o -> !userId.isEmpty() && userId.equals(str(o, "user_id"))
                && ownerStore.equals(str(o, "weidian_id")))) {
            spent += Double.parseDouble(str(order, "money_paid"));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", userId);
        row.addProperty("user_id", userId);
        row.addProperty("show_name", str(member, "name"));
        row.addProperty("top_img", str(account, "face_img"));
        row.addProperty("business_count", userId.isEmpty() ? "0" : team(userId).size() + "");
        row.addProperty("group_count", MallRoutes.money(bought));
        row.addProperty("retail_count", MallRoutes.money(sold));
        row.addProperty("consume_count", MallRoutes.money(spent));
        row.addProperty("bingled_time", MallRoutes.date(member).toString());
        return row;
    }

    /** A purchase: its day, its amount and the part of it spent on goods outside the mall's specials. */
    private static class Purchase {
        final LocalDate day;
        final double amount;
        final double plain;

        Purchase(LocalDate day, double amount, double plain) {
            this.day = day;
            this.amount = amount;
            this.plain = plain;
        }
    }

    /** What the user bought in: stock into the warehouse ("进货" in warehouse_log) and paid group-buy orders. */
    private List<Purchase> purchases(String userId) {
        List<Purchase> out = new ArrayList<>();
        if (userId.isEmpty()) return out;
        Set<String> featured = new HashSet<>();
        for (JsonObject special : StoreRoutes.rows(server.list("mall_specials"), s -> true)) {
            special.getAsJsonArray("spu_ids").forEach(id -> featured.add(id.getAsString()));
        }
        for (JsonObject log : StoreRoutes.rows(server.list("warehouse_log"), l -> userId.equals(str(l, "user_id")) && "进货".equals(str(l, "source")))) {
            double amount = Double.parseDouble(str(log, "amount"));
            out.add(new Purchase(MallRoutes.date(log), amount, featured.contains(spuOf(str(log, "goods_id"))) ? 0 : amount));
        }
        for (JsonObject order : StoreRoutes.rows(server.list("group_orders"), o -> userId.equals(str(o, "user_id")) && "2".equals(str(o, "pay_status")))) {
            double plain = 0;
            for (JsonElement line : order.getAsJsonArray("goods_lists")) {
                JsonObject goods = line.getAsJsonObject();
                if (!featured.contains(str(goods, "spu_id"))) {
                    plain += Double.parseDouble(str(goods, "goods_price")) * Integer.parseInt(str(goods, "goods_number"));
                }
            }
            out.add(new Purchase(MallRoutes.day(str(order, "pay_time")), Double.parseDouble(str(order, "order_amount")), plain));
        }
        return out;
    }

    /** The purchases' total, the month's total and the month's part outside the specials, under the prefix. */
    private static void figures(JsonObject reply, String prefix, List<Purchase> bought, int year, int month) {
        double all = 0, inMonth = 0, plainInMonth = 0;
        for (Purchase p : bought) {
            all += p.amount;
            if (p.day.getYear() != year || p.day.getMonthValue() != month) continue;
            inMonth += p.amount;
            plainInMonth += p.plain;
        }
        reply.addProperty(prefix + "_count", MallRoutes.money(all));
        reply.addProperty(prefix + "_month_count", MallRoutes.money(inMonth));
        reply.addProperty(prefix + "_fjq_month_count", MallRoutes.money(plainInMonth));
    }

    /** The spu of a group-buy goods (sku) id; "" if none. */
    private String spuOf(String goodsId) {
        for (JsonObject spu : StoreRoutes.rows(server.list("group_goods"), s -> true)) {
            for (JsonElement sku : spu.getAsJsonArray("skus")) {
                if (goodsId.equals(str(sku.getAsJsonObject(), "goods_id"))) return str(spu, "spu_id");
            }
        }
        return "";
    }

    /** The region's paths that end at each of its levels: province; province and city; province, city and district. */
    private static List<JsonObject[]> paths(JsonObject province) {
        List<JsonObject[]> out = new ArrayList<>();
        out.add(new JsonObject[]{province});
        for (JsonObject city : StoreRoutes.rows(province.has("city_lists") ? province.getAsJsonArray("city_lists") : new JsonArray(), c -> true)) {
            out.add(new JsonObject[]{province, city});
            for (JsonObject district : StoreRoutes.rows(city.has("district_lists") ? city.getAsJsonArray("district_lists") : new JsonArray(), d -> true)) {
                out.add(new JsonObject[]{province, city, district});
            }
        }
        return out;
    }

    /** Where the region's name (or the name without its 省/市/区 ending) ends in the text; -1 if absent. */
    private static int nameEnd(String text, String name) {
        int at = text.indexOf(name);
        if (at >= 0) return at + name.length();
        String shortName = name.length() > 2 ? name.substring(0, name.length() - 1) : name;
        at = text.indexOf(shortName);
        return at < 0 ? -1 : at + shortName.length();
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the mall, the shop tab, the cat-food wallet
 * (its ledger maoliang_records, the balance in wallets), transfers, withdrawals to Alipay
 * (withdrawals), V-coupons, the warehouse, the SMS codes (kept in sms_codes, as the phone receives
 * them) and the picture check of the chat host (auth_codes), computed from the data of the user
 * whose token the request carries.
 * Times in the data are relative ("days_ago"/"day_offset" plus a clock time "at"), so that the
 * data describes the same recent history whatever day it is loaded on; records made here carry
 * their epoch seconds in "time".
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static stub.backend.BackendServer.str;

class MallRoutes {

    private final BackendServer server;

    MallRoutes(BackendServer server) {
        this.server = server;
        mall();
        shop();
        wallet();
        frozen();
        transfers();
        withdrawals();
        checks();
        warehouse();
        rewards();
    }

    // ---------------------------------------------------------------- the mall tab

    private void mall() {
        // the mall's index: banner, wholesale parks (status from the clock) and the server time
        server.onMain("homepage/index", request -> {
            JsonObject reply = new JsonObject();
            JsonArray pics = new JsonArray();
            server.list("mall_banners").forEach(pics::add);
            reply.add("pics", pics);
            JsonArray parks = new JsonArray();
            int maxId = 0;
            for (JsonObject park : all("wholesale_parks", p -> true)) {
                long start = at(park, "starts_at"), end = at(park, "ends_at");
                if (end < now()) continue;
                JsonObject p = new JsonObject();
                for (String key : new String[]{"id", "name"}) p.addProperty(key, str(park, key));
                p.addProperty("show_date", LocalDate.now().plusDays(park.get("day_offset").getAsInt()).toString());
                p.addProperty("park_status", start > now() ? 0 : 1);
                p.addProperty("state", start > now() ? "即将开始" : "抢购中");
                p.addProperty("start_time", String.valueOf(start));
                p.addProperty("end_time", String.valueOf(end));
                parks.add(p);
                maxId = Math.max(maxId, Integer.parseInt(str(park, "id")));
            }
            reply.add("wholesale_list", parks);
            reply.addProperty("system_time", String.valueOf(now()));
            reply.addProperty("max_park_id", String.valueOf(maxId));
            return reply;
        });

        // one park's goods, with its status and tips
        server.onMain("homepage/wholesale", request -> {
            JsonObject park = one("wholesale_parks", p -> str(p, "id").equals(request.param("park_id")), "专场不存在");
            JsonArray goods = new JsonArray();
            for (JsonObject spu : spus(park.getAsJsonArray("spu_ids"))) {
                JsonObject g = goods(spu), item = new JsonObject();
                item.addProperty("spu_id", str(g, "spu_id"));
                item.addProperty("name", str(g, "spu_name"));
                item.addProperty("pic", str(g, "cover_pic"));
                item.addProperty("min_price", str(g, "goods_price"));
                item.addProperty("original_price", str(g, "original_price"));
                item.addProperty("inventory", str(g, "goods_stock"));
                item.addProperty("quota", str(park, "quota"));
                goods.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("park_status", at(park, "starts_at") > now() ? 0 : 1);
            info.addProperty("tips", str(park, "tips"));
            JsonObject reply = new JsonObject();
            reply.add("goods_list", goods);
            reply.add("park_info", info);
            int maxId = 0;
            for (JsonObject p : all("wholesale_parks", p -> at(p, "ends_at") >= now())) maxId = Math.max(maxId, Integer.parseInt(str(p, "id")));
            reply.addProperty("max_park_id", String.valueOf(maxId));
            return reply;
        });

        // the selection page: categories, the running special, campaigns, brands, best sellers
        server.onMain("goods/mall-page", request -> {
            JsonObject reply = new JsonObject();
            JsonArray cats = new JsonArray();
            server.list("mall_categories").forEach(cats::add);
            for (JsonObject c : all("goods_categories", c -> true)) {
                JsonObject cat = c.deepCopy();
                cat.addProperty("type", "1");
                cats.add(cat);
            }
            reply.add("category_info", cats);
            for (JsonObject special : all("mall_specials", s -> true)) {
                reply.add("miaomi_spectial", special(special));
                break;
            }
            JsonArray campaigns = new JsonArray(), brands = new JsonArray(), guess = new JsonArray();
            server.list("mall_campaigns").forEach(campaigns::add);
            server.list("mall_brands").forEach(brands::add);
            List<JsonObject> best = all("group_goods", g -> "1".equals(str(g, "on_shelf")) && stock(g) > 0);
            best.sort((a, b) -> Integer.parseInt(str(b, "sale_num")) - Integer.parseInt(str(a, "sale_num")));
            for (JsonObject g : best.subList(0, Math.min(6, best.size()))) guess.add(goods(g));
            reply.add("campaign", campaigns);
            reply.add("brand", brands);
            reply.add("guess_like", guess);
            return reply;
        });

        // the goods on the shelf of a category or matching a name, sorted by price, least order (buynum,
        // the number the list shows the user) or sales
        server.onMain("goods/group-goods-second", request -> {
            String cat = request.param("cat_id"), name = request.param("spu_name");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject spu : all("group_goods", g -> "1".equals(str(g, "on_shelf")) && (cat.isEmpty() || cat.equals(str(g, "cat_id"))) && str(g, "spu_name").contains(name))) {
                goods.add(goods(spu));
            }
            String by = request.param("order_by");
            String key = by.equals("price") ? "goods_price" : by.equals("buynum") ? shownBuyNum(request) : by.equals("salenum") ? "sale_num" : "";
            if (!key.isEmpty()) {
                goods.sort((a, b) -> Double.compare(Double.parseDouble(str(a, key)), Double.parseDouble(str(b, key))));
                if ("desc".equals(request.param("asc_desc"))) java.util.Collections.reverse(goods);
            }
            JsonObject reply = page(goods, request.param("page"), request.param("pageSize"), "spu_list");
            JsonArray banner = new JsonArray();
            for (JsonObject b : all("mall_banners", b -> true)) {
                JsonObject item = new JsonObject();
                item.addProperty("pic_url", str(b, "img_url"));
                item.addProperty("act_url", str(b, "act_url"));
                item.addProperty("title", str(b, "name"));
                banner.add(item);
            }
            reply.add("banner", banner);
            return reply;
        });

        // one special with all its goods
        server.onMain("goods/miaomi-special", request -> {
            JsonObject reply = new JsonObject();
            reply.add("special_list", special(one("mall_specials", s -> str(s, "id").equals(request.param("special_id")), "专场不存在")));
            return reply;
        });

        // how many rows the user's cart has (as goods/add-cart-new counts them)
        server.onMain("goods/get-cart-num", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject reply = new JsonObject();
            reply.addProperty("cart_num", String.valueOf(all("carts", c -> userId.equals(str(c, "user_id"))).size()));
            return reply;
        });
    }

    /** A special as the mall reads it: seconds left until its daily end, its goods. */
    private JsonObject special(JsonObject special) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"id", "title_text", "title_pic", "act_type", "show_finish_time", "banner_pic"}) s.addProperty(key, str(special, key));
        s.addProperty("surplus_time", untilDaily(str(special, "ends_at")));
        JsonArray sns = new JsonArray(), spus = new JsonArray();
        for (JsonObject spu : spus(special.getAsJsonArray("spu_ids"))) {
            sns.add(str(spu, "spu_sn"));
            spus.add(goods(spu));
        }
        s.add("spu_sns", sns);
        s.add("spu_info", spus);
        return s;
    }

    /** The catalogue's goods (group_goods) of these spu ids that are on the shelf. */
    private List<JsonObject> spus(JsonArray ids) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement id : ids) {
            goods.addAll(all("group_goods", g -> str(g, "spu_id").equals(id.getAsString()) && "1".equals(str(g, "on_shelf"))));
        }
        return goods;
    }

    private static int stock(JsonObject spu) {
        int stock = 0;
        for (JsonElement sku : spu.getAsJsonArray("skus")) stock += Integer.parseInt(str(sku.getAsJsonObject(), "goods_stock"));
        return stock;
    }

    /** The least order that the goods lists show the requesting user: a shop owner's (identity "1") max_buy_num, else min_buy_num. */
    private static String shownBuyNum(BackendServer.Request request) {
        try {
            return "1".equals(str(request.user(), "user_identity")) ? "max_buy_num" : "min_buy_num";
        } catch (BackendServer.Failure f) {
            return "min_buy_num";
        }
    }

    /** A spu as the mall's lists read it: its cheapest sku's prices, the stock of all skus, no_goods when sold out. */
    private static JsonObject goods(JsonObject spu) {
        JsonObject sku = null;
        for (JsonElement e : spu.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            if (sku == null || Double.parseDouble(str(k, "biz_price")) < Double.parseDouble(str(sku, "biz_price"))) sku = k;
        }
        JsonObject item = new JsonObject();
        for (String key : new String[]{"spu_id", "spu_sn", "spu_name", "sale_num", "cover_pic"}) item.addProperty(key, str(spu, key));
        for (String key : new String[]{"goods_id", "goods_sn", "original_price", "branch_price", "max_buy_num", "min_buy_num"}) item.addProperty(key, str(sku, key));
        item.addProperty("id", str(sku, "group_id"));
        item.addProperty("goods_price", str(sku, "biz_price"));
        item.addProperty("biz_price", str(sku, "biz_price"));
        item.addProperty("goods_stock", String.valueOf(stock(spu)));
        item.addProperty("is_hot", Integer.parseInt(str(spu, "sale_num")) >= 100 ? "1" : "0");
        item.addProperty("is_spree", "0");
        item.addProperty("no_goods", stock(spu) > 0 ? 0 : 1);
        item.addProperty("limit_buy_num", str(sku, "max_buy_num"));
        item.addProperty("group_tag", str(spu, "group_tag"));
        return item;
    }

    // ---------------------------------------------------------------- the shop tab

    private void shop() {
        // the shop summary: balance, today's income, unpaid orders, stock, points, team, month's purchases
        server.onMain("user/my-shop", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            JsonObject shop = one("shops", s -> userId.equals(str(s, "user_id")), "店铺不存在");
            JsonObject reply = shop.deepCopy();
            reply.remove("auth_img");
            reply.remove("real_name");
            reply.addProperty("shop_name", str(user, "shop_name"));
            reply.addProperty("withdraw", money(balance(userId)));
            reply.addProperty("day_income", money(sum(records(userId, r -> kind(r).equals("in") && today(r)))));
            int unpaid = all("crm_orders", o -> userId.equals(str(o, "user_id")) && "unpaid".equals(str(o, "state"))).size()
                    + all("group_orders", o -> userId.equals(str(o, "user_id")) && "0".equals(str(o, "final_status")) && !"1".equals(str(o, "deleted"))).size();
            reply.addProperty("order_wait_pay", String.valueOf(unpaid));
            int stock = 0;
            for (JsonObject s : all("warehouse_stock", s -> userId.equals(str(s, "user_id")))) stock += Integer.parseInt(str(s, "goods_number"));
            reply.addProperty("virtual_goods_count", String.valueOf(stock));
            int points = 0;
            for (JsonObject p : all("point_records", p -> userId.equals(str(p, "user_id")))) points += p.get("points").getAsInt();
            reply.addProperty("point_count", String.valueOf(points));
            reply.addProperty("today_add_maoke", String.valueOf(all("team_members", m -> userId.equals(str(m, "owner_id")) && today(m)).size()));
            LocalDate today = LocalDate.now();
            double bought = 0;
            for (JsonObject l : all("warehouse_log", l -> userId.equals(str(l, "user_id")) && "进货".equals(str(l, "source")) && inMonth(l, today.getYear(), today.getMonthValue()))) {
                bought += Double.parseDouble(str(l, "amount"));
            }
            for (JsonObject o : all("group_orders", o -> userId.equals(str(o, "user_id")) && "2".equals(str(o, "pay_status")))) {
                LocalDate paid = day(str(o, "pay_time"));
                if (paid.getYear() == today.getYear() && paid.getMonth() == today.getMonth()) bought += Double.parseDouble(str(o, "order_amount"));
            }
            reply.addProperty("achievement", money(bought));
            return reply;
        });

        // the shop certificate: its picture once made (user/create-auth), else what the apply form needs
        server.onMain("user/get-auth", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject shop = one("shops", s -> userId.equals(str(s, "user_id")), "店铺不存在");
            boolean verified = shop.get("user_status").getAsInt() == 4;
            JsonObject reply = new JsonObject();
            reply.addProperty("img_addr", str(shop, "auth_img"));
            reply.addProperty("name", str(shop, "real_name"));
            reply.addProperty("can_edit", verified ? "0" : "1");
            reply.addProperty("tips", verified ? "" : "身份审核通过后即可申请店铺证书");
            return reply;
        });

        // the upgrade gift-pack order: 1 = one waits for payment, 2 = one was cancelled (or left unpaid past its time), 0 = none
        server.onMain("order/check-libao-order-exist", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 0);
            for (JsonObject o : all("upgrade_orders", o -> userId.equals(str(o, "user_id")))) {
                boolean late = Long.parseLong(str(o, "add_time")) + StoreRoutes.PAY_SECONDS < now();
                String state = str(o, "state").equals("unpaid") && late ? "cancelled" : str(o, "state");
                if (!state.equals("unpaid") && !state.equals("cancelled")) continue;
                reply.addProperty("type", state.equals("unpaid") ? 1 : 2);
                reply.addProperty("order_id", str(o, "order_id"));
                reply.addProperty("cancel_type", str(o, "cancel_type"));
                reply.addProperty("type_text", str(o, "type_text"));
                if (state.equals("unpaid")) break;
            }
            return reply;
        });
    }

    // ---------------------------------------------------------------- the cat-food wallet

    private void wallet() {
        // the wallet's home: balance, total, frozen, and one month's income, spending and payments by key
        server.onMain("withdraw/my-withdraw-new", request -> {
            String userId = str(request.user(), "user_id");
            LocalDate month = day(request.param("time_stamp"));
            double frozen = sum(records(userId, r -> kind(r).equals("in") && "1".equals(str(r, "frozen"))));
            JsonObject reply = new JsonObject();
            reply.addProperty("withdraw", money(balance(userId)));
            reply.addProperty("wait_cleared_withdraw", money(frozen));
            reply.addProperty("total_maoliang", money(balance(userId) + frozen));
            JsonObject lists = new JsonObject();
            String[][] kinds = {{"in", "收益"}, {"out", "转出"}, {"pay", "消费"}};
            for (String[] kind : kinds) {
                JsonArray items = new JsonArray();
                double total = 0;
                for (JsonObject k : all("maoliang_kinds", k -> kind[0].equals(str(k, "kind")))) {
                    double amount = sum(records(userId, r -> str(r, "key").equals(str(k, "key")) && inMonth(r, month.getYear(), month.getMonthValue())));
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"key", "name", "explain_url"}) item.addProperty(key, str(k, key));
                    item.addProperty("amount", money(amount));
                    items.add(item);
                    total += amount;
                }
                JsonObject section = new JsonObject();
                section.addProperty("name", kind[1]);
                section.addProperty("img", "");
                section.addProperty("is_out", kind[0].equals("in") ? "0" : "1");
                section.addProperty("total", money(total));
                section.addProperty("show_total", money(total));
                section.add("list", items);
                lists.add(kind[0], section);
            }
            reply.add("withdraw_list", lists);
            return reply;
        });
    }

    private void frozen() {
        // the income not yet settled (paid out 15 days after it was earned): retail rewards and team rewards
        server.onMain("withdraw/wait-cleared-new", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            JsonObject reply = new JsonObject();
            double all = 0;
            for (boolean retail : new boolean[]{true, false}) {
                JsonArray list = new JsonArray();
                double total = 0;
                for (JsonObject r : records(userId, r -> "1".equals(str(r, "frozen")) && retail == "retailRebate".equals(str(r, "key")))) {
                    JsonObject item = ledgerItem(r, user);
                    item.addProperty("send_time", shown(when(r) + 15 * 86400).substring(0, 10));
                    item.addProperty("can_see", item.get("is_order").getAsInt() == 0 ? 0 : 1);
                    list.add(item);
                    total += Double.parseDouble(str(r, "amount"));
                }
                reply.add(retail ? "retail_detail" : "group_detail", list);
                reply.addProperty(retail ? "retail_count" : "group_count", money(total));
                all += total;
            }
            reply.addProperty("all_count", money(all));
            reply.addProperty("no_receive_url", "");
            return reply;
        });
    }

    // ---------------------------------------------------------------- the reward drill-downs

    private void rewards() {
        // one kind (key) of the user's ledger: its totals, all and of the time_stamp's month, and that
        // month's records, all (detail) and by side: the user's own (my_) and those that came through a
        // member of the user's team (group_, the records naming that member as recommend_user_id). The
        // data keeps no rewards from group-buy shops, the third side (batch_). With a page (the transfer
        // records) detail is a page of all the kind's records up to time_stamp, newest first.
        server.onMain("withdraw/withdraw-type-detail", request -> {
            JsonObject user = request.user();
            String key = request.param("key"), time = request.param("time_stamp");
            JsonObject kind = one("maoliang_kinds", k -> key.equals(str(k, "key")), "类型不存在");
            List<JsonObject> all = records(str(user, "user_id"), r -> key.equals(str(r, "key")));
            all.sort((a, b) -> Long.compare(when(b), when(a)));
            LocalDate month = day(time);
            List<JsonObject> ofMonth = new ArrayList<>(all);
            ofMonth.removeIf(r -> !inMonth(r, month.getYear(), month.getMonthValue()));
            JsonObject reply = new JsonObject();
            reply.addProperty("title", str(kind, "name"));
            reply.addProperty("explain_url", str(kind, "explain_url"));
            reply.addProperty("all_count", money(sum(all)));
            reply.addProperty("month_count", money(sum(ofMonth)));
            reply.addProperty("my_count", money(sum(side(all, false))));
            reply.addProperty("group_count", money(sum(side(all, true))));
            reply.addProperty("my_month_count", money(sum(side(ofMonth, false))));
            reply.addProperty("group_month_count", money(sum(side(ofMonth, true))));
            reply.addProperty("batch_month_count", money(0));
            reply.add("batch_detail", new JsonArray());
            reply.add("my_detail", ledgerItems(side(ofMonth, false), user));
            reply.add("group_detail", ledgerItems(side(ofMonth, true), user));
            if (request.param("page").isEmpty()) {
                reply.add("detail", ledgerItems(ofMonth, user));
            } else {
                long until = time.isEmpty() ? now() : Long.parseLong(time);
                all.removeIf(r -> when(r) > until);
                List<JsonObject> items = new ArrayList<>();
                ledgerItems(all, user).forEach(e -> items.add(e.getAsJsonObject()));
                reply.add("detail", page(items, request.param("page"), request.param("page_size"), "detail").get("detail"));
            }
            return reply;
        });

        // the purchase rewards (stockGoods) of the time_stamp's day: the user's own (type my) or those
        // that came through the user's team (group)
        server.onMain("withdraw/group-reward-detail", request -> {
            JsonObject user = request.user();
            LocalDate day = day(request.param("time_stamp"));
            JsonObject kind = one("maoliang_kinds", k -> "stockGoods".equals(str(k, "key")), "类型不存在");
            List<JsonObject> rewards = records(str(user, "user_id"), r -> "stockGoods".equals(str(r, "key")) && date(r).equals(day));
            rewards.sort((a, b) -> Long.compare(when(b), when(a)));
            JsonObject reply = new JsonObject();
            reply.addProperty("title", day + " " + str(kind, "name"));
            reply.add("detail", ledgerItems(side(rewards, "group".equals(request.param("type"))), user));
            return reply;
        });
    }

    /** The records that came through a member of the user's team (team), or the user's own ones. */
    private static List<JsonObject> side(List<JsonObject> records, boolean team) {
        List<JsonObject> out = new ArrayList<>(records);
        out.removeIf(r -> team == str(r, "recommend_user_id").isEmpty());
        return out;
    }

    private JsonArray ledgerItems(List<JsonObject> records, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonObject r : records) items.add(ledgerItem(r, user));
        return items;
    }

    /**
     * A ledger record as the lists of rewards and of frozen income read it: in (is_out 1) or out (2),
     * the user it came from (this_user_, else the user), the team member it came through
     * (recommend_) and the order it came from, by its order_sn (is_order 1 group-buy, 2 retail,
     * 3 warehouse, 0 none; order_owner me, or group for a team member's order).
     */
    private JsonObject ledgerItem(JsonObject record, JsonObject user) {
        String key = str(record, "key"), sn = str(record, "order_sn");
        JsonObject other = all("users", u -> str(u, "user_id").equals(str(record, "other_user_id"))).stream().findFirst().orElse(user);
        JsonObject recommender = all("users", u -> str(u, "user_id").equals(str(record, "recommend_user_id"))).stream().findFirst().orElse(new JsonObject());
        JsonObject item = new JsonObject();
        item.addProperty("withdraw_id", str(record, "id"));
        item.addProperty("name", str(record, "title").isEmpty() ? kindName(key) : str(record, "title"));
        item.addProperty("amount", str(record, "amount"));
        item.addProperty("show_time_str", shown(when(record)));
        item.addProperty("show_month", date(record).getYear() + "年" + date(record).getMonthValue() + "月");
        item.addProperty("real_time", String.valueOf(when(record)));
        item.addProperty("is_out", kind(record).equals("in") || key.equals("allRefund") ? 1 : 2);
        item.addProperty("act_type", key.equals("transfer") ? "9" : key.equals("transferIn") ? "11" : "");
        item.addProperty("this_user_id", str(other, "user_id"));
        item.addProperty("this_user_name", str(other, "nick_name"));
        item.addProperty("top_img", str(other, "face_img"));
        item.addProperty("recommend_user_id", str(recommender, "user_id"));
        item.addProperty("recommend_name", str(recommender, "nick_name"));
        item.addProperty("order_sn", sn);
        item.addProperty("is_order", 0);
        item.addProperty("order_id", "");
        item.addProperty("order_owner", "");
        String[] orders = {"group_orders", "shop_orders", "crm_orders"};
        for (int i = 0; i < orders.length && !sn.isEmpty(); i++) {
            boolean retail = orders[i].equals("shop_orders");
            for (JsonObject o : all(orders[i], o -> sn.equals(str(o, "order_sn")))) {
                boolean mine = retail ? str(user, "weidian_id").equals(str(o, "weidian_id")) : str(user, "user_id").equals(str(o, "user_id"));
                item.addProperty("is_order", i + 1);
                item.addProperty("order_id", str(o, "order_id"));
                item.addProperty("order_owner", mine ? "me" : "group");
            }
        }
        return item;
    }

    /** The user's income in the ledger that came from the order of that number (the rewards from a team member's order). */
    static List<JsonObject> rewardsFrom(BackendServer server, String userId, String orderSn) {
        List<JsonObject> rewards = new ArrayList<>();
        for (JsonElement e : server.list("maoliang_records")) {
            JsonObject r = e.getAsJsonObject();
            if (orderSn.isEmpty() || !userId.equals(str(r, "user_id")) || !orderSn.equals(str(r, "order_sn"))) continue;
            for (JsonElement k : server.list("maoliang_kinds")) {
                if (str(k.getAsJsonObject(), "key").equals(str(r, "key")) && "in".equals(str(k.getAsJsonObject(), "kind"))) rewards.add(r);
            }
        }
        return rewards;
    }

    private void transfers() {
        // whom a transfer would go to (by phone number, or by user id for a friend picked from the list), with how much the sender may send
        server.onMain("withdraw/transfer-confirm", request -> {
            JsonObject user = request.user();
            String keyword = request.param("keyword");
            JsonObject to = one("users", u -> str(u, "tel").equals(keyword) || str(u, "user_id").equals(keyword), "该账号不存在");
            if (str(to, "user_id").equals(str(user, "user_id"))) throw new BackendServer.Failure("30201", "不能转账给自己哦!");
            JsonObject reply = person(to);
            reply.addProperty("withdraw", (int) Math.floor(balance(str(user, "user_id"))));
            return reply;
        });

        // a code by SMS to confirm a transfer
        server.onMain("withdraw/transfer-vcode", request -> sendCode(request.user(), "transfer"));

        // move whole units of cat food to another user, with the login password and the SMS code
        server.onMain("withdraw/transfer-sub", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            JsonObject to = one("users", u -> str(u, "user_id").equals(request.param("to_user_id")), "收款账号不存在");
            if (str(to, "user_id").equals(userId)) throw new BackendServer.Failure("30201", "不能转账给自己哦!");
            int amount = wholeAmount(request.param("ext_count"), userId);
            if (!request.param("passwd").equals(str(user, "pwd"))) throw new BackendServer.Failure("30203", "登录密码错误");
            useCode(user, "transfer", request.param("vcode"));
            String content = request.param("content");
            move(userId, -amount, 0, "transfer", str(to, "user_id"), content);
            move(str(to, "user_id"), amount, 0, "transferIn", userId, content);
            return new JsonObject();
        });

        // the user's transfers, newest first; with is_acount=1 the people last sent to, once each
        server.onMain("withdraw/transfer-record", request -> {
            String userId = str(request.user(), "user_id");
            boolean accounts = "1".equals(request.param("is_acount"));
            List<JsonObject> records = records(userId, r -> str(r, "key").equals("transfer") || (!accounts && str(r, "key").equals("transferIn")));
            records.sort((a, b) -> Long.compare(when(b), when(a)));
            List<JsonObject> items = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject r : records) {
                if (accounts && seen.contains(str(r, "other_user_id"))) continue;
                seen.add(str(r, "other_user_id"));
                items.add(transferItem(r));
            }
            JsonObject reply = page(items, request.param("page"), request.param("page_size"), "record_list");
            return reply;
        });

        // one transfer of the user
        server.onMain("withdraw/transfer-detail", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject record = one("maoliang_records", r -> userId.equals(str(r, "user_id")) && str(r, "id").equals(request.param("withdraw_id")), "记录不存在");
            JsonObject reply = new JsonObject();
            reply.add("record_detail", transferItem(record));
            return reply;
        });

        // a code by SMS to confirm turning cat food into V-coupons
        server.onMain("withdraw/rebate-vcode", request -> {
            JsonObject user = request.user();
            wholeAmount(request.param("ext_count"), str(user, "user_id"));
            request.message = "验证码已发送";
            return sendCode(user, "extract");
        });

        // turn whole units of cat food into V-coupons, with the SMS code
        server.onMain("withdraw/extract-rebate", request -> {
            JsonObject user = request.user();
            int amount = wholeAmount(request.param("ext_count"), str(user, "user_id"));
            useCode(user, "extract", request.param("vcode"));
            move(str(user, "user_id"), -amount, amount, "vquan", "", "");
            request.message = "已转入V券" + amount;
            return new JsonObject();
        });
    }

    private void withdrawals() {
        // a code by SMS to confirm a withdrawal
        server.onMain("withdraw/withdraw-vcode", request -> sendCode(request.user(), "withdraw"));

        // take an amount of cat food out to an Alipay account, with the login password and the SMS
        // code: at least 100 and two withdrawals a calendar month (TixianShuomingActivity's rules);
        // the withdrawal waits (pending) to be paid out
        server.onMain("withdraw/withdraw-sub", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            JsonObject code = checkCode(server, str(user, "tel"), "withdraw", request.param("vcode"));
            if (!request.param("passwd").equals(str(user, "pwd"))) throw new BackendServer.Failure("30203", "登录密码错误");
            String text = request.param("money");
            if (!text.matches("[0-9]{1,9}(\\.[0-9]{1,2})?") || Double.parseDouble(text) < 100) throw new BackendServer.Failure("30204", "最低提现金额为100猫粮");
            LocalDate today = LocalDate.now();
            if (all("withdrawals", w -> userId.equals(str(w, "user_id")) && date(w).withDayOfMonth(1).equals(today.withDayOfMonth(1))).size() >= 2) {
                throw new BackendServer.Failure("30206", "每月只有两次提现机会，本月已用完");
            }
            double amount = Double.parseDouble(text);
            double left = balance(userId) - amount;
            if (left < 0) throw new BackendServer.Failure("30205", "猫粮余额不足");
            code.addProperty("used", true);
            JsonObject wallet = one("wallets", w -> userId.equals(str(w, "user_id")), "钱包不存在");
            wallet.addProperty("withdraw", money(left));
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("id", nextId(server.list("withdrawals"), "id", 1));
            withdrawal.addProperty("user_id", userId);
            withdrawal.addProperty("amount", money(amount));
            withdrawal.addProperty("account", request.param("account"));
            withdrawal.addProperty("real_name", request.param("real_name"));
            withdrawal.addProperty("state", "pending");
            withdrawal.addProperty("reason", "");
            withdrawal.addProperty("time", now());
            server.list("withdrawals").add(withdrawal);
            request.message = "提现" + money(amount) + "已提交，等待转入支付宝" + request.param("account");
            return new JsonObject();
        });

        // the user's withdrawals, newest first, a page at a time
        server.onMain("withdraw/withdraw-record", request -> {
            String userId = str(request.user(), "user_id");
            List<JsonObject> withdrawals = all("withdrawals", w -> userId.equals(str(w, "user_id")));
            withdrawals.sort((a, b) -> when(a) != when(b) ? Long.compare(when(b), when(a)) : Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject w : withdrawals) {
                JsonObject item = new JsonObject();
                item.addProperty("money", str(w, "amount"));
                item.addProperty("account", str(w, "account"));
                item.addProperty("time", shown(when(w)));
                item.addProperty("order", "TX" + date(w).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + str(w, "id"));
                item.addProperty("reson", str(w, "reason"));
                items.add(item);
            }
            return page(items, request.param("page"), request.param("page_size"), "withdraw_list");
        });
    }

    /** A whole, positive amount the user's cat food covers. */
    private int wholeAmount(String text, String userId) throws BackendServer.Failure {
        if (!text.matches("[1-9][0-9]{0,8}")) throw new BackendServer.Failure("30204", "数量必须为正整数");
        int amount = Integer.parseInt(text);
        if (amount > balance(userId)) throw new BackendServer.Failure("30205", "猫粮余额不足");
        return amount;
    }

    /** Changes the user's wallet (cat food and V-coupons) and writes the ledger record. */
    private void move(String userId, int food, int vquan, String key, String other, String content) {
        JsonObject wallet = null;
        for (JsonObject w : all("wallets", w -> userId.equals(str(w, "user_id")))) wallet = w;
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("user_id", userId);
            wallet.addProperty("withdraw", "0.00");
            wallet.addProperty("vquan", "0.00");
            server.list("wallets").add(wallet);
        }
        wallet.addProperty("withdraw", money(Double.parseDouble(str(wallet, "withdraw")) + food));
        wallet.addProperty("vquan", money(Double.parseDouble(str(wallet, "vquan")) + vquan));
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId(server.list("maoliang_records"), "id", 1));
        record.addProperty("user_id", userId);
        record.addProperty("key", key);
        record.addProperty("amount", money(Math.abs(food)));
        record.addProperty("frozen", "0");
        record.addProperty("time", now());
        record.addProperty("other_user_id", other);
        record.addProperty("content", content);
        server.list("maoliang_records").add(record);
    }

    /** A transfer as the record lists read it: the other person, signed amount, act_type 9 out / 11 in. */
    private JsonObject transferItem(JsonObject record) throws BackendServer.Failure {
        JsonObject other = one("users", u -> str(u, "user_id").equals(str(record, "other_user_id")), "用户不存在");
        JsonObject item = person(other);
        boolean out = str(record, "key").equals("transfer");
        item.addProperty("id", str(record, "id"));
        item.addProperty("amount", (out ? "-" : "+") + str(record, "amount"));
        item.addProperty("act_type", out ? "9" : "11");
        item.addProperty("content", str(record, "content"));
        item.addProperty("keyword", str(other, "tel"));
        item.addProperty("show_time", shown(when(record)));
        item.addProperty("show_month", date(record).getYear() + "年" + date(record).getMonthValue() + "月");
        return item;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", str(user, "user_id"));
        p.addProperty("face_img", str(user, "face_img"));
        p.addProperty("name", str(user, "nick_name"));
        p.addProperty("weidian_text", str(user, "shop_name"));
        p.addProperty("tel", str(user, "tel"));
        return p;
    }

    // ---------------------------------------------------------------- SMS codes and the picture check

    private static final java.util.Random random = new java.util.Random();

    /** Sends the phone a 6-digit code by SMS (kept in sms_codes, as the phone would receive it). */
    static JsonElement sendCode(BackendServer server, String tel, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("tel", tel);
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
        sms.addProperty("time", now());
        sms.addProperty("used", false);
        server.list("sms_codes").add(sms);
        return new JsonObject();
    }

    /** The code must be the last one sent to the phone for this purpose, unused and under 10 minutes old. */
    static JsonObject checkCode(BackendServer server, String tel, String purpose, String code) throws BackendServer.Failure {
        JsonObject last = null;
        for (JsonElement e : server.list("sms_codes")) {
            JsonObject sms = e.getAsJsonObject();
            if (str(sms, "tel").equals(tel) && purpose.equals(str(sms, "purpose"))) last = sms;
        }
        if (last == null || last.get("used").getAsBoolean() || now() - when(last) > 600 || !str(last, "code").equals(code)) {
            throw new BackendServer.Failure("30206", "验证码错误或已过期");
        }
        return last;
    }

    private JsonElement sendCode(JsonObject user, String purpose) {
        return sendCode(server, str(user, "tel"), purpose);
    }

    private void useCode(JsonObject user, String purpose, String code) throws BackendServer.Failure {
        checkCode(server, str(user, "tel"), purpose, code).addProperty("used", true);
    }

    private void checks() {
        // a new picture check: four pieces, each turned back a number of quarter turns
        server.onChat("v2/auth_coder/refresh", request -> newPictureCheck());

        // the answer is how often each piece was turned ("a,b,c,d"); a picture allows three tries
        server.onChat("v2/auth_coder/validate", request -> {
            JsonObject check = one("auth_codes", c -> str(c, "key").equals(request.param("key")), "验证码已失效，请刷新");
            int tries = check.has("tries") ? check.get("tries").getAsInt() + 1 : 1;
            check.addProperty("tries", tries);
            boolean right = str(check, "answer").equals(request.param("auth_code"));
            if (right || tries >= 3) server.list("auth_codes").remove(check);
            if (!right) throw new BackendServer.Failure("30207", tries >= 3 ? "验证码已失效，请刷新" : "验证码错误，请重试");
            return new JsonObject();
        });
    }

    private JsonObject newPictureCheck() {
        int[] turns = new int[4];
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 240, 60);
        for (int i = 0; i < 4; i++) {
            turns[i] = random.nextInt(4);
            java.awt.geom.AffineTransform upright = g.getTransform();
            g.rotate(-Math.PI / 2 * turns[i], i * 60 + 30, 30);
            g.setColor(new java.awt.Color(60 * i, 120, 200));
            g.fillPolygon(new int[]{i * 60 + 30, i * 60 + 10, i * 60 + 50}, new int[]{8, 52, 52}, 3);
            g.setTransform(upright);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject check = new JsonObject();
        check.addProperty("key", Long.toHexString(random.nextLong()));
        check.addProperty("answer", turns[0] + "," + turns[1] + "," + turns[2] + "," + turns[3]);
        server.list("auth_codes").add(check);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", str(check, "key"));
        reply.addProperty("image_url", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        return reply;
    }

    /** The day of an epoch-seconds parameter (today when absent). */
    static LocalDate day(String epochSeconds) {
        if (epochSeconds.isEmpty()) return LocalDate.now();
        return java.time.Instant.ofEpochSecond(Long.parseLong(epochSeconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // ---------------------------------------------------------------- the warehouse

    private void warehouse() {
        // the user's stock (goods still held), optionally by name, a page at a time
        server.onMain("warehouse/store", request -> {
            String userId = str(request.user(), "user_id");
            String name = request.param("goods_name");
            List<JsonObject> held = all("warehouse_stock", s -> userId.equals(str(s, "user_id")) && Integer.parseInt(str(s, "goods_number")) > 0);
            int stock = 0;
            for (JsonObject s : held) stock += Integer.parseInt(str(s, "goods_number"));
            held.removeIf(s -> !str(s, "goods_name").contains(name));
            JsonObject reply = page(held, request.param("page"), request.param("pageSize"), "goods_info");
            reply.addProperty("total_stock", String.valueOf(stock));
            reply.addProperty("unpay_order_num", String.valueOf(all("crm_orders", o -> userId.equals(str(o, "user_id")) && "unpaid".equals(str(o, "state"))).size()));
            return reply;
        });

        // send goods out as a gift of share_num shares: each share takes item_num of each stock entry
        server.onMain("warehouse/present-good-sub", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            int shares = Integer.parseInt(request.param("share_num"));
            if (shares < 1) throw new BackendServer.Failure("30101", "转赠份数至少为1");
            JsonArray wanted = com.google.gson.JsonParser.parseString(request.param("share_goods")).getAsJsonArray();
            JsonArray goods = new JsonArray();
            for (JsonElement e : wanted) {
                JsonObject w = e.getAsJsonObject();
                JsonObject stock = one("warehouse_stock", s -> userId.equals(str(s, "user_id")) && str(s, "id").equals(str(w, "virtual_store_id")), "库存商品不存在");
                int need = w.get("item_num").getAsInt() * shares;
                if (w.get("item_num").getAsInt() < 1 || need > Integer.parseInt(str(stock, "goods_number"))) {
                    throw new BackendServer.Failure("30102", str(stock, "goods_name") + "库存不足");
                }
                JsonObject g = stock.deepCopy();
                g.addProperty("item_num", w.get("item_num").getAsInt());
                goods.add(g);
            }
            String giveId = nextId(server.list("warehouse_gifts"), "give_id", 1);
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                takeStock(userId, str(g, "id"), -g.get("item_num").getAsInt() * shares, "转赠");
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("give_id", giveId);
            gift.addProperty("user_id", userId);
            gift.addProperty("share_num", shares);
            gift.addProperty("collect_num", 0);
            gift.addProperty("paid_from", request.param("paid_from"));
            gift.addProperty("state", "open");
            gift.addProperty("time", now());
            gift.add("goods", goods);
            server.list("warehouse_gifts").add(gift);
            return giftShare(user, gift);
        });

        // take back a gift: the shares nobody collected go back into the stock
        server.onMain("warehouse/present-good-sub-del", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject gift = one("warehouse_gifts", g -> userId.equals(str(g, "user_id")) && str(g, "give_id").equals(request.param("give_id")), "转赠不存在");
            if (!"open".equals(str(gift, "state"))) throw new BackendServer.Failure("30103", "该转赠已结束");
            int left = gift.get("share_num").getAsInt() - gift.get("collect_num").getAsInt();
            for (JsonElement e : gift.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                takeStock(userId, str(g, "id"), g.get("item_num").getAsInt() * left, "取消转赠");
            }
            gift.addProperty("state", "cancelled");
            request.message = "已取消转赠，未领取的" + left + "份已退回库存";
            JsonObject reply = new JsonObject();
            reply.addProperty("collect_num", str(gift, "collect_num"));
            return reply;
        });

        // the user's gifts, newest first, optionally those holding goods of that name
        server.onMain("warehouse/present-list", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id"), name = request.param("goods_name");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject gift : all("warehouse_gifts", g -> userId.equals(str(g, "user_id")))) {
                boolean named = false;
                int pieces = 0;
                for (JsonElement e : gift.getAsJsonArray("goods")) {
                    named |= str(e.getAsJsonObject(), "goods_name").contains(name);
                    pieces += e.getAsJsonObject().get("item_num").getAsInt();
                }
                if (!named) continue;
                JsonObject item = giftShare(user, gift);
                int left = gift.get("share_num").getAsInt() - gift.get("collect_num").getAsInt();
                JsonObject first = gift.getAsJsonArray("goods").get(0).getAsJsonObject();
                item.addProperty("created_at", shown(when(gift)));
                item.addProperty("end_time", shown(when(gift) + 7 * 86400));
                item.addProperty("all_goods", gift.get("share_num").getAsInt() + "份 × " + pieces + "件");
                item.addProperty("overplus", "open".equals(str(gift, "state")) ? "剩余" + left + "份" : "已取消");
                item.addProperty("user_can_get", "open".equals(str(gift, "state")) && left > 0 ? "1" : "0");
                item.addProperty("pic", str(first, "goods_pic"));
                item.addProperty("title", str(first, "goods_name") + (gift.getAsJsonArray("goods").size() > 1 ? "等" : ""));
                items.add(0, item);
            }
            JsonObject reply = page(items, request.param("page"), request.param("pageSize"), "give_list");
            return reply;
        });

        // one stock entry's history: what came in and went out, newest first
        server.onMain("warehouse/store-history", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject stock = one("warehouse_stock", s -> userId.equals(str(s, "user_id")) && str(s, "goods_id").equals(request.param("goods_id")), "库存商品不存在");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject l : all("warehouse_log", l -> userId.equals(str(l, "user_id")) && str(l, "goods_id").equals(str(stock, "goods_id")))) {
                JsonObject item = new JsonObject();
                int num = l.get("num").getAsInt();
                item.addProperty("goods_number", (num > 0 ? "+" : "") + num);
                item.addProperty("show_time", shown(when(l)));
                item.addProperty("memo", str(l, "source"));
                logs.add(item);
            }
            logs.sort((a, b) -> str(b, "show_time").compareTo(str(a, "show_time")));
            JsonObject reply = page(logs, request.param("page"), request.param("page_size"), "log_info");
            JsonObject goods = new JsonObject();
            goods.addProperty("goods_pic", str(stock, "goods_pic"));
            goods.addProperty("goods_name", str(stock, "goods_name"));
            goods.addProperty("goods_number", str(stock, "goods_number"));
            goods.addProperty("source", "进货");
            goods.addProperty("pic", str(stock, "goods_pic"));
            goods.addProperty("original_img", str(stock, "goods_pic"));
            reply.add("goods_info", goods);
            return reply;
        });

        // the user's goods whose stock has run out, optionally by name
        server.onMain("warehouse/stock-out-goods", request -> {
            String userId = str(request.user(), "user_id"), name = request.param("goods_name");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject s : all("warehouse_stock", s -> userId.equals(str(s, "user_id")) && "0".equals(str(s, "goods_number")) && str(s, "goods_name").contains(name))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"goods_id", "goods_name", "goods_pic", "goods_number"}) item.addProperty(key, str(s, key));
                items.add(item);
            }
            return page(items, request.param("page"), request.param("pageSize"), "goods_info");
        });
    }

    /** Changes a stock entry by num pieces and logs why. */
    void takeStock(String userId, String stockId, int num, String why) throws BackendServer.Failure {
        JsonObject stock = one("warehouse_stock", s -> userId.equals(str(s, "user_id")) && str(s, "id").equals(stockId), "库存商品不存在");
        stock.addProperty("goods_number", String.valueOf(Integer.parseInt(str(stock, "goods_number")) + num));
        JsonObject log = new JsonObject();
        log.addProperty("id", nextId(server.list("warehouse_log"), "id", 1));
        log.addProperty("user_id", userId);
        log.addProperty("goods_id", str(stock, "goods_id"));
        log.addProperty("num", num);
        log.addProperty("source", why);
        log.addProperty("amount", "0");
        log.addProperty("time", now());
        server.list("warehouse_log").add(log);
    }

    /** What a gift is shared with: its picture, title, text and page. */
    static JsonObject giftShare(JsonObject user, JsonObject gift) {
        JsonObject first = gift.getAsJsonArray("goods").get(0).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("give_id", str(gift, "give_id"));
        reply.addProperty("transpond_face_pic", str(first, "goods_pic"));
        reply.addProperty("transpond_title", str(user, "shop_name") + "送你一份礼物");
        reply.addProperty("transpond_dec", "共" + str(gift, "share_num") + "份" + str(first, "goods_name") + "，先到先得");
        reply.addProperty("transpond_url", BackendServer.MAIN_HOST + "/gift/" + str(gift, "give_id"));
        return reply;
    }

    // ---------------------------------------------------------------- the cat-food ledger

    /** in, out or pay: the kind of a ledger record, by its key. */
    private String kind(JsonObject record) {
        for (JsonObject k : all("maoliang_kinds", k -> str(k, "key").equals(str(record, "key")))) return str(k, "kind");
        return "";
    }

    private String kindName(String key) {
        for (JsonObject k : all("maoliang_kinds", k -> str(k, "key").equals(key))) return str(k, "name");
        return "";
    }

    private List<JsonObject> records(String userId, Predicate<JsonObject> filter) {
        return all("maoliang_records", r -> userId.equals(str(r, "user_id")) && filter.test(r));
    }

    /** What the user may spend: the wallet's cat food (the ledger is its history; frozen income is not in it yet). */
    private double balance(String userId) {
        for (JsonObject w : all("wallets", w -> userId.equals(str(w, "user_id")))) return Double.parseDouble(str(w, "withdraw"));
        return 0;
    }

    static double sum(List<JsonObject> records) {
        double total = 0;
        for (JsonObject r : records) total += Double.parseDouble(str(r, "amount"));
        return total;
    }

    // ---------------------------------------------------------------- data and time helpers

    List<JsonObject> all(String name, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list(name)) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject one(String name, Predicate<JsonObject> filter, String missing) throws BackendServer.Failure {
        List<JsonObject> found = all(name, filter);
        if (found.isEmpty()) throw new BackendServer.Failure("404", missing);
        return found.get(0);
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long epoch(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A record's time: "time" (epoch seconds, records made here), else days_ago days before today at its clock time "at". */
    static long when(JsonObject record) {
        if (record.has("time")) return record.get("time").getAsLong();
        LocalTime at = record.has("at") ? LocalTime.parse(str(record, "at")) : LocalTime.MIDNIGHT;
        return epoch(LocalDate.now().minusDays(record.get("days_ago").getAsInt()).atTime(at));
    }

    static LocalDate date(JsonObject record) {
        return day(String.valueOf(when(record)));
    }

    static String shown(long epochSeconds) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(java.time.Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()));
    }

    /** A park's start or end: day_offset days from today, at the clock time of that key. */
    private static long at(JsonObject park, String key) {
        return epoch(LocalDate.now().plusDays(park.get("day_offset").getAsInt()).atTime(LocalTime.parse(str(park, key))));
    }

    /** Seconds until a daily clock time comes round (today's, or tomorrow's once it has passed). */
    private static long untilDaily(String clock) {
        LocalDateTime end = LocalDate.now().atTime(LocalTime.parse(clock));
        if (epoch(end) <= now()) end = end.plusDays(1);
        return epoch(end) - now();
    }

    static boolean today(JsonObject record) {
        return date(record).equals(LocalDate.now());
    }

    static boolean inMonth(JsonObject record, int year, int month) {
        LocalDate day = date(record);
        return day.getYear() == year && day.getMonthValue() == month;
    }

    /** One page (page from 1) of the items, with the total count. */
    static JsonObject page(List<JsonObject> items, String page, String pageSize, String listKey) {
        int size = pageSize.isEmpty() ? 10 : Integer.parseInt(pageSize);
        int from = Math.max(0, ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))) list.add(item);
        JsonObject reply = new JsonObject();
        reply.addProperty("total_num", String.valueOf(items.size()));
        reply.add(listKey, list);
        return reply;
    }

    static String nextId(JsonArray list, String key, int first) {
        int max = first - 1;
        for (JsonElement e : list) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }
}

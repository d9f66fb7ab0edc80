/*
 * Part of the backend stand-in (see BackendServer): the store endpoints, computed from the data.
 * The shop owner's profile and password, feedback, activation codes, the store's goods and their
 * shelf state, sales statistics and the gift-package upgrade orders ("upgrade_orders", whose
 * state the store tab reads too).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stub.backend.BackendServer.str;

class StoreRoutes {

    /** An order waits this many seconds for payment, then counts as cancelled. */
    static final long PAY_SECONDS = 30 * 60;

    StoreRoutes(BackendServer server) {

        // personal info of the signed-in user
        server.onMain("user/shop-user-info", request -> {
            JsonObject user = request.user();
            JsonObject reply = new JsonObject();
            reply.addProperty("user_pic", str(user, "face_img"));
            reply.addProperty("user_mobile", str(user, "tel"));
            for (String key : new String[]{"nick_name", "contact_mobile", "weixin", "real_name", "gender", "user_gender"}) {
                reply.addProperty(key, str(user, key));
            }
            reply.addProperty("can_edit", "1".equals(str(user, "can_edit")) ? 1 : 0);
            reply.addProperty("province_name", str(user, "province"));
            reply.addProperty("city_name", str(user, "city"));
            reply.addProperty("district_name", str(user, "district"));
            return reply;
        });

        // the shop's profile: picture, name, kind, points, contacts and verification state
        server.onMain("user/my-shop-info", request -> {
            JsonObject user = request.user();
            JsonObject shop = rows(server.list("shops"), s -> str(user, "user_id").equals(str(s, "user_id"))).stream()
                    .findFirst().orElse(new JsonObject());
            int points = 0;
            for (JsonObject p : rows(server.list("point_records"), p -> str(user, "user_id").equals(str(p, "user_id")))) {
                points += p.get("points").getAsInt();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("top_img", str(shop, "top_img"));
            reply.addProperty("shop_name", str(user, "shop_name"));
            reply.addProperty("weidian_type", str(shop, "weidian_type"));
            reply.addProperty("shop_type", "3".equals(str(shop, "weidian_type")) ? "大猫店铺" : "2".equals(str(shop, "weidian_type")) ? "小猫店铺" : "");
            reply.addProperty("task_point", points + "");
            reply.addProperty("weixin", str(user, "weixin"));
            reply.addProperty("tel", str(user, "contact_mobile"));
            reply.addProperty("user_status", str(shop, "user_status"));
            reply.addProperty("user_mobile", str(user, "tel"));
            return reply;
        });

        // one field of the profile or shop, or the password, by edit_type; the WeChat id (7) may be
        // emptied, as the app allows
        server.onMain("user/my-shop-info-edit", request -> {
            JsonObject user = request.user();
            String type = request.param("edit_type");
            request.message = "修改成功";
            if ("1".equals(type)) { // the shop's picture, kept with the shop
                if (request.param("top_img").isEmpty()) throw new BackendServer.Failure("400", "内容不能为空");
                rows(server.list("shops"), s -> str(user, "user_id").equals(str(s, "user_id")))
                        .forEach(s -> s.addProperty("top_img", request.param("top_img")));
                return new JsonObject();
            }
            String[][] fields = {{"2", "shop_name", "shop_name"}, {"4", "user_img", "face_img"},
                    {"5", "nick_name", "nick_name"}, {"6", "tel", "contact_mobile"}, {"7", "weixin", "weixin"}};
            for (String[] field : fields) {
                if (!field[0].equals(type)) continue;
                if (request.param(field[1]).trim().isEmpty() && !"7".equals(type)) throw new BackendServer.Failure("400", "内容不能为空");
                user.addProperty(field[2], request.param(field[1]).trim());
                return new JsonObject();
            }
            if ("3".equals(type)) {
                if (!request.param("old_pwd").equals(str(user, "pwd"))) throw new BackendServer.Failure("403", "原密码错误");
                if (request.param("pwd").length() < 6 || !request.param("pwd").equals(request.param("pwd2"))) {
                    throw new BackendServer.Failure("400", "两次输入的新密码不一致或少于6位");
                }
                user.addProperty("pwd", request.param("pwd"));
                request.message = "密码修改成功，请重新登录";
            } else if ("8".equals(type)) {
                String gender = request.param("user_gender");
                if (!"1".equals(gender) && !"2".equals(gender)) throw new BackendServer.Failure("400", "性别不正确");
                user.addProperty("gender", gender);
                user.addProperty("user_gender", "1".equals(gender) ? "男" : "女");
            } else if ("9".equals(type)) {
                JsonObject[] names = regions(server, request.param("province_id"), request.param("city_id"), request.param("district_id"));
                if (names == null) throw new BackendServer.Failure("404", "地区不存在");
                user.addProperty("province", str(names[0], "reg_name"));
                user.addProperty("city", str(names[1], "reg_name"));
                user.addProperty("district", str(names[2], "reg_name"));
            } else {
                throw new BackendServer.Failure("400", "不支持的修改类型");
            }
            return new JsonObject();
        });

        // feedback: a category 1-4 and a text of at most 200 Chinese characters (400 letters), with
        // the pictures' addresses
        server.onMain("oprate/miaomi-feedback", request -> {
            JsonObject user = request.user();
            String content = request.param("content").trim();
            if (content.isEmpty() || content.codePoints().map(c -> c < 128 ? 1 : 2).sum() > 400) {
                throw new BackendServer.Failure("400", "反馈内容需在1-200字之间");
            }
            if (!request.param("record_type").matches("[1-4]")) throw new BackendServer.Failure("400", "请选择反馈类型");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("user_id", str(user, "user_id"));
            for (String key : new String[]{"record_type", "klm_version", "device_id", "device_os", "device_os_version", "device_brand", "device_version"}) {
                feedback.addProperty(key, request.param(key));
            }
            feedback.addProperty("content", content);
            feedback.add("images", request.param("images").isEmpty() ? new JsonArray() : JsonParser.parseString(request.param("images")));
            feedback.addProperty("time", System.currentTimeMillis() / 1000);
            server.list("feedbacks").add(feedback);
            request.message = "感谢您的反馈";
            return new JsonObject();
        });

        // the user's activation codes for opening shops (大猫 and 小猫), a page of each, with counts
        server.onMain("order/shop-activity-code", request -> {
            String userId = str(request.user(), "user_id");
            JsonObject reply = new JsonObject();
            for (String kind : new String[]{"damao", "xiaomao"}) {
                List<JsonObject> codes = rows(server.list("activation_codes"),
                        c -> userId.equals(str(c, "user_id")) && kind.equals(str(c, "kind")));
                long unused = codes.stream().filter(c -> "1".equals(str(c, "status"))).count();
                reply.addProperty(kind + "_num", codes.size() - unused);
                reply.addProperty(kind + "_overplus_num", unused);
                JsonArray page = new JsonArray();
                for (JsonObject code : page(codes, request.param("page"), request.param("pageSize"))) {
                    JsonObject item = code.deepCopy();
                    item.addProperty("status_name", "1".equals(str(code, "status")) ? "未使用" : "已使用");
                    page.add(item);
                }
                reply.add("code_" + kind + "_info", page);
            }
            return reply;
        });

        // the store's goods, by category or keywords, sorted by sales or stock, a page at a time
        server.onMain("goods/mystore-goods", request -> {
            String weidian = storeOf(request);
            String cat = request.param("cat_id"), words = request.param("keywords");
            List<JsonObject> goods = rows(server.list("store_goods"), g -> weidian.equals(str(g, "weidian_id"))
                    && (cat.isEmpty() || cat.equals(str(g, "cat_id"))) && str(g, "goods_name").contains(words));
            String sortKey = "stock".equals(request.param("order_type")) ? "goods_stock" : "sale_num";
            Comparator<JsonObject> order = Comparator.comparing(g -> new BigDecimal("0" + str(g, sortKey)));
            goods.sort("asc".equals(request.param("desc_asc")) ? order : order.reversed());
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", goods.size());
            reply.addProperty("totalPage", pages(goods.size(), request.param("pageSize")));
            reply.add("goods_data", array(page(goods, request.param("page"), request.param("pageSize"))));
            reply.add("category_data", categories(server, weidian));
            return reply;
        });

        // a category of the store goes on (is_ground 1) or off (2) the shelf
        server.onMain("goods/ground-category", request -> {
            String weidian = storeOf(request);
            String ground = request.param("is_ground");
            if (!"1".equals(ground) && !"2".equals(ground)) throw new BackendServer.Failure("400", "上下架状态不正确");
            for (JsonObject category : rows(server.list("store_categories"), c -> weidian.equals(str(c, "weidian_id")))) {
                if (!request.param("cat_id").equals(str(category, "cat_id"))) continue;
                category.addProperty("isShangjia", ground);
                return new JsonObject();
            }
            throw new BackendServer.Failure("404", "分类不存在");
        });

        // the store's sales figures: income, orders, orders with after-sale, pieces sold
        server.onMain("order/order-statistic", request -> {
            String weidian = storeOf(request);
            List<JsonObject> sales = rows(server.list("store_sales"), s -> weidian.equals(str(s, "weidian_id")));
            Set<String> orders = new LinkedHashSet<>(), afterSale = new LinkedHashSet<>();
            BigDecimal income = BigDecimal.ZERO;
            int pieces = 0;
            for (JsonObject sale : sales) {
                orders.add(str(sale, "order_sn"));
                if ("1".equals(str(sale, "after_sale"))) afterSale.add(str(sale, "order_sn"));
                income = income.add(new BigDecimal(str(sale, "income")));
                pieces += Integer.parseInt(str(sale, "trade_num"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("year_income", income.toPlainString());
            reply.addProperty("orderNum", orders.size() + "");
            reply.addProperty("orderAfterSaleNum", afterSale.size() + "");
            reply.addProperty("wdgoodsSaleNum", pieces + "");
            return reply;
        });

        // what the store sold, one row per goods (pieces and money), filtered, sorted and paged
        server.onMain("goods/bargain-history", request -> {
            String weidian = storeOf(request);
            TreeMap<String, JsonObject> byGoods = new TreeMap<>();
            for (JsonObject sale : rows(server.list("store_sales"), s -> weidian.equals(str(s, "weidian_id")))) {
                JsonObject goods = rows(server.list("store_goods"), g -> weidian.equals(str(g, "weidian_id"))
                        && str(sale, "goods_id").equals(str(g, "goods_id"))).stream().findFirst().orElse(null);
                if (goods == null || !request.param("cat_id").isEmpty() && !request.param("cat_id").equals(str(goods, "cat_id"))
                        || !str(goods, "goods_name").contains(request.param("goods_name"))) continue;
                JsonObject row = byGoods.computeIfAbsent(str(goods, "goods_id"), id -> {
                    JsonObject r = goods.deepCopy();
                    r.addProperty("trade_num", "0");
                    r.addProperty("trade_price", "0.00");
                    return r;
                });
                row.addProperty("trade_num", Integer.parseInt(str(row, "trade_num")) + Integer.parseInt(str(sale, "trade_num")) + "");
                row.addProperty("trade_price", new BigDecimal(str(row, "trade_price")).add(new BigDecimal(str(sale, "trade_price"))).toPlainString());
            }
            List<JsonObject> rows = new ArrayList<>(byGoods.values());
            String sortKey = "trade_price".equals(request.param("order")) ? "trade_price" : "trade_num";
            Comparator<JsonObject> order = Comparator.comparing(r -> new BigDecimal(str(r, sortKey)));
            rows.sort("asc".equals(request.param("desc_asc")) ? order : order.reversed());
            BigDecimal total = BigDecimal.ZERO;
            int pieces = 0;
            for (JsonObject row : rows) {
                total = total.add(new BigDecimal(str(row, "trade_price")));
                pieces += Integer.parseInt(str(row, "trade_num"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("record_num", rows.size() + "");
            reply.addProperty("goods_num", pieces + "");
            reply.addProperty("trade_total", total.toPlainString());
            reply.addProperty("totalPage", pages(rows.size(), request.param("page_size")));
            reply.add("goods_data", array(page(rows, request.param("page"), request.param("page_size"))));
            reply.add("category_data", categories(server, weidian));
            return reply;
        });

        // the upgrade page: the chosen gift package (or the first), all packages and the address
        server.onMain("goods/upgrade-data", request -> {
            JsonObject user = request.user();
            String libaoKey = request.param("libao_key"), addressId = request.param("address_id");
            if (!request.param("order_id").isEmpty()) {
                JsonObject order = libaoOrder(server, user, request.param("order_id"));
                if (libaoKey.isEmpty()) libaoKey = str(order, "libao_key");
                if (addressId.isEmpty()) addressId = str(order.getAsJsonObject("address_info"), "address_id");
            }
            JsonArray packages = server.list("libao_packages");
            JsonObject chosen = null;
            for (JsonElement p : packages) {
                if (chosen == null || libaoKey.equals(str(p.getAsJsonObject(), "libao_key"))) chosen = p.getAsJsonObject();
                if (libaoKey.equals(str(chosen, "libao_key"))) break;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("package_exist", chosen == null ? 0 : 1);
            reply.addProperty("no_package_text", chosen == null ? "暂无可选的升级礼包" : "");
            reply.addProperty("libao_key", chosen == null ? "" : str(chosen, "libao_key"));
            reply.addProperty("total_money", chosen == null ? "0.00" : str(chosen, "price"));
            reply.addProperty("shipping_fee", chosen == null ? "0" : str(chosen, "shipping_fee"));
            reply.add("goods_info", chosen == null ? new JsonArray() : chosen.getAsJsonArray("gift_list"));
            reply.add("package_goods", packages);
            JsonObject address = address(server, user, addressId);
            if (address != null) reply.add("address_info", address);
            return reply;
        });

        // the upgrade order for the chosen package and address, waiting for payment
        server.onMain("order/confirm-libao-order", request -> {
            JsonObject user = request.user();
            JsonObject chosen = rows(server.list("libao_packages"), p -> request.param("libao_key").equals(str(p, "libao_key")))
                    .stream().findFirst().orElseThrow(() -> new BackendServer.Failure("404", "礼包不存在"));
            JsonObject address = address(server, user, request.param("address_id"));
            if (address == null || !request.param("address_id").equals(str(address, "address_id"))) {
                throw new BackendServer.Failure("400", "请选择收货地址");
            }
            JsonArray orders = server.list("upgrade_orders");
            long now = System.currentTimeMillis() / 1000;
            JsonObject order = new JsonObject();
            order.addProperty("order_id", 9001 + orders.size() + "");
            order.addProperty("order_sn", "LB" + now + (orders.size() + 1));
            order.addProperty("user_id", str(user, "user_id"));
            order.addProperty("libao_key", str(chosen, "libao_key"));
            order.addProperty("add_time", now + "");
            order.addProperty("pay_time", "");
            order.addProperty("state", "unpaid");
            order.addProperty("cancel_type", "");
            order.addProperty("type_text", "");
            order.addProperty("final_status", "0");
            order.addProperty("final_status_text", "待付款");
            order.addProperty("pay_status", "0");
            order.addProperty("shipping_fee", str(chosen, "shipping_fee"));
            order.addProperty("order_amount", new BigDecimal(str(chosen, "price")).add(new BigDecimal(str(chosen, "shipping_fee"))).toPlainString());
            order.addProperty("real_pay", "0.00");
            order.addProperty("vquan_pay", "0.00");
            order.addProperty("vquan_paid", "0.00");
            order.add("address_info", address);
            order.add("goods_list", chosen.getAsJsonArray("gift_list").deepCopy());
            orders.add(order);
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"order_id", "order_amount", "vquan_pay"}) reply.addProperty(key, str(order, key));
            return reply;
        });

        // an upgrade order of the user, with the seconds left to pay (diff_time) while unpaid
        server.onMain("order/libao-order-detail", request -> {
            JsonObject order = libaoOrder(server, request.user(), request.param("order_id")).deepCopy();
            long left = Long.parseLong(str(order, "add_time")) + PAY_SECONDS - System.currentTimeMillis() / 1000;
            order.addProperty("diff_time", "0".equals(str(order, "final_status")) ? left + "" : "");
            return order;
        });

        // cancelling an upgrade order that is not paid yet
        server.onMain("order/del-libao-order", request -> {
            JsonObject order = libaoOrder(server, request.user(), request.param("order_id"));
            if (!"0".equals(str(order, "pay_status")) || !"0".equals(str(order, "final_status"))) {
                throw new BackendServer.Failure("400", "该订单不能取消");
            }
            order.addProperty("state", "cancelled");
            order.addProperty("cancel_type", "1");
            order.addProperty("final_status", "30");
            order.addProperty("final_status_text", "已取消");
            return new JsonObject();
        });
    }

    /** The store the request is for: the signed-in user's, which must match a weidian_id sent. */
    private static String storeOf(BackendServer.Request request) throws BackendServer.Failure {
        String weidian = str(request.user(), "weidian_id");
        if (!request.param("weidian_id").isEmpty() && !request.param("weidian_id").equals(weidian)) {
            throw new BackendServer.Failure("403", "无权查看该店铺");
        }
        return weidian;
    }

    private static JsonArray categories(BackendServer server, String weidian) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows(server.list("store_categories"), c -> weidian.equals(str(c, "weidian_id")))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"cat_id", "cat_name", "isShangjia"}) item.addProperty(key, str(c, key));
            out.add(item);
        }
        return out;
    }

    private static JsonObject libaoOrder(BackendServer server, JsonObject user, String orderId) throws BackendServer.Failure {
        return rows(server.list("upgrade_orders"), o -> orderId.equals(str(o, "order_id")) && str(user, "user_id").equals(str(o, "user_id")))
                .stream().findFirst().orElseThrow(() -> new BackendServer.Failure("404", "订单不存在"));
    }

    /** The user's address of that id, else their default one, else their first; null if none. */
    private static JsonObject address(BackendServer server, JsonObject user, String addressId) {
        List<JsonObject> mine = rows(server.list("addresses"), a -> str(user, "user_id").equals(str(a, "user_id")));
        JsonObject found = mine.stream().filter(a -> addressId.equals(str(a, "address_id"))).findFirst()
                .orElse(mine.stream().filter(a -> "1".equals(str(a, "default_use"))).findFirst().orElse(mine.isEmpty() ? null : mine.get(0)));
        if (found == null) return null;
        JsonObject address = new JsonObject();
        for (String key : new String[]{"address_id", "consignee", "mobile", "address"}) address.addProperty(key, str(found, key));
        JsonObject[] names = regions(server, str(found, "province_id"), str(found, "city_id"), str(found, "district_id"));
        address.addProperty("province_name", names == null ? "" : str(names[0], "reg_name"));
        address.addProperty("city_name", names == null ? "" : str(names[1], "reg_name"));
        address.addProperty("district_name", names == null ? "" : str(names[2], "reg_name"));
        return address;
    }

    /** Province, city and district of the region tree ("regions") by their ids; null if one is not there. */
    private static JsonObject[] regions(BackendServer server, String provinceId, String cityId, String districtId) {
        JsonObject province = region(server.list("regions"), "city_lists", provinceId);
        JsonObject city = province == null ? null : region(province.getAsJsonArray("city_lists"), "district_lists", cityId);
        JsonObject district = city == null ? null : region(city.getAsJsonArray("district_lists"), null, districtId);
        return district == null ? null : new JsonObject[]{province, city, district};
    }

    /** The region of that id in a level of the region tree (reg_id, reg_name, next level's list). */
    private static JsonObject region(JsonArray level, String next, String id) {
        for (JsonObject r : rows(level == null ? new JsonArray() : level, r -> id.equals(str(r, "reg_id")))) {
            if (next == null || r.has(next)) return r;
        }
        return null;
    }

    static List<JsonObject> rows(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            if (e.isJsonObject() && keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Page number (from 1) and size as the app sends them; size 10 when absent. */
    static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
        int n = size.isEmpty() ? 10 : Integer.parseInt(size), p = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        return rows.subList(Math.min(rows.size(), (p - 1) * n), Math.min(rows.size(), p * n));
    }

    static int pages(int count, String size) {
        int n = size.isEmpty() ? 10 : Integer.parseInt(size);
        return (count + n - 1) / n;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}

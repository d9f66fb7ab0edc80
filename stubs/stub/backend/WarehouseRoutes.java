/*
 * Part of the backend stand-in (see BackendServer): the warehouse's pick-up orders (crm_orders),
 * whose goods leave the user's stock (warehouse_stock, changed and logged through the mall part),
 * sent to the user's warehouse addresses (warehouse_addresses, named from the region tree), their
 * shipping, by the goods' weights, paid from the balance (wallets), else left to WeChat pay
 * (OrderRoutes). An order's "state" is unpaid, paid, shipped, received or cancelled; its
 * order_state "1" is a pick-up, "2" a transfer. The stock, gift and history endpoints of the
 * warehouse are in MallRoutes.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stub.backend.BackendServer.str;

class WarehouseRoutes {

    /** Shipping: the first kilogram begun, and each further one. */
    static final double FIRST_KILOGRAM = 10, FURTHER_KILOGRAM = 5;
    /** What an order keeps of each goods line. */
    private static final String[] GOODS_KEYS = {"id", "goods_id", "goods_name", "goods_pic", "goods_number"};

    private final BackendServer server;
    private final MallRoutes mall;

    WarehouseRoutes(BackendServer server, MallRoutes mall) {
        this.server = server;
        this.mall = mall;
        pickUp();
        orders();
        addresses();
    }

    // ---------------------------------------------------------------- picking up goods

    private void pickUp() {
        // the pick-up to confirm: the goods asked for (goods_info), the address (addr_id, else the default one), the shipping
        server.onMain("warehouse/sub-order", request -> {
            JsonObject user = request.user();
            JsonArray goods = picked(user, request.param("goods_info"));
            JsonObject address = chosenAddress(user, request.param("addr_id"));
            String refused = address == null ? null : unshippable(goods, address);
            JsonObject reply = new JsonObject();
            reply.addProperty("have_address", address == null ? "0" : "1");
            reply.addProperty("remind_text", address == null ? "请添加收货地址" : "");
            reply.addProperty("shipping_fee", MallRoutes.money(shipping(goods)));
            reply.addProperty("total_num", String.valueOf(pieces(goods)));
            reply.add("goods_info", goods);
            if (address == null) reply.add("address_info", new JsonArray());
            else reply.add("address_info", addressItem(address));
            JsonObject point = new JsonObject();
            point.addProperty("is_show", refused == null ? "0" : "1");
            point.addProperty("title", "无法配送");
            point.addProperty("content", refused == null ? "" : refused);
            point.addProperty("button", "我知道了");
            reply.add("no_shipping_point", point);
            return reply;
        });

        // confirm: the goods leave the stock for an unpaid pick-up order to the address; the balance's share of its shipping
        server.onMain("warehouse/crm-confirm-order", request -> {
            JsonObject user = request.user();
            String userId = str(user, "user_id");
            JsonArray goods = picked(user, request.param("goods_info"));
            JsonObject address = chosenAddress(user, request.param("addr_id"));
            if (address == null) throw new BackendServer.Failure("30112", "请选择收货地址");
            String refused = unshippable(goods, address);
            if (refused != null) throw new BackendServer.Failure("30113", refused);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", MallRoutes.nextId(server.list("crm_orders"), "order_id", 8001));
            order.addProperty("order_sn", "C" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + str(order, "order_id"));
            order.addProperty("user_id", userId);
            order.addProperty("order_state", "1");
            order.addProperty("state", "unpaid");
            order.addProperty("time", MallRoutes.now());
            JsonObject item = addressItem(address);
            order.addProperty("consignee", str(address, "user_name"));
            order.addProperty("mobile", str(address, "mobile"));
            order.addProperty("address", str(item, "addr") + str(address, "address"));
            order.addProperty("addr_id", str(address, "addr_id"));
            order.addProperty("shipping_fee", MallRoutes.money(shipping(goods)));
            JsonArray lines = new JsonArray();
            for (JsonElement e : goods) {
                JsonObject line = new JsonObject();
                for (String key : GOODS_KEYS) line.addProperty(key, str(e.getAsJsonObject(), key));
                lines.add(line);
                mall.takeStock(userId, str(line, "id"), -Integer.parseInt(str(line, "goods_number")), "提货");
            }
            order.add("goods_info", lines);
            server.list("crm_orders").add(order);
            JsonObject wallet = wallet(userId);
            JsonObject reply = balanceShare(order, wallet);
            reply.addProperty("order_id", str(order, "order_id"));
            reply.addProperty("withdraw ", str(wallet, "withdraw"));
            reply.addProperty("user_vquan", str(wallet, "vquan"));
            reply.addProperty("use_maoliang", str(reply, "withdraw_part"));
            reply.addProperty("order_amount", str(order, "shipping_fee"));
            return reply;
        });

        // pay an unpaid order's shipping from the balance, V-coupons first, when the balance covers all of it;
        // otherwise all of it is left to WeChat pay (payments/wxpay_app) and the order stays unpaid
        server.onMain("warehouse/vquan-pay", request -> {
            JsonObject order = order(request.user(), request.param("order_id"));
            if (!"unpaid".equals(str(order, "state"))) throw new BackendServer.Failure("30114", "订单不是待付款状态");
            JsonObject wallet = wallet(str(order, "user_id"));
            JsonObject share = balanceShare(order, wallet);
            double due = amount(order, "shipping_fee"), vquan = amount(share, "vquan_part"), cash = amount(share, "withdraw_part");
            JsonObject reply = new JsonObject();
            reply.addProperty("order_sn", str(order, "order_sn"));
            reply.addProperty("wxpay_url", "");
            if (vquan + cash < due) {
                reply.addProperty("pay_finish", "0");
                reply.addProperty("money_paid", MallRoutes.money(0));
                reply.addProperty("wait_pay_money", MallRoutes.money(due));
                return reply;
            }
            wallet.addProperty("vquan", MallRoutes.money(amount(wallet, "vquan") - vquan));
            wallet.addProperty("withdraw", MallRoutes.money(amount(wallet, "withdraw") - cash));
            for (String key : new String[]{"vquan_part", "withdraw_part", "vquan_pay"}) order.addProperty(key, str(share, key));
            order.addProperty("money_paid", MallRoutes.money(due));
            order.addProperty("pay_time", MallRoutes.now());
            order.addProperty("state", "paid");
            request.message = "运费支付成功";
            reply.addProperty("pay_finish", "1");
            reply.addProperty("money_paid", MallRoutes.money(due));
            reply.addProperty("wait_pay_money", "0.00");
            return reply;
        });
    }

    /**
     * The goods of a pick-up as the app sends them (WareHouseItem's JSON, goods_number the number
     * picked): each of the user's stock entries with its name and picture, at least one piece and
     * no more than is held.
     */
    private JsonArray picked(JsonObject user, String json) throws BackendServer.Failure {
        JsonArray goods = new JsonArray();
        for (JsonElement e : json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject wanted = e.getAsJsonObject();
            JsonObject stock = mall.one("warehouse_stock", s -> str(s, "user_id").equals(str(user, "user_id")) && str(s, "id").equals(str(wanted, "id")), "库存商品不存在");
            int number = Integer.parseInt(str(wanted, "goods_number"));
            if (number < 1 || number > Integer.parseInt(str(stock, "goods_number"))) {
                throw new BackendServer.Failure("30111", str(stock, "goods_name") + "库存不足");
            }
            JsonObject line = wanted.deepCopy();
            for (String key : new String[]{"goods_id", "goods_name", "goods_pic"}) line.addProperty(key, str(stock, key));
            line.addProperty("goods_number", String.valueOf(number));
            goods.add(line);
        }
        if (goods.size() == 0) throw new BackendServer.Failure("30110", "请选择提货商品");
        return goods;
    }

    private static int pieces(JsonArray goods) {
        int pieces = 0;
        for (JsonElement e : goods) pieces += Integer.parseInt(str(e.getAsJsonObject(), "goods_number"));
        return pieces;
    }

    /** The shipping of the goods by their SKUs' weights: the first kilogram begun, then each further one. */
    private double shipping(JsonArray goods) {
        long grams = 0;
        for (JsonElement e : goods) {
            JsonObject sku = sku(str(e.getAsJsonObject(), "goods_id"));
            if (sku != null) grams += Math.round(Double.parseDouble(str(sku, "weight")) * 1000) * Integer.parseInt(str(e.getAsJsonObject(), "goods_number"));
        }
        long kilograms = (grams + 999) / 1000;
        return kilograms == 0 ? 0 : FIRST_KILOGRAM + (kilograms - 1) * FURTHER_KILOGRAM;
    }

    /** Why the goods cannot go to the address (a goods' SKU is not sent to its city), or null. */
    private String unshippable(JsonArray goods, JsonObject address) {
        for (JsonElement e : goods) {
            JsonObject sku = sku(str(e.getAsJsonObject(), "goods_id"));
            for (JsonElement r : sku == null ? new JsonArray() : sku.getAsJsonArray("unsupport_region")) {
                if (str(r.getAsJsonObject(), "reg_id").equals(str(address, "city_id"))) {
                    return str(e.getAsJsonObject(), "goods_name") + "不支持配送到该地址";
                }
            }
        }
        return null;
    }

    /** The mall's SKU of that goods id (its weight and the regions it is not sent to), or null. */
    private JsonObject sku(String goodsId) {
        for (JsonElement spu : server.list("group_goods")) {
            for (JsonElement sku : spu.getAsJsonObject().getAsJsonArray("skus")) {
                if (goodsId.equals(str(sku.getAsJsonObject(), "goods_id"))) return sku.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject wallet(String userId) throws BackendServer.Failure {
        return mall.one("wallets", w -> userId.equals(str(w, "user_id")), "余额账户不存在");
    }

    /** What the balance would pay of an order's shipping: V-coupons first (vquan_part), then cash (withdraw_part). */
    private static JsonObject balanceShare(JsonObject order, JsonObject wallet) {
        double due = amount(order, "shipping_fee");
        double vquan = Math.min(amount(wallet, "vquan"), due), cash = Math.min(amount(wallet, "withdraw"), due - vquan);
        JsonObject share = new JsonObject();
        share.addProperty("vquan_part", MallRoutes.money(vquan));
        share.addProperty("withdraw_part", MallRoutes.money(cash));
        share.addProperty("vquan_pay", MallRoutes.money(vquan + cash));
        return share;
    }

    private static double amount(JsonObject record, String key) {
        return str(record, key).isEmpty() ? 0 : Double.parseDouble(str(record, key));
    }

    // ---------------------------------------------------------------- the orders (invoices)

    private void orders() {
        // the user's orders of a kind (order_state) but cancelled ones, newest first, those to a consignee holding 'consignee'
        server.onMain("warehouse/crm-order-list", request -> {
            String userId = str(request.user(), "user_id"), consignee = request.param("consignee");
            List<JsonObject> orders = mall.all("crm_orders", o -> userId.equals(str(o, "user_id")) && str(o, "order_state").equals(request.param("order_state"))
                    && !"cancelled".equals(str(o, "state")) && str(o, "consignee").contains(consignee));
            orders.sort((a, b) -> Long.compare(MallRoutes.when(b), MallRoutes.when(a)));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : orders) rows.add(orderInfo(order));
            return MallRoutes.page(rows, request.param("page"), request.param("pageSize"), "order_info");
        });

        server.onMain("warehouse/crm-order-info", request -> {
            JsonObject reply = new JsonObject();
            reply.add("order_info", orderInfo(order(request.user(), request.param("order_id"))));
            return reply;
        });

        // cancel an unpaid or not yet shipped order: its goods go back to the stock, what was paid to the balance
        server.onMain("warehouse/crm-cancel-order", request -> {
            JsonObject order = order(request.user(), request.param("order_id"));
            String state = str(order, "state");
            if (!"unpaid".equals(state) && !"paid".equals(state)) {
                throw new BackendServer.Failure("30116", "cancelled".equals(state) ? "订单已取消" : "订单已发货，无法取消");
            }
            for (JsonElement e : order.getAsJsonArray("goods_info")) {
                JsonObject line = e.getAsJsonObject();
                mall.takeStock(str(order, "user_id"), str(line, "id"), Integer.parseInt(str(line, "goods_number")), "取消提货");
            }
            if ("paid".equals(state)) {
                JsonObject wallet = wallet(str(order, "user_id"));
                wallet.addProperty("vquan", MallRoutes.money(amount(wallet, "vquan") + amount(order, "vquan_part")));
                wallet.addProperty("withdraw", MallRoutes.money(amount(wallet, "withdraw") + amount(order, "withdraw_part")));
            }
            order.addProperty("state", "cancelled");
            request.message = "订单已取消";
            return new JsonObject();
        });
    }

    private JsonObject order(JsonObject user, String orderId) throws BackendServer.Failure {
        return mall.one("crm_orders", o -> str(o, "user_id").equals(str(user, "user_id")) && str(o, "order_id").equals(orderId), "订单不存在");
    }

    /** An order as the detail (CrmOrderDetailItem) and the list (InvoiceListItem) read it; times in epoch seconds. */
    private JsonObject orderInfo(JsonObject order) throws BackendServer.Failure {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"order_id", "order_sn", "consignee", "mobile", "address", "shipping_fee"}) info.addProperty(key, str(order, key));
        info.addProperty("add_time", String.valueOf(MallRoutes.when(order)));
        info.addProperty("show_time", MallRoutes.shown(MallRoutes.when(order)));
        info.addProperty("pay_time", String.valueOf(paidAt(order)));
        info.addProperty("order_amount", str(order, "shipping_fee"));
        info.addProperty("money_paid", MallRoutes.money(amount(order, "money_paid")));
        JsonObject share = "unpaid".equals(str(order, "state")) ? balanceShare(order, wallet(str(order, "user_id"))) : order;
        for (String key : new String[]{"vquan_part", "withdraw_part", "vquan_pay"}) info.addProperty(key, MallRoutes.money(amount(share, key)));
        info.addProperty("vquan_paid", MallRoutes.money(amount(order, "vquan_part")));
        info.addProperty("maoliang_paid", MallRoutes.money(amount(order, "withdraw_part")));
        info.addProperty("goods_total_num", String.valueOf(pieces(order.getAsJsonArray("goods_info"))));
        String status = status(order);
        info.addProperty("order_final_status", status);
        info.addProperty("order_final_text", OrderRoutes.statusText(status));
        info.add("goods_info", order.get("goods_info"));
        return info;
    }

    /** The app's status code of an order's state. */
    private static String status(JsonObject order) {
        switch (str(order, "state")) {
            case "unpaid": return "0";
            case "paid": return "10";
            case "shipped": return "20";
            case "received": return "50";
            default: return "45";
        }
    }

    /** When the order was paid: pay_time (paid here), else pay_days_ago days before today at its clock time; 0 while unpaid (-1). */
    private static long paidAt(JsonObject order) {
        if (order.has("pay_time")) return order.get("pay_time").getAsLong();
        if (!order.has("pay_days_ago") || order.get("pay_days_ago").getAsInt() < 0) return 0;
        JsonObject paid = new JsonObject();
        paid.add("days_ago", order.get("pay_days_ago"));
        paid.addProperty("at", str(order, "at"));
        return MallRoutes.when(paid);
    }

    // ---------------------------------------------------------------- warehouse addresses

    private void addresses() {
        // the user's addresses whose name or phone holds 'keywords', a page at a time
        server.onMain("warehouse/address-list", request -> {
            String keywords = request.param("keywords");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : addresses(request.user())) {
                if (str(a, "user_name").contains(keywords) || str(a, "mobile").contains(keywords)) items.add(addressItem(a));
            }
            return MallRoutes.page(items, request.param("page"), request.param("page_size"), "address_info");
        });

        server.onMain("warehouse/address-info", request -> {
            JsonObject reply = new JsonObject();
            reply.add("address_info", addressItem(address(request.user(), request.param("addr_id"))));
            return reply;
        });

        // add (no addr_id) or change an address; the user's only one, or one asked to be, is the default
        server.onMain("warehouse/save-address", request -> {
            JsonObject user = request.user();
            for (String key : new String[]{"user_name", "mobile", "address"}) {
                if (request.param(key).trim().isEmpty()) throw new BackendServer.Failure("30120", "请填写完整的收货信息");
            }
            if (!request.param("mobile").matches("1\\d{10}")) throw new BackendServer.Failure("30121", "请输入正确的手机号");
            List<JsonObject> regions = regionPath(server.list("regions"), request.param("district_id"));
            if (regions.size() != 3 || !str(regions.get(0), "reg_id").equals(request.param("province_id"))
                    || !str(regions.get(1), "reg_id").equals(request.param("city_id"))) {
                throw new BackendServer.Failure("30122", "请选择正确的所在地区");
            }
            JsonObject address;
            if (request.param("addr_id").isEmpty()) {
                address = new JsonObject();
                address.addProperty("addr_id", MallRoutes.nextId(server.list("warehouse_addresses"), "addr_id", 1));
                address.addProperty("user_id", str(user, "user_id"));
                server.list("warehouse_addresses").add(address);
            } else {
                address = address(user, request.param("addr_id"));
            }
            boolean makeDefault = "1".equals(request.param("default_use")) || addresses(user).size() == 1;
            if (makeDefault) for (JsonObject a : addresses(user)) a.addProperty("default_use", "0");
            for (String key : new String[]{"user_name", "mobile", "province_id", "city_id", "district_id", "address"}) {
                address.addProperty(key, request.param(key));
            }
            address.addProperty("default_use", makeDefault ? "1" : "0");
            request.message = "保存成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("addr_id", str(address, "addr_id"));
            return reply;
        });

        // delete an address; if it was the default, the user's first one left becomes it
        server.onMain("warehouse/del-address", request -> {
            JsonObject user = request.user();
            JsonObject address = address(user, request.param("addr_id"));
            server.list("warehouse_addresses").remove(address);
            List<JsonObject> left = addresses(user);
            if ("1".equals(str(address, "default_use")) && !left.isEmpty()) left.get(0).addProperty("default_use", "1");
            request.message = "删除成功";
            return new JsonObject();
        });
    }

    private List<JsonObject> addresses(JsonObject user) {
        return mall.all("warehouse_addresses", a -> str(a, "user_id").equals(str(user, "user_id")));
    }

    private JsonObject address(JsonObject user, String addrId) throws BackendServer.Failure {
        return mall.one("warehouse_addresses", a -> str(a, "user_id").equals(str(user, "user_id")) && str(a, "addr_id").equals(addrId), "地址不存在");
    }

    /** The user's address of that id, else the default one, else the first, else null. */
    private JsonObject chosenAddress(JsonObject user, String addrId) {
        List<JsonObject> all = addresses(user);
        for (JsonObject a : all) if (str(a, "addr_id").equals(addrId)) return a;
        for (JsonObject a : all) if ("1".equals(str(a, "default_use"))) return a;
        return all.isEmpty() ? null : all.get(0);
    }

    /** An address as WarehouseAddressItem reads it: with its regions' names, and addr the three together. */
    private JsonObject addressItem(JsonObject address) {
        JsonObject item = address.deepCopy();
        item.remove("user_id");
        List<JsonObject> regions = regionPath(server.list("regions"), str(address, "district_id"));
        String[] levels = {"province", "city", "district"};
        StringBuilder addr = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            String name = i < regions.size() ? str(regions.get(i), "reg_name") : "";
            item.addProperty(levels[i] + "_name", name);
            addr.append(name);
        }
        item.addProperty("addr", addr.toString());
        return item;
    }

    /** The regions from a province down to the one of that id (province, city, district); empty if none has it. */
    private static List<JsonObject> regionPath(JsonArray regions, String id) {
        for (JsonElement e : regions) {
            JsonObject region = e.getAsJsonObject();
            JsonArray below = region.has("city_lists") ? region.getAsJsonArray("city_lists") : region.getAsJsonArray("district_lists");
            boolean found = id.equals(str(region, "reg_id"));
            List<JsonObject> path = found || below == null ? new ArrayList<>() : regionPath(below, id);
            if (found || !path.isEmpty()) {
                path.add(0, region);
                return path;
            }
        }
        return new ArrayList<>();
    }
}

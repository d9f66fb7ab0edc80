/*
 * Part of the backend stand-in (see BackendServer): the shopping and order endpoints, computed
 * from the data: group-buy goods (group_goods, goods_categories), the cart (carts), temporary
 * orders (temp_orders), group-buy orders (group_orders) paid from the balance (wallets), the
 * shop's retail orders (shop_orders), parcels (waybills), addresses (addresses, regions),
 * coupons and after-sale requests (after_sales, with the couriers of shipping_companies for
 * sending goods back), DIY sets and rations (diy_lists) and the order centre's rows (order_centre).
 * A group-buy order with a damao_user_id was placed by a 小猫 of that user. Prices follow the user's
 * identity: "1" pays biz_price, any other branch_price.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import static stub.backend.BackendServer.str;

class OrderRoutes {

    /** Seconds a new order (or temporary order) waits for payment. */
    static final long PAY_WINDOW = 1800;
    /** Orders of goods below this amount pay the shipping fee. */
    static final double FREE_SHIPPING_FROM = 99, SHIPPING_FEE = 10;

    private final BackendServer server;

    OrderRoutes(BackendServer server) {
        this.server = server;
        goods();
        cart();
        groupOrders();
        payment();
        shopOrders();
        recycleBin();
        addresses();
        coupons();
        afterSales();
        diyLists();
        orderCentre();
        shopOrderAddresses();
        upgradePayment();
    }

    // ---- goods ----

    private void goods() {
        // the category page (older list): one row per goods on the shelf, 'menu_type' a category
        server.onMain("goods/group-goods", request -> {
            JsonObject user = request.user();
            JsonArray rows = new JsonArray();
            for (JsonObject spu : shelf(request.param("menu_type"), "")) {
                JsonObject sku = firstSku(spu);
                JsonObject row = new JsonObject();
                row.addProperty("id", str(sku, "group_id"));
                copy(sku, row, "group_id", "goods_id", "goods_sn", "biz_price", "branch_price", "min_buy_num", "max_buy_num");
                row.addProperty("goods_name", str(spu, "spu_name"));
                row.addProperty("shop_price", str(sku, "original_price"));
                row.addProperty("pic", str(spu, "cover_pic"));
                row.addProperty("goods_stock", String.valueOf(stock(spu)));
                row.addProperty("noGoods", stock(spu) == 0 ? "1" : "0");
                row.addProperty("is_incart", cartRow(user, str(sku, "goods_id")) != null ? "1" : "0");
                row.addProperty("is_shangjia", "1");
                rows.add(row);
            }
            JsonObject reply = page(rows, request, "pageSize", "goods_data", "num", "totalPage");
            reply.addProperty("weidian_status", str(user, "user_identity"));
            reply.addProperty("weidian_text", "");
            reply.addProperty("cart_goods_num", String.valueOf(mine(server.list("carts"), user).size()));
            reply.addProperty("total_order", String.valueOf(mine(server.list("group_orders"), user).size()));
            reply.add("category_data", categories(request.param("menu_type")));
            reply.add("pics", new JsonArray());
            reply.add("menu_list", new JsonArray());
            return reply;
        });

        // goods search: 'sku_name' matches the goods name, 'menu_type' narrows to a category
        server.onMain("goods/group-goods-new", request -> {
            JsonObject user = request.user();
            JsonArray rows = new JsonArray();
            for (JsonObject spu : shelf(request.param("menu_type"), request.param("sku_name"))) {
                rows.add(spuRow(spu));
            }
            JsonObject reply = page(rows, request, "pageSize", "spu_list", "total_num", "totalPage");
            reply.addProperty("cart_goods_num", String.valueOf(mine(server.list("carts"), user).size()));
            reply.add("task_list", new JsonObject());
            reply.add("category_info", categories(request.param("menu_type")));
            return reply;
        });

        server.onMain("goods/group-one-goods", this::oneGoods);

        // one goods with its attributes and SKUs
        server.onMain("goods/group-goods-detail-new", request -> {
            JsonObject user = request.user();
            JsonObject spu = find(server.list("group_goods"), "spu_id", request.param("spu_id"));
            if (spu == null) throw new BackendServer.Failure("404", "商品不存在");
            JsonObject reply = new JsonObject();
            reply.addProperty("weidian_status", str(user, "user_identity"));
            reply.addProperty("weidian_text", "");
            reply.addProperty("goods_supply", "");
            reply.addProperty("teacher", "");
            reply.add("spu_info", spuInfo(spu));
            return reply;
        });
    }

    /** One goods with its attributes and SKUs, as the detail page and the DIY list read it (GroupBuyDetailNewItem). */
    private JsonObject spuInfo(JsonObject spu) {
        JsonObject info = new JsonObject();
        copy(spu, info, "spu_id", "spu_sn", "spu_name", "content_url");
        info.addProperty("category_id", str(spu, "cat_id"));
        JsonObject category = find(server.list("goods_categories"), "cat_id", str(spu, "cat_id"));
        info.addProperty("category_name", category == null ? "" : str(category, "cat_name"));
        info.addProperty("main_pic", str(spu, "cover_pic"));
        info.addProperty("no_goods", stock(spu) == 0 ? "1" : "0");
        info.addProperty("down_shelf", str(spu, "on_shelf"));
        JsonArray attr = spu.getAsJsonArray("attr");
        info.addProperty("has_attr", attr.size() > 0 ? "1" : "0");
        info.addProperty("is_shopping_cart", "1");
        info.add("attr", attr);
        if (attr.size() > 0) {
            info.add("main_attr_pic", attr.get(0));
            info.addProperty("main_attr_id", str(attr.get(0).getAsJsonObject(), "id"));
        }
        JsonArray pics = new JsonArray();
        JsonObject pic = new JsonObject();
        pic.addProperty("id", "1");
        pic.addProperty("url", str(spu, "cover_pic"));
        pics.add(pic);
        info.add("cycle_pic", pics);
        JsonArray skus = new JsonArray();
        for (JsonElement e : spu.getAsJsonArray("skus")) skus.add(skuInfo(e.getAsJsonObject()));
        info.add("sku_list", skus);
        JsonObject first = skuInfo(firstSku(spu));
        first.addProperty("sale_num", str(spu, "sale_num"));
        info.add("first_page_sku", first);
        return info;
    }

    /** One SKU by its 'group_id' (the older detail page, opened from the category list). */
    private JsonObject oneGoods(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject user = request.user();
        for (JsonElement g : server.list("group_goods")) {
            JsonObject spu = g.getAsJsonObject();
            JsonObject sku = find(spu.getAsJsonArray("skus"), "group_id", request.param("group_id"));
            if (sku == null) continue;
            JsonObject goods = new JsonObject();
            goods.addProperty("id", str(sku, "group_id"));
            copy(sku, goods, "goods_id", "goods_sn", "biz_price", "branch_price", "min_buy_num", "max_buy_num", "goods_stock");
            goods.addProperty("goods_name", str(sku, "sku_name"));
            goods.addProperty("shop_price", str(sku, "original_price"));
            goods.addProperty("buy_num", str(sku, "min_buy_num"));
            goods.addProperty("pic", str(spu, "cover_pic"));
            copy(spu, goods, "sale_num", "content_url");
            goods.addProperty("is_incart", cartRow(user, str(sku, "goods_id")) != null ? "1" : "0");
            goods.addProperty("weidian_jifen", "0");
            JsonArray imgs = new JsonArray();
            JsonObject img = new JsonObject();
            img.addProperty("pic", str(spu, "cover_pic"));
            imgs.add(img);
            goods.add("goods_imgs", imgs);
            JsonObject reply = new JsonObject();
            reply.addProperty("weidian_status", str(user, "user_identity"));
            reply.addProperty("weidian_text", "");
            reply.addProperty("goods_supply", "");
            reply.addProperty("teacher", "");
            reply.add("goods_data", goods);
            return reply;
        }
        throw new BackendServer.Failure("404", "商品不存在");
    }

    /** The goods on the shelf, of a category ("" for all) whose name holds the keyword. */
    private java.util.List<JsonObject> shelf(String category, String keyword) {
        return filter(server.list("group_goods"), spu -> "1".equals(str(spu, "on_shelf"))
                && (category.isEmpty() || category.equals(str(spu, "cat_id")))
                && str(spu, "spu_name").contains(keyword));
    }

    private JsonObject spuRow(JsonObject spu) {
        JsonObject sku = firstSku(spu);
        JsonObject row = new JsonObject();
        row.addProperty("id", str(sku, "group_id"));
        copy(spu, row, "spu_id", "spu_sn", "spu_name", "sale_num", "cover_pic");
        copy(sku, row, "goods_sn", "goods_id", "min_buy_num", "max_buy_num", "biz_price", "branch_price", "original_price");
        row.addProperty("group_tag", "");
        row.addProperty("is_spree", "0");
        row.addProperty("is_hot", "0");
        row.addProperty("weidian_jifen", "0");
        row.addProperty("no_goods", stock(spu) == 0 ? "1" : "0");
        return row;
    }

    private JsonObject skuInfo(JsonObject sku) {
        JsonObject info = new JsonObject();
        info.addProperty("id", str(sku, "group_id"));
        copy(sku, info, "goods_id", "goods_sn", "sku_attr_id", "original_price", "min_buy_num", "max_buy_num",
                "biz_price", "branch_price", "goods_stock");
        info.addProperty("limit_buy_num", str(sku, "max_buy_num"));
        info.addProperty("sku_buy_num", str(sku, "min_buy_num"));
        info.addProperty("is_hunpi", "0");
        info.addProperty("is_spree", "0");
        info.addProperty("weidian_jifen", "0");
        return info;
    }

    private JsonArray categories(String selected) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("goods_categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("select", selected.equals(str(c, "cat_id")));
            list.add(c);
        }
        return list;
    }

    private static JsonObject firstSku(JsonObject spu) {
        return spu.getAsJsonArray("skus").get(0).getAsJsonObject();
    }

    private static int stock(JsonObject spu) {
        int sum = 0;
        for (JsonElement e : spu.getAsJsonArray("skus")) sum += integer(str(e.getAsJsonObject(), "goods_stock"));
        return sum;
    }

    /** The goods and its SKU of that goods id: {spu, sku}, or null. */
    private JsonObject[] sku(String goodsId) {
        for (JsonElement g : server.list("group_goods")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("skus")) {
                if (goodsId.equals(str(s.getAsJsonObject(), "goods_id"))) {
                    return new JsonObject[]{g.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static String price(JsonObject user, JsonObject sku) {
        return str(sku, "1".equals(str(user, "user_identity")) ? "biz_price" : "branch_price");
    }

    // ---- cart ----

    private void cart() {
        // add to the cart: one goods ('goods_id', 'record_num'), or every goods of an old order ('order_id')
        server.onMain("goods/add-cart-new", request -> {
            JsonObject user = request.user();
            if (!request.param("order_id").isEmpty()) {
                JsonObject order = order(request.param("order_id"));
                if (order == null) throw new BackendServer.Failure("404", "订单不存在");
                int added = 0;
                for (JsonElement g : goodsOf(order)) {
                    JsonObject[] found = sku(str(g.getAsJsonObject(), "goods_id"));
                    if (found == null || !"1".equals(str(found[0], "on_shelf"))) continue;
                    addToCart(user, found[1], integer(str(g.getAsJsonObject(), "goods_number")));
                    added++;
                }
                if (added == 0) throw new BackendServer.Failure("30041", "订单中的商品已下架");
            } else {
                if (request.param("goods_id").isEmpty()) throw new BackendServer.Failure("30042", "请选择商品规格");
                JsonObject[] found = sku(request.param("goods_id"));
                if (found == null) throw new BackendServer.Failure("404", "商品不存在");
                if (!"1".equals(str(found[0], "on_shelf"))) throw new BackendServer.Failure("30041", "商品已下架");
                int number = integer(request.param("record_num"));
                if (number < 1) throw new BackendServer.Failure("30043", "请选择购买数量");
                JsonObject row = cartRow(user, request.param("goods_id"));
                int total = number + (row == null ? 0 : integer(str(row, "record_num")));
                if (total > integer(str(found[1], "goods_stock"))) throw new BackendServer.Failure("30044", "库存不足");
                addToCart(user, found[1], number);
            }
            request.message = "加入购物车成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("cart_num", String.valueOf(mine(server.list("carts"), user).size()));
            return reply;
        });

        // the cart, in one group per goods category
        server.onMain("goods/cart-goods-new", request -> {
            JsonObject user = request.user();
            JsonArray groups = new JsonArray();
            for (JsonElement c : server.list("goods_categories")) {
                JsonArray goods = new JsonArray();
                for (JsonObject row : mine(server.list("carts"), user)) {
                    JsonObject[] found = sku(str(row, "goods_id"));
                    if (found != null && str(found[0], "cat_id").equals(str(c.getAsJsonObject(), "cat_id"))) {
                        goods.add(cartItem(user, row, found, str(c.getAsJsonObject(), "cat_name")));
                    }
                }
                if (goods.size() == 0) continue;
                JsonObject group = new JsonObject();
                group.addProperty("name", str(c.getAsJsonObject(), "cat_name"));
                group.addProperty("group_diy_id", "");
                group.add("goods_info", goods);
                groups.add(group);
            }
            JsonObject reply = new JsonObject();
            reply.add("goods_data", groups);
            return reply;
        });

        // remove cart rows: 'cart_ids' separated by commas
        server.onMain("goods/delete-cart-goods", request -> {
            JsonObject user = request.user();
            java.util.List<String> ids = java.util.Arrays.asList(request.param("cart_ids").split(","));
            int removed = removeIf(server.list("carts"), row -> mine(row, user) && ids.contains(str(row, "cart_id")));
            if (removed == 0) throw new BackendServer.Failure("404", "购物车中没有这些商品");
            request.message = "删除成功";
            return new JsonObject();
        });

        // new quantities: 'cart' = [{cart_id, record_num}]; or one row by 'cart_id' and 'record_num'
        server.onMain("goods/group-cart-record-new", request -> {
            for (JsonElement e : JsonParser.parseString(request.param("cart")).getAsJsonArray()) {
                setCartNumber(request.user(), str(e.getAsJsonObject(), "cart_id"), str(e.getAsJsonObject(), "record_num"));
            }
            return new JsonObject();
        });
        server.onMain("goods/group-cart-record", request -> {
            setCartNumber(request.user(), request.param("cart_id"), request.param("record_num"));
            return new JsonObject();
        });
    }

    private JsonObject cartItem(JsonObject user, JsonObject row, JsonObject[] found, String title) {
        JsonObject spu = found[0], sku = found[1];
        JsonObject item = new JsonObject();
        copy(row, item, "cart_id", "goods_id", "record_num", "user_id");
        item.addProperty("id", str(row, "cart_id"));
        item.addProperty("weidian_id", str(user, "weidian_id"));
        copy(sku, item, "goods_sn", "sku_name", "original_price", "biz_price", "branch_price", "goods_stock", "min_buy_num", "max_buy_num");
        copy(spu, item, "spu_id", "spu_sn");
        item.addProperty("limit_buy_num", str(sku, "max_buy_num"));
        item.addProperty("name", str(spu, "spu_name"));
        item.addProperty("pic", str(spu, "cover_pic"));
        item.addProperty("group_diy_id", "");
        item.addProperty("diy_title_name", title);
        item.addProperty("is_spree", "0");
        int stock = integer(str(sku, "goods_stock"));
        // 1 can be bought, 2 fewer in stock than in the cart, 3 none in stock, 4 off the shelf
        String type = !"1".equals(str(spu, "on_shelf")) ? "4" : stock == 0 ? "3"
                : stock < integer(str(row, "record_num")) ? "2" : "1";
        item.addProperty("goods_type", type);
        return item;
    }

    private void addToCart(JsonObject user, JsonObject sku, int number) {
        JsonObject row = cartRow(user, str(sku, "goods_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("cart_id", nextId(server.list("carts"), "cart_id"));
            row.addProperty("user_id", str(user, "user_id"));
            row.addProperty("goods_id", str(sku, "goods_id"));
            row.addProperty("record_num", "0");
            server.list("carts").add(row);
        }
        row.addProperty("record_num", String.valueOf(integer(str(row, "record_num")) + number));
    }

    private JsonObject cartRow(JsonObject user, String goodsId) {
        for (JsonObject row : mine(server.list("carts"), user)) {
            if (goodsId.equals(str(row, "goods_id"))) return row;
        }
        return null;
    }

    private void setCartNumber(JsonObject user, String cartId, String number) throws BackendServer.Failure {
        JsonObject row = find(server.list("carts"), "cart_id", cartId);
        if (row == null || !mine(row, user)) throw new BackendServer.Failure("404", "购物车中没有此商品");
        JsonObject[] found = sku(str(row, "goods_id"));
        if (integer(number) < 1) throw new BackendServer.Failure("30043", "购买数量至少为1");
        if (found != null && integer(number) > integer(str(found[1], "goods_stock"))) {
            throw new BackendServer.Failure("30044", str(found[1], "sku_name") + "库存不足");
        }
        row.addProperty("record_num", number);
    }

    // ---- temporary and group-buy orders ----

    private void groupOrders() {
        // settle: 'goods' = [{goods_id, goods_stock (the number), diy_id}] becomes a temporary order
        server.onMain("order/temporary-order", request -> {
            JsonObject user = request.user();
            JsonArray goods = new JsonArray();
            for (JsonElement e : JsonParser.parseString(request.param("goods")).getAsJsonArray()) {
                JsonObject wanted = e.getAsJsonObject();
                JsonObject[] found = sku(str(wanted, "goods_id"));
                int number = integer(str(wanted, "goods_stock"));
                if (found == null || !"1".equals(str(found[0], "on_shelf"))) throw new BackendServer.Failure("30041", "商品已下架");
                if (number < 1 || number > integer(str(found[1], "goods_stock"))) {
                    throw new BackendServer.Failure("30044", str(found[1], "sku_name") + "库存不足");
                }
                JsonObject line = new JsonObject();
                line.addProperty("goods_id", str(found[1], "goods_id"));
                line.addProperty("goods_number", String.valueOf(number));
                goods.add(line);
            }
            if (goods.size() == 0) throw new BackendServer.Failure("30045", "请选择商品");
            JsonObject temp = new JsonObject();
            temp.addProperty("tem_order_id", nextId(server.list("temp_orders"), "tem_order_id", 8001));
            temp.addProperty("user_id", str(user, "user_id"));
            temp.addProperty("from_cart", "0".equals(request.param("request_source")) ? "1" : "0");
            temp.addProperty("created", String.valueOf(now()));
            temp.add("goods", goods);
            server.list("temp_orders").add(temp);
            JsonObject reply = new JsonObject();
            reply.addProperty("tem_order_id", str(temp, "tem_order_id"));
            return reply;
        });

        // the order to confirm: goods, money, the balance and the address ('address_id', else the default one)
        server.onMain("order/temorder-detail", request -> {
            JsonObject user = request.user();
            JsonObject temp = tempOrder(user, request.param("tem_order_id"));
            JsonObject address = chosenAddress(user, request.param("address_id"));
            JsonArray lines = new JsonArray();
            double goodsAmount = 0;
            for (JsonElement e : temp.getAsJsonArray("goods")) {
                JsonObject[] found = sku(str(e.getAsJsonObject(), "goods_id"));
                JsonObject line = new JsonObject();
                copy(found[1], line, "goods_id", "goods_sn", "sku_name", "weight");
                line.add("unsupport_region", found[1].get("unsupport_region"));
                copy(found[0], line, "spu_id");
                line.addProperty("pic", str(found[0], "cover_pic"));
                line.addProperty("goods_number", str(e.getAsJsonObject(), "goods_number"));
                line.addProperty("real_price", price(user, found[1]));
                line.addProperty("is_shangjia", str(found[0], "on_shelf"));
                goodsAmount += number(price(user, found[1])) * integer(str(e.getAsJsonObject(), "goods_number"));
                lines.add(line);
            }
            double shipping = shipping(goodsAmount);
            JsonObject wallet = wallet(user);
            JsonObject reply = new JsonObject();
            reply.addProperty("overplus_time", String.valueOf(long_(str(temp, "created")) + PAY_WINDOW - now()));
            reply.addProperty("all_goods_amount", money(goodsAmount));
            reply.addProperty("shipping_fee", money(shipping));
            reply.addProperty("discount_amount", "0.00");
            reply.addProperty("bargin_money", "0");
            reply.addProperty("order_total_price", money(goodsAmount + shipping));
            reply.addProperty("withdraw", str(wallet, "withdraw"));
            reply.addProperty("user_vquan", str(wallet, "vquan"));
            reply.addProperty("vquan_pay", money(Math.min(number(str(wallet, "vquan")), goodsAmount + shipping)));
            reply.addProperty("only_virtual", "0");
            reply.addProperty("goods_virtual", "0");
            reply.addProperty("supposition", "");
            if (address == null) reply.add("address", new JsonArray());
            else reply.add("address", addressItem(address));
            JsonObject info = new JsonObject();
            info.add("goods_info", lines);
            reply.add("tmp_order_info", info);
            return reply;
        });

        // confirm: the temporary order becomes an unpaid order sent to 'address_id'
        server.onMain("order/confirm-order", request -> {
            JsonObject user = request.user();
            JsonObject temp = tempOrder(user, request.param("tmp_order_id"));
            JsonObject address = find(server.list("addresses"), "address_id", request.param("address_id"));
            if (address == null || !mine(address, user)) throw new BackendServer.Failure("30099", "请选择收货地址");
            JsonArray goods = new JsonArray();
            double goodsAmount = 0, weight = 0;
            for (JsonElement e : temp.getAsJsonArray("goods")) {
                JsonObject[] found = sku(str(e.getAsJsonObject(), "goods_id"));
                int number = integer(str(e.getAsJsonObject(), "goods_number"));
                if (number > integer(str(found[1], "goods_stock"))) {
                    throw new BackendServer.Failure("30037", str(found[1], "sku_name") + "库存不足");
                }
                for (JsonElement r : found[1].getAsJsonArray("unsupport_region")) {
                    if (str(r.getAsJsonObject(), "reg_id").equals(str(address, "city_id"))) {
                        throw new BackendServer.Failure("30097", str(found[1], "sku_name") + "不支持配送到该地址");
                    }
                }
                JsonObject line = new JsonObject();
                copy(found[1], line, "goods_id", "goods_sn", "group_id");
                line.addProperty("goods_name", str(found[1], "sku_name"));
                line.addProperty("goods_number", String.valueOf(number));
                line.addProperty("goods_price", price(user, found[1]));
                line.addProperty("pic", str(found[0], "cover_pic"));
                line.addProperty("spu_id", str(found[0], "spu_id"));
                goods.add(line);
                goodsAmount += number(price(user, found[1])) * number;
                weight += number(str(found[1], "weight")) * number;
            }
            JsonObject order = newOrder(user, goods, goodsAmount, weight);
            setAddress(order, address);
            if ("1".equals(str(temp, "from_cart"))) {
                for (JsonElement e : goods) {
                    removeIf(server.list("carts"), row -> mine(row, user) && str(row, "goods_id").equals(str(e.getAsJsonObject(), "goods_id")));
                }
            }
            server.list("temp_orders").remove(temp);
            request.message = "订单提交成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("order_id", str(order, "order_id"));
            return reply;
        });

        server.onMain("order/delete-tmp-order", request -> {
            server.list("temp_orders").remove(tempOrder(request.user(), request.param("tem_order_id")));
            return new JsonObject();
        });

        // one order of the user, of one of the user's 小猫, or one of a team member's orders that the user's
        // cat food has a reward from (rs_maoliang: that reward, else the margin); an 'address_id' of the
        // user's moves the user's unpaid order there
        server.onMain("order/group-order-detail", request -> {
            JsonObject user = request.user();
            JsonObject order = find(server.list("group_orders"), "order_id", request.param("order_id"));
            java.util.List<JsonObject> rewards = MallRoutes.rewardsFrom(server, str(user, "user_id"), order == null ? "" : str(order, "order_sn"));
            if (rewards.isEmpty() || mine(order, user)) order = teamOrder(user, request.param("order_id"));
            JsonObject owner = find(server.list("users"), "user_id", str(order, "user_id"));
            JsonObject address = find(server.list("addresses"), "address_id", request.param("address_id"));
            if (address != null && mine(address, user) && mine(order, user) && "0".equals(str(order, "final_status"))
                    && !str(address, "address_id").equals(str(order, "address_id"))) {
                setAddress(order, address);
            }
            JsonObject info = order.deepCopy();
            double paid = number(str(order, "money_paid"));
            // the seconds left to pay, only while the order waits for payment
            if ("0".equals(str(order, "final_status"))) info.addProperty("overplus_time", String.valueOf(long_(str(order, "pay_deadline")) - now()));
            info.addProperty("final_status_text", statusText(str(order, "final_status")));
            info.addProperty("real_money_pay", money("0".equals(str(order, "pay_status")) ? number(str(order, "order_amount")) : paid));
            info.addProperty("all_maoliang_paid", str(order, "vquan_pay"));
            info.addProperty("rs_maoliang", rewards.isEmpty() ? margin(order.getAsJsonArray("goods_lists")) : money(MallRoutes.sum(rewards)));
            info.addProperty("coupon_fee", "0");
            info.addProperty("over_benifit", "0");
            info.addProperty("bargin_money", "0");
            info.addProperty("is_outer", "0");
            info.addProperty("goods_virtual", "0");
            info.addProperty("only_virtual", "0");
            info.addProperty("client_cancel", "0");
            for (JsonElement g : info.getAsJsonArray("goods_lists")) {
                JsonObject line = g.getAsJsonObject();
                JsonObject after = afterSale(owner, str(order, "order_sn"), str(line, "goods_sn"));
                boolean received = "20".equals(str(order, "final_status")) || "25".equals(str(order, "final_status"));
                // 1 may apply, 2 applied already (the progress stays reachable), 0 not received
                line.addProperty("can_apply", !received ? "0" : after == null ? "1" : "2");
                line.addProperty("after_sale_id", after == null ? "" : str(after, "after_sale_id"));
                line.addProperty("after_sale_count", after == null ? 0 : 1);
                line.addProperty("is_shangjia", "1");
            }
            JsonObject reply = new JsonObject();
            reply.add("order_info", info);
            return reply;
        });

        // the user's orders of a state: all, unpay, unshipped, shipped, confirmed, cancel; 'keywords' in the number or goods
        server.onMain("order/group-order-list-new", request -> orderList(request, mine(server.list("group_orders"), request.user())));

        // the user confirms receipt of a shipped order
        server.onMain("order/group-order-confirm", request -> {
            JsonObject order = groupOrder(request.user(), request.param("order_id"));
            if (!"20".equals(str(order, "final_status"))) throw new BackendServer.Failure("30050", "订单未发货，无法确认收货");
            order.addProperty("final_status", "25");
            order.addProperty("default_receipt", "1");
            return new JsonObject();
        });

        // cancel: the user's unpaid or not yet shipped group-buy order, or an unpaid order of the user's shop
        server.onMain("order/cancel-order", request -> {
            JsonObject user = request.user();
            JsonObject order = order(request.param("order_id"));
            if (order == null || !(mine(order, user) || str(order, "weidian_id").equals(str(user, "weidian_id")) && !order.has("goods_lists"))) {
                throw new BackendServer.Failure("404", "订单不存在");
            }
            if (order.has("goods_lists")) expire(order);
            String status = str(order, "final_status");
            if (!("0".equals(status) || "10".equals(status) && order.has("goods_lists"))) {
                throw new BackendServer.Failure("30051", "45".equals(status) ? "订单已取消" : "订单已发货，无法取消");
            }
            cancel(order, str(user, "user_id"));
            request.message = "订单已取消";
            return new JsonObject();
        });

        // delete: a finished or cancelled order goes to the recycle bin
        server.onMain("order/del-owner-order", request -> {
            JsonObject order = visibleOrder(request.user(), request.param("order_id"));
            if (!isClosed(str(order, "final_status"))) throw new BackendServer.Failure("30052", "订单未完成，无法删除");
            order.addProperty("deleted", "1");
            request.message = "订单已删除";
            return new JsonObject();
        });

        // the parcels of an order
        server.onMain("order/get-logistics", request -> {
            JsonArray parcels = new JsonArray();
            for (JsonObject w : filter(server.list("waybills"), w -> str(w, "order_sn").equals(request.param("order_sn")))) {
                JsonObject parcel = new JsonObject();
                copy(w, parcel, "shipping_name", "waybill_no");
                parcel.addProperty("shipping_img", "");
                parcel.addProperty("logistic_url", "");
                parcel.add("waybill_info", w.get("info"));
                parcels.add(parcel);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("waybill_num", String.valueOf(parcels.size()));
            reply.add("waybill_arr", parcels);
            return reply;
        });
    }

    /** A new unpaid order of the user for these goods lines, kept in the data; its goods leave the stock. */
    private JsonObject newOrder(JsonObject user, JsonArray goods, double goodsAmount, double weight) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", nextId(server.list("group_orders"), "order_id"));
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + str(order, "order_id"));
        order.addProperty("user_id", str(user, "user_id"));
        order.addProperty("weidian_id", str(user, "weidian_id"));
        order.addProperty("order_type", "1");
        order.addProperty("category", "1");
        order.addProperty("add_time", String.valueOf(now()));
        order.addProperty("pay_deadline", String.valueOf(now() + PAY_WINDOW));
        order.addProperty("pay_time", "0");
        order.addProperty("pay_status", "0");
        order.addProperty("final_status", "0");
        order.addProperty("cancel_user", "");
        order.addProperty("default_receipt", "0");
        order.addProperty("deleted", "0");
        double shipping = shipping(goodsAmount);
        order.addProperty("all_goods_amount", money(goodsAmount));
        order.addProperty("shipping_fee", money(shipping));
        order.addProperty("order_amount", money(goodsAmount + shipping));
        order.addProperty("money_paid", "0.00");
        order.addProperty("vquan_pay", "0.00");
        order.addProperty("total_weight", money(weight));
        order.add("goods_lists", goods);
        server.list("group_orders").add(order);
        for (JsonElement e : goods) {
            JsonObject sku = sku(str(e.getAsJsonObject(), "goods_id"))[1];
            sku.addProperty("goods_stock", String.valueOf(integer(str(sku, "goods_stock")) - integer(str(e.getAsJsonObject(), "goods_number"))));
        }
        return order;
    }

    /** A page of the orders of a state (type: all, unpay, unshipped, shipped, confirmed, cancel); 'keywords' in the number or goods. */
    private JsonObject orderList(BackendServer.Request request, java.util.List<JsonObject> orders) {
        String type = request.param("type"), keywords = request.param("keywords");
        JsonArray rows = new JsonArray();
        for (JsonObject order : orders) {
            expire(order);
            if ("1".equals(str(order, "deleted")) || !inState(str(order, "final_status"), type)) continue;
            if (!keywords.isEmpty() && !str(order, "order_sn").contains(keywords) && !order.get("goods_lists").toString().contains(keywords)) continue;
            JsonObject row = new JsonObject();
            copy(order, row, "order_id", "order_sn", "order_type", "final_status", "add_time", "cancel_user", "category", "consignee", "default_receipt");
            row.addProperty("final_status_text", statusText(str(order, "final_status")));
            row.addProperty("real_money_pay", str(order, "order_amount"));
            row.addProperty("goods_virtual", "0");
            row.addProperty("is_outer", "0");
            row.addProperty("logistic_url", "");
            JsonArray goods = new JsonArray();
            int count = 0;
            for (JsonElement g : order.getAsJsonArray("goods_lists")) {
                JsonObject line = new JsonObject();
                copy(g.getAsJsonObject(), line, "goods_name", "goods_number", "goods_price");
                line.addProperty("original_img", str(g.getAsJsonObject(), "pic"));
                count += integer(str(g.getAsJsonObject(), "goods_number"));
                goods.add(line);
            }
            row.addProperty("goods_num", String.valueOf(count));
            row.add("order_goods", goods);
            rows.add(row);
        }
        return page(newestFirst(rows), request, "page_size", "order_list", "order_num", "totalPage");
    }

    private JsonObject tempOrder(JsonObject user, String id) throws BackendServer.Failure {
        JsonObject temp = find(server.list("temp_orders"), "tem_order_id", id);
        if (temp == null || !mine(temp, user)) throw new BackendServer.Failure("404", "订单已失效，请重新下单");
        if (long_(str(temp, "created")) + PAY_WINDOW < now()) {
            server.list("temp_orders").remove(temp);
            throw new BackendServer.Failure("30098", "订单已超时，请重新下单");
        }
        return temp;
    }

    /** The address asked for if it is the user's, else the user's default one, else none. */
    private JsonObject chosenAddress(JsonObject user, String id) {
        JsonObject asked = find(server.list("addresses"), "address_id", id);
        if (asked != null && mine(asked, user)) return asked;
        for (JsonObject a : mine(server.list("addresses"), user)) {
            if ("1".equals(str(a, "default_use"))) return a;
        }
        return null;
    }

    private void setAddress(JsonObject order, JsonObject address) {
        JsonObject item = addressItem(address);
        order.addProperty("address_id", str(address, "address_id"));
        copy(address, order, "consignee", "mobile");
        order.addProperty("address", "[" + str(item, "province_name") + " " + str(item, "city_name") + " "
                + str(item, "district_name") + "] " + str(address, "address"));
    }

    /** A group-buy order of the user, or one that a 小猫 of the user (damao_user_id) placed. */
    private JsonObject teamOrder(JsonObject user, String id) throws BackendServer.Failure {
        JsonObject order = find(server.list("group_orders"), "order_id", id);
        if (order == null || !str(order, "damao_user_id").equals(str(user, "user_id"))) return groupOrder(user, id);
        expire(order);
        return order;
    }

    private JsonObject groupOrder(JsonObject user, String id) throws BackendServer.Failure {
        JsonObject order = find(server.list("group_orders"), "order_id", id);
        if (order == null || !mine(order, user)) throw new BackendServer.Failure("404", "订单不存在");
        expire(order);
        return order;
    }

    /** An unpaid group-buy order left past its time is cancelled by the system ("0"). */
    private void expire(JsonObject order) {
        if ("0".equals(str(order, "final_status")) && long_(str(order, "pay_deadline")) < now()) cancel(order, "0");
    }

    /** Cancels an order; a group-buy order's goods go back to stock and what was paid to the buyer's balance. */
    private void cancel(JsonObject order, String by) {
        if (order.has("goods_lists") && number(str(order, "money_paid")) > 0) {
            JsonObject wallet = wallet(find(server.list("users"), "user_id", str(order, "user_id")));
            wallet.addProperty("withdraw", money(number(str(wallet, "withdraw")) + number(str(order, "money_paid")) - number(str(order, "vquan_pay"))));
            wallet.addProperty("vquan", money(number(str(wallet, "vquan")) + number(str(order, "vquan_pay"))));
            order.addProperty("money_paid", "0.00");
            order.addProperty("vquan_pay", "0.00");
        }
        for (JsonElement g : order.has("goods_lists") ? order.getAsJsonArray("goods_lists") : new JsonArray()) {
            JsonObject[] found = sku(str(g.getAsJsonObject(), "goods_id"));
            if (found != null) found[1].addProperty("goods_stock", String.valueOf(integer(str(found[1], "goods_stock")) + integer(str(g.getAsJsonObject(), "goods_number"))));
        }
        order.addProperty("final_status", "45");
        order.addProperty("cancel_user", by);
    }

    /** A group-buy order of the user or a retail order of the user's shop. */
    private JsonObject visibleOrder(JsonObject user, String id) throws BackendServer.Failure {
        JsonObject order = order(id);
        if (order == null || !(mine(order, user) || !order.has("goods_lists") && str(order, "weidian_id").equals(str(user, "weidian_id")))) {
            throw new BackendServer.Failure("404", "订单不存在");
        }
        return order;
    }

    private JsonObject order(String id) {
        JsonObject order = find(server.list("group_orders"), "order_id", id);
        return order != null ? order : find(server.list("shop_orders"), "order_id", id);
    }

    /** What a 大猫 earns on these goods lines: what the buyer pays above the 大猫's own (biz) price. */
    private String margin(JsonArray lines) {
        double margin = 0;
        for (JsonElement g : lines) {
            JsonObject[] found = sku(str(g.getAsJsonObject(), "goods_id"));
            if (found != null) margin += (number(str(g.getAsJsonObject(), "goods_price")) - number(str(found[1], "biz_price"))) * integer(str(g.getAsJsonObject(), "goods_number"));
        }
        return money(margin);
    }

    private static JsonArray goodsOf(JsonObject order) {
        return order.has("goods_lists") ? order.getAsJsonArray("goods_lists") : order.getAsJsonArray("order_goods");
    }

    static String statusText(String status) {
        switch (status) {
            case "0": return "待付款";
            case "10": return "待发货";
            case "15": return "备货中";
            case "20": return "已发货";
            case "25":
            case "50": return "交易完成";
            default: return "已取消";
        }
    }

    private static boolean isClosed(String status) {
        return "25".equals(status) || "50".equals(status) || "30".equals(status) || "40".equals(status) || "45".equals(status);
    }

    private static boolean inState(String status, String type) {
        switch (type) {
            case "unpay": return "0".equals(status);
            case "unshipped": return "10".equals(status) || "15".equals(status);
            case "shipped": return "20".equals(status);
            case "confirmed":
            case "appraisal": return "25".equals(status) || "50".equals(status);
            case "cancel": return "30".equals(status) || "40".equals(status) || "45".equals(status);
            default: return true;
        }
    }

    private static double shipping(double goodsAmount) {
        return goodsAmount >= FREE_SHIPPING_FROM ? 0 : SHIPPING_FEE;
    }

    // ---- payment ----

    private void payment() {
        // pay an unpaid order from the balance (V-coupons first, then cash). The balance is used only
        // when it covers the whole amount; otherwise all of it is left to WeChat pay.
        server.onMain("withdraw/vquan-paid", request -> {
            JsonObject user = request.user();
            JsonObject order = groupOrder(user, request.param("order_id"));
            if (!"0".equals(str(order, "final_status"))) throw new BackendServer.Failure("30060", "订单不是待付款状态");
            JsonObject reply = new JsonObject();
            double fromVquan = payFromBalance(user, order, reply);
            if (fromVquan >= 0) {
                order.addProperty("vquan_pay", money(fromVquan));
                order.addProperty("money_paid", str(reply, "money_paid"));
                order.addProperty("pay_status", "2");
                order.addProperty("pay_time", String.valueOf(now()));
                order.addProperty("final_status", "10");
            }
            request.message = ""; // no text of its own: the pay screen shows its own (订单支付成功)
            return reply;
        });

        // WeChat pay parameters for what an order still owes (chat host): a group-buy or upgrade order
        // its amount, a warehouse pick-up (crm_orders) its shipping; WeChat then reports back
        server.onChat("payments/wxpay_app", request -> {
            request.user();
            String orderSn = request.param("order_sn");
            JsonObject order = find(server.list("group_orders"), "order_sn", orderSn);
            if (order == null) order = find(server.list("upgrade_orders"), "order_sn", orderSn);
            String owed = order != null && "0".equals(str(order, "final_status")) ? str(order, "order_amount") : null;
            JsonObject pickUp = find(server.list("crm_orders"), "order_sn", orderSn);
            if (pickUp != null && "unpaid".equals(str(pickUp, "state"))) owed = str(pickUp, "shipping_fee");
            if (owed == null) throw new BackendServer.Failure("404", "订单不存在或已支付");
            JsonObject params = new JsonObject();
            params.addProperty("appid", "YOUR_WECHAT_APP_ID");
            params.addProperty("partnerid", "YOUR_MCH_ID");
            // The prepay id is built here from the order number and the amount in fen, so an owed
            // 19.90 gives "wx" + order_sn + "1990". In WeChat Pay, the prepay id is issued by
            // WeChat's own unified-order call and is not derived from the order.
            params.addProperty("prepayid", "wx" + orderSn + Math.round(number(owed) * 100));
            params.addProperty("package", "Sign=WXPay");
            params.addProperty("noncestr", Long.toHexString(now() * 31 + orderSn.hashCode()));
            params.addProperty("timestamp", String.valueOf(now()));
            // The sign is the upper-case hex of a Java String hash of the parameters added so far.
            // WeChat Pay instead signs the sorted key=value pairs together with the merchant's API
            // key, using MD5 or HMAC-SHA256.
            params.addProperty("sign", Integer.toHexString(params.toString().hashCode()).toUpperCase(Locale.ROOT));
            JsonObject reply = new JsonObject();
            reply.add("pay_params", params);
            return reply;
        });

        // whether an order has been paid ('order_sn')
        server.onMain("order/confirm-pay-success", request -> {
            JsonObject order = find(server.list("group_orders"), "order_sn", request.param("order_sn"));
            if (order == null || !mine(order, request.user())) throw new BackendServer.Failure("404", "订单不存在");
            if ("0".equals(str(order, "final_status"))) throw new BackendServer.Failure("30061", "订单未支付");
            return new JsonObject();
        });
    }

    /**
     * Pays what the order is due from the user's balance, V-coupons first, then cash, when the
     * balance covers all of it; otherwise all of it is left to WeChat pay. The reply says which.
     * Returns the V-coupons used, or -1 when the balance does not cover it.
     */
    private double payFromBalance(JsonObject user, JsonObject order, JsonObject reply) {
        double due = number(str(order, "order_amount"));
        reply.addProperty("order_sn", str(order, "order_sn"));
        reply.addProperty("wxpay_url", "");
        JsonObject wallet = wallet(user);
        double vquan = number(str(wallet, "vquan")), cash = number(str(wallet, "withdraw"));
        boolean covered = vquan + cash >= due;
        reply.addProperty("pay_finish", covered ? "1" : "0");
        reply.addProperty("money_paid", money(covered ? due : 0));
        reply.addProperty("wait_pay_money", money(covered ? 0 : due));
        if (!covered) return -1;
        double fromVquan = Math.min(vquan, due);
        wallet.addProperty("vquan", money(vquan - fromVquan));
        wallet.addProperty("withdraw", money(cash - (due - fromVquan)));
        return fromVquan;
    }

    // ---- payment of the gift-package upgrade orders ----

    private void upgradePayment() {
        // pay an upgrade order (upgrade_orders) that waits for payment from the balance, as
        // withdraw/vquan-paid pays a group-buy order; one left past its time counts as cancelled
        server.onMain("withdraw/shengji-vquan-paid", request -> {
            JsonObject user = request.user();
            JsonObject order = find(server.list("upgrade_orders"), "order_id", request.param("order_id"));
            if (order == null || !mine(order, user)) throw new BackendServer.Failure("404", "订单不存在");
            if (!"0".equals(str(order, "final_status")) || long_(str(order, "add_time")) + StoreRoutes.PAY_SECONDS < now()) {
                throw new BackendServer.Failure("30060", "订单不是待付款状态");
            }
            JsonObject reply = new JsonObject();
            double fromVquan = payFromBalance(user, order, reply);
            if (fromVquan >= 0) {
                order.addProperty("state", "paid");
                order.addProperty("vquan_paid", money(fromVquan));
                order.addProperty("real_pay", str(reply, "money_paid"));
                order.addProperty("pay_status", "2");
                order.addProperty("pay_time", String.valueOf(now()));
                order.addProperty("final_status", "10");
                order.addProperty("final_status_text", statusText("10"));
            }
            request.message = ""; // as withdraw/vquan-paid: the pay screen shows its own text
            return reply;
        });
    }

    private JsonObject wallet(JsonObject user) {
        JsonObject wallet = find(server.list("wallets"), "user_id", str(user, "user_id"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("user_id", str(user, "user_id"));
            wallet.addProperty("withdraw", "0.00");
            wallet.addProperty("vquan", "0.00");
            server.list("wallets").add(wallet);
        }
        return wallet;
    }

    // ---- retail orders of the user's shop ----

    private void shopOrders() {
        // the shop's orders of a state (all, unpay, unshipped, shipped, appraisal); 'keyword' in the number, buyer or goods
        server.onMain("order/order-list", request -> {
            JsonObject user = request.user();
            String keyword = request.param("keyword");
            JsonArray rows = new JsonArray();
            for (JsonObject order : shopOrders(user)) {
                if ("1".equals(str(order, "deleted")) || !inState(str(order, "final_status"), request.param("type"))) continue;
                if (!keyword.isEmpty() && !order.toString().contains(keyword)) continue;
                rows.add(shopOrder(order));
            }
            return page(newestFirst(rows), request, "pageSize", "order_list", "order_num", "totalPage");
        });

        server.onMain("order/order-info", request -> {
            JsonObject order = visibleOrder(request.user(), request.param("order_id"));
            if (order.has("goods_lists")) throw new BackendServer.Failure("404", "订单不存在");
            JsonObject reply = new JsonObject();
            reply.add("order", shopOrder(order));
            return reply;
        });

        // the shop ships a paid order
        server.onMain("order/confirm-ship", request -> {
            JsonObject order = visibleOrder(request.user(), request.param("order_id"));
            if (order.has("goods_lists") || !"10".equals(str(order, "final_status"))) throw new BackendServer.Failure("30053", "订单不是待发货状态");
            order.addProperty("final_status", "20");
            request.message = "发货成功";
            return new JsonObject();
        });
    }

    private java.util.List<JsonObject> shopOrders(JsonObject user) {
        return filter(server.list("shop_orders"), o -> str(o, "weidian_id").equals(str(user, "weidian_id")));
    }

    private JsonObject shopOrder(JsonObject order) {
        JsonObject row = order.deepCopy();
        String status = str(order, "final_status");
        row.remove("deleted");
        // the order list and detail print the time as they get it
        row.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(long_(str(order, "add_time")) * 1000)));
        row.addProperty("final_status_text", statusText(status));
        row.addProperty("order_type", "0");
        row.addProperty("pay_status", "0".equals(status) ? "0" : "2");
        row.addProperty("shipping_status", "20".equals(status) || "25".equals(status) ? "1" : "0");
        row.addProperty("amount", str(order, "order_amount"));
        row.addProperty("all_goods_amount", str(order, "goods_amount"));
        int count = 0;
        for (JsonElement g : order.getAsJsonArray("order_goods")) count += integer(str(g.getAsJsonObject(), "goods_number"));
        row.addProperty("fanli", margin(order.getAsJsonArray("order_goods")));
        row.addProperty("goods_num", String.valueOf(count));
        row.addProperty("all_goods_count", String.valueOf(count));
        row.addProperty("is_merge", "0");
        row.addProperty("spell_status", "0");
        row.addProperty("client_cancel", "0");
        row.addProperty("category", "0");
        row.addProperty("logistic_url", "");
        return row;
    }

    // ---- recycle bin ----

    private void recycleBin() {
        // deleted orders: order_type 0 all, 1 the user's group-buy orders, 2 the shop's retail orders
        server.onMain("order/recycle-order", request -> {
            JsonObject user = request.user();
            String type = request.param("order_type"), sn = request.param("order_sn");
            java.util.List<JsonObject> orders = new java.util.ArrayList<>();
            if (!"2".equals(type)) orders.addAll(mine(server.list("group_orders"), user));
            if (!"1".equals(type)) orders.addAll(shopOrders(user));
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders) {
                if (!"1".equals(str(order, "deleted")) || !str(order, "order_sn").contains(sn)) continue;
                boolean group = order.has("goods_lists");
                JsonObject row = new JsonObject();
                copy(order, row, "order_id", "order_sn", "final_status", "cancel_user", "consignee");
                row.addProperty("order_type", group ? "1" : "0");
                row.addProperty("final_status_text", statusText(str(order, "final_status")));
                row.addProperty("real_pay", str(order, "order_amount"));
                row.addProperty("show_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(long_(str(order, "add_time")) * 1000)));
                JsonArray goods = new JsonArray();
                int count = 0;
                for (JsonElement g : goodsOf(order)) {
                    JsonObject line = new JsonObject();
                    copy(g.getAsJsonObject(), line, "goods_id", "goods_sn", "goods_name", "goods_number", "goods_price");
                    line.addProperty("pic", str(g.getAsJsonObject(), group ? "pic" : "original_img"));
                    count += integer(str(g.getAsJsonObject(), "goods_number"));
                    goods.add(line);
                }
                row.addProperty("goods_total_num", String.valueOf(count));
                row.add("order_goods", goods);
                rows.add(row);
            }
            return page(rows, request, "page_size", "order_list", "order_num", "totalPage");
        });

        // empty the bin: the deleted orders are gone for good
        server.onMain("order/clean-rubish", request -> {
            JsonObject user = request.user();
            int removed = removeIf(server.list("group_orders"), o -> mine(o, user) && "1".equals(str(o, "deleted")))
                    + removeIf(server.list("shop_orders"), o -> str(o, "weidian_id").equals(str(user, "weidian_id")) && "1".equals(str(o, "deleted")));
            if (removed == 0) throw new BackendServer.Failure("30054", "回收站是空的");
            request.message = "回收站已清空";
            return new JsonObject();
        });
    }

    // ---- addresses ----

    private void addresses() {
        server.onMain("user/my-address-list", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : mine(server.list("addresses"), request.user())) list.add(addressItem(a));
            JsonObject reply = new JsonObject();
            reply.add("address_list", list);
            return reply;
        });

        // add (no 'address_id') or change an address; a new default one replaces the old default
        server.onMain("user/operate-my-address", request -> {
            JsonObject user = request.user();
            checkAddress(request);
            JsonObject address;
            if (request.param("address_id").isEmpty()) {
                address = new JsonObject();
                address.addProperty("address_id", nextId(server.list("addresses"), "address_id"));
                address.addProperty("user_id", str(user, "user_id"));
                server.list("addresses").add(address);
            } else {
                address = find(server.list("addresses"), "address_id", request.param("address_id"));
                if (address == null || !mine(address, user)) throw new BackendServer.Failure("404", "地址不存在");
            }
            boolean first = mine(server.list("addresses"), user).size() == 1;
            boolean makeDefault = "1".equals(request.param("default_use")) || first;
            if (makeDefault) {
                for (JsonObject a : mine(server.list("addresses"), user)) a.addProperty("default_use", "0");
            }
            address.addProperty("consignee", request.param("consignee"));
            address.addProperty("mobile", request.param("mobile"));
            address.addProperty("province_id", request.param("province"));
            address.addProperty("city_id", request.param("city"));
            address.addProperty("district_id", request.param("district"));
            address.addProperty("address", request.param("address"));
            address.addProperty("default_use", makeDefault ? "1" : "0");
            request.message = "保存成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("address_id", str(address, "address_id"));
            return reply;
        });

        server.onMain("user/delete-address", request -> {
            JsonObject user = request.user();
            JsonObject address = find(server.list("addresses"), "address_id", request.param("address_id"));
            if (address == null || !mine(address, user)) throw new BackendServer.Failure("404", "地址不存在");
            server.list("addresses").remove(address);
            java.util.List<JsonObject> left = mine(server.list("addresses"), user);
            if ("1".equals(str(address, "default_use")) && !left.isEmpty()) left.get(0).addProperty("default_use", "1");
            request.message = "删除成功";
            return new JsonObject();
        });

        // the region tree, or with 'address_id' one of the user's addresses
        server.onMain("user/address-group-detail", request -> {
            JsonObject reply = new JsonObject();
            if (!request.param("address_id").isEmpty()) {
                JsonObject address = find(server.list("addresses"), "address_id", request.param("address_id"));
                if (address == null || !mine(address, request.user())) throw new BackendServer.Failure("404", "地址不存在");
                reply.add("address", addressItem(address));
            } else {
                reply.add("all_address", server.list("regions"));
            }
            return reply;
        });
    }

    /** The receiver, phone, region ids (province, city, district) and street that a request sends for an address. */
    private void checkAddress(BackendServer.Request request) throws BackendServer.Failure {
        for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
            if (request.param(key).trim().isEmpty()) throw new BackendServer.Failure("30070", "请填写完整的收货信息");
        }
        if (!request.param("mobile").matches("1\\d{10}")) throw new BackendServer.Failure("30071", "请输入正确的手机号");
        if (region(request.param("district")) == null || !str(region(request.param("district")), "parent").equals(request.param("city"))) {
            throw new BackendServer.Failure("30072", "请选择正确的所在地区");
        }
    }

    /** An address as the app's MyAddressItem reads it: ids with their region names. */
    private JsonObject addressItem(JsonObject address) {
        JsonObject item = new JsonObject();
        copy(address, item, "address_id", "consignee", "mobile", "address", "province_id", "city_id", "district_id", "default_use");
        for (String level : new String[]{"province", "city", "district"}) {
            JsonObject region = region(str(address, level + "_id"));
            item.addProperty(level + "_name", region == null ? "" : str(region, "reg_name"));
        }
        return item;
    }

    /** A province, city or district of the region tree by its id. */
    private JsonObject region(String id) {
        for (JsonElement p : server.list("regions")) {
            if (id.equals(str(p.getAsJsonObject(), "reg_id"))) return p.getAsJsonObject();
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city_lists")) {
                if (id.equals(str(c.getAsJsonObject(), "reg_id"))) return c.getAsJsonObject();
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("district_lists")) {
                    if (id.equals(str(d.getAsJsonObject(), "reg_id"))) return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- coupons ----

    private void coupons() {
        // the user's coupons by 'get_type': 1 to use, 2 used, 3 expired
        server.onMain("coupons/my-coupons", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(server.list("coupons"), request.user())) {
                if (!str(c, "status").equals(request.param("get_type"))) continue;
                JsonObject row = c.deepCopy();
                row.remove("user_id");
                row.remove("spu_ids");
                row.remove("status");
                row.addProperty("selected", 0);
                row.addProperty("canSelected", "1".equals(str(c, "status")));
                list.add(row);
            }
            return page(list, request, "pageSize", "coupon_list", "coupon_num", "totalPage");
        });

        // the goods a coupon of the user can be used on
        server.onMain("coupons/coupon-goods-list", request -> {
            JsonObject coupon = find(server.list("coupons"), "id", request.param("coupon_id"));
            if (coupon == null || !mine(coupon, request.user())) throw new BackendServer.Failure("404", "优惠券不存在");
            JsonArray rows = new JsonArray();
            for (JsonObject spu : shelf("", "")) {
                if (coupon.get("spu_ids").toString().contains("\"" + str(spu, "spu_id") + "\"")) rows.add(spuRow(spu));
            }
            return page(rows, request, "pageSize", "spu_list", "total_num", "total_page");
        });
    }

    // ---- after-sale ----

    private void afterSales() {
        // the user's requests, newest first; 'order_sn' and 'goods_sn' narrow to one goods
        server.onMain("after-sale/list", request -> {
            JsonObject user = request.user();
            JsonArray rows = new JsonArray();
            for (JsonObject a : mine(server.list("after_sales"), user)) {
                if (!request.param("order_sn").isEmpty() && !(str(a, "order_sn").equals(request.param("order_sn"))
                        && str(a, "goods_sn").equals(request.param("goods_sn")))) continue;
                JsonObject row = new JsonObject();
                copy(a, row, "order_sn", "order_id", "after_sale_id", "add_time");
                row.addProperty("after_status", a.get("after_status").getAsInt());
                row.addProperty("after_status_memo", afterStatusText(a));
                JsonObject line = orderLine(a);
                double amount = line == null ? 0 : number(str(line, "goods_price")) * integer(str(a, "num"));
                row.addProperty("goods_name", line == null ? "" : str(line, "goods_name"));
                row.addProperty("pic", line == null ? "" : str(line, "pic"));
                row.addProperty("goods_price", line == null ? "" : str(line, "goods_price"));
                row.addProperty("goods_num", str(a, "num"));
                row.addProperty("after_price", money(amount));
                row.addProperty("refund_money", money(a.get("after_status").getAsInt() == 6 ? amount : 0));
                rows.add(row);
            }
            JsonObject reply = page(newestFirst(rows), request, "page_size", "afterList", "after_count", "total_page");
            reply.addProperty("explain_url", BackendServer.MAIN_HOST + "/h5/after-sale/explain");
            return reply;
        });

        // what the apply page offers for one goods of a received order: how many may still be returned
        server.onMain("after-sale/apply-page", request -> {
            JsonObject user = request.user();
            JsonObject line = receivedLine(user, request.param("order_sn"), request.param("goods_sn"));
            int asked = 0;
            for (JsonObject a : mine(server.list("after_sales"), user)) {
                if (str(a, "order_sn").equals(request.param("order_sn")) && str(a, "goods_sn").equals(request.param("goods_sn"))) asked += integer(str(a, "num"));
            }
            JsonObject reply = new JsonObject();
            reply.add("apply_type", names("退货退款", "换货"));
            reply.add("logistics_status", names("已收到货", "未收到货"));
            JsonArray reasons = names("质量问题", "发错货", "少件漏发", "与描述不符", "七天无理由退货");
            for (JsonElement r : reasons) r.getAsJsonObject().addProperty("tips", "请描述具体问题并上传照片");
            reply.add("reason", reasons);
            JsonObject goods = new JsonObject();
            goods.addProperty("can_after_sale_number", Math.max(0, integer(str(line, "goods_number")) - asked));
            reply.add("goods", goods);
            return reply;
        });

        // a new request ('num' of one goods), or more vouchers for one ('after_sale_id')
        server.onMain("after-sale/apply", request -> {
            JsonObject user = request.user();
            JsonObject line = receivedLine(user, request.param("order_sn"), request.param("goods_sn"));
            int num = integer(request.param("num"));
            if (num < 1 || num > integer(str(line, "goods_number"))) throw new BackendServer.Failure("30080", "申请数量不正确");
            if (afterSale(user, request.param("order_sn"), request.param("goods_sn")) != null) throw new BackendServer.Failure("30081", "该商品已申请售后");
            JsonObject a = new JsonObject();
            a.addProperty("after_sale_id", nextId(server.list("after_sales"), "after_sale_id"));
            a.addProperty("user_id", str(user, "user_id"));
            a.addProperty("order_id", str(find(server.list("group_orders"), "order_sn", request.param("order_sn")), "order_id"));
            for (String key : new String[]{"order_sn", "goods_sn", "apply_type", "logistics_status", "num", "reason", "memo", "pics"}) {
                a.addProperty(key, request.param(key));
            }
            a.addProperty("after_status", "1".equals(request.param("apply_type")) ? 7 : 10);
            a.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            server.list("after_sales").add(a);
            request.message = "售后申请已提交";
            JsonObject reply = new JsonObject();
            reply.addProperty("after_sale_id", str(a, "after_sale_id"));
            return reply;
        });

        server.onMain("after-sale/add-more-voucher", request -> {
            JsonObject a = find(server.list("after_sales"), "after_sale_id", request.param("after_sale_id"));
            if (a == null || !mine(a, request.user())) throw new BackendServer.Failure("404", "售后单不存在");
            a.addProperty("memo", str(a, "memo") + "\n" + request.param("memo"));
            if (!request.param("pics").isEmpty()) a.addProperty("pics", str(a, "pics").isEmpty() ? request.param("pics") : str(a, "pics") + "," + request.param("pics"));
            request.message = "凭证已补充";
            JsonObject reply = new JsonObject();
            reply.addProperty("after_sale_id", str(a, "after_sale_id"));
            return reply;
        });

        // the progress of one request: what was asked, then where it stands
        server.onMain("after-sale/detail", request -> {
            JsonObject a = find(server.list("after_sales"), "after_sale_id", request.param("after_sale_id"));
            if (a == null || !mine(a, request.user())) throw new BackendServer.Failure("404", "售后单不存在");
            JsonArray log = new JsonArray();
            JsonObject applied = new JsonObject();
            applied.addProperty("title", "提交申请");
            applied.addProperty("time", str(a, "add_time"));
            applied.addProperty("type", 0);
            applied.addProperty("can_operate_type", 0);
            JsonArray des = new JsonArray();
            des.add(des("售后类型", "1".equals(str(a, "apply_type")) ? "退货退款" : "换货"));
            des.add(des("申请数量", str(a, "num")));
            des.add(des("售后原因", str(a, "reason")));
            des.add(des("问题描述", str(a, "memo")));
            applied.add("des_items", des);
            applied.add("goods_imgs", new JsonArray());
            log.add(applied);
            JsonObject state = new JsonObject();
            state.addProperty("title", afterStatusText(a));
            state.addProperty("time", str(a, "add_time"));
            state.addProperty("singleDes", underReview(a) ? "客服将在1-2个工作日内审核您的申请"
                    : awaitsReturn(a) && !a.has("return_shipping") ? "请将商品寄回并填写退货信息" : "");
            state.addProperty("type", 1);
            // under review: more vouchers; approved (refund or exchange): the goods are to be sent back
            state.addProperty("can_operate_type", underReview(a) ? 1 : awaitsReturn(a) && !a.has("return_shipping") ? 2 : 0);
            state.addProperty("exchange_id", str(a, "exchange_id"));
            log.add(state);
            if (a.has("return_shipping")) {
                JsonObject shipping = a.getAsJsonObject("return_shipping");
                JsonObject sent = new JsonObject();
                sent.addProperty("title", "退货信息");
                sent.addProperty("time", str(shipping, "time"));
                sent.addProperty("type", 1);
                // the change form reads these three by position: courier and number, refund account, its holder
                JsonArray items = new JsonArray();
                items.add(des(str(shipping, "shipping_name"), str(shipping, "shipping_code")));
                items.add(des("退款账号", str(a, "fund_account")));
                items.add(des("账户姓名", str(a, "fund_name")));
                sent.add("des_items", items);
                sent.addProperty("can_operate_type", awaitsReturn(a) && str(a, "exchange_order_id").isEmpty() ? 3 : 0);
                sent.addProperty("exchange_id", str(a, "exchange_id"));
                log.add(sent);
                if (a.get("after_status").getAsInt() == 8) {
                    boolean confirmed = !str(a, "exchange_order_id").isEmpty();
                    JsonObject exchange = new JsonObject();
                    exchange.addProperty("title", "换货单");
                    exchange.addProperty("time", str(shipping, "time"));
                    exchange.addProperty("singleDes", confirmed ? "换货单已确认" : "商家已为您准备换货单，请确认并支付运费");
                    exchange.addProperty("type", 2);
                    exchange.addProperty("can_operate_type", confirmed ? 5 : 4);
                    exchange.addProperty("exchange_id", str(a, "exchange_id"));
                    log.add(exchange);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("log_data", log);
            copy(a, reply, "goods_sn", "order_id");
            return reply;
        });

        // the return form of an approved request: the couriers, and what was sent back so far
        server.onMain("after-sale/return-goods", request -> {
            JsonObject a = returning(request);
            JsonObject exchange = new JsonObject();
            copy(a.has("return_shipping") ? a.getAsJsonObject("return_shipping") : new JsonObject(), exchange, "shipping_name", "shipping_code", "cost");
            copy(a, exchange, "fund_account", "fund_name");
            JsonObject reply = new JsonObject();
            reply.add("exchange_data", exchange);
            reply.add("shipping_data", server.list("shipping_companies"));
            return reply;
        });

        // the goods are sent back: the courier (one of shipping_companies), its number and what it cost
        server.onMain("after-sale/return-goods-submit", request -> {
            JsonObject a = returning(request);
            if (find(server.list("shipping_companies"), "name", request.param("shipping_name")) == null) throw new BackendServer.Failure("30084", "请选择快递公司");
            if (request.param("shipping_code").trim().isEmpty()) throw new BackendServer.Failure("30085", "请输入快递单号");
            JsonObject shipping = new JsonObject();
            shipping.addProperty("shipping_name", request.param("shipping_name"));
            shipping.addProperty("shipping_code", request.param("shipping_code").trim());
            shipping.addProperty("cost", money(number(request.param("cost"))));
            shipping.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            a.add("return_shipping", shipping);
            request.message = "退货信息已提交";
            return new JsonObject();
        });

        // the user confirms the exchange order of an exchange whose goods were sent back: the same goods
        // at no price, to the original order's address, unpaid for its shipping; later calls return it again
        server.onMain("after-sale/confirm-exchange-order", request -> {
            JsonObject user = request.user();
            JsonObject a = exchange(request);
            if (a.get("after_status").getAsInt() != 8) throw new BackendServer.Failure("30086", "该售后单不是换货");
            if (!a.has("return_shipping")) throw new BackendServer.Failure("30087", "请先寄回商品并填写退货信息");
            if (str(a, "exchange_order_id").isEmpty()) {
                JsonObject line = orderLine(a).deepCopy();
                JsonObject[] found = sku(str(line, "goods_id"));
                int number = integer(str(a, "num"));
                if (number > integer(str(found[1], "goods_stock"))) throw new BackendServer.Failure("30037", str(found[1], "sku_name") + "库存不足");
                line.addProperty("goods_number", String.valueOf(number));
                line.addProperty("goods_price", "0.00");
                JsonArray goods = new JsonArray();
                goods.add(line);
                JsonObject order = newOrder(user, goods, 0, number(str(found[1], "weight")) * number);
                copy(find(server.list("group_orders"), "order_sn", str(a, "order_sn")), order, "address_id", "consignee", "mobile", "address");
                order.addProperty("after_sale_id", str(a, "after_sale_id"));
                a.addProperty("exchange_order_id", str(order, "order_id"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("order_id", str(a, "exchange_order_id"));
            return reply;
        });
    }

    /** The user's request of 'after_sale_id' with its 'exchange_id'. */
    private JsonObject exchange(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject a = find(server.list("after_sales"), "after_sale_id", request.param("after_sale_id"));
        if (a == null || !mine(a, request.user()) || !str(a, "exchange_id").equals(request.param("exchange_id"))) {
            throw new BackendServer.Failure("404", "售后单不存在");
        }
        return a;
    }

    /** A request whose goods are still to be sent back (the app closes its form on code 10006). */
    private JsonObject returning(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject a = exchange(request);
        if (!awaitsReturn(a) || !str(a, "exchange_order_id").isEmpty()) throw new BackendServer.Failure("10006", "该售后单无需填写退货信息");
        return a;
    }

    /** The line of a goods in one of the user's received (shipped or finished) orders. */
    private JsonObject receivedLine(JsonObject user, String orderSn, String goodsSn) throws BackendServer.Failure {
        JsonObject order = find(server.list("group_orders"), "order_sn", orderSn);
        if (order == null || !mine(order, user)) throw new BackendServer.Failure("404", "订单不存在");
        if (!"20".equals(str(order, "final_status")) && !"25".equals(str(order, "final_status"))) {
            throw new BackendServer.Failure("30082", "订单发货后才能申请售后");
        }
        JsonObject line = find(order.getAsJsonArray("goods_lists"), "goods_sn", goodsSn);
        if (line == null) throw new BackendServer.Failure("404", "订单中没有此商品");
        return line;
    }

    private JsonObject afterSale(JsonObject user, String orderSn, String goodsSn) {
        for (JsonObject a : mine(server.list("after_sales"), user)) {
            if (str(a, "order_sn").equals(orderSn) && str(a, "goods_sn").equals(goodsSn)) return a;
        }
        return null;
    }

    private JsonObject orderLine(JsonObject afterSale) {
        JsonObject order = find(server.list("group_orders"), "order_sn", str(afterSale, "order_sn"));
        return order == null ? null : find(order.getAsJsonArray("goods_lists"), "goods_sn", str(afterSale, "goods_sn"));
    }

    private static String afterStatusText(JsonObject afterSale) {
        switch (afterSale.get("after_status").getAsInt()) {
            case 3: return "退款中";
            case 4: return "不退款";
            case 5: return "不换货";
            case 6: return "退货退款已完成";
            case 7: return "已提交退款申请";
            case 8: return "换货中";
            case 9: return "换货已完成";
            default: return "已提交换货申请";
        }
    }

    /** Whether an approved request (a refund, 3, or an exchange, 8) waits for the goods to come back. */
    private static boolean awaitsReturn(JsonObject afterSale) {
        int status = afterSale.get("after_status").getAsInt();
        return status == 3 || status == 8;
    }

    /** Whether a request still waits for the service's review. */
    private static boolean underReview(JsonObject afterSale) {
        int status = afterSale.get("after_status").getAsInt();
        return status == 7 || status == 10;
    }

    private static JsonArray names(String... names) {
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            list.add(o);
        }
        return list;
    }

    private static JsonObject des(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("des_key", key);
        o.addProperty("des_value", value);
        return o;
    }

    // ---- DIY lists, the order centre, the 小猫's orders, retail order addresses ----

    private void diyLists() {
        // the goods on the shelf of a DIY set ('diyid') or a ration ('rationid'), with the user's cart count
        server.onMain("goods/diy-only-list", request -> {
            JsonObject user = request.user();
            String kind = request.param("diyid").isEmpty() ? "ration" : "diy";
            String id = "diy".equals(kind) ? request.param("diyid") : request.param("rationid");
            java.util.List<JsonObject> found = filter(server.list("diy_lists"), d -> kind.equals(str(d, "kind")) && id.equals(str(d, "diy_id")));
            if (found.isEmpty()) throw new BackendServer.Failure("404", "活动不存在");
            JsonArray goods = new JsonArray();
            for (JsonElement spuId : found.get(0).getAsJsonArray("spu_ids")) {
                JsonObject spu = find(server.list("group_goods"), "spu_id", spuId.getAsString());
                if (spu == null || !"1".equals(str(spu, "on_shelf"))) continue;
                JsonObject item = spuInfo(spu);
                item.addProperty("goods_price", price(user, firstSku(spu)));
                goods.add(item);
            }
            JsonObject reply = new JsonObject();
            copy(found.get(0), reply, "title", "pic");
            reply.addProperty("cart_num", String.valueOf(mine(server.list("carts"), user).size()));
            reply.add("spu_info", goods);
            return reply;
        });
    }

    private void orderCentre() {
        // the order centre's rows, the user's unpaid group-buy orders and unpaid warehouse (crm) orders
        server.onMain("order/new-order-center", request -> {
            JsonObject user = request.user();
            JsonObject shop = find(server.list("shops"), "user_id", str(user, "user_id"));
            int unpaid = 0;
            for (JsonObject order : mine(server.list("group_orders"), user)) {
                expire(order);
                if (!"1".equals(str(order, "deleted")) && "0".equals(str(order, "final_status"))) unpaid++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("weidian_type", shop == null ? "" : str(shop, "weidian_type"));
            reply.addProperty("unpay_group_num", String.valueOf(unpaid));
            reply.addProperty("unpay_crm_order", String.valueOf(filter(server.list("crm_orders"), o -> mine(o, user) && "unpaid".equals(str(o, "state"))).size()));
            reply.add("pic_info", server.list("order_centre"));
            return reply;
        });

        // the group-buy orders that the user's 小猫 placed (damao_user_id), listed as the user's own are
        server.onMain("order/xiaomao-group-order-new", request -> {
            String userId = str(request.user(), "user_id");
            return orderList(request, filter(server.list("group_orders"), o -> userId.equals(str(o, "damao_user_id"))));
        });
    }

    private void shopOrderAddresses() {
        // where a retail order of the user's shop goes (region ids found by name), with the region tree
        server.onMain("order/change-address", request -> {
            JsonObject order = addressChangeable(request);
            JsonObject info = new JsonObject();
            copy(order, info, "consignee", "mobile", "address", "province_name", "city_name", "district_name", "shipping_fee");
            info.addProperty("zipcode", "");
            JsonObject province = find(server.list("regions"), "reg_name", str(order, "province_name"));
            JsonObject city = province == null ? null : find(province.getAsJsonArray("city_lists"), "reg_name", str(order, "city_name"));
            JsonObject district = city == null ? null : find(city.getAsJsonArray("district_lists"), "reg_name", str(order, "district_name"));
            info.addProperty("province", province == null ? "" : str(province, "reg_id"));
            info.addProperty("city", city == null ? "" : str(city, "reg_id"));
            info.addProperty("district", district == null ? "" : str(district, "reg_id"));
            JsonObject reply = new JsonObject();
            reply.add("order_info", info);
            reply.add("all_address", server.list("regions"));
            return reply;
        });

        // the order goes to another receiver, phone or address
        server.onMain("order/save-address", request -> {
            JsonObject order = addressChangeable(request);
            checkAddress(request);
            for (String key : new String[]{"consignee", "mobile", "address"}) order.addProperty(key, request.param(key).trim());
            for (String level : new String[]{"province", "city", "district"}) {
                JsonObject region = region(request.param(level));
                order.addProperty(level + "_name", region == null ? "" : str(region, "reg_name"));
            }
            request.message = "收货地址已修改";
            return new JsonObject();
        });
    }

    /** A retail order of the user's shop that is not shipped yet. */
    private JsonObject addressChangeable(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject order = visibleOrder(request.user(), request.param("order_id"));
        if (order.has("goods_lists")) throw new BackendServer.Failure("404", "订单不存在");
        if (!"0".equals(str(order, "final_status")) && !"10".equals(str(order, "final_status"))) {
            throw new BackendServer.Failure("30055", "订单已发货，无法变更地址！");
        }
        return order;
    }

    // ---- small helpers ----

    /** One page of the rows ('page' from 1, the size under sizeKey) with their count and page count. */
    private static JsonObject page(JsonArray rows, BackendServer.Request request, String sizeKey, String listKey, String countKey, String pagesKey) {
        int size = Math.max(1, integer(request.param(sizeKey).isEmpty() ? "10" : request.param(sizeKey)));
        int page = Math.max(1, integer(request.param("page").isEmpty() ? "1" : request.param("page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty(countKey, String.valueOf(rows.size()));
        reply.addProperty(pagesKey, String.valueOf((rows.size() + size - 1) / size));
        reply.add(listKey, list);
        return reply;
    }

    /** The rows, newest (by add_time) first. */
    private static JsonArray newestFirst(JsonArray rows) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        rows.forEach(sorted::add);
        sorted.sort((a, b) -> str(b.getAsJsonObject(), "add_time").compareTo(str(a.getAsJsonObject(), "add_time")));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private static java.util.List<JsonObject> filter(JsonArray list, Predicate<JsonObject> test) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : list) {
            if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static java.util.List<JsonObject> mine(JsonArray list, JsonObject user) {
        return filter(list, o -> mine(o, user));
    }

    private static boolean mine(JsonObject o, JsonObject user) {
        return str(o, "user_id").equals(str(user, "user_id"));
    }

    private static int removeIf(JsonArray list, Predicate<JsonObject> test) {
        int removed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (test.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) to.addProperty(key, str(from, key));
    }

    private static String nextId(JsonArray list, String key) {
        return nextId(list, key, 1);
    }

    private static String nextId(JsonArray list, String key, long first) {
        long max = first - 1;
        for (JsonElement e : list) max = Math.max(max, long_(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long long_(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}

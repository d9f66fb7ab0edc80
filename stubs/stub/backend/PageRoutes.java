/*
 * Part of the backend stand-in (see BackendServer): the web pages that the app opens in its web
 * screens, at the addresses the data names ("${dorberix.host.miaomi}/h5/...", and the share links
 * "g/", "goods/", "invite/", "shop/" and "gift/"). Each is a plain HTML page made from the data entry that
 * names its address (PAGES): its title and texts; a published show's page ("h5/material/<id>") shows
 * its author's name and its text; a gift's page ("gift/<give_id>", the link a gift is shared with)
 * its giver, the goods in each share and the shares left. The page of a mall banner also links the DIY
 * sets and rations that name it (diy_lists' act_url), at the addresses HtmlPageActivity opens in
 * the DIY list ("/h5/diy/list?diyid=", "/h5/diy/ration?rationid="); "h5/points" lists the point
 * records of the user whose token the request carries, and their sum. The app adds its own
 * parameters to some addresses with "&" and no "?" (HtmlPageActivity's page types 2 and 3), so a
 * page is the path up to the first "&". A page that the data does not name answers 404.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.backend.BackendServer.str;

class PageRoutes {

    /** The pages the data names: the list, the key that holds a page's address, then the keys of its title and texts. */
    private static final String[][] PAGES = {
            {"mall_banners", "act_url", "name"},
            {"mall_campaigns", "href_url", "title", "text"},
            {"mall_brands", "href_url", "title", "text"},
            {"activities", "button_url", "title", "text"},
            {"coupons", "link", "name", "group_name"},
            {"courses", "courseware_url", "courseware_name", "author", "courseware_class_name"},
            {"lecturers", "lecturer_url", "lecturer_name", "brief_introduction"},
            {"maoliang_kinds", "explain_url", "name", "explain"},
            {"explains", "explain_url", "title", "text"},
            {"product_goods", "good_url", "goods_name", "goods_desc"},
            {"product_goods", "good_short_url", "goods_name", "goods_desc"},
            {"store_goods", "good_url", "goods_name", "sku_name"},
            {"group_goods", "content_url", "spu_name"},
            {"material_goods", "goods_detail_url", "spu_name"},
            {"favorites", "link_url", "link_title", "link_sub_title"},
            {"shops", "url", "shop_name", "status_msg"},
            {"shops", "share_shop_url", "share_master_title", "share_second_title"},
    };

    private final BackendServer server;

    PageRoutes(BackendServer server) {
        this.server = server;
    }

    /** The route that answers the page at the path, or null where the path is no page's (an endpoint's). */
    BackendServer.Route at(String path) {
        String page = path.replaceFirst("&.*", "");
        if (!page.matches("h5/.+|(g|goods|shop|gift)/\\d+|invite/[^/]+")) return null;
        String address = BackendServer.MAIN_HOST + "/" + page;
        return request -> {
            if (page.equals("h5/points")) {
                try {
                    return points(request.user());
                } catch (BackendServer.Failure f) {
                    return html(401, f.getMessage(), new ArrayList<>(), "");
                }
            }
            for (JsonElement e : server.list("shows")) {
                JsonObject show = e.getAsJsonObject();
                // a show's page (ShowRoutes.showPage): its author's name and its text, once it is published
                if (page.equals("h5/material/" + str(show, "material_id")) && "1".equals(str(show, "status"))) {
                    List<String> texts = new ArrayList<>();
                    texts.add(str(show, "description"));
                    return html(200, value(show, "nick_name"), texts, "");
                }
            }
            for (JsonElement e : server.list("warehouse_gifts")) {
                if (page.equals("gift/" + str(e.getAsJsonObject(), "give_id"))) return gift(e.getAsJsonObject());
            }
            for (String[] kind : PAGES) {
                for (JsonElement e : server.list(kind[0])) {
                    JsonObject entry = e.getAsJsonObject();
                    if (!address.equals(str(entry, kind[1]))) continue;
                    List<String> texts = new ArrayList<>();
                    for (int i = 3; i < kind.length; i++) texts.add(value(entry, kind[i]));
                    return html(200, value(entry, kind[2]), texts, "mall_banners".equals(kind[0]) ? diyLinks(address) : "");
                }
            }
            return html(404, "页面不存在", new ArrayList<>(), "");
        };
    }

    /** The entry's value, else (a shop's name) that of the entry's user. */
    private String value(JsonObject entry, String key) {
        if (entry.has(key) || !entry.has("user_id")) return str(entry, key);
        return str(userOf(entry), key);
    }

    /** The user the entry's user_id names (an empty object if none). */
    private JsonObject userOf(JsonObject entry) {
        for (JsonElement u : server.list("users")) {
            if (str(entry, "user_id").equals(str(u.getAsJsonObject(), "user_id"))) return u.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The links of the DIY sets and rations offered on the banner's page. */
    private String diyLinks(String address) {
        StringBuilder links = new StringBuilder();
        for (JsonElement e : server.list("diy_lists")) {
            JsonObject diy = e.getAsJsonObject();
            if (!address.equals(str(diy, "act_url"))) continue;
            String link = "diy".equals(str(diy, "kind")) ? "/h5/diy/list?diyid=" : "/h5/diy/ration?rationid=";
            links.append("<p><a href=\"").append(escape(BackendServer.MAIN_HOST + link + str(diy, "diy_id"))).append("\">")
                    .append(escape(str(diy, "title"))).append("</a></p>\n");
        }
        return links.toString();
    }

    /** A gift's page: shared with the title its share has, its giver, what each share holds and how many shares are left. */
    private BackendServer.Raw gift(JsonObject gift) {
        JsonObject giver = userOf(gift);
        List<String> texts = new ArrayList<>();
        texts.add("赠送人：" + str(giver, "nick_name"));
        for (JsonElement e : gift.getAsJsonArray("goods")) {
            texts.add("每份：" + str(e.getAsJsonObject(), "goods_name") + " × " + str(e.getAsJsonObject(), "item_num"));
        }
        int left = gift.get("share_num").getAsInt() - gift.get("collect_num").getAsInt();
        String state = !"open".equals(str(gift, "state")) ? "已取消" : left > 0 ? "剩余" + left + "份" : "已领完";
        texts.add("共" + str(gift, "share_num") + "份，" + state);
        return html(200, str(MallRoutes.giftShare(giver, gift), "transpond_title"), texts, "");
    }

    /** 喵积分: the user's point records, newest first, and their sum. */
    private BackendServer.Raw points(JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : server.list("point_records")) {
            if (str(user, "user_id").equals(str(e.getAsJsonObject(), "user_id"))) records.add(e.getAsJsonObject());
        }
        records.sort(Comparator.comparingLong(MallRoutes::when).reversed());
        int sum = 0;
        List<String> texts = new ArrayList<>();
        for (JsonObject r : records) {
            int points = r.get("points").getAsInt();
            sum += points;
            texts.add(MallRoutes.date(r) + " " + str(r, "reason") + " " + (points > 0 ? "+" : "") + points);
        }
        texts.add(0, "积分合计：" + sum);
        return html(200, "喵积分", texts, "");
    }

    private static BackendServer.Raw html(int status, String title, List<String> texts, String more) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n");
        for (String text : texts) {
            if (!text.isEmpty()) page.append("<p>").append(escape(text)).append("</p>\n");
        }
        page.append(more).append("</body></html>\n");
        return new BackendServer.Raw(status, "text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

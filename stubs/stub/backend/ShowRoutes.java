/*
 * Part of the backend stand-in (see BackendServer): the show endpoints, computed from the data.
 * Shows ("shows": status 1 published, 2 refused with reject_reason), their likes ("show_likes"),
 * comments ("show_comments", is_del once deleted), the users' impression tags ("show_impressions")
 * and the ratings others gave them ("show_evaluations", popularity = how many ratings name a tag),
 * goods to tag ("material_goods"), the daily publish quota and the upload store's keys
 * ("show_settings"), and the looks (picture posts, "looks") on the chat host. The upload store (chat host oss/media-bucket) keeps uploaded files in memory
 * (BackendServer's uploads) and serves them back at the Location it answers; the main host serves
 * them at their keys (FileRoutes). A show's QR code (qrcode/material) is a PNG drawn from the
 * address of the show's page.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static stub.backend.BackendServer.str;

class ShowRoutes {

    private final BackendServer server;

    ShowRoutes(BackendServer server) {
        this.server = server;

        // the two tabs of "my shows": everyone's published shows (hot and top first), and the user's own
        server.onMain("material/material-list", request -> showList(request, s -> true));
        server.onMain("material/my-material", request -> {
            String me = str(request.user(), "user_id");
            return showList(request, s -> me.equals(str(s, "user_id")));
        });

        // the user's refused shows, with the reason
        server.onMain("material/fail-material", request -> {
            String me = str(request.user(), "user_id");
            JsonObject reply = listInfo(me);
            List<JsonObject> failed = find("shows", s -> me.equals(str(s, "user_id")) && "2".equals(str(s, "status")));
            failed.sort(newestFirst());
            return page(reply, "material", failed, request, s -> item(s, me));
        });

        // a person's published shows, with their impression tags
        server.onMain("material/user-material", request -> {
            String me = str(request.user(), "user_id");
            String id = request.param("user_id");
            JsonObject user = user(id);
            if (user == null) throw new BackendServer.Failure("404", "用户不存在");
            JsonObject reply = new JsonObject();
            reply.addProperty("user_id", id);
            reply.addProperty("name", str(user, "nick_name"));
            reply.addProperty("user_pic", str(user, "face_img"));
            reply.addProperty("weidian_type", str(user, "user_identity"));
            JsonArray impressions = new JsonArray();
            for (JsonObject tag : find("show_impressions", t -> id.equals(str(t, "user_id")))) {
                JsonObject one = new JsonObject();
                one.addProperty("impression", str(tag, "impression"));
                one.addProperty("popularity", String.valueOf(popularity(tag)));
                impressions.add(one);
            }
            reply.add("impression", impressions);
            List<JsonObject> shows = find("shows", s -> id.equals(str(s, "user_id")) && "1".equals(str(s, "status")));
            shows.sort(newestFirst());
            return page(reply, "material", shows, request, s -> item(s, me));
        });

        // one show: published, or refused and the user's own
        server.onMain("material/detail", request -> item(show(request.param("material_id"), str(request.user(), "user_id")), str(request.user(), "user_id")));

        // one look (a picture post, "looks" in the data: its pictures and the related looks) by its id
        server.onChat("look-purchase-for-app/look-item", request -> {
            List<JsonObject> look = find("looks", l -> request.param("id").equals(str(l, "id")));
            if (look.isEmpty()) throw new BackendServer.Failure("404", "看图购不存在");
            return look.get(0);
        });

        server.onMain("material/del-my-material", request -> {
            JsonObject show = own(request.param("material_id"), request.user());
            server.list("shows").remove(show);
            request.message = "删除成功";
            return new JsonObject();
        });

        // likes of a show, newest first
        server.onMain("material/like-list", request -> {
            JsonObject show = show(request.param("material_id"), str(request.user(), "user_id"));
            List<JsonObject> likes = find("show_likes", l -> str(show, "material_id").equals(str(l, "material_id")));
            likes.sort(newestFirst());
            JsonObject reply = new JsonObject();
            reply.addProperty("count", likes.size());
            return page(reply, "like_list", likes, request, l -> {
                JsonObject one = person(str(l, "user_id"), "name", "user_pic");
                one.addProperty("operate_id", str(l, "operate_id"));
                one.addProperty("time_str", timeStr(l));
                one.addProperty("user_can_click", 1);
                return one;
            });
        });

        // like (praise_type 1) or take back the like (2) of the signed-in user
        server.onMain("goods/upcmaterial", request -> {
            JsonElement goods = CourseRoutes.goodsMaterialCounter(server, request); // a goods material's count
            if (goods != null) return goods;
            String me = str(request.user(), "user_id");
            JsonObject show = show(request.param("material_id"), me);
            List<JsonObject> mine = find("show_likes", l -> str(show, "material_id").equals(str(l, "material_id")) && me.equals(str(l, "user_id")));
            if ("1".equals(request.param("praise_type"))) {
                if (mine.isEmpty()) {
                    JsonObject like = new JsonObject();
                    like.addProperty("operate_id", nextId("show_likes", "operate_id", 4001));
                    like.addProperty("material_id", str(show, "material_id"));
                    like.addProperty("user_id", me);
                    like.addProperty("time", now());
                    server.list("show_likes").add(like);
                }
            } else if ("2".equals(request.param("praise_type"))) {
                for (JsonObject like : mine) server.list("show_likes").remove(like);
            } else {
                throw new BackendServer.Failure("400", "参数错误");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("praise_times", likes(str(show, "material_id")));
            return reply;
        });

        // the comments of a show still standing, oldest first; comment_is_delete tells whether the
        // comment asked for (comment_id) was deleted
        server.onMain("material/comment-list", request -> {
            JsonObject show = show(request.param("material_id"), str(request.user(), "user_id"));
            List<JsonObject> comments = find("show_comments", c -> str(show, "material_id").equals(str(c, "material_id")) && !deleted(c));
            JsonObject reply = new JsonObject();
            reply.addProperty("count", comments.size());
            String asked = request.param("comment_id");
            List<JsonObject> gone = find("show_comments", c -> asked.equals(str(c, "comment_id")) && deleted(c));
            reply.addProperty("comment_is_delete", asked.isEmpty() || gone.isEmpty() ? 0 : 1);
            return page(reply, "comment_list", comments, request, c -> {
                JsonObject one = comment(c);
                one.addProperty("id", str(c, "comment_id"));
                return one;
            });
        });

        // a comment on a show, or a reply to one of its comments (not to a deleted one)
        server.onMain("material/create-comment", request -> {
            String me = str(request.user(), "user_id");
            JsonObject show = show(request.param("material_id"), me);
            String text = request.param("comment").trim();
            if (text.isEmpty()) throw new BackendServer.Failure("400", "请输入评论后再发哦");
            if (text.length() > 200) throw new BackendServer.Failure("400", "评论限制200个字以内哦");
            String replyTo = request.param("comment_id");
            if (!replyTo.isEmpty()) {
                List<JsonObject> target = find("show_comments", c -> replyTo.equals(str(c, "comment_id")) && str(show, "material_id").equals(str(c, "material_id")));
                if (target.isEmpty() || deleted(target.get(0))) throw new BackendServer.Failure("10006", "该评论已删除");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", nextId("show_comments", "comment_id", 5001));
            comment.addProperty("material_id", str(show, "material_id"));
            comment.addProperty("user_id", me);
            comment.addProperty("content", text);
            comment.addProperty("reply_user_id", request.param("reply_user_id").isEmpty() ? "0" : request.param("reply_user_id"));
            comment.addProperty("reply_comment_id", replyTo);
            comment.addProperty("is_del", 0);
            comment.addProperty("time", now());
            server.list("show_comments").add(comment);
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_id", str(comment, "comment_id"));
            return reply;
        });

        // the comment's writer or the show's owner deletes a comment; it stays marked as deleted
        server.onMain("material/comment-del", request -> {
            String me = str(request.user(), "user_id");
            String id = request.param("id");
            List<JsonObject> found = find("show_comments", c -> id.equals(str(c, "comment_id")) && !deleted(c));
            if (found.isEmpty()) throw new BackendServer.Failure("404", "评论不存在或已删除");
            JsonObject comment = found.get(0);
            List<JsonObject> shows = find("shows", s -> str(comment, "material_id").equals(str(s, "material_id")));
            if (!me.equals(str(comment, "user_id")) && (shows.isEmpty() || !me.equals(str(shows.get(0), "user_id")))) {
                throw new BackendServer.Failure("403", "只能删除自己的评论");
            }
            comment.addProperty("is_del", 1);
            return new JsonObject();
        });

        // the user's impression tags (with how many ratings name each) and the ratings given to them
        server.onMain("material/impression-list", request -> {
            String me = str(request.user(), "user_id");
            JsonObject reply = new JsonObject();
            reply.add("impression_list", tags(find("show_impressions", t -> me.equals(str(t, "user_id")))));
            List<JsonObject> ratings = find("show_evaluations", e -> me.equals(str(e, "to_user_id")));
            ratings.sort(newestFirst());
            return page(reply, "evaluate_list", ratings, request, e -> {
                JsonObject one = person(str(e, "from_user_id"), "name", "user_pic");
                one.addProperty("evaluate_id", str(e, "evaluate_id"));
                one.addProperty("time_str", timeStr(e));
                List<String> named = new ArrayList<>();
                for (JsonElement id : e.getAsJsonArray("impression_ids")) named.add(id.getAsString());
                one.add("impression_list", tags(find("show_impressions", t -> named.contains(str(t, "id")))));
                return one;
            });
        });

        // a new tag of the user's own; a tag others have chosen stays
        server.onMain("material/add-impression", request -> {
            String me = str(request.user(), "user_id");
            String text = request.param("impression").trim();
            if (text.isEmpty()) throw new BackendServer.Failure("400", "请输入内容再保存");
            if (!find("show_impressions", t -> me.equals(str(t, "user_id")) && text.equals(str(t, "impression"))).isEmpty()) {
                throw new BackendServer.Failure("409", "该印象已存在");
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("id", nextId("show_impressions", "id", 6001));
            tag.addProperty("user_id", me);
            tag.addProperty("impression", text);
            server.list("show_impressions").add(tag);
            return tags(java.util.Collections.singletonList(tag)).get(0);
        });

        server.onMain("material/del-impression", request -> {
            String me = str(request.user(), "user_id");
            String id = request.param("impression_id");
            List<JsonObject> found = find("show_impressions", t -> id.equals(str(t, "id")) && me.equals(str(t, "user_id")));
            if (found.isEmpty()) throw new BackendServer.Failure("404", "印象不存在");
            if (popularity(found.get(0)) > 0) throw new BackendServer.Failure("403", "已有猫客选择了此印象，不能删除");
            server.list("show_impressions").remove(found.get(0));
            request.message = "删除成功";
            return new JsonObject();
        });

        // messages to me: others' likes of my shows, others' comments on my shows or replies to me,
        // others' ratings of me; newest first
        server.onMain("material/like-to-me", request -> {
            String me = str(request.user(), "user_id");
            List<JsonObject> likes = find("show_likes", l -> !me.equals(str(l, "user_id")) && me.equals(str(showOf(l), "user_id")));
            likes.sort(newestFirst());
            return page(new JsonObject(), "like_list", likes, request, l -> {
                JsonObject one = aboutShow(l);
                one.addProperty("operate_id", str(l, "operate_id"));
                one.addProperty("desc_title", "喜欢了你的喵秀");
                one.addProperty("from_type", "0");
                return one;
            });
        });

        server.onMain("material/comment-to-me", request -> {
            String me = str(request.user(), "user_id");
            List<JsonObject> comments = find("show_comments", c -> !me.equals(str(c, "user_id"))
                    && (me.equals(str(c, "reply_user_id")) || me.equals(str(showOf(c), "user_id"))));
            comments.sort(newestFirst());
            return page(new JsonObject(), "comment_list", comments, request, c -> {
                JsonObject one = aboutShow(c);
                for (Map.Entry<String, JsonElement> e : comment(c).entrySet()) one.add(e.getKey(), e.getValue());
                one.addProperty("attach_id", str(c, "material_id"));
                one.addProperty("is_del", deleted(c) ? 1 : 0);
                one.addProperty("types", 1);
                return one;
            });
        });

        server.onMain("material/evaluate-to-me", request -> {
            String me = str(request.user(), "user_id");
            List<JsonObject> ratings = find("show_evaluations", e -> me.equals(str(e, "to_user_id")));
            ratings.sort(newestFirst());
            return page(new JsonObject(), "evaluate_list", ratings, request, e -> {
                JsonObject one = person(str(e, "from_user_id"), "name", "user_pic");
                one.addProperty("evaluate_id", str(e, "evaluate_id"));
                one.addProperty("time_str", timeStr(e));
                one.addProperty("user_can_click", 1);
                return one;
            });
        });

        // goods a show can name, found by words of their name
        server.onMain("retail-goods/material-retail-goods", request -> {
            String words = request.param("keywords").trim();
            List<JsonObject> goods = find("material_goods", g -> str(g, "spu_name").contains(words));
            return page(new JsonObject(), "spu_list", goods, request, g -> g);
        });

        // posts a new show (within the day's quota) or edits the user's own (material_id); a
        // material for a goods (goods_id) stays with that goods' materials (CourseRoutes)
        server.onMain("goods/upload-material", request -> {
            JsonElement material = CourseRoutes.goodsMaterialUpload(server, request);
            if (material != null) return material;
            JsonObject me = request.user();
            String des = request.param("des").trim();
            String images = request.param("images");
            if (des.isEmpty() && images.isEmpty()) throw new BackendServer.Failure("400", "请输入正文内容或上传图片");
            if (des.length() > 500) throw new BackendServer.Failure("400", "喵秀内容不得超过500个字");
            JsonObject show;
            if (!request.param("material_id").isEmpty()) {
                show = own(request.param("material_id"), me);
            } else {
                if (canPublish(str(me, "user_id")) <= 0) throw new BackendServer.Failure("403", str(settings(), "quota_tips"));
                show = new JsonObject();
                show.addProperty("material_id", nextId("shows", "material_id", 3001));
                show.addProperty("user_id", str(me, "user_id"));
                show.addProperty("is_hot", 0);
                show.addProperty("is_top", 0);
                server.list("shows").add(show);
            }
            show.addProperty("description", des);
            JsonArray links = new JsonArray();
            for (String link : images.split("#")) if (!link.isEmpty()) links.add(link);
            show.add("images", links);
            show.addProperty("spu_ids", request.param("spu_ids"));
            show.addProperty("status", "1");
            show.addProperty("reject_reason", "");
            show.addProperty("time", now());
            JsonObject reply = new JsonObject();
            reply.addProperty("material_id", str(show, "material_id"));
            return reply;
        });

        // the upload store's keys for a form upload: a policy good for an hour and its signature
        server.onChat("utils/oss_config", request -> {
            request.user();
            JsonObject policy = new JsonObject();
            policy.addProperty("expiration", System.currentTimeMillis() + 3600_000L);
            policy.addProperty("bucket", str(settings(), "oss_bucket"));
            String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject conf = new JsonObject();
            conf.addProperty("access_id", str(settings(), "oss_access_id"));
            conf.addProperty("policy", encoded);
            conf.addProperty("signature", sign(encoded));
            JsonObject reply = new JsonObject();
            reply.add("oss_conf", conf);
            return reply;
        });

        // the upload store: a signed form upload (file last) answers XML with the file's Location;
        // a request for a stored key answers the file
        server.onChat("oss/media-bucket", request -> {
            String key = request.param("key");
            byte[] file = filePart(request);
            if (file == null) {
                if (!server.uploads.containsKey(key)) throw new BackendServer.Failure("404", "NoSuchKey");
                return new BackendServer.Raw("application/octet-stream", server.uploads.get(key));
            }
            String policy = request.param("policy");
            JsonObject terms = com.google.gson.JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!str(settings(), "oss_access_id").equals(request.param("OSSAccessKeyId")) || !sign(policy).equals(request.param("Signature"))
                    || terms.get("expiration").getAsLong() < System.currentTimeMillis() || key.isEmpty()) {
                throw new BackendServer.Failure("403", "AccessDenied");
            }
            server.uploads.put(key, file);
            String location = BackendServer.CHAT_HOST + "/oss/media-bucket?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PostResponse><Bucket>" + str(settings(), "oss_bucket")
                    + "</Bucket><Location>" + location.replace("&", "&amp;") + "</Location><Key>" + key + "</Key><ETag>\""
                    + Integer.toHexString(java.util.Arrays.hashCode(file)) + "\"</ETag></PostResponse>";
            return new BackendServer.Raw("application/xml", xml.getBytes(StandardCharsets.UTF_8));
        });

        // a show's QR poster: the address of a picture of the QR code of the show's page, and the picture
        server.onMain("material/get-qrcode", request -> {
            JsonObject show = show(request.param("material_id"), str(request.user(), "user_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("qrcode", BackendServer.MAIN_HOST + "/qrcode/material?material_id=" + str(show, "material_id"));
            return reply;
        });
        server.onMain("qrcode/material", request -> new BackendServer.Raw("image/png",
                qrCode(showPage(str(show(request.param("material_id"), ""), "material_id")))));
    }

    /** A page of a list (page, page_size; 10 a page) into the reply under the key, made by the maker. */
    private interface Maker {
        JsonObject make(JsonObject o) throws BackendServer.Failure;
    }

    private static JsonObject page(JsonObject reply, String key, List<JsonObject> all, BackendServer.Request request, Maker maker) throws BackendServer.Failure {
        int size = number(request.param("page_size"), 10);
        int page = number(request.param("page"), 1);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(maker.make(all.get(i)));
        reply.addProperty("page", page);
        reply.addProperty("page_size", size);
        reply.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        reply.add(key, items);
        return reply;
    }

    private static int number(String value, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject showList(BackendServer.Request request, Predicate<JsonObject> whose) throws BackendServer.Failure {
        String me = str(request.user(), "user_id");
        String words = request.param("keywords").trim();
        List<JsonObject> shows = find("shows", s -> "1".equals(str(s, "status")) && whose.test(s) && str(s, "description").contains(words));
        shows.sort(Comparator.<JsonObject>comparingInt(s -> -s.get("is_top").getAsInt())
                .thenComparingInt(s -> -s.get("is_hot").getAsInt()).thenComparing(newestFirst()));
        JsonObject reply = listInfo(me);
        reply.addProperty("count", shows.size());
        return page(reply, "material", shows, request, s -> item(s, me));
    }

    /** What both show lists carry about the user: refused shows and what is left of today's quota. */
    private JsonObject listInfo(String me) {
        List<JsonObject> failed = find("shows", s -> me.equals(str(s, "user_id")) && "2".equals(str(s, "status")));
        failed.sort(newestFirst());
        JsonObject reply = new JsonObject();
        reply.addProperty("fail_count", failed.size());
        reply.addProperty("fail_image", failed.isEmpty() || failed.get(0).getAsJsonArray("images").size() == 0 ? ""
                : failed.get(0).getAsJsonArray("images").get(0).getAsString());
        int left = canPublish(me);
        reply.addProperty("can_publish_num", left);
        reply.addProperty("tips", left > 0 ? "今天还可以发布" + left + "条喵秀" : str(settings(), "quota_tips"));
        reply.addProperty("is_shop", true);
        reply.addProperty("open_shop_url", "");
        return reply;
    }

    private int canPublish(String me) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int todays = find("shows", s -> me.equals(str(s, "user_id"))
                && today.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(str(s, "time")) * 1000)))).size();
        return Math.max(0, settings().get("daily_publish_limit").getAsInt() - todays);
    }

    /** A show as the app's list and detail read it, seen by the user me. */
    private JsonObject item(JsonObject s, String me) {
        String id = str(s, "material_id");
        JsonObject item = person(str(s, "user_id"), "name", "top_img");
        for (String key : new String[]{"material_id", "user_id", "description", "status", "reject_reason"}) item.addProperty(key, str(s, key));
        item.addProperty("is_hot", s.get("is_hot").getAsInt());
        item.addProperty("is_top", s.get("is_top").getAsInt());
        item.addProperty("weidian_type", str(user(str(s, "user_id")), "user_identity"));
        item.addProperty("publish_time", str(s, "time"));
        item.addProperty("time_str", timeStr(s));
        item.addProperty("praise_times", String.valueOf(likes(id)));
        item.addProperty("comment_times", String.valueOf(find("show_comments", c -> id.equals(str(c, "material_id")) && !deleted(c)).size()));
        item.addProperty("have_praise", find("show_likes", l -> id.equals(str(l, "material_id")) && me.equals(str(l, "user_id"))).isEmpty() ? 0 : 1);
        JsonArray images = new JsonArray();
        for (JsonElement link : s.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.add("link_url", link);
            image.add("thumb_url", link);
            image.addProperty("type", 1);
            images.add(image);
        }
        item.add("images", images);
        JsonArray goods = new JsonArray();
        for (String spu : str(s, "spu_ids").split(",")) {
            for (JsonObject g : find("material_goods", g -> spu.equals(str(g, "spu_id")))) {
                JsonObject good = new JsonObject();
                good.addProperty("spu_id", spu);
                good.addProperty("spu_name", str(g, "spu_name"));
                good.addProperty("url", str(g, "goods_detail_url"));
                goods.add(good);
            }
        }
        item.add("goods", goods);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(item, "name") + "的喵秀");
        share.addProperty("description", str(s, "description"));
        share.addProperty("image", images.size() > 0 ? images.get(0).getAsJsonObject().get("link_url").getAsString() : "");
        share.addProperty("url", showPage(id));
        item.add("share_config", share);
        return item;
    }

    /** A comment's own part as the app reads it: writer, text, time and whom it answers. */
    private JsonObject comment(JsonObject c) {
        JsonObject one = person(str(c, "user_id"), "name", "user_pic");
        one.addProperty("comment_id", str(c, "comment_id"));
        one.addProperty("content", str(c, "content"));
        one.addProperty("time_str", timeStr(c));
        one.addProperty("reply_user_id", str(c, "reply_user_id"));
        JsonObject to = user(str(c, "reply_user_id"));
        one.addProperty("reply_nickname", to == null ? "" : str(to, "nick_name"));
        one.addProperty("user_can_click", 1);
        one.addProperty("reply_user_can_click", to == null ? 0 : 1);
        return one;
    }

    /** Who did it (user_id, name, user_pic, time_str) and the show it is about (description, image, material_id). */
    private JsonObject aboutShow(JsonObject o) {
        JsonObject one = person(str(o, "user_id"), "name", "user_pic");
        one.addProperty("time_str", timeStr(o));
        JsonObject show = showOf(o);
        one.addProperty("material_id", str(o, "material_id"));
        one.addProperty("description", str(show, "description"));
        JsonArray images = show.has("images") ? show.getAsJsonArray("images") : new JsonArray();
        one.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
        return one;
    }

    private JsonArray tags(List<JsonObject> tags) {
        JsonArray list = new JsonArray();
        for (JsonObject tag : tags) {
            JsonObject one = new JsonObject();
            one.addProperty("id", str(tag, "id"));
            one.addProperty("impression", str(tag, "impression"));
            one.addProperty("popularity", popularity(tag));
            list.add(one);
        }
        return list;
    }

    private int popularity(JsonObject tag) {
        return find("show_evaluations", e -> e.getAsJsonArray("impression_ids").contains(new JsonPrimitive(str(tag, "id")))).size();
    }

    private int likes(String materialId) {
        return find("show_likes", l -> materialId.equals(str(l, "material_id"))).size();
    }

    private static boolean deleted(JsonObject comment) {
        return comment.has("is_del") && comment.get("is_del").getAsInt() == 1;
    }

    /** The show of that id that the user may see: published, or refused and their own. */
    private JsonObject show(String id, String me) throws BackendServer.Failure {
        List<JsonObject> found = find("shows", s -> id.equals(str(s, "material_id")) && ("1".equals(str(s, "status")) || me.equals(str(s, "user_id"))));
        if (found.isEmpty()) throw new BackendServer.Failure("404", "不存在的喵秀");
        return found.get(0);
    }

    private JsonObject own(String id, JsonObject user) throws BackendServer.Failure {
        JsonObject show = show(id, str(user, "user_id"));
        if (!str(user, "user_id").equals(str(show, "user_id"))) throw new BackendServer.Failure("403", "只能操作自己的喵秀");
        return show;
    }

    private JsonObject showOf(JsonObject o) {
        List<JsonObject> found = find("shows", s -> str(o, "material_id").equals(str(s, "material_id")));
        return found.isEmpty() ? new JsonObject() : found.get(0);
    }

    private JsonObject user(String id) {
        List<JsonObject> found = find("users", u -> id.equals(str(u, "user_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** user_id plus the user's nick name and face under the keys the reply uses. */
    private JsonObject person(String id, String nameKey, String picKey) {
        JsonObject user = user(id);
        JsonObject one = new JsonObject();
        one.addProperty("user_id", id);
        one.addProperty(nameKey, user == null ? "" : str(user, "nick_name"));
        one.addProperty(picKey, user == null ? "" : str(user, "face_img"));
        return one;
    }

    private List<JsonObject> find(String list, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list(list)) if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        return found;
    }

    private String nextId(String list, String key, int first) {
        int next = first;
        for (JsonElement e : server.list(list)) next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), key)) + 1);
        return String.valueOf(next);
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "time"))).reversed();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String timeStr(JsonObject o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(o, "time")) * 1000));
    }

    /** The address of a show's page, as its share and its QR code name it. */
    private static String showPage(String materialId) {
        return BackendServer.MAIN_HOST + "/h5/material/" + materialId;
    }

    /** A PNG picture of the QR code of the text. */
    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(settings(), "oss_access_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of the multipart part named "file", or null when the request carries none. */
    private static byte[] filePart(BackendServer.Request request) {
        String type = request.header("Content-Type");
        if (!type.contains("multipart/form-data")) return null;
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + type.replaceFirst(".*boundary=", "").replace("\"", "").trim();
        int name = body.indexOf("name=\"file\"");
        if (name < 0) return null;
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf(boundary, start);
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The shows' settings in the data (daily limit, upload keys). */
    private JsonObject settings() {
        return server.data().has("show_settings") ? server.data().getAsJsonObject("show_settings") : new JsonObject();
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the course endpoints (college index, classes,
 * tags, collecting, monthly sign-in, course study, courseware uploaded from recordings, lecturers)
 * and the material and new-product endpoints (a good's materials, praising, sharing and
 * downloading them, my materials, new products), computed from the data of the user whose token
 * the request carries. Data: "course_college" (banners, menu, daily sign-in pop-ups),
 * "course_students" (activity points), "course_classes", "course_tags", "courses" (study_points:
 * what studying one adds to the user's "point_records"), "course_collects", "course_signs",
 * "recorded_coursewares" (made by uploads), "lecturers", "product_goods",
 * "new_recommends", "materials" (status 1 published) and "material_operations" (who praised,
 * shared or downloaded which material).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stub.backend.BackendServer.str;

class CourseRoutes {

    private final BackendServer server;

    CourseRoutes(BackendServer server) {
        this(server, true);
    }

    /** register false: a reader of the data alone (see goodsMaterialCounter). */
    private CourseRoutes(BackendServer server, boolean register) {
        this.server = server;
        if (register) register();
    }

    private void register() {
        JsonObject data = server.data();

        // the college index: banners, menu, the courses of each tag, and the courses whose name
        // holds courseware_name (the search), a page of them
        server.onMain("course/online-first-page-new", request -> {
            JsonObject user = request.user();
            JsonObject college = data.getAsJsonObject("course_college");
            String word = request.param("courseware_name");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement c : server.list("courses")) {
                if (str(c.getAsJsonObject(), "courseware_name").contains(word)) found.add(course(c.getAsJsonObject(), user));
            }
            JsonArray tags = new JsonArray();
            for (JsonElement t : server.list("course_tags")) {
                JsonObject tag = t.getAsJsonObject().deepCopy();
                JsonArray courses = new JsonArray();
                for (JsonElement c : server.list("courses")) {
                    if (str(tag, "tag_id").equals(str(c.getAsJsonObject(), "tag_id"))) courses.add(course(c.getAsJsonObject(), user));
                }
                tag.add("course_info", courses);
                tags.add(tag);
            }
            JsonObject info = new JsonObject();
            info.addProperty("liveness", liveness(user));
            info.add("lunbo_pic", college.get("banners"));
            info.add("pics", college.get("menu"));
            info.add("tag_course", tags);
            info.add("primary_info", page(found, request.param("page"), request.param("page_size")));
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", found.size());
            reply.addProperty("load_time", str(college, "load_time"));
            reply.add("data_info", info);
            return reply;
        });

        // the course classes, each with its second-level classes
        server.onMain("course/course-classic", request -> {
            JsonObject reply = new JsonObject();
            reply.add("class_info", server.list("course_classes"));
            return reply;
        });

        // the courses of a class (a second-level class, or all of a first-level one), a page
        server.onMain("course/course-class-info", request -> {
            JsonObject user = request.user();
            String classId = request.param("class_id");
            List<String> classes = new ArrayList<>();
            classes.add(classId);
            for (JsonElement c : server.list("course_classes")) {
                if (!classId.equals(str(c.getAsJsonObject(), "id"))) continue;
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("second_level")) classes.add(str(s.getAsJsonObject(), "id"));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement c : server.list("courses")) {
                if (classes.contains(str(c.getAsJsonObject(), "courseware_class_id"))) found.add(course(c.getAsJsonObject(), user));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", found.size());
            reply.addProperty("liveness", liveness(user));
            reply.add("class_course_info", page(found, request.param("page"), request.param("page_size")));
            return reply;
        });

        // the courses of a tag, a page
        server.onMain("course/tag-course", request -> {
            JsonObject user = request.user();
            String tagId = request.param("tag_id");
            JsonObject tag = find("course_tags", "tag_id", tagId);
            if (tag == null) throw new BackendServer.Failure("404", "该标签不存在");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement c : server.list("courses")) {
                if (tagId.equals(str(c.getAsJsonObject(), "tag_id"))) found.add(course(c.getAsJsonObject(), user));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", found.size());
            reply.addProperty("tag_id", tagId);
            reply.addProperty("tag_name", str(tag, "tag_name"));
            reply.addProperty("liveness", liveness(user));
            reply.add("tag_course", page(found, request.param("page"), request.param("page_size")));
            return reply;
        });

        // collecting (collect_type 1) or no longer collecting (2) a course; answers its collectors
        BackendServer.Route collect = request -> {
            JsonObject user = request.user();
            String courseId = request.param("course_id");
            if (find("courses", "id", courseId) == null) throw new BackendServer.Failure("404", "该课程不存在");
            JsonObject mine = collectOf(str(user, "user_id"), courseId);
            boolean cancel = "2".equals(request.param("collect_type")) || request.path.equals("course/cancel-collect");
            if (cancel) {
                if (mine == null) throw new BackendServer.Failure("400", "您未收藏该课程");
                server.list("course_collects").remove(mine);
            } else {
                if (mine != null) throw new BackendServer.Failure("400", "您已收藏该课程");
                JsonObject row = new JsonObject();
                row.addProperty("collect_id", String.valueOf(nextId("course_collects", "collect_id")));
                row.addProperty("user_id", str(user, "user_id"));
                row.addProperty("course_id", courseId);
                row.addProperty("created_at", now("yyyy-MM-dd HH:mm:ss"));
                server.list("course_collects").add(row);
            }
            request.message = cancel ? "已取消收藏" : "收藏成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("collect_num", collectors(courseId));
            return reply;
        };
        server.onMain("course/collect-course", collect);
        server.onMain("course/cancel-collect", collect);

        // the courses the user collected, latest first, a page
        server.onMain("course/my-collect-course", request -> {
            JsonObject user = request.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("course_collects")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject course = find("courses", "id", str(row, "course_id"));
                if (!str(user, "user_id").equals(str(row, "user_id")) || course == null) continue;
                JsonObject item = course(course, user);
                item.addProperty("user_id", str(user, "user_id"));
                item.addProperty("collect_id", str(row, "collect_id"));
                found.add(0, item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", found.size());
            reply.addProperty("liveness", liveness(user));
            reply.add("my_collect_course", page(found, request.param("page"), request.param("page_size")));
            return reply;
        });

        // this month's sign-ins of the user and whether today's is still to come
        server.onMain("course/user-month-sign", request -> signState(request.user()));

        // signing in for today, once a day
        server.onMain("course/user-sign", request -> {
            JsonObject user = request.user();
            if (signedOn(str(user, "user_id"), now("yyyy-MM-dd"))) throw new BackendServer.Failure("400", "今天已签到");
            JsonObject row = new JsonObject();
            row.addProperty("user_id", str(user, "user_id"));
            row.addProperty("date", now("yyyy-MM-dd"));
            server.list("course_signs").add(row);
            request.message = "签到成功";
            return signState(user);
        });

        // a course's page watched to the end of its timer (course_id): the user's point records
        // gain the course's study points, once per course and day
        server.onMain("course/course-study", request -> {
            JsonObject user = request.user();
            JsonObject course = find("courses", "id", request.param("course_id"));
            if (course == null) throw new BackendServer.Failure("404", "该课程不存在");
            String reason = "学习课程：" + str(course, "courseware_name");
            for (JsonElement e : server.list("point_records")) {
                JsonObject row = e.getAsJsonObject();
                if (str(user, "user_id").equals(str(row, "user_id")) && reason.equals(str(row, "reason")) && "0".equals(str(row, "days_ago"))) {
                    throw new BackendServer.Failure("400", "今天已学习过该课程");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", str(user, "user_id"));
            row.addProperty("points", number(str(course, "study_points")));
            row.addProperty("reason", reason);
            row.addProperty("days_ago", 0);
            server.list("point_records").add(row);
            request.message = "学习积分+" + str(row, "points");
            JsonObject reply = new JsonObject();
            reply.addProperty("points", str(row, "points"));
            return reply;
        });

        // courseware uploaded from a saved recording (RecordAliyunUploadService): its name and its
        // items (upload_files: the texts, the uploaded pictures' and voices' addresses), kept for the user
        server.onMain("course/upload-course", request -> {
            JsonObject user = request.user();
            String name = request.param("name").trim();
            String files = request.param("upload_files").trim();
            JsonArray items = files.isEmpty() ? new JsonArray() : JsonParser.parseString(files).getAsJsonArray();
            if (name.isEmpty() || items.size() == 0) throw new BackendServer.Failure("400", "请输入课件名称并录制课件内容");
            JsonObject courseware = new JsonObject();
            courseware.addProperty("courseware_id", String.valueOf(nextId("recorded_coursewares", "courseware_id")));
            courseware.addProperty("user_id", str(user, "user_id"));
            courseware.addProperty("name", name);
            courseware.addProperty("user_name", request.param("user_name"));
            courseware.addProperty("created_at", now("yyyy-MM-dd HH:mm:ss"));
            courseware.add("items", items);
            server.list("recorded_coursewares").add(courseware);
            request.message = "课件上传成功";
            JsonObject reply = new JsonObject();
            reply.addProperty("courseware_id", str(courseware, "courseware_id"));
            return reply;
        });

        // the lecturers, a page (pages counted from 0 here)
        server.onMain("course/get-lectures", request -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : server.list("lecturers")) all.add(e.getAsJsonObject());
            JsonObject reply = new JsonObject();
            reply.addProperty("total_num", all.size());
            reply.add("lectures_info", page(all, String.valueOf(number(request.param("page")) + 1), request.param("pageSize")));
            return reply;
        });

        // a good and its published materials, most praised (shared, downloaded) first
        server.onMain("goods/goodmaterial", request -> {
            JsonObject user = request.user();
            JsonObject good = find("product_goods", "goods_id", request.param("goodId"));
            if (good == null) good = ShopOwnerRoutes.storeGoods(server, user, request.param("goodId")); // a goods of the user's store
            if (good == null) throw new BackendServer.Failure("404", "该商品不存在");
            String order = request.param("order_type").replace("download_times", "downloads_times");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("materials")) {
                JsonObject m = e.getAsJsonObject();
                if (str(good, "goods_id").equals(str(m, "goods_id")) && "1".equals(str(m, "status"))) found.add(material(m, user));
            }
            if (!order.isEmpty()) found.sort(Comparator.comparingInt((JsonObject m) -> number(str(m, order))).reversed());
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"good_url", "good_short_url", "goods_name", "icon_img", "square_img", "original_img", "top_cat_id"}) {
                reply.addProperty(key, str(good, key));
            }
            reply.addProperty("num", found.size());
            JsonArray materials = new JsonArray();
            found.forEach(materials::add);
            reply.add("materials", materials);
            return reply;
        });

        // the materials the user published, newest first, a page
        server.onMain("goods/mymaterials", request -> {
            JsonObject user = request.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("materials")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(user, "user_id").equals(str(m, "user_id")) || !holds(m, request.param("keyword"))) continue;
                JsonObject item = material(m, user);
                item.addProperty("type", "product");
                item.addProperty("operate_id", "");
                found.add(0, item);
            }
            return myMaterials(found, request);
        });

        // the materials the user praised, shared or downloaded (param), latest first, a page
        server.onMain("goods/mymaterial-operate", request -> {
            JsonObject user = request.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("material_operations")) {
                JsonObject op = e.getAsJsonObject();
                JsonObject m = find("materials", "material_id", str(op, "material_id"));
                if (m == null || !str(user, "user_id").equals(str(op, "user_id")) || !request.param("param").equals(str(op, "param"))
                        || !holds(m, request.param("keyword"))) continue;
                JsonObject item = material(m, user);
                item.addProperty("type", "oprater");
                item.addProperty("operate_id", str(op, "operate_id"));
                found.add(0, item);
            }
            return myMaterials(found, request);
        });

        // the goods on sale, newest first, those whose name holds the keyword, a page
        server.onMain("goods/current-product", request -> {
            request.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("product_goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!str(g, "goods_name").contains(request.param("keyword"))) continue;
                JsonObject item = new JsonObject();
                for (String key : new String[]{"goods_id", "goods_name", "shop_price", "goods_desc", "square_img", "original_img", "insert_time", "good_url"}) {
                    item.addProperty(key, str(g, key));
                }
                item.addProperty("icon_image", str(g, "icon_img"));
                found.add(item);
            }
            found.sort(Comparator.comparing((JsonObject g) -> str(g, "insert_time")).reversed());
            int size = Math.max(1, number(request.param("pageSize")));
            JsonObject reply = new JsonObject();
            reply.addProperty("totalNum", found.size());
            reply.addProperty("totalPage", (found.size() + size - 1) / size);
            reply.add("newGoods", page(found, request.param("page"), request.param("pageSize")));
            return reply;
        });

        // the recommended new goods shown as banners
        server.onMain("goods/new-recommend", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.list("new_recommends")) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject good = find("product_goods", "goods_id", str(rec, "goods_id"));
                if (good == null) continue;
                JsonObject item = rec.deepCopy();
                item.addProperty("goods_name", str(good, "goods_name"));
                item.addProperty("shop_price", str(good, "shop_price"));
                item.addProperty("img", str(good, "original_img"));
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("rec_list", list);
            return reply;
        });
    }

    /**
     * Praising (praise_type 1) or no longer praising (2), sharing or downloading a goods material:
     * the count changes and the user's operation is kept; isaddnum 1 = added, 0 = taken off. The
     * path "goods/upcmaterial" also counts the likes of shows: ShowRoutes owns it and hands here
     * the ids of goods materials (null: the id names none).
     */
    static JsonElement goodsMaterialCounter(BackendServer server, BackendServer.Request request) throws BackendServer.Failure {
        CourseRoutes routes = new CourseRoutes(server, false);
        return routes.find("materials", "material_id", request.param("material_id")) == null ? null : routes.counter(request);
    }

    private JsonElement counter(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject user = request.user();
        JsonObject m = find("materials", "material_id", request.param("material_id"));
        String param = request.param("param");
        String counter = "praise".equals(param) ? "praise_times" : "transpond".equals(param) ? "transpond_times"
                : "download".equals(param) ? "downloads_times" : null;
        if (counter == null) throw new BackendServer.Failure("400", "参数错误");
        JsonObject praised = operation(str(user, "user_id"), str(m, "material_id"), "praise");
        boolean takeOff = "praise".equals(param) && "2".equals(request.param("praise_type"));
        if ("praise".equals(param) && (takeOff ? praised == null : praised != null)) {
            throw new BackendServer.Failure("400", takeOff ? "您还未赞过该素材" : "您已赞过该素材");
        }
        if (takeOff) {
            server.list("material_operations").remove(praised);
        } else {
            JsonObject row = new JsonObject();
            row.addProperty("operate_id", String.valueOf(nextId("material_operations", "operate_id")));
            row.addProperty("user_id", str(user, "user_id"));
            row.addProperty("material_id", str(m, "material_id"));
            row.addProperty("param", param);
            row.addProperty("platform", request.param("transpond_status"));
            row.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            server.list("material_operations").add(row);
        }
        m.addProperty(counter, String.valueOf(number(str(m, counter)) + (takeOff ? -1 : 1)));
        // the text the materials screens show after a like or a share (after a download they show their own)
        request.message = "praise".equals(param) ? (takeOff ? "已取消点赞" : "点赞成功") : "transpond".equals(param) ? "分享成功" : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("isaddnum", takeOff ? "0" : "1");
        return reply;
    }

    /**
     * A material published for a goods: goods/upload-material with goods_id, as the materials
     * upload (AliyunUploadMaoXiuService) sends it, with title, des and the pictures joined by
     * ", "; kept with that goods' materials. The path also posts shows: ShowRoutes owns it and
     * hands here the requests that name a goods (null: the request names none).
     */
    static JsonElement goodsMaterialUpload(BackendServer server, BackendServer.Request request) throws BackendServer.Failure {
        return request.param("goods_id").isEmpty() ? null : new CourseRoutes(server, false).upload(request);
    }

    private JsonElement upload(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject user = request.user();
        String des = request.param("des").trim();
        JsonArray images = new JsonArray();
        for (String link : request.param("images").split(", ")) {
            if (link.isEmpty()) continue;
            JsonObject image = new JsonObject();
            image.addProperty("link_url", link);
            image.addProperty("thumb_url", link);
            images.add(image);
        }
        if (des.isEmpty() || images.size() == 0) throw new BackendServer.Failure("400", "请输入素材描述并上传图片");
        JsonObject m = new JsonObject();
        m.addProperty("material_id", String.valueOf(nextId("materials", "material_id")));
        m.addProperty("goods_id", request.param("goods_id"));
        m.addProperty("user_id", str(user, "user_id"));
        m.addProperty("title", request.param("title"));
        m.addProperty("description", des);
        m.addProperty("create_time", now("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("status", "1");
        m.addProperty("cover_pic", str(images.get(0).getAsJsonObject(), "link_url"));
        m.addProperty("reject_info", "");
        for (String counter : new String[]{"praise_times", "transpond_times", "downloads_times"}) m.addProperty(counter, "0");
        m.add("images", images);
        server.list("materials").add(m);
        request.message = "素材发布成功";
        JsonObject reply = new JsonObject();
        reply.addProperty("material_id", str(m, "material_id"));
        return reply;
    }

    /** A course as the lists show it to the user: whether they collected it and its collectors. */
    private JsonObject course(JsonObject course, JsonObject user) {
        JsonObject item = course.deepCopy();
        item.addProperty("coursewares_id", str(course, "id"));
        JsonObject mine = collectOf(str(user, "user_id"), str(course, "id"));
        item.addProperty("is_collect", mine != null ? "1" : "2");
        item.addProperty("collect_id", mine != null ? str(mine, "collect_id") : "");
        item.addProperty("collect_num", String.valueOf(collectors(str(course, "id"))));
        item.addProperty("liveness", liveness(user));
        return item;
    }

    private JsonObject collectOf(String userId, String courseId) {
        for (JsonElement e : server.list("course_collects")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(str(row, "user_id")) && courseId.equals(str(row, "course_id"))) return row;
        }
        return null;
    }

    private int collectors(String courseId) {
        int n = 0;
        for (JsonElement e : server.list("course_collects")) {
            if (courseId.equals(str(e.getAsJsonObject(), "course_id"))) n++;
        }
        return n;
    }

    /** The user's activity points (0 for a user with none). */
    private String liveness(JsonObject user) {
        JsonObject student = find("course_students", "user_id", str(user, "user_id"));
        return student == null ? "0" : str(student, "liveness");
    }

    private boolean signedOn(String userId, String date) {
        for (JsonElement e : server.list("course_signs")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(str(row, "user_id")) && date.equals(str(row, "date"))) return true;
        }
        return false;
    }

    private JsonObject signState(JsonObject user) {
        String month = now("yyyy-MM");
        int count = 0;
        for (JsonElement e : server.list("course_signs")) {
            JsonObject row = e.getAsJsonObject();
            if (str(user, "user_id").equals(str(row, "user_id")) && str(row, "date").startsWith(month)) count++;
        }
        boolean today = signedOn(str(user, "user_id"), now("yyyy-MM-dd"));
        JsonObject reply = new JsonObject();
        reply.addProperty("sign_count", String.valueOf(count));
        reply.addProperty("user_can_sign", today ? "2" : "1");
        reply.addProperty("sign_msg", today ? "今天已签到，本月共签到" + count + "天" : "本月已签到" + count + "天，今天还未签到");
        return reply;
    }

    /** A material as the lists show it: its good, its publisher and whether the user praised it. */
    private JsonObject material(JsonObject m, JsonObject user) {
        JsonObject item = m.deepCopy();
        JsonObject good = find("product_goods", "goods_id", str(m, "goods_id"));
        JsonObject publisher = find("users", "user_id", str(m, "user_id"));
        if (good != null) {
            for (String key : new String[]{"goods_name", "good_url", "good_short_url"}) item.addProperty(key, str(good, key));
        }
        if (publisher != null) {
            item.addProperty("user_name", str(publisher, "nick_name"));
            item.addProperty("real_name", str(publisher, "nick_name"));
            item.addProperty("shop_name", str(publisher, "shop_name"));
            item.addProperty("top_img", str(publisher, "face_img"));
        }
        boolean praised = operation(str(user, "user_id"), str(m, "material_id"), "praise") != null;
        item.addProperty("apraise_status", praised ? "1" : "0");
        item.addProperty("apraise_text", praised ? "已赞" : "赞");
        return item;
    }

    private JsonObject operation(String userId, String materialId, String param) {
        for (JsonElement e : server.list("material_operations")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(str(row, "user_id")) && materialId.equals(str(row, "material_id")) && param.equals(str(row, "param"))) return row;
        }
        return null;
    }

    private static boolean holds(JsonObject m, String keyword) {
        return str(m, "title").contains(keyword) || str(m, "description").contains(keyword);
    }

    private static JsonObject myMaterials(List<JsonObject> found, BackendServer.Request request) {
        int size = Math.max(1, number(request.param("pageSize")));
        JsonObject reply = new JsonObject();
        reply.addProperty("num", found.size());
        reply.addProperty("totalPage", (found.size() + size - 1) / size);
        reply.add("materials", page(found, request.param("page"), request.param("pageSize")));
        return reply;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.list(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : server.list(list)) max = Math.max(max, number(str(e.getAsJsonObject(), key)));
        return max + 1;
    }

    /** Page `page` (from 1) of `size` rows; all rows when no size is asked. */
    private static JsonArray page(List<JsonObject> rows, String page, String size) {
        int n = number(size) > 0 ? number(size) : rows.size();
        int from = (Math.max(1, number(page)) - 1) * n;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + n); i++) out.add(rows.get(i));
        return out;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}

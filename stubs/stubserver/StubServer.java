/*
 * Stand-in for the app's backend servers, which can't be had here: the app, mobile and web-page
 * domains (AppCBSApi), the upload hosts (both FileApi interfaces, Qiniu included) and the WeChat
 * sign-in service. It routes by path only, so every domain the app names can point at it.
 *
 * It answers from a small seed (system property stubserver.seed, default
 * stubs/stubserver/seed.json under the working directory) plus what the calls change while it runs:
 * SMS codes (written to stdout instead of being texted), login tokens (read back from the "token"
 * header or the bearer_token parameter; a call with a cuid parameter is for the user it names),
 * follows, collections, likes, comments, team attention, orders, appointments, profile changes,
 * messages read and uploaded files. Answers use the AnswerData envelope: status 1 with data on
 * success, status 0 with a readable msg on failure (status -1 to every call with a banned
 * account's token). The WeChat routes answer in WeChat's own shape.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StubServer {
    private static final Gson GSON = new Gson();
    private static final int PAGE = 10;
    private static final String MINI = "/index.php/mini/";
    private static final Comparator<JsonObject> NEWEST = Comparator.comparingInt((JsonObject o) -> n(o, "id")).reversed();

    private interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** A refused call: answered with status 0 (or the given one) and this message. */
    private static final class Fail extends RuntimeException {
        final int http;
        final int status;

        Fail(int http, int status, String msg) {
            super(msg, null, false, false);
            this.http = http;
            this.status = status;
        }

        Fail(int http, String msg) {
            this(http, 0, msg);
        }

        Fail(String msg) {
            this(200, msg);
        }
    }

    /** The answer status for a banned account's token (RequestManager.STATUS_UC_ID_BANNED). */
    private static final int BANNED = -1;

    /** One request: query, form, multipart text parts and the fields packed in "b", by name. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> h = new HashMap<>();
        byte[] file;
        String fileName;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, long[]> smsCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq = 10000;

    private StubServer(int port) throws IOException {
        String seed = System.getProperty("stubserver.seed", "stubs/stubserver/seed.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        // the placeholder images in img/ beside the seed, served as img/NAME
        File[] images = Paths.get(seed).resolveSibling("img").toFile().listFiles();
        for (File image : images == null ? new File[0] : images) files.put("img/" + image.getName(), Files.readAllBytes(image.toPath()));
        register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[stubserver] listening at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void register() {
        // sign-in and profile (mobile domain)
        on("POST", "/customer/sendmobile", this::sendCode);
        on("POST", "/appcustomer/login", this::signIn);
        on("POST", "/appcustomer/update", r -> {
            JsonObject u = login(r);
            String act = r.get("act"), v = r.get(act);
            String key = Map.of("nickname", "uname", "head_image", "avatar", "gender", "gender", "jiguangid", "jiguangid").get(act);
            if (key == null) throw new Fail("不支持的操作");
            if (v.isEmpty()) throw new Fail("内容不能为空");
            u.addProperty(key, v);
            return ok("修改成功", null);
        });
        on("GET", "/appcustomer/update", r -> {
            JsonObject u = login(r);
            return ok(obj("cuid", s(u, "uid"), "mobile", s(u, "mobile"), "nickname", s(u, "uname"),
                    "head_image", s(u, "avatar"), "gender", n(u, "gender")));
        });
        on("POST", "/customer/weixin", this::wxLogin);
        on("GET", "/sns/oauth2/access_token", this::wxAccessToken);
        on("GET", "/sns/userinfo", this::wxUserInfo);

        // doctors, hospitals, cities
        on("GET", "/hospital/department", r -> ok(arr(map(list("departments"), d -> obj("id", s(d, "id"), "name", s(d, "name"))))));
        on("GET", "/doctor/citys2", r -> ok(db.get("cities")));
        on("POST", "/fwdoctorlist", this::searchDoctors);
        on("POST", "/fwdoctorlistindex", this::doctorsByGroup);
        on("GET", "/fwdoctorlistindex", r -> {
            String city = r.get("city");
            boolean known = list("cities").stream().anyMatch(p -> s(p, "name").equals(city)
                    || !rows(items(p, "childlist"), c -> s(c, "name").equals(city)).isEmpty());
            if (!known) throw new Fail("暂不支持该城市");
            JsonObject u = user(r);
            if (u != null) u.addProperty("city", city);
            return ok("切换成功", null);
        });
        on("GET", "/doctor/home", this::doctorDetails);
        on("POST", "/doctor/home", r -> {
            String id = s(doctor(r.get("doctor_id")), "id");
            List<JsonObject> l = rows("doctor_comments", c -> s(c, "doctor_id").equals(id));
            l.sort(NEWEST);
            return ok("ok", null, "comment_list", arr(map(slice(l, r.num("page", 1), r.num("page_size", PAGE)),
                    c -> obj("content", s(c, "content"), "create_time", s(c, "create_time"), "star", s(c, "star")))));
        });
        on("GET", MINI + "hospital/getHospitalDetail", r -> {
            JsonObject h = find("hospitals", "name", r.get("name"));
            if (h == null) throw new Fail("未找到该医院");
            return ok(hospital(h));
        });
        on("GET", MINI + "hospital/getHospitalList", r -> {
            String city = r.get("city"), level = r.get("level");
            List<JsonObject> l = rows("hospitals", h -> eq(h, "location", city)
                    && (!r.get("ispartner").equals("1") || n(h, "ispartner") == 1)
                    && (level.equals("0") || eq(h, "level_id", level)));
            l.sort(Comparator.comparingInt(h -> n(h, "ordernum")));
            return ok(page(l, r.num("page", 1), PAGE, this::hospital));
        });
        on("POST", "/mini/DocPrivate/getDocPlanList", r -> {
            JsonObject d = doctor(r.get("doctor_id"));
            List<JsonObject> plans = rows(items(d, "plans"), p -> n(p, "status") == 1);
            JsonObject page = page(plans, 1, r.num("num", PAGE), p -> p);
            page.add("list", obj("private_set", n(d, "private_set"), "seeklimit", n(d, "seeklimit")));
            return ok(page);
        });

        // teams
        on("POST", "/mini/DocTeam/getDocTeamList", r -> {
            JsonObject u = user(r);
            String title = r.get("title"), id = r.get("id");
            List<JsonObject> l = rows("teams", t -> s(t, "title").contains(title) && eq(t, "id", id));
            return ok(page(l, r.num("page", 1), r.num("num", PAGE), t -> team(t, u)));
        });
        on("POST", "/mini/DocTeamPatient/getUserbyTeamList", r -> {
            JsonObject u = login(r);
            List<JsonObject> l = rows("teams", t -> has(u, "team", s(t, "id")));
            return ok(page(l, r.num("page", 1), r.num("num", PAGE), t -> team(t, u)));
        });
        on("POST", "/mini/DocTeamPatient/attention", r -> {
            JsonObject u = login(r);
            JsonObject t = find("teams", "id", r.get("team_id"));
            if (t == null) throw new Fail("团队不存在");
            boolean attend = r.get("operation").equals("on");
            mark(u, "team", s(t, "id"), attend);
            return ok(attend ? "关注成功" : "已取消关注", null);
        });
        on("POST", "/mini/DocTeam/getListDocMembers", r -> {
            JsonObject t = find("teams", "id", r.get("team_id"));
            if (t == null) throw new Fail("团队不存在");
            List<JsonObject> l = rows(items(t, "members"), m -> eq(m, "status", r.get("status")));
            return ok(page(l, r.num("page", 1), r.num("num", PAGE), m -> member(t, m)));
        });

        // service packages, orders, appointments
        on("GET", "/srys/servicelist", r -> {
            JsonObject u = login(r);
            int now = now();
            List<JsonObject> l = rows("services", v -> eq(v, "uid", s(u, "uid")) && eq(v, "doctor_id", r.get("doctorId"))
                    && n(v, "status") == 1 && n(v, "expire_time") > now);
            if (l.isEmpty()) throw new Fail("暂无可用的服务");
            return ok(arr(l));
        });
        on("GET", "/srys/order", this::createServiceOrder);
        on("GET", "/srys/apply", this::apply);
        on("GET", "/srys/applylist", r -> {
            JsonObject u = login(r);
            List<JsonObject> l = rows("applies", a -> eq(a, "uid", s(u, "uid")));
            l.sort(NEWEST);
            JsonObject o = ok(arr(map(slice(l, r.num("page", 1), PAGE), this::applyRow)));
            o.addProperty("total", l.size());
            return o;
        });
        on("GET", MINI + "goodsOrder/getList", r -> {
            JsonObject u = login(r);
            List<JsonObject> l = rows("orders", o -> eq(o, "uid", s(u, "uid")));
            l.sort(Comparator.comparingInt((JsonObject o) -> n(o, "createtime")).reversed());
            return ok(page(l, r.num("page", 1), PAGE, o -> o));
        });
        on("GET", MINI + "goodsOrder/get", r -> {
            JsonObject u = login(r);
            // the list opens an order by its number (order_id); the plain id is taken too
            JsonObject o = find("orders", "order_id", r.get("id"));
            if (o == null) o = find("orders", "id", r.get("id"));
            if (o == null || !eq(o, "uid", s(u, "uid"))) throw new Fail("订单不存在");
            return ok(o);
        });

        // articles and videos
        on("GET", MINI + "article/list", r -> articles(r, a -> eq(a, "doc_id", r.get("doctor_id")) && inDisease(a, r.get("disease_id")), NEWEST));
        on("GET", MINI + "article/list2", r -> articles(r, a -> eq(a, "doc_id", r.get("doctor_id")),
                Comparator.comparingInt((JsonObject a) -> n(a, "hits")).reversed()));
        on("GET", MINI + "doctor/homepage", r -> articles(r, a -> s(a, "doc_id").equals(r.get("uid")), NEWEST));
        on("GET", MINI + "article/ListByDocTeam", r -> {
            JsonObject t = find("teams", "id", r.get("team_id"));
            if (t == null) throw new Fail("团队不存在");
            Set<String> docs = map(rows(items(t, "members"), m -> true), m -> s(m, "doctor_id")).stream().collect(Collectors.toSet());
            return articles(r, a -> docs.contains(s(a, "doc_id")), NEWEST);
        });
        on("GET", MINI + "article/getRecArticle", r -> articles(r, a -> n(a, "rec") == 1, NEWEST));
        on("GET", MINI + "article/Follow", r -> {
            JsonObject u = login(r);
            return articles(r, a -> has(u, "follow", s(author(a), "zuozhe")), NEWEST);
        });
        on("GET", MINI + "article/getCateArticle", r -> articles(r, a -> eq(a, "cate_id", r.get("id")), NEWEST));
        on("GET", MINI + "article/getCateArticleVIP", r -> articles(r, a -> eq(a, "cate_id", r.get("id")) && n(a, "isVIP") == 2, NEWEST));
        on("GET", MINI + "article/collect", r -> {
            JsonObject u = login(r);
            return articles(r, a -> has(u, "collect", s(a, "id")), NEWEST);
        });
        on("GET", MINI + "article/detail", r -> {
            JsonObject u = user(r), a = find("articles", "id", r.get("id"));
            if (a == null) throw new Fail("文章不存在");
            a.addProperty("hits", n(a, "hits") + 1);
            JsonObject o = article(a, u);
            boolean member = u != null && n(u, "is_vip") == 1 && n(u, "expirytime") > now();
            if (n(a, "isVIP") == 2 && !member) o.addProperty("content", s(a, "precontent"));
            return ok(o);
        });
        on("GET", MINI + "article/addstar", r -> toggle(r, "like", true, "点赞成功"));
        on("GET", MINI + "article/delstar", r -> toggle(r, "like", false, "已取消点赞"));
        on("GET", MINI + "follow/addArt", r -> toggle(r, "collect", true, "收藏成功"));
        on("GET", MINI + "follow/delArt", r -> toggle(r, "collect", false, "已取消收藏"));
        on("GET", MINI + "follow/addDoc", r -> {
            JsonObject u = login(r);
            String who = r.get("uid");
            if (who.isEmpty()) throw new Fail("关注对象不能为空");
            boolean follow = r.get("art").equals("0");
            mark(u, "follow", who, follow);
            return ok(follow ? "关注成功" : "已取消关注", null);
        });
        on("GET", MINI + "follow/doclist", r -> {
            JsonObject u = login(r);
            List<JsonObject> l = rows("doctors", d -> has(u, "follow", s(d, "id")));
            return ok(page(l, r.num("page", 1), PAGE, d -> obj("doc_id", n(d, "id"), "zuozhe", s(d, "id"), "relname", s(d, "doctor_name"),
                    "avatar", s(d, "head_image"), "zhicheng", s(d, "medical_title"), "keshi", s(d, "dept_name"),
                    "hospital_name", s(d, "hospital_name"), "isFollow", 1)));
        });

        // comments and messages
        on("GET", MINI + "message/artCommentList", r -> {
            String aid = r.get("id");
            List<JsonObject> l = rows("comments", c -> eq(c, "aid", aid) && s(c, "cid").isEmpty());
            l.sort(NEWEST);
            return ok(page(l, r.num("page", 1), PAGE, c -> {
                JsonObject o = comment(c);
                rows("comments", x -> s(x, "cid").equals(s(c, "id"))).stream().max(Comparator.comparingInt(x -> n(x, "id")))
                        .ifPresent(x -> o.add("child", comment(x)));
                return o;
            }));
        });
        on("GET", MINI + "message/sendArtComment", this::sendComment);
        on("GET", MINI + "message/List", r -> {
            JsonObject u = login(r);
            List<JsonObject> l = rows("messages", m -> mine(m, u) && eq(m, "type", r.get("type")));
            l.sort(NEWEST);
            List<JsonObject> page = slice(l, r.num("page", 1), PAGE);
            page.forEach(m -> mark(u, "read", s(m, "id"), true));
            return ok(arr(map(page, m -> obj("title", s(m, "title"), "content", s(m, "content"), "createtime", n(m, "createtime")))));
        });
        on("GET", MINI + "message/messagePage", r -> {
            JsonObject u = login(r);
            return ok(obj("system", unread(u, "2"), "activity", unread(u, "3"), "arcticle", unread(u, "1")));
        });

        // the user's own data
        on("GET", MINI + "user/getqiniutoken", r -> {
            login(r);
            String t = "up-" + Long.toHexString(random.nextLong());
            uploadTokens.add(t);
            return ok(obj("token", t));
        });
        on("POST", MINI + "user/updateuserinfo", r -> {
            JsonObject u = login(r);
            String g = r.get("gender");
            if (!g.isEmpty() && !g.matches("[012]")) throw new Fail("性别取值不正确");
            for (String k : new String[]{"avatar", "uname", "gender"}) if (!r.get(k).isEmpty()) u.addProperty(k, r.get(k));
            return ok("保存成功", null);
        });
        on("POST", MINI + "push/addClient", r -> {
            JsonObject u = login(r);
            if (r.get("push_id").isEmpty()) throw new Fail("push_id不能为空");
            mark(u, "push", r.get("push_type") + ":" + r.get("push_id"), true);
            return ok("绑定成功", null);
        });
        on("POST", MINI + "push/delClient", r -> {
            JsonObject u = login(r);
            JsonArray push = set(u, "push");
            int before = push.size();
            for (int i = push.size() - 1; i >= 0; i--) if (push.get(i).getAsString().endsWith(":" + r.get("push_id"))) push.remove(i);
            if (push.size() == before) throw new Fail("该设备未绑定");
            return ok("解绑成功", null);
        });
        on("POST", MINI + "feedback/feedback", r -> keep("feedback", r, "msg", "请填写反馈内容"));
        on("POST", "/v1/contact", r -> keep("contacts", r, "b", "内容不能为空"));
        on("POST", MINI + "appUpdate/appupdate", r -> {
            JsonObject v = db.getAsJsonObject("version");
            if (!eq(v, "packagename", r.get("packagename"))) throw new Fail("未知的应用");
            int mine = r.num("version", 0);
            if (mine >= n(v, "version_code")) throw new Fail("已是最新版本");
            JsonObject o = v.deepCopy();
            o.addProperty("update", mine < n(v, "min_version_code") ? 2 : 1);
            return ok(o);
        });
        // the package the version record offers for download: a stand-in file, no build of it is here
        JsonObject release = db.getAsJsonObject("version");
        files.put(java.net.URI.create(s(release, "url")).getPath().substring(1),
                ("patient " + s(release, "version_name")).getBytes(StandardCharsets.UTF_8));

        // home page content
        on("GET", MINI + "setting/get2", r -> {
            JsonObject o = obj("indexSliders", sliders("0"), "appicons", arr(map(list("channels"), c -> obj("title", s(c, "title"),
                    "pic", s(c, "pic"), "mini", s(c, "pic"), "clickType", n(c, "clickType"), "urlType", n(c, "attr"),
                    "url", n(c, "clickType") == 4 ? "id=" + s(c, "id") + "&attr=" + s(c, "attr") : s(c, "url")))));
            if (r.get("setting").matches("true|1")) o.add("setting2", obj("hotkeys", s(db, "hotkeys")));
            return ok(o);
        });
        on("GET", MINI + "sliders/get", r -> ok(sliders(r.get("cataid"))));
        on("GET", MINI + "disease/list", r -> ok(arr(map(rows("diseases", d -> s(d, "fid").equals(r.get("fid"))), this::disease))));
        on("GET", MINI + "disease/listall", r -> {
            List<JsonObject> top = rows("diseases", d -> n(d, "fid") == 0);
            return ok(obj("icon", arr(map(top, this::disease)), "catetoryList", arr(map(top, c -> obj("classname", s(c, "classname"),
                    "children", arr(map(rows("diseases", d -> s(d, "fid").equals(s(c, "classid"))), this::disease)))))));
        });

        // the "my" tab (c/b/sign calls)
        on("POST", "/huanzhe/getmyinfo", this::myInfo);
        // the links of the tab, the same for everyone: a logged-out user gets them too
        on("POST", "/huanzhe/getmyinfourl", r -> ok(db.getAsJsonObject("urls")));
        on("POST", "/huanzhe/getmydoctornewsnum", r -> {
            JsonObject u = login(r);
            int all = unread(u, "1") + unread(u, "2") + unread(u, "3") + unread(u, "4");
            return ok(obj("doc_num", unread(u, "4"), "has_news", all > 0 ? 1 : 0));
        });
        on("POST", "/huanzhe/infoUrl", r -> ok(s(db.getAsJsonObject("urls"), "info_url") + "?uid=" + s(login(r), "uid")));
        on("POST", "/huanzhe/v2/getpatientattentionlist", r -> {
            JsonObject u = login(r);
            return ok(obj("attention_url", s(db.getAsJsonObject("urls"), "follow_url"), "list",
                    arr(map(rows("doctors", d -> has(u, "follow", s(d, "id"))), d -> obj("id", s(d, "id"), "keyword", s(d, "doctor_name"))))));
        });
        on("POST", "/huanzhe/v2/getattentiondetaillist", this::feeds);
        on("POST", "/huanzhe/index", this::feedHome);
        on("GET", "/interface/patient_app_index.json", this::feedHome);
        on("POST", "/huanzhe/getToken", r -> {
            JsonObject u = login(r);
            if (s(u, "im_token").isEmpty()) u.addProperty("im_token", "im-" + Long.toHexString(random.nextLong()));
            return ok(obj("token", s(u, "im_token"), "uid", s(u, "uid")));
        });
        on("POST", "/huanzhe/cancel", r -> {
            JsonObject u = login(r);
            db.getAsJsonArray("users").remove(u);
            tokens.values().removeIf(x -> x == u);
            return ok("账号已注销", null);
        });

        // uploads: the Qiniu host ("/") and the core FileApi hosts
        on("POST", "/", r -> {
            if (!uploadTokens.contains(r.get("token"))) throw new Fail(401, "invalid upload token");
            // Without a file part, this stub answers with the status envelope and the URL of a
            // file it already holds, named by the file field. Qiniu's form upload refuses a
            // request that has no file.
            if (r.file == null) {
                if (!files.containsKey(r.get("file"))) throw new Fail("文件不存在");
                return ok(obj("url", baseUrl() + r.get("file")));
            }
            // With no key, this stub stores the bytes under uploads/ followed by their hex SHA-1.
            // Qiniu names such an object by its hash, unless the token's policy sets saveKey.
            String key = r.get("key").isEmpty() ? "uploads/" + sha1(r.file) : r.get("key");
            files.put(key, r.file);
            // The hash returned is the lowercase hex SHA-1 of the bytes. Qiniu returns its own
            // etag instead: a URL-safe base64 value built from SHA-1 digests of the file's blocks.
            return obj("key", key, "hash", sha1(r.file));
        });
        for (String path : new String[]{"/v1/uploadfile", "/ynkp/uploadfile", "/v1/ugc/upload_bust", "/yl/upload"}) {
            on("POST", path, r -> {
                if (r.file == null) throw new Fail("请选择文件");
                String hash = sha1(r.file), key = "uploads/" + hash + "/" + r.fileName;
                files.put(key, r.file);
                return ok(obj("key", key, "hash", hash, "url", baseUrl() + key));
            });
        }
        on("GET", "/yl/upload", r -> ok("ready", null));
    }

    // ---------------------------------------------------------------- sign-in

    private JsonElement sendCode(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        if (r.get("code").isEmpty()) throw new Fail("请填写图形验证码");
        long[] last = smsCodes.get(mobile);
        if (last != null && System.currentTimeMillis() - last[1] < 60_000) throw new Fail("发送过于频繁，请稍后再试");
        long code = 100000 + random.nextInt(900000);
        smsCodes.put(mobile, new long[]{code, System.currentTimeMillis()});
        System.out.println("[stubserver] SMS code for " + mobile + " (" + r.get("act") + "): " + code);
        return ok("验证码已发送", null);
    }

    private JsonElement signIn(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        JsonObject u = find("users", "mobile", mobile);
        boolean created = false;
        if (r.get("act").equals("1")) {
            if (u == null) throw new Fail("该手机号未注册");
            if (r.get("password").isEmpty() || !r.get("password").equals(s(u, "password"))) throw new Fail("密码错误");
        } else {
            long[] sent = smsCodes.get(mobile);
            if (sent == null || !String.valueOf(sent[0]).equals(r.get("code"))) throw new Fail("验证码错误");
            if (System.currentTimeMillis() - sent[1] > 300_000) throw new Fail("验证码已过期，请重新获取");
            smsCodes.remove(mobile);
            if (u == null) {
                u = obj("uid", String.valueOf(++seq), "mobile", mobile, "uname", "", "avatar", "", "gender", 0, "is_vip", 0);
                add("users", u);
                created = true;
            }
        }
        return ok("登录成功", obj("token", issue(u), "mobile", mobile, "is_new", created ? 1 : 0,
                "is_newmsg", unread(u, "1") + unread(u, "2") + unread(u, "3") + unread(u, "4") > 0 ? 1 : 0, "url", ""));
    }

    private String issue(JsonObject u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, u);
        return t;
    }

    /**
     * Only the code decides the answer here. appid, secret and grant_type are ignored, the same
     * code always gives the same openid, and a code can be used again. The token is kept until the
     * server stops, whatever expires_in says, and the answer has no refresh_token. WeChat, by
     * contrast, checks the app's credentials, accepts each code once and returns a refresh_token.
     */
    private JsonElement wxAccessToken(Req r) {
        if (r.get("code").isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        String openid = "o" + sha1(r.get("code").getBytes(StandardCharsets.UTF_8)).substring(0, 20);
        String t = "wx-" + Long.toHexString(random.nextLong());
        wxTokens.put(t, openid);
        return obj("access_token", t, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
    }

    /**
     * Only the pairing of access_token and openid is checked. lang is ignored, unionid is always
     * present and is built from the openid, sex is the string "0", and there is no privilege list.
     * WeChat gives sex as a number and includes privilege.
     */
    private JsonElement wxUserInfo(Req r) {
        String openid = r.get("openid");
        if (!openid.equals(wxTokens.get(r.get("access_token")))) return obj("errcode", 40001, "errmsg", "invalid credential");
        return obj("openid", openid, "unionid", "u" + openid.substring(1), "nickname", "微信用户" + openid.substring(1, 5),
                "headimgurl", "", "sex", "0", "country", "CN", "province", "", "city", "");
    }

    private JsonElement wxLogin(Req r) {
        String openid = r.get("openid");
        if (openid.isEmpty()) throw new Fail("缺少openid");
        JsonObject u = find("users", "openid", openid);
        if (u == null) return ok("请绑定手机号", null, "is_login", false, "url", "/h5/bindphone/index.html?openid=" + openid);
        if (s(u, "uname").isEmpty()) u.addProperty("uname", r.get("nickname"));
        return ok("登录成功", null, "is_login", true, "token", issue(u), "cookie_name", "token", "url", "");
    }

    private JsonObject user(Req r) {
        // a call that names its user (cuid) is answered for that user, as the app's own server does
        JsonObject u = r.p.containsKey("cuid") ? find("users", "uid", r.get("cuid")) : tokens.get(r.h.getOrDefault("token", ""));
        if (u == null && !r.p.containsKey("cuid")) u = tokens.get(r.get("bearer_token"));
        if (u != null && !s(u, "banned").isEmpty()) throw new Fail(200, BANNED, s(u, "banned"));
        return u;
    }

    private JsonObject login(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    // ---------------------------------------------------------------- doctors

    private JsonObject doctor(String id) {
        JsonObject d = find("doctors", "id", id);
        if (d == null) throw new Fail("医生不存在");
        return d;
    }

    /** A doctor as DoctorResult / DoctorInfoResult read it. */
    private static JsonObject doctorRow(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("visits");
        o.remove("plans");
        o.addProperty("doctor_id", s(d, "id"));
        o.addProperty("name", s(d, "doctor_name"));
        return o;
    }

    private JsonElement searchDoctors(Req r) {
        String kw = r.get("keyword"), price = r.get("price");
        // a disease's name also finds the doctors who write about it
        JsonObject named = find("diseases", "classname", kw);
        List<JsonObject> l = rows("doctors", d -> ((s(d, "doctor_name") + s(d, "hospital_name") + s(d, "dept_name") + s(d, "adept_introduction")).contains(kw)
                || named != null && !rows("articles", a -> eq(a, "doc_id", s(d, "id")) && inDisease(a, s(named, "classid"))).isEmpty())
                && eq(d, "dept_id", r.get("dept_id")) && eq(d, "dept2_id", r.get("dept2_id"))
                && eq(d, "medical_title_id", r.get("medicalTitle")) && eq(d, "city_id", r.get("city_id"))
                && eq(d, "hospital_name", r.get("hospital_name")));
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(d -> Double.parseDouble("0" + s(d, "ask_price")));
        if (price.equals("2")) l.sort(byPrice);
        if (price.equals("1")) l.sort(byPrice.reversed());
        return ok(arr(map(slice(l, r.num("page", 1), PAGE), StubServer::doctorRow)));
    }

    /** The find-doctor tabs: one group per name in doctor_groups, doctors of the user's city first. */
    private JsonElement doctorsByGroup(Req r) {
        JsonObject u = user(r);
        String city = u == null ? "" : s(u, "city");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement g : items(db, "doctor_groups")) {
            List<JsonObject> l = rows("doctors", d -> items(d, "groups").contains(g));
            l.sort(Comparator.comparingInt(d -> city.equals(s(d, "city")) ? 0 : 1));
            groups.add(obj("name", g.getAsString(), "doctor", arr(map(l, StubServer::doctorRow))));
        }
        return ok(arr(groups));
    }

    private JsonElement doctorDetails(Req r) {
        JsonObject d = doctor(r.get("doctor_id"));
        String id = s(d, "id");
        JsonArray visits = new JsonArray();
        for (JsonElement e : items(d, "visits")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("doctor_id", n(d, "id"));
            visits.add(v);
        }
        int collected = list("articles").stream().filter(a -> eq(a, "doc_id", id)).mapToInt(a -> count("collect", s(a, "id"))).sum();
        return ok(obj("doctorId", n(d, "id"), "doctor_info", doctorRow(d),
                "service_num", rows("services", v -> eq(v, "doctor_id", id) && n(v, "status") == 1).size(),
                "doctor_visitdate", obj("data", obj("info", visits)),
                "is_ask", priced(d, "ask_price"), "is_video", priced(d, "video_price"), "is_voice", priced(d, "voice_price"),
                "follow", count("follow", id), "collection", collected));
    }

    /** A service the doctor offers: one with a price ("0.00" is none). */
    private static boolean priced(JsonObject d, String k) {
        return Double.parseDouble("0" + s(d, k)) > 0;
    }

    private JsonObject hospital(JsonObject h) {
        JsonObject o = h.deepCopy();
        o.addProperty("level", s(db.getAsJsonObject("levels"), s(h, "level_id")));
        return o;
    }

    private JsonObject team(JsonObject t, JsonObject u) {
        JsonObject o = t.deepCopy();
        o.remove("members");
        o.addProperty("team_id", n(t, "id"));
        o.addProperty("patient_num", n(t, "patient_num") + count("team", s(t, "id")));
        o.addProperty("is_attention", has(u, "team", s(t, "id")) ? 1 : 0);
        return o;
    }

    private JsonObject member(JsonObject t, JsonObject m) {
        JsonObject d = doctor(s(m, "doctor_id"));
        return obj("id", n(m, "id"), "member_id", n(d, "id"), "team_id", n(t, "id"), "is_teamleader", n(m, "is_teamleader"),
                "doctor_content", s(d, "adept_introduction"),
                "usre", obj("id", n(d, "id"), "doc_id", n(d, "id"), "avatar", s(d, "head_image"), "uname", s(d, "doctor_name"),
                        "keshi", s(d, "dept_name"), "yiyuan", s(d, "hospital_name"), "zhicheng", s(d, "medical_title"),
                        "ask_price", s(d, "ask_price"), "video_price", s(d, "video_price"), "voice_price", s(d, "voice_price")));
    }

    /** Orders a doctor's service package; it stays unpaid until paid in the cash-desk page. */
    private JsonElement createServiceOrder(Req r) {
        JsonObject u = login(r), d = doctor(r.get("doctorId"));
        JsonObject plan = rows(items(d, "plans"), p -> eq(p, "id", r.get("planId")) && n(p, "status") == 1)
                .stream().findFirst().orElseThrow(() -> new Fail("请选择服务套餐"));
        String orderId = "SR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (++seq);
        add("services", obj("id", seq, "order_id", orderId, "uid", s(u, "uid"), "good_id", n(plan, "id"), "status", 0,
                "expire_time", now() + n(plan, "month") * 30 * 86400, "pic_num", n(plan, "max_pic"), "video_num", n(plan, "max_video"),
                "voice_num", n(plan, "max_voice"), "doctor_id", n(d, "id"), "doctor_name", s(d, "doctor_name"),
                "hospital_name", s(d, "hospital_name"), "user_name", s(u, "uname")));
        return ok("下单成功", new JsonPrimitive(orderId));
    }

    /** Asks for an appointment under a paid service package; it starts as "under review" (10). */
    private JsonElement apply(Req r) {
        JsonObject u = login(r);
        JsonObject v = find("services", "order_id", r.get("order_no"));
        if (v == null || !eq(v, "uid", s(u, "uid")) || n(v, "status") != 1) throw new Fail("订单不存在或未支付");
        if (r.get("expectedtime").isEmpty()) throw new Fail("请选择期望就诊时间");
        JsonObject a = obj("id", ++seq, "uid", s(u, "uid"), "order_no", r.get("order_no"), "service_type", r.num("service_type", 0),
                "expectedtime", r.get("expectedtime"), "status", 10, "create_time", now());
        for (String k : new String[]{"doctor_name", "user_name", "hospital_name"}) if (!r.get(k).isEmpty()) a.addProperty(k, r.get(k));
        add("applies", a);
        return ok("申请已提交", null);
    }

    /** An appointment row; what it does not name (its doctor among them) comes from its service order. */
    private JsonObject applyRow(JsonObject a) {
        JsonObject o = a.deepCopy(), v = find("services", "order_id", s(a, "order_no"));
        for (String k : new String[]{"doctor_id", "doctor_name", "user_name", "hospital_name", "expire_time"}) if (!o.has(k) && v != null) o.add(k, v.get(k));
        return o;
    }

    // ---------------------------------------------------------------- articles

    /** Fills in the author's doctor, when there is one; zuozhe is what a follow names. */
    private JsonObject author(JsonObject a) {
        JsonObject o = a.deepCopy(), d = find("doctors", "id", s(a, "doc_id"));
        if (d != null) {
            for (String[] kv : new String[][]{{"zuozhe", "id"}, {"relname", "doctor_name"}, {"avatar", "head_image"}, {"pic", "head_image"},
                    {"zhicheng", "medical_title"}, {"keshi", "dept_name"}, {"hospital_name", "hospital_name"}, {"yiyuan", "hospital_name"}}) {
                o.addProperty(kv[0], s(d, kv[1]));
            }
        }
        for (String k : new String[]{"zuozhe", "relname", "avatar", "zhicheng", "keshi", "hospital_name", "yiyuan"}) if (!o.has(k)) o.addProperty(k, "");
        return o;
    }

    private JsonObject article(JsonObject a, JsonObject u) {
        JsonObject o = author(a);
        String id = s(a, "id");
        o.addProperty("isCollect", has(u, "collect", id) ? 1 : 0);
        o.addProperty("isLike", has(u, "like", id) ? 1 : 0);
        o.addProperty("isFollow", has(u, "follow", s(o, "zuozhe")) ? 1 : 0);
        o.addProperty("likeCount", n(a, "likes") + count("like", id));
        o.addProperty("star", n(o, "likeCount"));
        o.addProperty("collectCount", count("collect", id));
        o.addProperty("commentCount", rows("comments", c -> eq(c, "aid", id)).size());
        return o;
    }

    /** One page of articles: type 1 articles, 2 videos, else both; keyword searches title and summary, or names a disease. */
    private JsonElement articles(Req r, Predicate<JsonObject> f, Comparator<JsonObject> order) {
        JsonObject u = user(r), named = find("diseases", "classname", r.get("keyword"));
        String type = r.get("type"), kw = r.get("keyword");
        List<JsonObject> l = rows("articles", a -> f.test(a) && (!type.matches("[12]") || eq(a, "attr", type))
                && ((s(a, "title") + s(a, "description")).contains(kw) || named != null && inDisease(a, s(named, "classid"))));
        l.sort(order);
        return ok(page(l, r.num("page", 1), PAGE, a -> {
            JsonObject o = article(a, u);
            o.remove("content");
            o.remove("precontent");
            return o;
        }));
    }

    /** Whether the article is of the disease, or of one of its kinds when the disease is a category. */
    private boolean inDisease(JsonObject a, String id) {
        JsonObject d = find("diseases", "classid", s(a, "disease_id"));
        return eq(a, "disease_id", id) || d != null && s(d, "fid").equals(id);
    }

    /** Likes or collects (on) the article aid, or takes that back. */
    private JsonElement toggle(Req r, String set, boolean on, String msg) {
        JsonObject u = login(r);
        if (find("articles", "id", r.get("aid")) == null) throw new Fail("文章不存在");
        mark(u, set, r.get("aid"), on);
        return ok(msg, null);
    }

    private JsonObject comment(JsonObject c) {
        JsonObject u = find("users", "uid", s(c, "uid"));
        return obj("id", n(c, "id"), "uname", u == null ? "已注销用户" : s(u, "uname"), "avatar", u == null ? "" : s(u, "avatar"),
                "content", s(c, "content"), "changeTime", n(c, "changeTime"));
    }

    /** A comment, or with cid a reply; a reply to someone else tells them in their messages. */
    private JsonElement sendComment(Req r) {
        JsonObject u = login(r);
        JsonObject a = find("articles", "id", r.get("aid"));
        if (a == null) throw new Fail("文章不存在");
        if (r.get("content").isEmpty()) throw new Fail("评论内容不能为空");
        JsonObject parent = r.get("cid").isEmpty() ? null : find("comments", "id", r.get("cid"));
        if (!r.get("cid").isEmpty() && (parent == null || !eq(parent, "aid", s(a, "id")))) throw new Fail("回复的评论不存在");
        add("comments", obj("id", ++seq, "aid", s(a, "id"), "uid", s(u, "uid"), "cid", r.get("cid"), "content", r.get("content"), "changeTime", now()));
        if (parent != null && !eq(parent, "uid", s(u, "uid"))) {
            add("messages", obj("id", ++seq, "uid", s(parent, "uid"), "type", "1", "title", s(u, "uname") + " 回复了你的评论",
                    "content", r.get("content"), "createtime", now()));
        }
        return ok("评论成功", null);
    }

    private JsonArray sliders(String cataid) {
        return arr(map(rows("sliders", x -> s(x, "cataid").equals(cataid)), x -> {
            JsonObject a = find("articles", "id", s(x, "aid"));
            return a == null ? obj("title", s(x, "title"), "pic", s(x, "pic"), "clickType", 1, "urlType", 0, "url", s(x, "url"), "description", "")
                    : obj("title", s(a, "title"), "pic", s(a, "img"), "clickType", 8, "urlType", 0, "url", "id=" + s(a, "id"), "description", s(a, "description"));
        }));
    }

    private JsonObject disease(JsonObject d) {
        return obj("classid", n(d, "classid"), "classname", s(d, "classname"), "catapic", s(d, "catapic"), "d_desc", s(d, "d_desc"));
    }

    // ---------------------------------------------------------------- the "my" tab

    private boolean mine(JsonObject m, JsonObject u) {
        return n(m, "uid") == 0 || eq(m, "uid", s(u, "uid"));
    }

    private int unread(JsonObject u, String type) {
        return rows("messages", m -> mine(m, u) && eq(m, "type", type) && !has(u, "read", s(m, "id"))).size();
    }

    private JsonElement myInfo(Req r) {
        JsonObject u = login(r);
        String uid = s(u, "uid");
        JsonObject o = db.getAsJsonObject("urls").deepCopy();
        boolean vip = n(u, "is_vip") == 1 && n(u, "expirytime") > now();
        for (Map.Entry<String, JsonElement> e : obj("coupon", n(u, "coupon"), "collection", set(u, "collect").size(),
                "attention_num", set(u, "follow").size(), "follow", set(u, "follow").size(), "expirytime", n(u, "expirytime"),
                "is_vip", vip ? 1 : 0, "read_num", set(u, "read").size(), "comment_num", rows("comments", c -> eq(c, "uid", uid)).size(),
                "user_info_mini", obj("avatar", s(u, "avatar"), "uname", s(u, "uname"), "gender", n(u, "gender")),
                "user_info", obj("cuid", uid, "username", s(u, "mobile"), "nickname", s(u, "uname"), "head_image", s(u, "avatar"))).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return ok(o);
    }

    /** News from the doctors the user follows; with none followed, the most read ("hot", type 0). */
    private JsonElement feeds(Req r) {
        JsonObject u = login(r);
        List<JsonObject> l = map(rows("articles", a -> true), this::author);
        boolean follows = l.stream().anyMatch(a -> has(u, "follow", s(a, "zuozhe")));
        l = follows ? rows(l, a -> has(u, "follow", s(a, "zuozhe"))) : l;
        l.sort(follows ? NEWEST : Comparator.comparingInt((JsonObject a) -> n(a, "hits")).reversed());
        String base = s(db.getAsJsonObject("urls"), "article_url");
        return ok(obj("type", follows ? "1" : "0", "total", l.size(), "list", arr(map(slice(l, r.num("page", 1), PAGE), a -> obj(
                "a_id", s(a, "id"), "a_type", n(a, "attr") == 2 ? "2" : "4", "title", s(a, "title"), "content", s(a, "description"),
                "litpic", s(a, "img"), "url", base + s(a, "id"), "has_app_header", "1",
                "doctor_info", obj("head_image", s(a, "avatar"), "doctor_name", s(a, "relname"), "medical_title", s(a, "zhicheng"),
                        "hospital_name", s(a, "hospital_name")))))));
    }

    private JsonElement feedHome(Req r) {
        JsonObject o = db.getAsJsonObject("feed_home").deepCopy();
        String url = s(db.getAsJsonObject("urls"), "dept_url");
        o.add("dep_list", arr(map(list("departments"), d -> obj("name", s(d, "name"), "decr", s(d, "desc"),
                "icon", s(d, "icon"), "url", url + s(d, "id")))));
        return ok(o);
    }

    /** Keeps a submitted form (feedback, contact) when its main field is filled. */
    private JsonElement keep(String coll, Req r, String field, String missing) {
        if (r.get(field).isEmpty()) throw new Fail(missing);
        JsonObject o = GSON.toJsonTree(r.p).getAsJsonObject();
        JsonObject u = user(r);
        o.addProperty("uid", u == null ? "" : s(u, "uid"));
        o.addProperty("createtime", now());
        add(coll, o);
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Handler h = routes.get(ex.getRequestMethod() + " " + path);
            if (h == null && ex.getRequestMethod().equals("GET") && files.containsKey(path.substring(1))) {
                out = files.get(path.substring(1));
                type = "application/octet-stream";
            } else if (h == null) {
                code = 404;
                out = bytes(fail("no such endpoint: " + ex.getRequestMethod() + " " + path));
            } else {
                Req r = parse(ex);
                JsonElement res;
                synchronized (this) {
                    try {
                        res = h.handle(r);
                    } catch (Fail f) {
                        code = f.http;
                        res = obj("status", f.status, "msg", f.getMessage());
                    }
                }
                out = bytes(res);
            }
        } catch (Exception e) {
            code = 500;
            out = bytes(fail(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        ex.getRequestHeaders().forEach((k, v) -> r.h.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = r.h.getOrDefault("content-type", "");
        if (ct.startsWith("multipart/")) {
            multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (ct.contains("json")) {
            merge(new String(body, StandardCharsets.UTF_8), r.p);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        // the c/b/sign calls carry their own fields in b, as JSON or as a query string
        String b = r.p.get("b");
        if (b != null && b.trim().startsWith("{")) merge(b, r.p);
        else if (b != null && b.contains("=")) form(b, r.p);
        return r;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void merge(String json, Map<String, String> p) {
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(kv -> p.putIfAbsent(kv.getKey(),
                    kv.getValue().isJsonPrimitive() ? kv.getValue().getAsString() : kv.getValue().toString()));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (fileName != null) {
                r.file = content;
                r.fileName = fileName;
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static byte[] bytes(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return ok("ok", data);
    }

    /** The success envelope; extra pairs sit beside data, for the results read at the top level. */
    private static JsonObject ok(String msg, Object data, Object... extra) {
        JsonObject o = obj("status", 1, "msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        obj(extra).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("status", 0, "msg", msg);
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** {current_page, last_page, total, data}: one page of rows, each passed through f. */
    private static JsonObject page(List<JsonObject> rows, int page, int size, Function<JsonObject, JsonObject> f) {
        int s = size > 0 ? size : PAGE, p = Math.max(page, 1);
        return obj("current_page", p, "last_page", Math.max(1, (rows.size() + s - 1) / s), "total", rows.size(),
                "data", arr(map(slice(rows, p, s), f)));
    }

    private static List<JsonObject> slice(List<JsonObject> rows, int page, int size) {
        int s = size > 0 ? size : PAGE, from = Math.min(rows.size(), (Math.max(page, 1) - 1) * s);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + s)));
    }

    private static <T> List<T> map(List<JsonObject> l, Function<JsonObject, T> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private List<JsonObject> list(String coll) {
        return db.has(coll) ? rows(db.getAsJsonArray(coll), o -> true) : new ArrayList<>();
    }

    private List<JsonObject> rows(String coll, Predicate<JsonObject> f) {
        return rows(list(coll), f);
    }

    private static List<JsonObject> rows(Iterable<?> src, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (Object e : src) {
            JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
            if (f.test(o)) l.add(o);
        }
        return l;
    }

    private JsonObject find(String coll, String key, String value) {
        return value.isEmpty() ? null : rows(coll, o -> s(o, key).equals(value)).stream().findFirst().orElse(null);
    }

    private void add(String coll, JsonObject o) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        db.getAsJsonArray(coll).add(o);
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A filter that an empty parameter leaves open. */
    private static boolean eq(JsonObject o, String k, String v) {
        return v.isEmpty() || s(o, k).equals(v);
    }

    private static JsonArray items(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static JsonArray set(JsonObject u, String k) {
        if (!u.has(k)) u.add(k, new JsonArray());
        return u.getAsJsonArray(k);
    }

    private static boolean has(JsonObject u, String k, String v) {
        return u != null && set(u, k).contains(new JsonPrimitive(v));
    }

    private static void mark(JsonObject u, String k, String v, boolean on) {
        JsonArray a = set(u, k);
        a.remove(new JsonPrimitive(v));
        if (on) a.add(v);
    }

    private int count(String k, String v) {
        return rows("users", u -> has(u, k, v)).size();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

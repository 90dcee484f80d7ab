/*
 * A small working replacement of the app's HTTP backend, written from the app's calls. This file is
 * the in-memory store and the work of every endpoint (named by the last path segment the app posts
 * to): accounts and tokens, notes, notebook pages and their audio, calendar, notebooks, AI drawing
 * jobs, messages, points, pen binding, repair orders, files; plus stand-in answers for Baidu's
 * token/speech calls. Files live under a temporary folder and are served back by Server.
 * Seed data (notebook layouts, banner, articles, AI styles) comes from seed.json beside this class.
 * Test code may call handle(...) directly or the helpers addUser, grantProduct, smsCode, issueOneTapToken.
 */
package com.smart.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public final class Store {
    /** A refused call: code goes to resultCode (or Baidu's error_code), the message is shown to the user. */
    public static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final int WRITE_PAD = 4;
    private static final Set<String> PROFILE_FIELDS =
            Set.of("name", "nichen", "email", "pic", "gender", "address", "birthday", "sbname", "mac");
    private static final List<String> CAL_FIELDS =
            List.of("title", "address", "date", "time", "content", "repeat", "alarm", "pic", "url", "duration");

    final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final File dir;
    private final String base;
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> layouts;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>(), tokens = new HashMap<>(),
            sms = new HashMap<>(), oneTap = new HashMap<>();
    private final Map<String, Map<String, List<Map<String, Object>>>> data = new HashMap<>();
    private final Map<String, Map<String, Object>> tasks = new HashMap<>();
    private final Set<String> baiduTokens = new java.util.HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long seq;

    Store(File dir, String base) {
        this.dir = dir;
        this.base = base;
        JsonElement json = JsonParser.parseReader(new InputStreamReader(
                Objects.requireNonNull(Store.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
        seed = gson.fromJson(absolute(json), Map.class);
        layouts = (List<Map<String, Object>>) seed.get("layouts");
    }

    /** Seed strings "img/..." become absolute URLs on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(absolute(x.getValue())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++)
            e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("img/"))
            return new com.google.gson.JsonPrimitive(base + "/" + e.getAsString());
        return e;
    }

    // ---- helpers usable by tests ----

    /** Creates an account (as reg.php does) and returns its profile, with uid and token. */
    public synchronized Map<String, Object> addUser(String tel, String psw) {
        if (byTel(tel) != null) throw new Fail("409", "该手机号已注册");
        String uid = next();
        Map<String, Object> p = map("uid", uid, "name", "", "nichen", "", "tel", tel, "email", "", "pic", "",
                "token", "", "gender", "", "address", "", "birthday", "", "sbname", "", "mac", "", "activeTime", 0L);
        users.put(uid, p);
        passwords.put(uid, psw);
        newToken(uid);
        for (Map<String, Object> l : layouts) if ("1".equals(l.get("isDefault"))) grantProduct(uid, str(l.get("pid")));
        news(uid, "欢迎注册，账号 " + tel + " 已创建");
        points(uid, "注册奖励", "10");
        return profile(uid);
    }

    /** Puts the notebook layout pid into the user's notebooks (what a bought notebook would do). */
    public synchronized Map<String, Object> grantProduct(String uid, String pid) {
        Map<String, Object> l = layout(pid);
        if (l == null || !users.containsKey(uid)) throw new Fail("404", "没有这个笔记本或用户");
        List<Map<String, Object>> mine = rows(uid, "products");
        Map<String, Object> row = mine.stream().filter(r -> pid.equals(r.get("id"))).findFirst().orElse(null);
        if (row == null) {
            row = map("id", pid, "stamp", now());
            mine.add(row);
            news(uid, "笔记本《" + l.get("name") + "》已添加");
        }
        return product(uid, l, row);
    }

    /** The last SMS code handed out for tel (demo.php), or null. */
    public synchronized String smsCode(String tel) {
        return sms.get(tel);
    }

    /** A one-tap login token for tel, accepted once by phone.php. */
    public synchronized String issueOneTapToken(String tel) {
        String t = UUID.randomUUID().toString();
        oneTap.put(t, tel);
        return t;
    }

    // ---- endpoints ----

    public synchronized Object handle(String name, Map<String, String> f) {
        switch (name) {
            case "isreg.php": return map("state", byTel(need(f, "tel")) == null ? 0 : 1, "tel", f.get("tel"));
            case "demo.php": return smsSend(need(f, "tel"), opt(f, "type"));
            case "reg.php": return addUser(need(f, "tel"), need(f, "psw"));
            case "login.php": return login(need(f, "tel"), need(f, "psw"));
            case "phone.php": return phoneLogin(need(f, "loginToken"));
            case "forget.php": {
                String uid = byTel(need(f, "tel"));
                if (uid == null) throw new Fail("404", "该手机号未注册");
                passwords.put(uid, need(f, "psw"));
                return map();
            }
            case "banner.php": return seed.get("banner");
            case "aisort.php": return map("banner", seed.get("aiModels"));
            case "dy.php": {
                Map<String, Object> a = (Map<String, Object>) ((Map<String, Object>) seed.get("articles")).get(need(f, "id"));
                if (a == null) throw new Fail("404", "文章不存在");
                return map("article_id", f.get("id"), "title", a.get("title"),
                        "content", URLEncoder.encode(str(a.get("content")), StandardCharsets.UTF_8));
            }
            case "product.php": return map("list", layouts.stream().map(l -> product(null, l, map("id", l.get("pid"), "stamp", "")))
                    .collect(Collectors.toList()));
            case "product_detail.php": {
                Map<String, Object> l = layout(opt(f, "pid"));
                if (l == null) l = layout(opt(f, "id"));
                if (l == null) throw new Fail("404", "笔记本不存在");
                return l;
            }
            case "page_detail.php": return pageLayout(intOf(need(f, "page")));
            case "token": return baiduToken(f);
            case "create": return speechCreate(f);
            case "query": return speechQuery(f);
            default: break;
        }
        String uid = auth(f);
        Map<String, Object> me = users.get(uid);
        switch (name) {
            case "xgmm.php":
                // The app changes the password after its SMS code check, sending no old password.
                String old = opt(f, "oldpsw");
                if (!old.isEmpty() && !old.equals(passwords.get(uid))) throw new Fail("403", "原密码错误");
                passwords.put(uid, need(f, "psw"));
                return map();
            case "users.php":
                if (!PROFILE_FIELDS.contains(need(f, "name"))) throw new Fail("400", "不能修改 " + f.get("name"));
                me.put(f.get("name"), opt(f, "value"));
                return profile(uid);
            case "deluser.php":
                users.remove(uid);
                passwords.remove(uid);
                tokens.values().removeIf(uid::equals);
                data.remove(uid);
                return map();
            case "addsb.php":
                me.put("mac", need(f, "mac"));
                me.put("sbname", opt(f, "name"));
                me.put("activeTime", System.currentTimeMillis() / 1000);
                news(uid, "笔 " + opt(f, "name") + " 已绑定");
                return profile(uid);
            case "delsb.php":
                if (!str(me.get("mac")).isEmpty() && !str(me.get("mac")).equalsIgnoreCase(need(f, "mac")))
                    throw new Fail("404", "未绑定该设备");
                me.put("mac", "");
                me.put("sbname", "");
                me.put("activeTime", 0L);
                return profile(uid);
            case "addbx.php": {
                String order = "BX" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", Long.parseLong(next()));
                Map<String, Object> r = map("ordernum", order, "stamp", now());
                for (String k : List.of("content", "pics", "ExpressCompany", "trackingnumber", "name", "tel", "address"))
                    r.put(k, opt(f, k));
                rows(uid, "repairs").add(0, r);
                news(uid, "维修单 " + order + " 已提交");
                return map("ordernum", order);
            }
            case "xx.php": return page(rows(uid, "news"), f, "pageIndex", "news");
            case "jf.php": return page(rows(uid, "jf"), f, "pageIndex", "news");
            // notebooks
            case "myproduct.php": return map("list", rows(uid, "products").stream()
                    .map(r -> product(uid, layout(str(r.get("id"))), r)).collect(Collectors.toList()));
            case "addproduct.php": throw new Fail("403", "激活码无效");
            case "delmyproduct.php":
                if (!rows(uid, "products").removeIf(r -> need(f, "id").equals(r.get("id")))) throw new Fail("404", "笔记本不存在");
                return map();
            // pages
            case "addnote.php": return addNote(uid, f);
            case "addurl.php": {
                List<Object> list = audioList(need(f, "url"));
                Map<String, Object> r = findPage(rows(uid, "audios"), need(f, "pid"), intOf(need(f, "currentPage")));
                if (r == null) rows(uid, "audios").add(r = map("pid", f.get("pid"), "currentPage", intOf(f.get("currentPage"))));
                r.put("bookNum", opt(f, "bookNum"));
                r.put("list", list);
                return map();
            }
            case "notepage.php": return map("page", rows(uid, "pages").stream()
                    .filter(r -> layout(str(r.get("pid"))) != null && intOf(layout(str(r.get("pid"))).get("bookNum")) == WRITE_PAD)
                    .mapToInt(r -> intOf(r.get("currentPage"))).max().orElse(0) + 1);
            case "mynotelist.php": {
                String pid = need(f, "pid");
                List<Map<String, Object>> list = rows(uid, "pages").stream().filter(r -> pid.equals(r.get("pid")))
                        .sorted(Comparator.comparingInt(r -> intOf(r.get("currentPage")))).collect(Collectors.toList());
                Map<String, Object> out = book(pid);
                out.put("list", list);
                out.put("num", list.size());
                return out;
            }
            case "mynote_detail.php": {
                int p = intOf(need(f, "page"));
                Map<String, Object> r = findPage(rows(uid, "pages"), need(f, "pid"), p);
                Map<String, Object> out = book(f.get("pid"));
                out.put("page", r != null ? r : map("currentPage", p, "jsonUrl", ""));
                return out;
            }
            case "mynoteurl_detail.php": {
                Map<String, Object> r = findPage(rows(uid, "audios"), need(f, "pid"), intOf(need(f, "page")));
                return map("list", r == null ? List.of() : r.get("list"));
            }
            // notes
            case "addsave.php": {
                String id = next();
                Map<String, Object> r = map("id", id, "time", System.currentTimeMillis(), "stamp", now(), "url", "[]");
                for (String k : List.of("title", "summary", "jsonUrl", "pic", "url")) if (f.containsKey(k)) r.put(k, f.get(k));
                rows(uid, "notes").add(0, r);
                points(uid, "保存笔记", "1");
                return map("id", id);
            }
            case "editsave.php": {
                Map<String, Object> r = find(rows(uid, "notes"), need(f, "id"));
                for (String k : List.of("title", "summary", "jsonUrl", "pic")) if (f.containsKey(k)) r.put(k, f.get(k));
                return map("id", r.get("id"));
            }
            case "editnoteurl.php":
                audioList(need(f, "url"));
                find(rows(uid, "notes"), need(f, "id")).put("url", f.get("url"));
                return map();
            case "mysave_detail.php": {
                Map<String, Object> r = new LinkedHashMap<>(find(rows(uid, "notes"), need(f, "id")));
                r.put("url", audioList(str(r.get("url"))));
                return r;
            }
            case "mysavelist.php": {
                String k = opt(f, "keyword");
                return page(rows(uid, "notes").stream().filter(r -> str(r.get("title")).contains(k) || str(r.get("summary")).contains(k))
                        .collect(Collectors.toList()), f, "pageIndex", "list");
            }
            case "delsave_detail.php": rows(uid, "notes").remove(find(rows(uid, "notes"), need(f, "id"))); return map();
            // calendar
            case "addcalendar.php": {
                Map<String, Object> r = map("id", next());
                calendarFields(r, f);
                rows(uid, "calendar").add(r);
                return map("id", r.get("id"));
            }
            case "editcalendar.php": calendarFields(find(rows(uid, "calendar"), need(f, "id")), f); return map("id", f.get("id"));
            case "delcalendar_detail.php": rows(uid, "calendar").remove(find(rows(uid, "calendar"), need(f, "id"))); return map();
            case "mycalendar_detail.php": return calendarOut(find(rows(uid, "calendar"), need(f, "id")));
            case "allcalendar.php": {
                List<Map<String, Object>> items = gson.fromJson(need(f, "json"), List.class);
                for (Map<String, Object> i : items) {
                    Map<String, Object> r = map("id", next());
                    Map<String, String> g = new HashMap<>();
                    i.forEach((k, v) -> g.put(k, str(v)));
                    calendarFields(r, g);
                    rows(uid, "calendar").add(r);
                }
                return map("count", items.size());
            }
            case "mycalendarlist.php":
            case "mycalendar.php": {
                String from = opt(f, "startrq").isEmpty() ? "" : day(f.get("startrq")), to = opt(f, "endrq").isEmpty() ? "" : day(f.get("endrq"));
                return page(rows(uid, "calendar").stream()
                        .filter(r -> (from.isEmpty() || str(r.get("date")).compareTo(from) >= 0) && (to.isEmpty() || str(r.get("date")).compareTo(to) <= 0))
                        .sorted(Comparator.comparing(r -> str(r.get("date")) + " " + str(r.get("time"))))
                        .map(this::calendarOut).collect(Collectors.toList()), f, "page", "list");
            }
            // AI drawing
            case "aidraw.php": return aiJob(uid, need(f, "content"), opt(f, "engine"), need(f, "pic"));
            case "yyaidraw.php": return aiJob(uid, need(f, "content"), opt(f, "engine"), "");
            case "myaidraw_detail.php": {
                Map<String, Object> r = find(rows(uid, "ai"), need(f, "serial"));
                r.put("polls", intOf(r.get("polls")) + 1);
                if (str(r.get("Creatpic")).isEmpty() && intOf(r.get("polls")) >= 2) {
                    File sketch = fileOf(str(r.get("pic")));
                    r.put("Creatpic", saveFile("ai_" + r.get("id") + ".png",
                            Render.aiPicture(sketch == null ? null : read(sketch), str(r.get("engine")), str(r.get("content")))));
                    news(uid, "AI 绘画“" + r.get("content") + "”已完成");
                }
                return map("page", aiOut(r));
            }
            case "myaidrawlist.php": {
                String type = opt(f, "type"), k = opt(f, "keyword");
                return page(rows(uid, "ai").stream()
                        .filter(r -> type.isEmpty() || type.equals("1") == str(r.get("pic")).isEmpty())
                        .filter(r -> str(r.get("content")).contains(k)).map(this::aiOut).collect(Collectors.toList()), f, "pageIndex", "list");
            }
            // files
            case "mypiclist.php": return page(pictures(uid), f, "pageIndex", "list");
            case "myurl.php": return page(audios(uid), f, "pageIndex", "list");
            case "svgtodxf.php": {
                String id = need(f, "id");
                Map<String, Object> r = rows(uid, "pages").stream().filter(x -> id.equals(x.get("id"))).findFirst()
                        .orElse(rows(uid, "pages").stream().filter(x -> id.equals(x.get("pid")))
                                .max(Comparator.comparing(x -> str(x.get("stamp")))).orElse(null));
                if (r == null) throw new Fail("404", "页面不存在");
                Map<String, Object> payload = payload(str(r.get("jsonUrl")));
                if (payload == null) throw new Fail("404", "页面没有笔迹");
                return map("url", saveFile("page_" + r.get("id") + ".dxf", Render.dxf(payload).getBytes(StandardCharsets.UTF_8)));
            }
            case "svgtopdf.php": {
                Map<String, Object> n = find(rows(uid, "notes"), need(f, "id"));
                String html = text(str(n.get("jsonUrl")));
                return map("url", saveFile("note_" + n.get("id") + ".pdf", Render.pdf(str(n.get("title")), Render.plain(html))));
            }
            case "svgtoword.php": {
                Map<String, Object> n = find(rows(uid, "notes"), need(f, "id"));
                String html = text(str(n.get("jsonUrl")));
                return map("url", saveFile("note_" + n.get("id") + ".doc", Render.doc(str(n.get("title")), html).getBytes(StandardCharsets.UTF_8)));
            }
            default: throw new Fail("404", "未知接口 " + name);
        }
    }

    /** upload.php: keeps the file and answers its URL on this server. */
    public synchronized Map<String, Object> upload(String filename, byte[] bytes) {
        if (bytes == null) throw new Fail("400", "没有收到文件");
        return map("upload_pic", saveFile(filename, bytes));
    }

    // ---- accounts ----

    private Map<String, Object> smsSend(String tel, String type) {
        boolean known = byTel(tel) != null;
        if ("0".equals(type) && known) throw new Fail("409", "该手机号已注册");
        if ("1".equals(type) && !known) throw new Fail("404", "该手机号未注册");
        String code = String.format("%04d", random.nextInt(10_000));
        sms.put(tel, code);
        return map("verifycode", code);
    }

    private Map<String, Object> login(String tel, String psw) {
        String uid = byTel(tel);
        if (uid == null || !psw.equals(passwords.get(uid))) throw new Fail("403", "手机号或密码错误");
        newToken(uid);
        return profile(uid);
    }

    private Map<String, Object> phoneLogin(String loginToken) {
        String tel = oneTap.remove(loginToken);
        if (tel == null) throw new Fail("403", "一键登录不可用，请用密码登录");
        if (byTel(tel) == null) return addUser(tel, "");
        String uid = byTel(tel);
        newToken(uid);
        return profile(uid);
    }

    private void newToken(String uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        users.get(uid).put("token", t);
    }

    private String auth(Map<String, String> f) {
        String uid = tokens.get(opt(f, "token"));
        if (uid == null || !users.containsKey(uid) || (!opt(f, "uid").isEmpty() && !uid.equals(f.get("uid"))))
            throw new Fail("401", "请先登录");
        return uid;
    }

    private String byTel(String tel) {
        return users.values().stream().filter(p -> tel.equals(p.get("tel"))).map(p -> str(p.get("uid"))).findFirst().orElse(null);
    }

    /** The profile as the app reads it: state "0" until a nickname is set (first login), jf = sum of points. */
    private Map<String, Object> profile(String uid) {
        Map<String, Object> p = new LinkedHashMap<>(users.get(uid));
        p.put("state", str(p.get("nichen")).isEmpty() ? "0" : "1");
        p.put("jf", rows(uid, "jf").stream().mapToInt(r -> Integer.parseInt(str(r.get("num")))).sum());
        return p;
    }

    private void news(String uid, String title) {
        rows(uid, "news").add(0, map("id", next(), "title", title, "stamp", now(), "view", 0, "pic", ""));
    }

    private void points(String uid, String title, String num) {
        rows(uid, "jf").add(0, map("id", next(), "title", title, "stamp", now(), "num", num));
    }

    // ---- notebooks and pages ----

    private Map<String, Object> layout(String pid) {
        return layouts.stream().filter(l -> pid.equals(l.get("pid"))).findFirst().orElse(null);
    }

    private Map<String, Object> product(String uid, Map<String, Object> l, Map<String, Object> row) {
        String pid = str(l.get("pid"));
        long used = uid == null ? 0 : rows(uid, "pages").stream().filter(r -> pid.equals(r.get("pid"))).count();
        return map("id", pid, "name", l.get("name"), "pic", l.get("pic"), "num", used, "isDefault", l.get("isDefault"),
                "totalnum", l.get("totalpage"), "bookNum", str(l.get("bookNum")), "stamp", row.get("stamp"));
    }

    /** The layout a pen code page belongs to; a calendar book's page also gets its half-month date. */
    private Map<String, Object> pageLayout(int page) {
        Map<String, Object> l = layouts.stream().filter(x -> page >= intOf(x.get("bookStartPage"))
                && page < intOf(x.get("bookStartPage")) + intOf(x.get("totalpage"))).findFirst()
                .orElseThrow(() -> new Fail("404", "未找到该页所属的笔记本"));
        Map<String, Object> out = new LinkedHashMap<>(l);
        if (l.containsKey("calendar")) {
            int k = page - intOf(l.get("bookStartPage"));
            YearMonth m = YearMonth.parse(str(l.get("calendar"))).plusMonths(k / 2);
            out.put("date", m.atDay(k % 2 == 0 ? 1 : 16).toString());
            out.put("num", String.valueOf(m.lengthOfMonth()));
        }
        return out;
    }

    private Map<String, Object> book(String pid) {
        Map<String, Object> l = layout(pid);
        if (l == null) return map();
        return map("name", l.get("name"), "totalnum", l.get("totalpage"), "bookNum", l.get("bookNum"),
                "bookStartPage", l.get("bookStartPage"), "sizeX", l.get("sizeX"), "sizeY", l.get("sizeY"));
    }

    private static Map<String, Object> findPage(List<Map<String, Object>> rows, String pid, int page) {
        return rows.stream().filter(r -> pid.equals(r.get("pid")) && intOf(r.get("currentPage")) == page).findFirst().orElse(null);
    }

    private Map<String, Object> addNote(String uid, Map<String, String> f) {
        int p = intOf(need(f, "currentPage"));
        Map<String, Object> r = findPage(rows(uid, "pages"), need(f, "pid"), p);
        if (r == null) rows(uid, "pages").add(r = map("id", next(), "pid", f.get("pid"), "currentPage", p));
        r.put("bookNum", opt(f, "bookNum"));
        r.put("jsonUrl", opt(f, "jsonUrl"));
        r.put("canvasurl", opt(f, "canvasurl"));
        r.put("pic", opt(f, "pic"));
        r.put("isshow", f.getOrDefault("isshow", "0"));
        r.put("stamp", now());
        Map<String, Object> payload = payload(opt(f, "jsonUrl"));
        r.put("svg", payload == null ? "" : saveFile("page_" + r.get("id") + ".svg", Render.svg(payload).getBytes(StandardCharsets.UTF_8)));
        return map("id", r.get("id"));
    }

    private Map<String, Object> payload(String url) {
        String s = text(url);
        try {
            return s.isEmpty() ? null : gson.fromJson(s, Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<Object> audioList(String json) {
        try {
            List<Object> l = json.isBlank() ? null : gson.fromJson(json, List.class);
            return l == null ? new ArrayList<>() : l;
        } catch (RuntimeException e) {
            throw new Fail("400", "录音列表格式错误");
        }
    }

    // ---- calendar ----

    private void calendarFields(Map<String, Object> r, Map<String, String> f) {
        for (String k : CAL_FIELDS) if (f.containsKey(k)) r.put(k, k.equals("date") ? day(f.get(k)) : f.get(k));
        if (str(r.get("date")).isEmpty()) throw new Fail("400", "缺少日期");
    }

    private static String day(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d")).toString();
        } catch (RuntimeException e) {
            throw new Fail("400", "日期格式错误: " + s);
        }
    }

    /** An item as the app reads it; state "1" once its date and time have passed. */
    private Map<String, Object> calendarOut(Map<String, Object> r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : CAL_FIELDS) out.put(k, str(r.get(k)));
        out.put("id", r.get("id"));
        LocalTime t;
        try {
            t = LocalTime.parse(str(r.get("time")));
        } catch (RuntimeException e) {
            t = LocalTime.MIDNIGHT;
        }
        out.put("state", LocalDate.parse(str(r.get("date"))).atTime(t).isBefore(LocalDateTime.now()) ? "1" : "0");
        return out;
    }

    // ---- AI drawing ----

    private Map<String, Object> aiJob(String uid, String content, String engine, String pic) {
        Map<String, Object> r = map("id", next(), "content", content, "engine", engine, "stamp", now(), "pic", pic, "Creatpic", "", "polls", 0);
        rows(uid, "ai").add(0, r);
        return map("id", r.get("id"));
    }

    private Map<String, Object> aiOut(Map<String, Object> r) {
        Map<String, Object> out = new LinkedHashMap<>(r);
        out.remove("polls");
        return out;
    }

    // ---- files ----

    private List<Map<String, Object>> pictures(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(uid, "pages")) {
            Map<String, Object> l = layout(str(r.get("pid")));
            if (!str(r.get("pic")).isEmpty())
                out.add(map("id", r.get("id"), "pic", r.get("pic"), "title", (l == null ? "" : l.get("name")) + " 第" + r.get("currentPage") + "页", "stamp", r.get("stamp")));
        }
        for (Map<String, Object> r : rows(uid, "notes"))
            if (!str(r.get("pic")).isEmpty()) out.add(map("id", r.get("id"), "pic", r.get("pic"), "title", str(r.get("title")), "stamp", r.get("stamp")));
        for (Map<String, Object> r : rows(uid, "ai"))
            if (!str(r.get("Creatpic")).isEmpty()) out.add(map("id", r.get("id"), "pic", r.get("Creatpic"), "title", r.get("content"), "stamp", r.get("stamp")));
        out.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("stamp"))).reversed());
        return out;
    }

    private List<Map<String, Object>> audios(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(uid, "audios")) for (Object a : (List<Object>) r.get("list")) out.add((Map<String, Object>) a);
        for (Map<String, Object> r : rows(uid, "notes")) for (Object a : audioList(str(r.get("url")))) out.add((Map<String, Object>) a);
        for (Map<String, Object> r : rows(uid, "calendar"))
            if (!str(r.get("url")).isEmpty())
                out.add(map("url", r.get("url"), "duration", str(r.get("duration")), "name", str(r.get("title")), "content", str(r.get("content")),
                        "length", "", "stamp", r.get("date") + " " + str(r.get("time"))));
        out.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("stamp"))).reversed());
        return out;
    }

    String saveFile(String name, byte[] bytes) {
        String clean = new File(name == null || name.isBlank() ? "file" : name.replace('\\', '/')).getName();
        File d = new File(dir, "files/" + next());
        d.mkdirs();
        try {
            Files.write(new File(d, clean).toPath(), bytes);
        } catch (IOException e) {
            throw new Fail("500", "保存文件失败");
        }
        return base + "/files/" + d.getName() + "/" + URLEncoder.encode(clean, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The stored file behind a URL (any host) or path "/files/...", or null. */
    File fileOf(String url) {
        int i = url.indexOf("/files/");
        if (i < 0) return null;
        String rel = URLDecoder.decode(url.substring(i + 7).split("[?#]")[0].replace("+", "%2B"), StandardCharsets.UTF_8);
        File f = new File(dir, "files/" + rel);
        try {
            return f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private String text(String url) {
        File f = fileOf(url);
        return f == null ? "" : new String(read(f), StandardCharsets.UTF_8);
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new Fail("500", "读取文件失败");
        }
    }

    // ---- Baidu token and speech stand-ins ----

    private Map<String, Object> baiduToken(Map<String, String> f) {
        String id = opt(f, "client_id"), secret = opt(f, "client_secret");
        if (id.isEmpty() || secret.isEmpty()) throw new Fail("101", "client_id or client_secret missing");
        // Any non-empty client_id and client_secret get a token here, built from a SHA-256 of
        // "id:secret" plus the sequence counter, whereas Baidu's token service issues one only for
        // a registered key pair. Tokens stay valid in baiduTokens for the life of this Store even
        // though the answer states expires_in 2592000 seconds.
        String t;
        try {
            t = "24." + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((id + ":" + secret).getBytes(StandardCharsets.UTF_8))).substring(0, 32) + "." + next();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        baiduTokens.add(t);
        return map("access_token", t, "expires_in", 2592000);
    }

    private void baiduAuth(Map<String, String> f) {
        if (!baiduTokens.contains(opt(f, "access_token"))) throw new Fail("110", "Access token invalid or no longer valid");
    }

    /** A speech task; its text is made from the audio file's size (no recognizer here). */
    private Map<String, Object> speechCreate(Map<String, String> f) {
        baiduAuth(f);
        JsonObject req = JsonParser.parseString(opt(f, "_body")).getAsJsonObject();
        String url = req.has("speech_url") ? req.get("speech_url").getAsString() : "";
        File audio = fileOf(url);
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> task = map("task_id", id, "polls", 0);
        // Only a speech_url that names a file stored on this server can succeed; any other URL
        // gives a task that ends in Failure. Baidu's service fetches the audio from any reachable
        // URL.
        if (audio == null) task.put("final", "Failure");
        else {
            task.put("final", "Success");
            task.put("text", String.format("录音 %s，%d 字节，约 %.1f 秒", audio.getName(), audio.length(), audio.length() / 2000.0));
        }
        tasks.put(id, task);
        return map("task_id", id, "task_status", "Created", "log_id", Long.parseLong(next()));
    }

    private Map<String, Object> speechQuery(Map<String, String> f) {
        baiduAuth(f);
        JsonObject req = JsonParser.parseString(opt(f, "_body")).getAsJsonObject();
        List<Map<String, Object>> info = new ArrayList<>();
        if (req.has("task_ids")) for (JsonElement e : req.getAsJsonArray("task_ids")) {
            Map<String, Object> t = tasks.get(e.getAsString());
            if (t == null) continue;
            t.put("polls", intOf(t.get("polls")) + 1);
            // A task answers Running on its first query and its final state from the second query
            // on, whatever the audio's length. Baidu's service reports completion only when its
            // recognition has finished.
            String status = intOf(t.get("polls")) < 2 ? "Running" : str(t.get("final"));
            Map<String, Object> i = map("task_id", t.get("task_id"), "task_status", status);
            if (status.equals("Success")) i.put("task_result", map("result", List.of(t.get("text"))));
            info.add(i);
        }
        return map("tasks_info", info, "log_id", Long.parseLong(next()));
    }

    // ---- small helpers ----

    private List<Map<String, Object>> rows(String uid, String kind) {
        return data.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String id) {
        return rows.stream().filter(r -> id.equals(r.get("id"))).findFirst().orElseThrow(() -> new Fail("404", "记录不存在"));
    }

    /** One page of rows: page number (1-based) in field pageKey, size in "num"; total = all rows. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> f, String pageKey, String listKey) {
        int n = Math.max(1, intOf(f.getOrDefault("num", "20"))), p = Math.max(1, intOf(f.getOrDefault(pageKey, "1")));
        int from = Math.min(rows.size(), (p - 1) * n);
        return map(listKey, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n))), "total", rows.size());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private synchronized String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String need(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null || v.isEmpty()) throw new Fail("400", "缺少参数 " + k);
        return v;
    }

    private static String opt(Map<String, String> f, String k) {
        return f.getOrDefault(k, "");
    }

    private static String str(Object o) {
        return o == null ? "" : o instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(o);
    }

    private static int intOf(Object o) {
        if (o instanceof Number n) return n.intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            throw new Fail("400", "不是数字: " + o);
        }
    }
}

// Stand-in for the app's API server: a small in-memory replacement on 127.0.0.1.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import javax.imageio.ImageIO;

/** Serves the app's calls from {@code /apiserver/data.json}, changed in memory. */
public class StubApiServer implements HttpHandler {
    private final HttpServer server;
    private final String base;
    private final JSONArray tags;
    private final JSONArray users;
    private final JSONArray comments;
    private final JSONObject likes;
    private final List<JSONObject> posts;
    private final Map<String, int[]> sizes = new HashMap<String, int[]>();

    private StubApiServer(HttpServer server) {
        this.server = server;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Scanner in = new Scanner(StubApiServer.class.getResourceAsStream("/apiserver/data.json"), "UTF-8");
        JSONObject data = JSON.parseObject(in.useDelimiter("\\A").next());
        in.close();
        tags = data.getJSONArray("tags");
        users = data.getJSONArray("users");
        comments = data.getJSONArray("comments");
        likes = data.getJSONObject("likes");
        posts = data.getJSONArray("posts").toJavaList(JSONObject.class);
        Collections.sort(posts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(sort(b), sort(a));
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubApiServer api = new StubApiServer(http);
            http.createContext("/", api);
            http.start();
            return api;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on " + api.base + "/");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                body = png(path.substring(5, path.length() - 4));
                type = "image/png";
            } else {
                body = JSON.toJSONString(route(path, query(ex.getRequestURI().getRawQuery()))).getBytes("UTF-8");
            }
        } catch (Fail | NumberFormatException e) {
            code = e instanceof Fail ? ((Fail) e).code : 400;
            body = JSON.toJSONString(obj("message", e.getMessage())).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject route(String path, Map<String, String> q) {
        String uid = q.get("user_id");
        switch (path) {
            case "/essence/init":
                return obj("tags", tags);
            case "/feed/list": {
                String tag = need(q, "tag_id", 400);
                String last = q.get("last_sort");
                JSONArray feeds = new JSONArray();
                for (JSONObject p : posts) {
                    if (tag.equals(p.getString("tag_id")) && feeds.size() < 4
                            && (last == null || sort(p) < Long.parseLong(last))) {
                        feeds.add(item(p, uid));
                    }
                }
                return obj("feeds", feeds);
            }
            case "/feed/detail": {
                JSONObject post = post(q);
                if (post.getIntValue("type") == 1) {
                    JSONArray feeds = new JSONArray();
                    if ("1".equals(q.get("has_cur"))) {
                        feeds.add(item(post, uid));
                    }
                    for (int i = posts.indexOf(post) + 1; i < posts.size() && feeds.size() < 3; i++) {
                        if (posts.get(i).getIntValue("type") == 1) {
                            feeds.add(item(posts.get(i), uid));
                        }
                    }
                    return obj("feeds", feeds);
                }
                JSONArray recommend = new JSONArray();
                for (JSONObject p : posts) {
                    if (p != post && recommend.size() < 4) {
                        recommend.add(item(p, uid));
                    }
                }
                return obj("feed_info", item(post, uid), "comment_list", comments(post.getString("feed_id")),
                        "recommend", recommend, "good_list", goods(post));
            }
            case "/feed/zanFeed":
            case "/feed/unZanFeed": {
                must(find(users, "user_id", uid), 401, "login required");
                need(q, "feed_id", 401);
                JSONArray set = likers(post(q).getString("feed_id"));
                set.remove(uid);
                if (path.equals("/feed/zanFeed")) {
                    set.add(uid);
                }
                return obj("zan_count", set.size());
            }
            case "/Comment/addComment":
            case "/Comment/reply": {
                must(find(users, "user_id", uid), 401, "login required");
                String id = post(q).getString("feed_id");
                JSONObject c = obj("comment_id", "c" + (comments.size() + 1), "feed_id", id, "user_id", uid,
                        "content", need(q, "content", 400), "show_time", "just now");
                if (path.equals("/Comment/reply")) {
                    String target = q.get("reply_comment_id");
                    must(find(comments(id), "comment_id", target), 400, "unknown reply target");
                    c.put("reply", target);
                }
                comments.add(c);
                return new JSONObject();
            }
            case "/comment/getCommentList": {
                String id = post(q).getString("feed_id");
                JSONArray all = comments(id);
                String last = q.get("last_comment_id");
                int from = last == null ? 0
                        : all.indexOf(must(find(all, "comment_id", last), 400, "unknown comment")) + 1;
                JSONArray avatars = new JSONArray();
                for (Object u : likers(id)) {
                    avatars.add(img(find(users, "user_id", (String) u).getString("avatar")));
                }
                return obj("list", all.subList(from, Math.min(from + 5, all.size())), "count", all.size(),
                        "zan_info", obj("zan_count", avatars.size(), "headimgurl", avatars));
            }
            case "/user/login": {
                String name = need(q, "name", 400);
                JSONObject u = find(users, "user_name", name);
                if (u == null) {
                    int n = users.size() + 1;
                    u = obj("user_id", "u" + n, "person_id", "p" + n, "user_name", name, "avatar", "avatar" + n);
                    users.add(u);
                }
                return userJson(u);
            }
            case "/user/info":
                return userJson(must(find(users, "person_id", q.get("person_id")), 404, "unknown person"));
            default:
                throw new Fail(404, "not found: " + path);
        }
    }

    private JSONObject item(JSONObject p, String uid) {
        String id = p.getString("feed_id");
        int type = p.getIntValue("type");
        JSONObject author = find(users, "user_id", p.getString("user_id"));
        JSONObject cover = pic(p.getJSONArray("cover"));
        String sort = p.getString("sort");
        JSONObject f = obj("feed_id", id, "type", type, "sort", sort, "intro", p.getString("intro"),
                "content", p.getString("content"), "user_name", author.getString("user_name"),
                "tag", find(tags, "tag_id", p.getString("tag_id")).getString("tag_name"),
                "headimgurl", img(author.getString("avatar")), "cover_img", cover,
                "zan_count", likers(id).size(), "zan_status", likers(id).contains(uid) ? 1 : 0,
                "comment_count", comments(id).size(), "goods_list", goods(p),
                "share_info", obj("url", base + "/share/" + id, "title", p.getString("intro"),
                        "desc", p.getString("content"), "pic", cover.getString("url")),
                "feed_detail_schema", "cherry://feedDetail?feed_id=" + id + "&type=" + type + "&sort=" + sort,
                "personal_page_schema", "cherry://personalPage?person_id=" + author.getString("person_id"));
        if (type == 2) {
            JSONArray pics = new JSONArray();
            for (Object o : p.getJSONArray("pics")) {
                pics.add(pic((JSONArray) o));
            }
            f.put("pics", pics);
        } else if (type == 1) {
            f.put("video_url", base + "/video/" + id + ".mp4");
        } else {
            f.put("video_id", p.getString("video_id"));
        }
        return f;
    }

    private JSONArray goods(JSONObject p) {
        JSONArray list = new JSONArray();
        for (Object o : p.containsKey("goods") ? p.getJSONArray("goods") : list) {
            JSONObject g = (JSONObject) o;
            JSONArray pic = g.getJSONArray("pic");
            list.add(obj("title", g.getString("title"), "price", g.getString("price"), "pic", pic(pic),
                    "from_url", base + "/goods/" + pic.getString(0)));
        }
        return list;
    }

    /** The post's comments, oldest first. */
    private JSONArray comments(String feedId) {
        JSONArray list = new JSONArray();
        for (Object o : comments) {
            JSONObject c = (JSONObject) o;
            if (feedId.equals(c.getString("feed_id"))) {
                JSONObject out = comment(c);
                if (c.getString("reply") != null) {
                    out.put("reply", comment(find(comments, "comment_id", c.getString("reply"))));
                }
                list.add(out);
            }
        }
        return list;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject out = userJson(find(users, "user_id", c.getString("user_id")));
        return out.fluentPutAll(obj("comment_id", c.getString("comment_id"),
                "personal_page_schema", "cherry://personalPage?person_id=" + out.remove("person_id"),
                "content", c.getString("content"), "show_time", c.getString("show_time")));
    }

    private JSONObject userJson(JSONObject u) {
        return obj("user_id", u.getString("user_id"), "person_id", u.getString("person_id"),
                "user_name", u.getString("user_name"), "headimgurl", img(u.getString("avatar")));
    }

    /** The ids of the post's likers, oldest first. */
    private JSONArray likers(String feedId) {
        if (!likes.containsKey(feedId)) {
            likes.put(feedId, new JSONArray());
        }
        return likes.getJSONArray(feedId);
    }

    /** A picture object; its size is kept for the PNG served at its URL. */
    private JSONObject pic(JSONArray a) {
        sizes.put(a.getString(0), new int[] {a.getIntValue(1), a.getIntValue(2)});
        return obj("url", img(a.getString(0)), "width", a.getIntValue(1), "height", a.getIntValue(2));
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A solid PNG coloured from the name, sized as in the data or 60x60. */
    private byte[] png(String name) throws IOException {
        int[] s = sizes.containsKey(name) ? sizes.get(name) : new int[] {60, 60};
        BufferedImage image = new BufferedImage(s[0], s[1], BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF | 0x303030));
        g.fillRect(0, 0, s[0], s[1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8").trim();
            if (!value.isEmpty()) {
                q.put(URLDecoder.decode(kv[0], "UTF-8"), value);
            }
        }
        return q;
    }

    private static String need(Map<String, String> q, String key, int code) {
        if (q.get(key) == null) {
            throw new Fail(code, "missing " + key);
        }
        return q.get(key);
    }

    private static long sort(JSONObject p) {
        return Long.parseLong(p.getString("sort"));
    }

    private static JSONObject find(List<?> list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject post(Map<String, String> q) {
        return must(find(posts, "feed_id", q.get("feed_id")), 404, "unknown feed");
    }

    private static JSONObject must(JSONObject found, int code, String message) {
        if (found == null) {
            throw new Fail(code, message);
        }
        return found;
    }

    /** A JSON object from key, value pairs. */
    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** An error answer: status code and message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

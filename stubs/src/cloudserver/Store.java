// Stand-in for the cloud-disk server the app talks to: accounts, file ids and files on disk.
package cloudserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Everything the server keeps, under the data folder:
 * <pre>
 * users/&lt;uid&gt;.properties  one account: login_name, password (plain), register_time, mobile, email,
 *                          cloud_no, cloud_pwd, tv_name, tv_pwd, tv_open_id,
 *                          tv.&lt;fileId&gt; = time TAB name (files sent to the TV),
 *                          task.&lt;nnnnnn&gt; = TV task fields joined by TAB
 * files/&lt;uid&gt;/...           the user's disk; this folder is the root folder
 * ids.properties            opaque id = &lt;uid&gt;:&lt;path below the root, '/'-separated&gt; ("&lt;uid&gt;:" = root)
 * sessions.properties       connect_code = uid
 * tmp/                      uploads in progress
 * </pre>
 * All methods are synchronized on the store.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());
    static final SecureRandom RANDOM = new SecureRandom();

    /** One account; its fields live in a Properties file. */
    static final class User {
        final String id;
        final Properties p = new Properties();

        User(String id) {
            this.id = id;
        }

        String get(String key) {
            return p.getProperty(key);
        }

        String name() {
            return p.getProperty("login_name");
        }
    }

    final File dir;
    final File tmp;
    private final File users;
    private final File files;
    private final Map<String, User> byId = new HashMap<>();
    private final Properties ids = new Properties();
    private final Map<String, String> idByKey = new HashMap<>();
    private final Properties sessions = new Properties();
    private boolean loading = true;

    Store(File dir) throws IOException {
        this.dir = dir;
        users = new File(dir, "users");
        files = new File(dir, "files");
        tmp = new File(dir, "tmp");
        users.mkdirs();
        files.mkdirs();
        tmp.mkdirs();
        File[] list = users.listFiles((d, n) -> n.endsWith(".properties"));
        for (File f : list) {
            User u = new User(f.getName().substring(0, f.getName().length() - ".properties".length()));
            read(u.p, f);
            byId.put(u.id, u);
        }
        read(ids, new File(dir, "ids.properties"));
        read(sessions, new File(dir, "sessions.properties"));
        // rebuild the reverse map, drop ids of vanished files, give ids to new ones
        for (String id : ids.stringPropertyNames()) {
            String key = ids.getProperty(id);
            int colon = key.indexOf(':');
            User u = byId.get(key.substring(0, colon));
            if (u == null || !file(u, key.substring(colon + 1)).exists()) {
                ids.remove(id);
            } else {
                idByKey.put(key, id);
            }
        }
        for (User u : byId.values()) {
            root(u).mkdirs();
            id(u, "");
            for (String rel : walk(u, "")) {
                id(u, rel);
            }
        }
        loading = false;
        saveIds();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return TIME.format(Instant.now());
    }

    // ---- accounts

    synchronized User user(String loginName) {
        for (User u : byId.values()) {
            if (u.name().equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userById(String id) {
        return byId.get(id);
    }

    /** The account whose login name or bound mobile is this number. */
    synchronized User userByMobile(String mobile) {
        User u = user(mobile);
        if (u != null) {
            return u;
        }
        for (User x : byId.values()) {
            if (mobile.equals(x.get("mobile"))) {
                return x;
            }
        }
        return null;
    }

    synchronized User createUser(String loginName, String password) throws IOException {
        int next = 1;
        for (String id : byId.keySet()) {
            next = Math.max(next, Integer.parseInt(id) + 1);
        }
        User u = new User(String.valueOf(next));
        u.p.setProperty("login_name", loginName);
        u.p.setProperty("password", password);
        u.p.setProperty("register_time", now());
        byId.put(u.id, u);
        root(u).mkdirs();
        id(u, "");
        save(u);
        return u;
    }

    synchronized void set(User u, String key, String value) throws IOException {
        if (value == null) {
            u.p.remove(key);
        } else {
            u.p.setProperty(key, value);
        }
        save(u);
    }

    synchronized void save(User u) throws IOException {
        write(u.p, new File(users, u.id + ".properties"));
    }

    /** A fresh connect code for this user, kept across restarts. */
    synchronized String connect(User u) throws IOException {
        String code = randomHex(16);
        sessions.setProperty(code, u.id);
        write(sessions, new File(dir, "sessions.properties"));
        return code;
    }

    /** The user named by usercode if authcode is one of its connect codes, else null. */
    synchronized User authorized(String usercode, String authcode) {
        if (usercode == null || authcode == null) {
            return null;
        }
        User u = byId.get(sessions.getProperty(authcode, ""));
        return u != null && u.name().equals(usercode) ? u : null;
    }

    // ---- files and ids

    File root(User u) {
        return new File(files, u.id);
    }

    File file(User u, String rel) {
        return rel.isEmpty() ? root(u) : new File(root(u), rel);
    }

    /** The id of a path below the user's root, made up the first time. */
    synchronized String id(User u, String rel) {
        if (rel.isEmpty()) {
            return u.id + "_0"; // the app takes an id ending in "_0" for a root
        }
        String key = u.id + ":" + rel;
        String id = idByKey.get(key);
        if (id == null) {
            do {
                id = randomHex(6);
            } while (ids.containsKey(id));
            ids.setProperty(id, key);
            idByKey.put(key, id);
            saveIds();
        }
        return id;
    }

    /** The path of an id of this user ("0" and "<uid>_0" are the root), or null if it is not one. */
    synchronized String rel(User u, String id) {
        if (id == null) {
            return null;
        }
        if (id.equals("0") || id.equals(u.id + "_0")) {
            return "";
        }
        String key = ids.getProperty(id);
        String prefix = u.id + ":";
        return key != null && key.startsWith(prefix) ? key.substring(prefix.length()) : null;
    }

    /** The stored file of an id of any user, or null. */
    synchronized File anyFile(String id) {
        String key = ids.getProperty(id);
        if (key == null) {
            return null;
        }
        int colon = key.indexOf(':');
        return file(byId.get(key.substring(0, colon)), key.substring(colon + 1));
    }

    /** Re-keys the ids of a renamed path and everything below it. */
    synchronized void moved(User u, String from, String to) {
        String prefix = u.id + ":";
        for (String id : ids.stringPropertyNames()) {
            String rel = rel(u, id);
            if (rel != null && (rel.equals(from) || rel.startsWith(from + "/"))) {
                idByKey.remove(prefix + rel);
                String key = prefix + to + rel.substring(from.length());
                ids.setProperty(id, key);
                idByKey.put(key, id);
            }
        }
        saveIds();
    }

    /** Drops the ids of a deleted path and everything below it. */
    synchronized void removed(User u, String rel) {
        for (String id : ids.stringPropertyNames()) {
            String r = rel(u, id);
            if (r != null && (r.equals(rel) || r.startsWith(rel + "/"))) {
                ids.remove(id);
                idByKey.remove(u.id + ":" + r);
            }
        }
        saveIds();
    }

    /** All paths below rel (not rel itself), parents before children. */
    synchronized List<String> walk(User u, String rel) {
        List<String> out = new ArrayList<>();
        File[] list = file(u, rel).listFiles();
        if (list != null) {
            for (File f : list) {
                String child = rel.isEmpty() ? f.getName() : rel + "/" + f.getName();
                out.add(child);
                if (f.isDirectory()) {
                    out.addAll(walk(u, child));
                }
            }
        }
        return out;
    }

    synchronized long used(User u) {
        long sum = 0;
        for (String rel : walk(u, "")) {
            File f = file(u, rel);
            if (f.isFile()) {
                sum += f.length();
            }
        }
        return sum;
    }

    private void saveIds() {
        if (loading) {
            return;
        }
        try {
            write(ids, new File(dir, "ids.properties"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(Properties p, File f) throws IOException {
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
    }

    private static void write(Properties p, File f) throws IOException {
        File t = new File(f.getPath() + ".new");
        try (OutputStream out = new FileOutputStream(t)) {
            p.store(out, null);
        }
        Files.move(t.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}

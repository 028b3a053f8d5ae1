// Stand-in for the cloud-disk server the app talks to: upload and download tasks and their blocks.
package cloudserver;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Req;
import cloudserver.Store.User;
import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tasks live in memory. Blocks come as PUT /vnsapi/rest/transfer with headers method (up/down),
 * taskNo, stid (the tid) and filerange "s-e": inclusive e for uploads ("0--1" for an empty file),
 * exclusive e for downloads. An upload is filed under its folder and name once every byte is in.
 * GET ?method=endup|enddown&amp;taskNo=..&amp;stid=.. always gets 200 with an empty body.
 */
final class Transfers {
    static final Pattern RANGE = Pattern.compile("(\\d+)-(-?\\d+)");

    static final class Task {
        final String tid = Store.randomHex(8);
        final String taskNo = Store.randomHex(8);
        final User user;
        final boolean up;
        final String fileId;
        final String dirId;
        final String name;
        final long size;
        final File part;
        /** Received ranges of an upload: start to end (exclusive). */
        final TreeMap<Long, Long> got = new TreeMap<>();
        boolean done;

        Task(User user, String fileId, String dirId, String name, long size, File tmp) {
            this.user = user;
            this.up = tmp != null;
            this.fileId = fileId;
            this.dirId = dirId;
            this.name = name;
            this.size = size;
            this.part = up ? new File(tmp, tid + ".part") : null;
        }

        boolean complete() {
            long end = 0;
            for (Map.Entry<Long, Long> e : got.entrySet()) {
                if (e.getKey() > end) {
                    break;
                }
                end = Math.max(end, e.getValue());
            }
            return end >= size;
        }
    }

    private final CloudServer server;
    private final Store store;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    Transfers(CloudServer server) {
        this.server = server;
        this.store = server.store;
    }

    /**
     * fname arrives URL-encoded twice (the app encodes the name, then the whole query), so it is
     * decoded once more here. file_exist is true when the folder already holds the same bytes.
     */
    Xml uploadTask(User u, Req r) throws ApiError, IOException {
        String dirId = r.need("dirid");
        String dir = server.app.dir(u, dirId);
        String name = AppApi.checkName(CloudServer.decode(r.need("fname")));
        long size;
        try {
            size = Long.parseLong(r.need("fsize"));
        } catch (NumberFormatException e) {
            size = -1;
        }
        if (size < 0) {
            throw new ApiError(CloudServer.ERR_PARAM, "参数fsize不正确");
        }
        File old = store.file(u, AppApi.child(dir, name));
        if (old.isDirectory()) {
            throw new ApiError(CloudServer.ERR_NAME, "已存在同名的文件夹");
        }
        String md5 = r.param("md5");
        if (old.isFile() && old.length() == size && md5 != null && md5.equalsIgnoreCase(md5(old))) {
            return Xml.ok().open("task").el("file_exist", "true").close("task");
        }
        if (store.used(u) - (old.isFile() ? old.length() : 0) + size > AppApi.CAPACITY) {
            throw new ApiError(CloudServer.ERR_SPACE, "空间不足");
        }
        Task t = new Task(u, null, dirId, name, size, store.tmp);
        try (RandomAccessFile f = new RandomAccessFile(t.part, "rw")) {
            f.setLength(size);
        }
        tasks.put(t.tid, t);
        return task(t, r, "false");
    }

    Xml downloadTask(User u, Req r) throws ApiError {
        String id = r.need("fileid");
        String rel = server.app.regularFile(u, id);
        Task t = new Task(u, id, null, null, store.file(u, rel).length(), null);
        tasks.put(t.tid, t);
        return task(t, r, null);
    }

    private static Xml task(Task t, Req r, String fileExist) {
        return Xml.ok().open("task").el("file_exist", fileExist).el("tid", t.tid).el("task_no", t.taskNo)
                .el("transfer_url", r.base + "/vnsapi/rest/transfer").el("size", t.size).close("task");
    }

    void handle(Req r) throws IOException {
        HttpExchange ex = r.ex;
        if (!ex.getRequestMethod().equals("PUT")) {
            String method = r.param("method");
            Task t = tasks.get(String.valueOf(r.param("stid")));
            if (t != null && t.taskNo.equals(r.param("taskNo")) && (t.done || "enddown".equals(method))) {
                tasks.remove(t.tid);
            }
            CloudServer.send(ex, 200, null, new byte[0]);
            return;
        }
        Task t = tasks.get(String.valueOf(r.header("stid")));
        Matcher m = RANGE.matcher(String.valueOf(r.header("filerange")));
        if (t == null || !t.taskNo.equals(r.header("taskNo"))) {
            CloudServer.send(ex, 404, null, new byte[0]);
            return;
        }
        if (!m.matches() || !(t.up ? "up" : "down").equals(r.header("method"))) {
            CloudServer.send(ex, 400, null, new byte[0]);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = Long.parseLong(m.group(2));
        if (t.up) {
            byte[] body = CloudServer.readAll(ex.getRequestBody());
            if (end + 1 > t.size || body.length != end + 1 - start) {
                CloudServer.send(ex, 400, null, new byte[0]);
                return;
            }
            CloudServer.send(ex, receive(t, start, body) ? 200 : 409, null, new byte[0]);
        } else {
            byte[] body = read(t, start, end);
            CloudServer.send(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
        }
    }

    /** Writes an upload block; files the upload when it is complete. False if its folder is gone. */
    private boolean receive(Task t, long start, byte[] body) throws IOException {
        synchronized (t) {
            if (t.done) {
                return true;
            }
            try (RandomAccessFile f = new RandomAccessFile(t.part, "rw")) {
                f.seek(start);
                f.write(body);
            }
            t.got.merge(start, start + body.length, Math::max);
            if (!t.complete()) {
                return true;
            }
            synchronized (store) {
                String dir = store.rel(t.user, t.dirId);
                File target = dir == null ? null : store.file(t.user, AppApi.child(dir, t.name));
                if (target == null || !target.getParentFile().isDirectory() || target.isDirectory()) {
                    return false;
                }
                Files.move(t.part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                store.id(t.user, AppApi.child(dir, t.name));
                t.done = true;
                return true;
            }
        }
    }

    /** Bytes [start, min(end, size)) of a download's file, or null if the file is gone. */
    private byte[] read(Task t, long start, long end) throws IOException {
        File f = store.anyFile(t.fileId);
        if (f == null || !f.isFile() || start < 0) {
            return null;
        }
        int n = (int) Math.max(0, Math.min(end, f.length()) - start);
        byte[] b = new byte[n];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(start);
            in.readFully(b);
        }
        return b;
    }

    static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

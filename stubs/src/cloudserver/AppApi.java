// Stand-in for the cloud-disk server the app talks to: the /vnsapi/rest/app methods.
package cloudserver;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Req;
import cloudserver.Store.User;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * One method per {@code method=} value. Every method but shvns_api_connect needs usercode (the
 * user_name from connect) and authcode (its connect_code); sign is not checked.
 */
final class AppApi {
    static final long CAPACITY = 10L << 30;
    static final Set<String> IMAGES = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp"));
    static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tiff");
    static final List<String> DOCUMENTS = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt",
            "pptx", "pdf", "wps", "rtf", "htm", "html", "xml");
    static final int CLOUD_UNBOUND = 700;
    static final int TV_UNBOUND = 701;

    private final CloudServer server;
    private final Store store;

    AppApi(CloudServer server) {
        this.server = server;
        this.store = server.store;
    }

    Xml handle(Req r) throws ApiError, IOException {
        String method = r.need("method");
        if (method.equals("shvns_api_connect")) {
            return connect(r);
        }
        User u = store.authorized(r.param("usercode"), r.param("authcode"));
        if (u == null) {
            throw new ApiError(CloudServer.ERR_AUTH, "登录已失效,请重新登录");
        }
        synchronized (store) {
            switch (method) {
                case "shvns_api_disk_info": return diskInfo(u);
                case "shvns_api_file_list_id": return list(u, r);
                case "shvns_api_search": return search(u, r);
                case "shvns_api_dir_add_id": return addDir(u, r);
                case "shvns_api_pdfile_rename_id": return rename(u, r);
                case "shvns_api_pdfile_del_id": return delete(u, r);
                case "shvns_api_thumb_get_id": return thumb(u, r);
                case "shvns_api_file_wasu_get_video_url": return videoUrl(u, r);
                case "shvns_api_file_upload_task_id": return server.transfers.uploadTask(u, r);
                case "shvns_api_file_download_task_id": return server.transfers.downloadTask(u, r);
                case "shvns_api_manage_wasu_user_info": return userInfo(u);
                case "shvns_api_manage_wasu_send_mobile_code": return sendMobileCode(r);
                case "shvns_api_manage_wasu_bind_mobile": return bindMobile(u, r);
                case "shvns_api_manage_wasu_bind_email": return bindEmail(u, r);
                case "shvns_api_manage_wasu_bind_cloud": return bindCloud(u, r);
                case "shvns_api_manage_wasu_bind_tv_user": return bindTv(u, r);
                case "shvns_api_manage_wasu_upload_file_to_tv": return sendToTv(u, r);
                case "shvns_api_manage_wasu_get_tv_file_by_page": return tvFiles(u, r);
                case "shvns_api_manage_wasu_query_tasks": return tvTasks(u);
                default: throw new ApiError(CloudServer.ERR_PARAM, "不支持的请求" + method);
            }
        }
    }

    // ---- helpers

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    static boolean isImage(String name) {
        return IMAGES.contains(ext(name));
    }

    static String parent(String rel) {
        int slash = rel.lastIndexOf('/');
        return slash < 0 ? "" : rel.substring(0, slash);
    }

    static String child(String rel, String name) {
        return rel.isEmpty() ? name : rel + "/" + name;
    }

    static String checkName(String name) throws ApiError {
        if (name.equals(".") || name.equals("..") || name.length() > 255
                || !name.matches("[^/\\\\\\p{Cntrl}]+")) {
            throw new ApiError(CloudServer.ERR_NAME, "名称不合法");
        }
        return name;
    }

    /** The path of a folder id ("0" = root). */
    String dir(User u, String id) throws ApiError {
        String rel = store.rel(u, id);
        if (rel == null || !store.file(u, rel).isDirectory()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "文件夹不存在");
        }
        return rel;
    }

    /** The path of a file or folder id below the root. */
    String item(User u, String id) throws ApiError {
        String rel = store.rel(u, id);
        if (rel != null && rel.isEmpty()) {
            throw new ApiError(CloudServer.ERR_NAME, "不能对根目录进行此操作");
        }
        if (rel == null || !store.file(u, rel).exists()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "文件不存在");
        }
        return rel;
    }

    /** The file path of a file id. */
    String regularFile(User u, String id) throws ApiError {
        String rel = item(u, id);
        if (!store.file(u, rel).isFile()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "文件不存在");
        }
        return rel;
    }

    void entry(Xml x, User u, String rel) throws IOException {
        File f = store.file(u, rel);
        boolean directory = f.isDirectory();
        BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        x.open("entry").el("id", store.id(u, rel)).el("name", f.getName())
                .el("b_directory", directory).el("b_image", !directory && isImage(f.getName()));
        if (!directory) {
            x.el("size", f.length());
        }
        x.el("create_time", Store.TIME.format(a.creationTime().toInstant()))
                .el("last_modified", Store.TIME.format(a.lastModifiedTime().toInstant()));
        if (!directory) {
            x.el("file_ext", ext(f.getName()));
        }
        x.el("parent_id", store.id(u, parent(rel))).el("full_path", "/" + rel).el("rights", "111111")
                .close("entry");
    }

    /** Folders first, then by name. */
    Xml entries(User u, List<String> rels) throws IOException {
        rels.sort(Comparator.comparing((String rel) -> !store.file(u, rel).isDirectory())
                .thenComparing(rel -> rel.substring(rel.lastIndexOf('/') + 1).toLowerCase()));
        Xml x = Xml.ok().open("entries");
        for (String rel : rels) {
            entry(x, u, rel);
        }
        return x.close("entries");
    }

    // ---- session and disk

    private Xml connect(Req r) throws ApiError, IOException {
        String uid = server.userOfSid(r.need("sid"));
        User u = uid == null ? null : store.userById(uid);
        if (u == null) {
            throw new ApiError(CloudServer.ERR_AUTH, "登录已失效,请重新登录");
        }
        return Xml.ok().open("user_info").el("user_name", u.name()).el("connect_code", store.connect(u))
                .el("user_id", u.id).close("user_info");
    }

    private Xml diskInfo(User u) {
        return Xml.ok().open("disk").el("capacity", CAPACITY).el("used_capacity", store.used(u))
                .el("storage_dir_id", store.id(u, "")).el("status", 1).close("disk");
    }

    private Xml list(User u, Req r) throws ApiError, IOException {
        String rel = dir(u, r.need("dirid"));
        List<String> rels = new ArrayList<>();
        for (String name : store.file(u, rel).list()) {
            rels.add(child(rel, name));
        }
        return entries(u, rels);
    }

    /** dirid absent or "0" = whole disk; words = part of the name; types = extensions or doc/pic. */
    private Xml search(User u, Req r) throws ApiError, IOException {
        String base = r.param("dirid") == null ? "" : dir(u, r.param("dirid"));
        String words = r.param("words") == null ? null : r.param("words").toLowerCase();
        String types = r.param("types");
        Set<String> exts = null;
        if (types != null) {
            exts = new HashSet<>(types.equals("doc") ? DOCUMENTS : types.equals("pic") ? PICTURES
                    : Arrays.asList(types.toLowerCase().replace(".", "").split("[,;|\\s]+")));
        }
        List<String> rels = new ArrayList<>();
        for (String rel : store.walk(u, base)) {
            File f = store.file(u, rel);
            if ((words == null || f.getName().toLowerCase().contains(words))
                    && (exts == null || (f.isFile() && exts.contains(ext(f.getName()))))) {
                rels.add(rel);
            }
        }
        return entries(u, rels);
    }

    private Xml addDir(User u, Req r) throws ApiError, IOException {
        String rel = child(dir(u, r.need("dirid")), checkName(r.need("dname")));
        File f = store.file(u, rel);
        if (f.exists()) {
            throw new ApiError(CloudServer.ERR_NAME, "已存在同名的文件或文件夹");
        }
        if (!f.mkdir()) {
            throw new IOException("cannot create " + f);
        }
        Xml x = Xml.ok();
        entry(x, u, rel);
        return x;
    }

    private Xml rename(User u, Req r) throws ApiError, IOException {
        String rel = item(u, r.need("fileid"));
        String to = child(parent(rel), checkName(r.need("newname")));
        if (!to.equals(rel)) {
            if (store.file(u, to).exists()) {
                throw new ApiError(CloudServer.ERR_NAME, "已存在同名的文件或文件夹");
            }
            Files.move(store.file(u, rel).toPath(), store.file(u, to).toPath());
            store.moved(u, rel, to);
        }
        return CloudServer.result("重命名成功");
    }

    private Xml delete(User u, Req r) throws ApiError, IOException {
        String rel = item(u, r.need("fileid"));
        List<String> below = store.walk(u, rel);
        for (int i = below.size() - 1; i >= 0; i--) {
            Files.delete(store.file(u, below.get(i)).toPath());
        }
        Files.delete(store.file(u, rel).toPath());
        store.removed(u, rel);
        return CloudServer.result("删除成功");
    }

    private Xml thumb(User u, Req r) throws ApiError {
        String id = r.need("fileid");
        File f = store.file(u, regularFile(u, id));
        if (!isImage(f.getName())) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "该文件没有缩略图");
        }
        return Xml.ok().open("thumb").el("url", r.base + "/thumb/" + id + "?t=" + f.lastModified())
                .close("thumb");
    }

    private Xml videoUrl(User u, Req r) throws ApiError {
        String id = r.need("diskid");
        regularFile(u, id);
        return Xml.ok().open("VideoUrl").el("highUrl", r.base + "/file/" + id).close("VideoUrl");
    }

    // ---- user info and binds

    private Xml userInfo(User u) {
        return Xml.ok().open("user_info").el("id", u.id).el("login_name", u.name()).el("user_name", u.name())
                .el("property_capacity", CAPACITY).el("used_capacity", store.used(u))
                .el("register_time", u.get("register_time")).el("email", u.get("email"))
                .el("mobile", u.get("mobile")).el("hs_login_name", u.get("cloud_no"))
                .el("hs_open_id", u.get("tv_open_id")).close("user_info");
    }

    private Xml sendMobileCode(Req r) throws ApiError {
        server.sendCode(r.need("mobile"));
        return CloudServer.result("验证码已发送");
    }

    private Xml bindMobile(User u, Req r) throws ApiError, IOException {
        String mobile = r.need("mobile");
        User other = store.userByMobile(mobile);
        if (other != null && other != u) {
            throw new ApiError(CloudServer.ERR_ACCOUNT, "该手机号已被其他帐号使用");
        }
        server.useCode(mobile, r.need("securityCode"));
        store.set(u, "mobile", mobile);
        return CloudServer.result("手机绑定成功");
    }

    private Xml bindEmail(User u, Req r) throws ApiError, IOException {
        String email = r.need("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(CloudServer.ERR_PARAM, "邮箱格式不正确");
        }
        store.set(u, "email", email);
        return CloudServer.result("邮箱绑定成功");
    }

    private Xml bindCloud(User u, Req r) throws ApiError, IOException {
        String no = r.need("cloudno");
        u.p.setProperty("cloud_pwd", r.need("cloudpwd"));
        store.set(u, "cloud_no", no);
        return CloudServer.result("云宽带帐号绑定成功");
    }

    private Xml bindTv(User u, Req r) throws ApiError, IOException {
        String name = r.need("name");
        String pwd = r.need("pwd");
        if (u.get("cloud_no") == null) {
            throw new ApiError(CLOUD_UNBOUND, "请先绑定云宽带帐号");
        }
        u.p.setProperty("tv_name", name);
        u.p.setProperty("tv_pwd", pwd);
        store.set(u, "tv_open_id", Store.randomHex(8));
        return CloudServer.result("电视空间绑定成功");
    }

    // ---- TV

    private void needTv(User u) throws ApiError {
        if (u.get("cloud_no") == null) {
            throw new ApiError(CLOUD_UNBOUND, "您未绑定云宽带帐号");
        }
        if (u.get("tv_open_id") == null) {
            throw new ApiError(TV_UNBOUND, "您未绑定电视空间");
        }
    }

    /** Puts the file, or every file in the folder, on the TV list and records one task each. */
    private Xml sendToTv(User u, Req r) throws ApiError, IOException {
        String rel = item(u, r.need("fileid"));
        needTv(u);
        List<String> files = new ArrayList<>();
        for (String x : store.file(u, rel).isFile() ? List.of(rel) : store.walk(u, rel)) {
            if (store.file(u, x).isFile()) {
                files.add(x);
            }
        }
        if (files.isEmpty()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "文件夹中没有文件");
        }
        int seq = 0;
        for (String key : u.p.stringPropertyNames()) {
            seq += key.startsWith("task.") ? 1 : 0;
        }
        String now = Store.now();
        for (String x : files) {
            File f = store.file(u, x);
            String id = store.id(u, x);
            u.p.setProperty("tv." + id, now + "\t" + f.getName());
            u.p.setProperty(String.format("task.%06d", ++seq), String.join("\t", Store.randomHex(8), id,
                    String.valueOf(f.length()), f.getName(), "/" + parent(x), "/" + x, now));
        }
        store.save(u);
        return CloudServer.result(files.size() == 1 ? "已发送到电视" : "已将" + files.size() + "个文件发送到电视");
    }

    /** The TV list, newest first; page counts from 1. */
    private Xml tvFiles(User u, Req r) throws ApiError {
        needTv(u);
        int page;
        int perPage;
        try {
            page = Math.max(1, Integer.parseInt(r.need("page")));
            perPage = Math.max(1, Integer.parseInt(r.need("perpage")));
        } catch (NumberFormatException e) {
            throw new ApiError(CloudServer.ERR_PARAM, "参数page或perpage不正确");
        }
        TreeMap<String, String> byTime = new TreeMap<>(Comparator.reverseOrder());
        for (String key : u.p.stringPropertyNames()) {
            if (key.startsWith("tv.")) {
                byTime.put(u.p.getProperty(key) + "\t" + key.substring(3), key);
            }
        }
        List<String> all = new ArrayList<>(byTime.keySet());
        Xml x = Xml.ok().open("wasu_tv_bean").open("content");
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), (long) page * perPage); i++) {
            String[] v = all.get(i).split("\t");
            x.open("wasu_file_bean").el("content_id", v[2]).el("content_name", v[1]).el("create_time", v[0])
                    .close("wasu_file_bean");
        }
        return x.close("content").close("wasu_tv_bean");
    }

    /** The TV tasks, newest first; each is done at once (sync_status 1). */
    private Xml tvTasks(User u) {
        TreeMap<String, String> tasks = new TreeMap<>(Comparator.reverseOrder());
        for (String key : u.p.stringPropertyNames()) {
            if (key.startsWith("task.")) {
                tasks.put(key, u.p.getProperty(key));
            }
        }
        Xml x = Xml.ok().open("sync_tv_task_list").el("count", tasks.size()).open("result");
        for (String key : tasks.keySet()) {
            String[] v = tasks.get(key).split("\t");
            x.open("sync_tv_task_bean").el("id", Integer.parseInt(key.substring(5))).el("user_id", u.id)
                    .el("task_no", v[0]).el("file_id", v[1]).el("file_size", v[2]).el("file_name", v[3])
                    .el("file_path", v[4]).el("file_full_path", v[5]).el("sync_status", 1)
                    .el("sync_msg", "已同步到电视").el("create_time", v[6]).el("last_modified", v[6])
                    .close("sync_tv_task_bean");
        }
        return x.close("result").close("sync_tv_task_list");
    }
}

/*
 * Builds the HTTP requests for a cloud-disk service and reports the replies to registered
 * listeners. Each public request method records which Command it represents in action, cancels any
 * HttpTask still running, and creates a fresh task bound to the shared handler. It then collects
 * name/value pairs, optionally passes them through addCommonParams, which adds session, app and
 * client fields and an MD5 signature, and turns them into a query string with buildQueryString.
 * Because task and action are single fields, only the latest request stays active, and the
 * dispatchEvent methods tag every listener callback with whatever action was set last.
 */
package com.cloud.response;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.cloud.api.callback.Command;
import com.cloud.api.callback.DiskService;
import com.cloud.api.callback.Property;
import com.app.http.HttpTask;
import com.app.util.AppConfig;
import com.app.util.Md5Util;
import com.app.util.TextUtil;
import com.app.util.UserSession;
import com.nornezo.wasudisk.callback.Logger;

public final class DiskApi implements DiskService {
	/**
	 * Copied from AppConfig once, when the class loads; later changes to AppConfig.appKey, appId
	 * or version are not seen by these fields.
	 */
	public static String signKey;
	public static String appId;
	public static String version;
	static {
		signKey = AppConfig.appKey;
		appId = AppConfig.appId;
		version = AppConfig.version;
	}

	/**
	 * Holds the only request in flight; every request method cancels it before replacing it, so
	 * starting a new call abandons the previous one.
	 */
	private HttpTask task;
	/**
	 * Set at the start of most request methods and passed to every listener callback; endUpload
	 * and endDownload leave it unchanged, so their replies carry the previous command.
	 */
	Command action;
	Object tag;
	/**
	 * Raw list of ResponseListener objects, filled by addListener without a duplicate check, so a
	 * listener added twice is called twice per event.
	 */
	private List listeners = new ArrayList();
	/**
	 * Constructed with this instance and handed to every new HttpTask, so all replies come back
	 * through the same handler.
	 */
	private Handler handler = new ResponseHandler(this);

	private static String buildQueryString(List params, String url) {
		// 构建请求参数
		String result = "";
		for (int i = 0; i < params.size(); i++) {
			NameValuePair kvp = (NameValuePair) params.get(i);
			try {
				String value = kvp.getValue();
				// The sign value is appended as it is, while all other values are URL-encoded with
				// "+" turned into "%20", matching the encoding signParams used when it computed
				// the digest.
				if (!kvp.getName().equals("sign")) {
					value = URLEncoder.encode(value.toString(), "UTF-8")
							.replaceAll("[+]", "%20");
				}
				if (i == 0) {
					if (TextUtils.isEmpty(url) || !url.contains("?")) {
						result += "?" + kvp.getName() + "=" + value;
					} else {
						result += "&" + kvp.getName() + "=" + value;
					}
				} else {
					result += "&" + kvp.getName() + "=" + value;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Computes the request signature. The pairs are sorted by name through a TreeMap, and pairs
	 * with a blank name or value are skipped. The rest are URL-encoded the same way as
	 * buildQueryString, joined as name=value&..., and the key is appended directly with no
	 * separator before the MD5 is taken. Example: {b=2, a=1, c=""} with key K hashes "a=1&b=2K".
	 */
	private static String signParams(Map param, String key) {
		String sign = null;
		try {
			String value;
			param = new TreeMap(param);
			Set<Map.Entry<String, String>> params = param.entrySet();
			StringBuilder sb = new StringBuilder(10);

			for (Map.Entry<String, String> each : params) {
				if (TextUtil.isNoneBlank(each.getKey(), each.getValue())) {
					value = URLEncoder.encode(((String) each.getValue())
							.toString(), "UTF-8").replaceAll("[+]", "%20");
					sb.append(each.getKey()).append("=").append(value)
							.append("&");
				}
			}
			// Drops the trailing "&". If no pair survived, the builder is empty, this call throws,
			// and the catch makes the method return null.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(key);
			sign = Md5Util.md5(sb.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sign;
	}

	// 添加公共参数并签名
	@SuppressWarnings("rawtypes")
	private static List addCommonParams(List params) {
		// A map, so a name can appear only once. The common fields are put after the caller's
		// pairs, so any caller pair with the same name, for example busiClientType, is replaced by
		// the common value.
		Map param = new HashMap<String, String>();
		NameValuePair kvp;
		for (int i = 0, c = params.size(); i < c; i++) {
			kvp = (NameValuePair) params.get(i);
			param.put(kvp.getName(), kvp.getValue());
		}
		String userCode = UserSession.getInstance().userName;
		if (userCode == null) {
			Logger.debug("warning", "userCode is null");
			UserSession.getInstance();
			Log.d("app-sdk", "rebuildSystemParameter");
		}
		// Session credentials are read from UserSession on every call, so a request built before
		// login carries whatever values the session holds at that moment.
		param.put("authcode", UserSession.getInstance().connectCode);
		param.put("usercode", UserSession.getInstance().userName);
		param.put("appid", appId);
		Date date = new Date();
		// The timestamp uses the device's default time zone, and its space is encoded as %20 in
		// both the signature and the URL.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = sdf.format(date);
		param.put("timestamp", timestamp);
		param.put("v", version);
		param.put("format", "xml");
		param.put("zipenable", "false");
		param.put("busiClientType", AppConfig.clientType);
		param.put("busiClientVersion", AppConfig.clientVersion);

		// The rebuilt list follows HashMap iteration order, which is not alphabetical. The
		// server-side check has to sort the pairs again, as signParams does.
		params.clear();
		Set<Map.Entry<String, String>> entrys = param.entrySet();
		for (Map.Entry<String, String> each : entrys) {
			kvp = new BasicNameValuePair(each.getKey(), each.getValue());
			params.add(kvp);
		}
		// The signature covers exactly the map contents, so the sign pair is added after the
		// digest is computed and always ends up last in the list.
		String sign = signParams(param, AppConfig.appKey);
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}

	@Override
	public void obtainUserInfo() {
		action = Command.userInfo_wasu;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_user_info"));
		// The method pair must be added before addCommonParams so that it is included in the
		// signed set.
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void addListener(com.cloud.api.callback.ResponseListener listener) {
		listeners.add(listener);
	}

	/**
	 * Fans a successful result out to every listener through onResponse, together with the current
	 * action.
	 */
	public void dispatchEvent(Property event) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			com.cloud.api.callback.ResponseListener listener = (com.cloud.api.callback.ResponseListener) i.next();
			listener.onResponse(event, action);
		}
	}

	@Override
	public void endUpload(TaskResponse transData) {
		String uploadURL = transData.getTransferUrl();
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "endup"));
		params.add(new BasicNameValuePair("taskNo", transData.getTaskNo()));
		params.add(new BasicNameValuePair("stid", transData.getTid()));

		String paramStr = buildQueryString(params, uploadURL);
		uploadURL += paramStr;
		task.get(uploadURL);
	}

	@Override
	public void endDownload(DownloadTaskResponse transData) {
		String downloadURL = transData.getTransferUrl();
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "enddown"));
		params.add(new BasicNameValuePair("taskNo", transData.getTaskNo()));
		params.add(new BasicNameValuePair("stid", transData.getTaskId()));

		downloadURL += buildQueryString(params, downloadURL);
		task.get(downloadURL);
	}

	/**
	 * Error counterpart of the Property overload: every listener gets onError with the current
	 * action.
	 */
	public void dispatchEvent(IdMessage event) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			com.cloud.api.callback.ResponseListener listener = (com.cloud.api.callback.ResponseListener) i.next();
			listener.onError(event, action);
		}
	}

	@Override
	public void requestTvFileList(Integer page, Integer perpage) {
		action = Command.tv_filelist;

		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_get_tv_file_by_page"));
		params.add(new BasicNameValuePair("page", page.toString()));
		params.add(new BasicNameValuePair("perpage", perpage.toString()));
		params = addCommonParams(params);
		url += buildQueryString(params, url);

		task.post(url);
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void obtainAuthCode(String sid) {
		action = Command.obtainAuthCode;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("method", "shvns_api_connect"));

		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void uploadFileToTv(String fileid, Boolean isdir) {
		action = Command.up_file2tv;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_upload_file_to_tv"));
		params.add(new BasicNameValuePair("fileid", fileid));
		params.add(new BasicNameValuePair("isdir", isdir.toString()));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void delete(String fileid, Boolean isdir, Boolean iscomplete) {
		action = Command.delete;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_api_pdfile_del_id"));
		params.add(new BasicNameValuePair("fileid", fileid.toString()));
		params.add(new BasicNameValuePair("isdir", isdir.toString()));
		params.add(new BasicNameValuePair("iscomplete", iscomplete.toString()));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void requestFileList(String dirid, Integer thumbtype) {
		action = Command.fileList;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_api_file_list_id"));
		params.add(new BasicNameValuePair("thumbtype", thumbtype.toString()));
		params.add(new BasicNameValuePair("dirid", dirid.toString()));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);

	}

	@Override
	public void checkVersion(String plateform, String version) {
		action = Command.checkVersion;
		String url = AppConfig.urlVersion;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("plateform", plateform));
		params.add(new BasicNameValuePair("version", version));

		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);
	}

	@Override
	public void rename(String fileid, String newname, Boolean isdir) {
		action = Command.rename;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_api_pdfile_rename_id"));
		params.add(new BasicNameValuePair("fileid", fileid.toString()));
		params.add(new BasicNameValuePair("newname", newname.toString()));
		params.add(new BasicNameValuePair("isdir", isdir.toString()));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);
	}

	@Override
	public void requestUploadTask(String dirid, String fname, Long fsize,
			Date lastmodified, String md5, String crc32, String busiParam) {
		action = Command.uploadTask;

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String url = AppConfig.urlApp;

		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_file_upload_task_id"));
		params.add(new BasicNameValuePair("crc32", crc32));
		params.add(new BasicNameValuePair("dirid", dirid.toString()));
		params.add(new BasicNameValuePair("fname", fname));
		params.add(new BasicNameValuePair("fsize", fsize.toString()));
		params.add(new BasicNameValuePair("lastmodified", formatter.format(lastmodified)));
		params.add(new BasicNameValuePair("md5", md5));
		params.add(new BasicNameValuePair("busiParam", busiParam));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);
	}

	@Override
	public void resetPassword(String mobileNo, String password, String securityCode) {
		String url = AppConfig.urlRegister;
		action = Command.resetpwd_mobile;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_resetpwd_mobile"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("securityCode", securityCode));

		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void searchFiles(String dirid, String words, String types,
			Integer thumbtype) {
		// Shares Command.fileList with requestFileList, so listeners cannot tell a search result
		// from a plain directory listing by action alone.
		action = Command.fileList;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();

		params.add(new BasicNameValuePair("method", "shvns_api_search"));
		params.add(new BasicNameValuePair("dirid", dirid));
		// Empty or null words and types are left out entirely rather than sent blank;
		// addCommonParams and signParams would also skip a blank value when signing.
		if (words != null && !"".equals(words)) {
			params.add(new BasicNameValuePair("words", words));
		}
		if (types != null && !"".equals(types)) {
			// Only "document" and "photo" are renamed, to "doc" and "pic"; any other non-empty
			// type is sent as given.
			if (types.equals("document")) {
				types = "doc";
			} else if (types.equals("photo")) {
				types = "pic";
			}
			params.add(new BasicNameValuePair("types", types));
		}

		params.add(new BasicNameValuePair("thumbtype", thumbtype.toString()));

		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	/**
	 * 登陆接口
	 * 
	 * @param name
	 *            : 登录名
	 * @param passwd
	 *            : 登录密码
	 * @param loginType
	 *            : 登录类型
	 * @param opersystem
	 *            : 操作系统
	 * @param resolution
	 *            : 终端分辨率
	 */
	@Override
	public void login(String name, String passwd, String loginType,
			String opersystem, String resolution) {
		// Login is unsigned and sends the password as an ordinary URL-encoded query parameter on a
		// POST to urlLogin.
		action = Command.login;
		String url = AppConfig.urlLogin;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("loginName", name));
		params.add(new BasicNameValuePair("pwd", passwd));
		params.add(new BasicNameValuePair("loginType", String.valueOf(loginType)));
		params.add(new BasicNameValuePair("opersystem", opersystem));
 		params.add(new BasicNameValuePair("resolution", resolution));

		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void register(String mobileNo, String password,
			String securityCode, String sysInfo, String hardwareInfo,
			String resolution) {
		// Unsigned like login; browser is fixed to "none" and clientType comes from AppConfig
		// rather than from the caller.
		action = Command.regMobile;
		String url = AppConfig.urlRegister;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_register_mobile"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("securityCode", securityCode));
		params.add(new BasicNameValuePair("systemInfo", sysInfo));
		params.add(new BasicNameValuePair("hardwareInfo", hardwareInfo));
		params.add(new BasicNameValuePair("browser", "none"));
		params.add(new BasicNameValuePair("resolution", resolution));
		params.add(new BasicNameValuePair("clientType", AppConfig.clientType));
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void uploadLog(String filePath, byte[] data) {
		// The only method that sends a body: the query holds only ct, and filePath and data are
		// handed to HttpTask.postData.
		action = Command.uploadLog;
		String url = AppConfig.urlReport;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("ct", AppConfig.clientType));
		String paramStr = buildQueryString(params, url);

		url += paramStr;
		task.postData(url, filePath, data);
	}

	@Override
	public void obtainTvTasks() {
		action = Command.tv_tasks;

		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_query_tasks"));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);
	};

	@Override
	public void sendVerifyCode(String mobileNo) {
		// Unsigned; busiClientType is added here by hand because addCommonParams is not used for
		// this request.
		action = Command.regCode;
		String url = AppConfig.urlRegister;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_register_code"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("busiClientType", AppConfig.clientType));
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void requestThumb(String fileid, Integer thumbtype) {
		// A null fileid or thumbtype throws on toString before the request is sent, after the
		// previous task has already been cancelled.
		action = Command.thumb;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_api_thumb_get_id"));
		params.add(new BasicNameValuePair("fileid", fileid.toString()));
		params.add(new BasicNameValuePair("thumbtype", thumbtype.toString()));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void bindMobile(String mobile, String securityCode) {
		action = Command.bind_mobile;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_bind_mobile"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("securityCode", securityCode));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void obtainDiskInfo() {
		// Carries only the method name plus the common signed fields, so its result depends
		// entirely on the session credentials in UserSession.
		action = Command.obtainDiskInfo;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_api_disk_info"));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void sendMobileCode(String mobile) {
		action = Command.bind_mobile_code;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_send_mobile_code"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void bindCloud(String cloudno, String cloudpwd) {
		action = Command.bind_cloud;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_bind_cloud"));
		params.add(new BasicNameValuePair("cloudno", cloudno));
		params.add(new BasicNameValuePair("cloudpwd", cloudpwd));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void bindEmail(String email) {
		action = Command.bind_email;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_bind_email"));
		params.add(new BasicNameValuePair("email", email));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);

	}

	@Override
	public void bindTV(String name, String pwd) {
		action = Command.bind_tv;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_manage_wasu_bind_tv_user"));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("pwd", pwd));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);
	}

	@Override
	public void sendResetPasswordCode(String mobileNo) {

		String url = AppConfig.urlRegister;
		// Same pattern as resetPassword: register URL, common fields and signature, and action set
		// to the matching reset command.
		action = Command.resetpwd_code;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method", "shvns_resetpwd_code"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));

		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);

	}

	@Override
	public void requestDownloadTask(String fileid, String busiParam) {
		// busiParam is sent as given; a null or empty value is dropped from the signature, and a
		// null value is also dropped from the query string.
		action = Command.downloadTask;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_file_download_task_id"));
		params.add(new BasicNameValuePair("fileid", fileid.toString()));
		params.add(new BasicNameValuePair("busiParam", busiParam));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);

	}

	@Override
	public void requestVideoUrl(String diskid) {
		action = Command.videoUrl;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("method",
				"shvns_api_file_wasu_get_video_url"));
		// clienttype is fixed to "all", and diskid has no null check here, unlike the fileid
		// arguments elsewhere that are passed through toString.
		params.add(new BasicNameValuePair("clienttype", "all"));
		params.add(new BasicNameValuePair("diskid", diskid));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;

		task.post(url);
	}

	@Override
	public void createFolder(String dirid, String dname) {
		// dirid.toString throws for a null parent id before any request is made, after the running
		// task has already been cancelled.
		action = Command.addDir;
		String url = AppConfig.urlApp;
		if (task != null) {
			task.cancel();
		}
		task = new HttpTask(handler);
		List params = new ArrayList();

		params.add(new BasicNameValuePair("method", "shvns_api_dir_add_id"));
		params.add(new BasicNameValuePair("dirid", dirid.toString()));
		params.add(new BasicNameValuePair("dname", dname));
		params = addCommonParams(params);
		String paramStr = buildQueryString(params, url);
		url += paramStr;
		task.post(url);

	}
}

/*
 * Each test serves one canned reply from a loopback HTTP server, points the app URL at it and
 * drives DiskApi with this class as its listener. The callbacks store the Property or error
 * together with the Command, and list() runs the main looper until one of them arrives. The
 * handler records the raw query so a test can check the request's parameters and signature. status
 * and missing let a test turn the reply into an HTTP error or a body cut short.
 */
package com.cloud.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.util.AppConfig;
import com.app.util.Md5Util;
import com.app.util.UserSession;
import com.cloud.api.callback.Command;
import com.cloud.api.callback.Property;
import com.cloud.api.callback.ResponseListener;
import com.nornezo.wasudisk.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DiskApi's signed request and the parsing of its replies, over HTTP on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DiskApiTest implements ResponseListener {
	private HttpServer server;
	/**
	 * These are written on the server's handler thread and read on the test thread, hence
	 * volatile.
	 */
	private volatile String query;
	private volatile int status = 200;
	private volatile int missing;
	private volatile String reply;
	private Property property;
	private IdMessage error;
	private Command command;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and urlApp is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// With missing at 0 the declared length matches the body exactly; otherwise it
			// promises missing extra bytes.
			exchange.sendResponseHeaders(status, body.length + missing);
			exchange.getResponseBody().write(body);
			exchange.getResponseBody().flush();
			if (missing > 0) {
				// the reply promised more bytes than were sent: the connection drops mid-body
				throw new IOException("connection dropped");
			}
			exchange.close();
		});
		server.start();
		AppConfig.urlApp = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
		AppConfig.appKey = "secret";
		// These session values must come back as usercode and authcode in the signed request.
		UserSession.getInstance().userName = "alice";
		UserSession.getInstance().connectCode = "c0de";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Override
	public void onResponse(Property property, Command command) {
		this.property = property;
		this.command = command;
	}

	@Override
	public void onError(IdMessage message, Command command) {
		this.error = message;
		this.command = command;
	}

	private void list(String dirId) throws Exception {
		DiskApi api = new DiskApi();
		api.addListener(this);
		api.requestFileList(dirId, 5);
		// The test fails if neither callback arrives within 10 seconds.
		assertTrue(Host.await(() -> property != null || error != null, 10000));
	}

	@Test
	public void signedListRequestParsesEntries() throws Exception {
		reply = "<rsp status=\"ok\"><entries><entry><id>d1</id><name>照片</name><b_directory>true</b_directory>"
				+ "<b_image>false</b_image></entry><entry><id>f1</id><name>a b.txt</name><b_directory>false</b_directory>"
				+ "<b_image>false</b_image><size>12</size><file_ext>txt</file_ext><rights>111111</rights></entry></entries></rsp>";
		list("dir 1");

		Map<String, String> params = new TreeMap<>();
		String sign = null;
		// The sign value is kept exactly as sent, while the other values are URL-decoded so they
		// can be compared and encoded again below.
		for (String pair : query.split("&")) {
			String name = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (name.equals("sign")) {
				sign = value;
			} else {
				params.put(name, URLDecoder.decode(value, "UTF-8"));
			}
		}
		assertEquals("shvns_api_file_list_id", params.get("method"));
		assertEquals("dir 1", params.get("dirid"));
		assertEquals("5", params.get("thumbtype"));
		assertEquals("alice", params.get("usercode"));
		assertEquals("c0de", params.get("authcode"));
		StringBuilder signed = new StringBuilder();
		// Recomputes the signature: parameters in name order (TreeMap), blank values left out,
		// each value URL-encoded with spaces as %20 instead of +, joined with &, then hashed with
		// the app key appended. For example, dirid "dir 1" enters the signed text as
		// dirid=dir%201.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!param.getValue().trim().isEmpty()) {
				signed.append(signed.length() == 0 ? "" : "&").append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8").replace("+", "%20"));
			}
		}
		assertEquals(Md5Util.md5(signed + "secret"), sign);

		assertEquals(Command.fileList, command);
		assertFalse(property.isFailed());
		EntryListResponse entries = (EntryListResponse) property;
		assertEquals(2, entries.entries.size());
		FileEntry dir = (FileEntry) entries.entries.get(0);
		FileEntry file = (FileEntry) entries.entries.get(1);
		assertEquals("照片", dir.name);
		assertTrue(dir.directory);
		assertEquals("a b.txt", file.name);
		assertEquals(Long.valueOf(12), file.size);
		assertEquals("txt", file.fileExt);
	}

	@Test
	public void errorReplyGivesItsMessage() throws Exception {
		// A reply with fail status reaches onResponse as a failed Property whose getMessage is the
		// msg element, not onError.
		reply = "<rsp status=\"fail\"><error_info><msg>目录不存在</msg><code>1003</code></error_info></rsp>";
		list("gone");
		assertTrue(property.isFailed());
		assertEquals("目录不存在", property.getMessage());
	}

	@Test
	public void httpFailureReachesTheErrorCallback() throws Exception {
		// An HTTP 500 goes to onError with the generic failure text rather than to onResponse.
		status = 500;
		reply = "x";
		list("d1");
		assertEquals(Command.fileList, command);
		assertEquals(AppConfig.opFailedMessage, error.getMessage());
	}

	/**
	 * Returns the URL-decoded value of the named query parameter, or null when the request did not
	 * carry it.
	 */
	private String param(String name) throws Exception {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	@Test
	public void replyCutShortReachesTheErrorCallback() throws Exception {
		reply = "<rsp status=\"ok\"><entries></entries></rsp>\n";
		// Ten bytes are promised but never sent, which gives the network error text rather than
		// the HTTP failure text.
		missing = 10;
		list("d1");
		assertEquals(Command.fileList, command);
		assertEquals(AppConfig.networkErrorMessage, error.getMessage());
	}

	@Test
	public void videoUrlReplyWithoutUrlIsAFailure() throws Exception {
		reply = "<rsp status=\"ok\"></rsp>";
		DiskApi api = new DiskApi();
		api.addListener(this);
		api.setTag("1|v1");
		api.requestVideoUrl("v1");
		assertTrue(Host.await(() -> property != null || error != null, 10000));
		assertEquals(Command.videoUrl, command);
		// An ok status with no URL in the reply still counts as failed for the video URL command.
		assertTrue(property.isFailed());
	}

	@Test
	public void uploadTaskSendsTheModifiedTimeInTwentyFourHours() throws Exception {
		reply = "<rsp status=\"ok\"></rsp>";
		DiskApi api = new DiskApi();
		api.addListener(this);
		// GregorianCalendar counts months from zero, so 4 is the fifth month; hour 15 must be sent
		// as 15 and not as 03.
		api.requestUploadTask("d1", "a.txt", 3L, new GregorianCalendar(2024, 4, 1, 15, 30, 0).getTime(), "m", "c", "b");
		assertTrue(Host.await(() -> property != null || error != null, 10000));
		assertEquals("2024-05-01 15:30:00", param("lastmodified"));
	}
}

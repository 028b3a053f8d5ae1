package com.nornezo.wasudisk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.util.AppConfig;
import com.app.util.UserSession;
import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.AccountDatabase;

import cloudserver.CloudServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 18 (settings screen), 19, 20 (TV history), 21. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Wraps the checked exception so the server can be read from inside BooleanSupplier lambdas.
	 */
	private static CloudServer server() {
		try {
			return Host.server();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A mobile number the app accepts, new to this run. */
	private static String newMobile() {
		// Three fixed digits, then eight from the clock in microseconds modulo 10^8, zero-padded,
		// so the number always has eleven digits: a value of 123456789012 gives 13856789012.
		return String.format("138%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** A new account on the stand-in. */
	private static String newUser() throws Exception {
		// nanoTime keeps names distinct between tests that share the one server.
		String name = "u" + System.nanoTime();
		Host.server().addAccount(name, "secret1");
		return name;
	}

	private static LoginAct loginScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.useServer();
		// With no saved account left, the launch is expected to stop at LoginAct, which
		// awaitScreen waits for.
		AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		Host.launch(SplashAct.class, new Intent());
		return Host.awaitScreen(LoginAct.class, 30000);
	}

	private static FileListAct login(LoginAct login, String name, String pwd) throws Exception {
		login.usernameInput.setText(name);
		login.passwordInput.setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return Host.awaitScreen(FileListAct.class, 30000);
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	/**
	 * Polls for up to 20 seconds for the latest toast to have exactly this text.
	 */
	private static boolean toasted(String text) throws InterruptedException {
		return Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/**
	 * Same as Host.put, but for any account.
	 */
	private static void put(String user, String path, byte[] data) throws Exception {
		File file = Host.server().fileOf(user, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	/** The text of a row's view of the list with the given id. */
	private static String rowText(Activity act, int listId, int row, int textId) {
		ListView list = (ListView) act.findViewById(listId);
		// Builds a new row view from the adapter instead of reading a child on screen, so the text
		// reflects the adapter's current data even when that row is not laid out.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	private static SettingAct openSettings(FileListAct list) throws Exception {
		// The menu item at Menu.FIRST + 5 opens a list dialog whose first item leads to
		// SettingAct.
		shadowOf(list).clickMenuItem(Menu.FIRST + 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return Host.awaitScreen(SettingAct.class, 10000);
	}

	/** Taps a bindings row of the settings screen once the user info has come. */
	private static void tapBindRow(SettingAct settings, int row) throws Exception {
		ListView list = (ListView) settings.findViewById(R.id.bind_list);
		// A new row view is built on every poll; the wait ends once the adapter gives that row a
		// click listener.
		assertTrue(Host.await(() -> list.getAdapter().getView(row, null, list).hasOnClickListeners(), 20000));
		list.getAdapter().getView(row, null, list).performClick();
	}

	private static FileEntry entry(FileListAct list, String name) {
		// Returns null while no listing has loaded or when no entry has that name.
		if (list.fileAdapter.fileList != null) {
			for (Object o : list.fileAdapter.fileList.getEntries()) {
				if (name.equals(((FileEntry) o).name)) {
					return (FileEntry) o;
				}
			}
		}
		return null;
	}

	@Test
	public void registerWithTheIssuedCodeThenSignedIn() throws Exception {
		String mobile = newMobile();
		LoginAct login = loginScreen();
		click(login, R.id.tv_reg);
		RegisterAct reg = Host.awaitScreen(RegisterAct.class, 10000);
		assertNotNull(reg);
		type(reg, R.id.mobile, mobile);
		click(reg, R.id.send_code);
		assertTrue(Host.await(() -> server().lastCode(mobile) != null, 20000));
		type(reg, R.id.pwd, "newpass1");
		type(reg, R.id.pwd2, "newpass1");
		// the code left empty: the app's own message, nothing sent
		click(reg, R.id.btn_reg);
		// Checked at once, with nothing awaited, because the app refuses an empty code before any
		// request.
		assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.code, server().lastCode(mobile));
		click(reg, R.id.btn_reg);
		FileListAct list = Host.awaitScreen(FileListAct.class, 30000);
		assertNotNull(list);
		// After registration, both the saved login name and the session hold the mobile number.
		assertEquals(mobile, AccountDatabase.getInstance(list).loadAccount().loginName);
		assertEquals(mobile, UserSession.getInstance().userName);
	}

	@Test
	public void registeringATakenNumberShowsTheServersMessage() throws Exception {
		String mobile = newMobile();
		Host.server().addAccount(mobile, "taken1");
		click(loginScreen(), R.id.tv_reg);
		RegisterAct reg = Host.awaitScreen(RegisterAct.class, 10000);
		type(reg, R.id.mobile, mobile);
		click(reg, R.id.send_code);
		assertTrue(toasted("该手机号已注册"));
		// No code is recorded, so the refusal happened before any code was issued.
		assertNull(server().lastCode(mobile));
	}

	@Test
	public void resetPasswordThenSignInWithTheNewOne() throws Exception {
		String mobile = newMobile();
		Host.server().addAccount(mobile, "oldpass1");
		LoginAct login = loginScreen();
		click(login, R.id.tv_find);
		// Peeked on the login screen before follow() consumes the started intent, so the request
		// intent is still at hand for receiveResult below.
		ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
		FindPwdAct find = Host.awaitScreen(FindPwdAct.class, 10000);
		assertNotNull(find);
		type(find, R.id.et_find_mobile, mobile);
		click(find, R.id.btn_find_get_code);
		assertTrue(Host.await(() -> server().lastCode(mobile) != null, 20000));
		type(find, R.id.et_find_code, server().lastCode(mobile));
		type(find, R.id.et_find_pwd1, "newpass2");
		type(find, R.id.et_find_pwd2, "newpass2");
		click(find, R.id.btn_find_sure);
		assertTrue(Host.await(find::isFinishing, 20000));
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// the system hands the result back to the login screen
		shadowOf(login).receiveResult(request.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		// The reset screen's result fills the login name field with the mobile number.
		assertEquals(mobile, login.usernameInput.getText().toString());
		assertNotNull(login(login, mobile, "newpass2"));
	}

	@Test
	public void bindMobileShowsInTheSettingsBindings() throws Exception {
		String user = newUser();
		String mobile = newMobile();
		FileListAct list = login(loginScreen(), user, "secret1");
		SettingAct settings = openSettings(list);
		tapBindRow(settings, 0);
		BindMobileAct bind = Host.awaitScreen(BindMobileAct.class, 10000);
		assertNotNull(bind);
		type(bind, R.id.mobile_et, mobile);
		click(bind, R.id.btn_getcode);
		assertTrue(Host.await(() -> server().lastCode(mobile) != null, 20000));
		// no code typed: the app's own message
		click(bind, R.id.bind_mobile_btn);
		assertEquals(bind.getString(R.string.s_all_required), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.code_et, server().lastCode(mobile));
		click(bind, R.id.bind_mobile_btn);
		SettingAct again = Host.awaitScreen(SettingAct.class, 20000);
		assertNotNull(again);
		// Row 0 of the bindings list shows the bound mobile once the returning settings screen has
		// reloaded the user info.
		assertTrue(Host.await(() -> mobile.equals(rowText(again, R.id.bind_list, 0, R.id.rightText)), 20000));

		// e-mail: the bindings row opens BindEmailAct, which binds and comes back
		tapBindRow(again, 1);
		BindEmailAct email = Host.awaitScreen(BindEmailAct.class, 10000);
		type(email, R.id.email_et, "me@mail.cn");
		click(email, R.id.bind_email_btn);
		SettingAct third = Host.awaitScreen(SettingAct.class, 20000);
		assertNotNull(third);
		assertTrue(Host.await(() -> "me@mail.cn".equals(rowText(third, R.id.bind_list, 1, R.id.rightText)), 20000));
	}

	@Test
	public void settingsShowTheLoginNameUsedCapacityAndVersionAndChangeAccount() throws Exception {
		String user = newUser();
		// 1536 + 2048 = 3584 bytes, one file in a subfolder; 3584 / 1024 = 3.50KB is the used
		// figure below, so usage counts subfolder files too.
		put(user, "/a.bin", new byte[1536]);
		put(user, "/docs/b.bin", new byte[2048]);
		FileListAct list = login(loginScreen(), user, "secret1");
		SettingAct settings = openSettings(list);
		assertEquals(user, rowText(settings, R.id.account_list, 0, R.id.textView2));
		assertTrue(Host.await(() -> rowText(settings, R.id.account_list, 1, R.id.textView2).equals("3.50KB/10.00GB"), 20000));
		// The about row shows the package's versionName.
		assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
				rowText(settings, R.id.about_list, 0, R.id.textView2));

		// change account: the saved account goes, the open screens close, the login screen opens
		click(settings, R.id.btn_change_account);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirm click posted before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccountDatabase.getInstance(settings).loadAccount());
		assertTrue(settings.isFinishing());
		assertTrue(list.isFinishing());
		assertNotNull(Host.awaitScreen(LoginAct.class, 10000));
	}

	@Test
	public void tvHistoryListsTheTasksAfterCloudAndTvBinds() throws Exception {
		String user = newUser();
		put(user, "/show.mp4", "video".getBytes());
		FileListAct list = login(loginScreen(), user, "secret1");
		// Waiting for the listing gives an entry that can be sent to the TV.
		assertTrue(Host.await(() -> entry(list, "show.mp4") != null, 20000));

		// cloud account from the settings bindings row
		SettingAct settings = openSettings(list);
		tapBindRow(settings, 2);
		BindCloudAct cloud = Host.awaitScreen(BindCloudAct.class, 10000);
		type(cloud, R.id.cloud_name_et, "cloud-" + user);
		type(cloud, R.id.pwd_et, "cloudpw");
		click(cloud, R.id.bind_cloud_btn);
		assertTrue(Host.await(cloud::isFinishing, 20000));

		// sending to TV asks for the TV binding first (the list is back in front: its onResume
		// makes it currentAct)
		BaseAct.currentAct = list;
		// With the cloud bound but no TV bound, this call leads to the TV bind prompt.
		list.uploadTvFile(entry(list, "show.mp4"));
		assertTrue(Host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "绑定电视空间".equals(shadowOf(d).getTitle().toString());
		}, 20000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BindTVAct tv = Host.awaitScreen(BindTVAct.class, 10000);
		assertNotNull(tv);
		type(tv, R.id.cloud_name_et, "tv-" + user);
		type(tv, R.id.pwd_et, "tvpw12");
		click(tv, R.id.bind_cloud_btn);
		assertTrue(Host.await(tv::isFinishing, 20000));
		// A successful TV bind leaves an open id in the session.
		assertNotNull(UserSession.getInstance().hsOpenId);

		BaseAct.currentAct = list;
		list.uploadTvFile(entry(list, "show.mp4"));
		// With both bound, the same call now sends the file.
		assertTrue(toasted("已发送到电视"));
		click(list, R.id.btn_history);
		WasuTVHistoryAct history = Host.awaitScreen(WasuTVHistoryAct.class, 10000);
		ListView rows = (ListView) history.findViewById(R.id.file_list);
		assertTrue(Host.await(() -> rows.getAdapter().getCount() == 1, 20000));
		assertEquals("show.mp4", rowText(history, R.id.file_list, 0, R.id.textView1));
		assertEquals("已同步到电视", rowText(history, R.id.file_list, 0, R.id.textView2));
	}

	@Test
	public void recordedEventsAreUploadedThenRemoved() throws Exception {
		FileListAct list = Host.signIn();
		AppConfig.urlReport = Host.server().baseUrl() + "/vnsapi/rest/report";
		String userId = UserSession.getInstance().userId;
		int before = server().reportCount();
		// opening the settings from the menu records an event
		openSettings(list);
		// Both must hold at once: the server received a report and the local store no longer has
		// logs for this user.
		assertTrue(Host.await(() -> server().reportCount() > before
				&& BaseAct.logStore.countLogs(userId) == 0, 20000));
	}
}

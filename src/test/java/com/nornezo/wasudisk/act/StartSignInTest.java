/*
 * Drives the app's start and sign-in paths under Robolectric, against the test server. Each test
 * launches SplashAct and follows the activities it starts through Host. Shared helpers set up the
 * start state (mounted storage, server address, cleared saved account), reach the login screen,
 * type credentials and collect the chain of started screens. Tests then assert which screens
 * appeared, in what order, and which toasts or dialogs were shown. The update tests put a package
 * on the server and clear the offer in finally; one routes the app through a local relay that cuts
 * the package reply short, to reach the failed-download path.
 */
package com.nornezo.wasudisk.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.receiver.KillReceiver;

import cloudserver.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 22: start, server address, sign in, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {

	/** Follows the activities the app starts until one of class cls is on; all of them, in order. */
	private static List<Activity> screensUntil(Class<?> cls) throws Exception {
		// Every activity followed is kept, including those before the match, so callers can assert
		// the whole chain. If the wait ends without a match, the list holds whatever was followed
		// by then.
		final List<Activity> seen = new ArrayList<>();
		Host.await(() -> {
			try {
				Activity next;
				// Host.follow is drained in a loop because several screens may have started since
				// the last poll. Returning false lets Host.await poll again.
				while ((next = Host.follow()) != null) {
					seen.add(next);
					if (cls.isInstance(next)) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				// A checked exception cannot leave the supplier, so it is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}, 30000);
		return seen;
	}

	/** Storage mounted, the server address set, no saved account. */
	private static void noSavedAccount() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.useServer();
		// Clearing the saved account sends the start to the login screen instead of an automatic
		// sign-in.
		AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
	}

	/** The app started with no saved account, as far as its login screen. */
	private static LoginAct loginScreen() throws Exception {
		noSavedAccount();
		Host.launch(SplashAct.class, new Intent());
		return Host.awaitScreen(LoginAct.class, 30000);
	}

	/**
	 * Fills both fields by view id and then taps login, so the same path runs as when a user
	 * types.
	 */
	private static void typeAndLogin(LoginAct login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static boolean lists(FileListAct list, String name) {
		// A null list means the listing has not arrived yet. That counts as not listed, so
		// Host.await keeps polling.
		if (list.fileAdapter.fileList == null) {
			return false;
		}
		for (Object o : list.fileAdapter.fileList.getEntries()) {
			if (name.equals(((FileEntry) o).name)) {
				return true;
			}
		}
		return false;
	}

	private static File write(File file, byte[] data) throws Exception {
		// Parent folders are created first so nested paths can be written. The same file is
		// returned so calls can be chained.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	@Test
	public void noSavedAccountOpensTheLoginScreen() throws Exception {
		noSavedAccount();
		Host.launch(SplashAct.class, new Intent());
		List<Activity> seen = screensUntil(LoginAct.class);
		// A chain of exactly one login screen shows that SplashAct went straight to login, with no
		// screen in between.
		assertEquals(1, seen.size());
		assertTrue(seen.get(0) instanceof LoginAct);
	}

	@Test
	public void signInShowsTheRootEntries() throws Exception {
		// The nanoTime suffix makes the name unique, so a hit in the listing can only come from
		// this test's file.
		String name = "root-" + System.nanoTime() + ".txt";
		Host.put("/" + name, "root file".getBytes());
		LoginAct login = loginScreen();
		assertNotNull(login);
		typeAndLogin(login, Host.USER, Host.PASSWORD);
		List<Activity> seen = screensUntil(FileListAct.class);
		// After the login tap the app starts SplashAct again before the list, so the chain begins
		// there.
		assertTrue(seen.get(0) instanceof SplashAct);
		final FileListAct list = (FileListAct) seen.get(seen.size() - 1);
		assertTrue(Host.await(() -> lists(list, name), 20000));
		// The sign-in also saved the account under the typed name.
		assertEquals(Host.USER, AccountDatabase.getInstance(list).loadAccount().loginName);
	}

	@Test
	public void savedAccountSignsInAtStartWithoutTheLoginScreen() throws Exception {
		assertNotNull(Host.signIn());
		Host.launch(SplashAct.class, new Intent());
		List<Activity> seen = screensUntil(FileListAct.class);
		// Only FileListAct was followed, so the saved account skipped the login screen.
		assertEquals(1, seen.size());
		assertTrue(seen.get(0) instanceof FileListAct);
	}

	@Test
	public void savedAccountRefusedAtStartGoesToLoginWithItsName() throws Exception {
		String user = "u" + System.nanoTime();
		// A fresh user is created for each run. Signing in once saves it; the second addAccount
		// then changes its password, so the saved credentials are refused at the next start.
		Host.server().addAccount(user, "first1");
		typeAndLogin(loginScreen(), user, "first1");
		assertNotNull(Host.awaitScreen(FileListAct.class, 30000));
		Host.server().addAccount(user, "second2");
		Host.launch(SplashAct.class, new Intent());
		LoginAct login = Host.awaitScreen(LoginAct.class, 30000);
		assertNotNull(login);
		// The login screen comes up prefilled with the saved account's name.
		assertEquals(user, login.usernameInput.getText().toString());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerAtStartGoesToLoginWithTheSavedName() throws Exception {
		assertNotNull(Host.signIn());
		// A server is started on a free port (port 0) and stopped at once, leaving an address with
		// nothing listening. Writing that address into the app's settings makes the start's
		// connection fail.
		CloudServer gone = CloudServer.start(0, Files.createTempDirectory("wasudisk-gone").toFile());
		gone.stop();
		// commit writes the preference synchronously, so the address is in place before SplashAct
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("shvns_config", Context.MODE_PRIVATE).edit()
				.putString("server_url", gone.baseUrl()).commit();
		Host.launch(SplashAct.class, new Intent());
		LoginAct login = Host.awaitScreen(LoginAct.class, 20000);
		assertNotNull(login);
		assertEquals(Host.USER, login.usernameInput.getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageOnTheLoginScreen() throws Exception {
		LoginAct login = loginScreen();
		typeAndLogin(login, Host.USER, "not-" + Host.PASSWORD);
		List<Activity> seen = screensUntil(LoginAct.class);
		Activity last = seen.get(seen.size() - 1);
		assertTrue(last instanceof LoginAct);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(Host.USER, ((LoginAct) last).usernameInput.getText().toString());
	}

	@Test
	public void emptyPasswordIsRefusedOnTheLoginScreen() throws Exception {
		LoginAct login = loginScreen();
		typeAndLogin(login, Host.USER, "");
		// The invalid-input toast, with no activity started, shows the empty password was refused
		// on the login screen itself.
		assertEquals(login.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void serverAddressSetInTheLoginDialogIsUsedByTheNextSignIn() throws Exception {
		// A second server on a free port, with its own account and file, so seeing that file
		// listed proves the sign-in went to it.
		CloudServer other = CloudServer.start(0, Files.createTempDirectory("wasudisk-other").toFile());
		try {
			other.addAccount("elsewhere", "pass123");
			write(other.fileOf("elsewhere", "/only-elsewhere.txt"), "x".getBytes());
			// a sign-in to the first server earlier in the same process
			assertNotNull(Host.signIn());
			LoginAct login = loginScreen();
			// The settings link opens a dialog whose text field takes the server address; its
			// positive button saves it.
			login.findViewById(R.id.tv_setting).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.searchText)).setText(other.baseUrl());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper lets any work the button queued finish before the saved
			// address is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(other.baseUrl(), login.getSharedPreferences("shvns_config", Context.MODE_PRIVATE)
					.getString("server_url", null));
			typeAndLogin(login, "elsewhere", "pass123");
			final FileListAct list = Host.awaitScreen(FileListAct.class, 30000);
			assertNotNull(list);
			assertTrue(Host.await(() -> lists(list, "only-elsewhere.txt"), 20000));
		} finally {
			// Stopped in finally, so the second server's port is released even when an assertion
			// fails.
			other.stop();
		}
	}

	@Test
	public void startKeepsTheDataFolderOnceTheUsageLogDatabaseExists() throws Exception {
		assertNotNull(Host.signIn());
		// A marker file in the app's folder on external storage; a restart after a sign-in must
		// leave it in place.
		File marker = write(new File(Environment.getExternalStorageDirectory(), "wasu/kept-" + System.nanoTime()),
				"x".getBytes());
		Host.launch(SplashAct.class, new Intent());
		assertTrue(marker.exists());
	}

	@Test
	public void offeredUpdateDownloadsAndInstallsOrIsPutOff() throws Exception {
		// A 3000-byte package whose bytes follow i * 7, so a byte-for-byte compare catches
		// truncation or corruption.
		byte[] apk = new byte[3000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		File apkFile = write(Files.createTempDirectory("wasudisk-apk").resolve("wasudisk-9.9.apk").toFile(), apk);
		// The server offers version 9.9 with this file. finally withdraws the offer so later
		// starts show no update dialog.
		Host.server().setUpdate("9.9", apkFile);
		try {
			// accept: the package is downloaded and handed to the installer
			noSavedAccount();
			Host.launch(SplashAct.class, new Intent());
			// updateDialog returns null until the dialog with the update title is showing.
			assertTrue(Host.await(() -> updateDialog() != null, 20000));
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Host.await(() -> {
				// peek leaves the intent queued, so the get below can still take it.
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}, 20000));
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer intent's data path points at the downloaded file, which must match the
			// package exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

			// decline: the start goes on to the login screen
			ShadowAlertDialog.reset();
			Host.launch(SplashAct.class, new Intent());
			// The reset above cleared the answered dialog, so this wait only passes on the dialog
			// from the new launch.
			assertTrue(Host.await(() -> updateDialog() != null, 20000));
			updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertNotNull(Host.awaitScreen(LoginAct.class, 20000));
		} finally {
			Host.server().setUpdate(null, null);
		}
	}

	@Test
	public void updateCutShortIsReportedAndTheStartGoesOn() throws Exception {
		// Zero-filled content is enough here, since only the cut-short path is checked.
		File apkFile = write(Files.createTempDirectory("wasudisk-apk").resolve("wasudisk-9.9.apk").toFile(),
				new byte[3000]);
		Host.server().setUpdate("9.9", apkFile);
		try {
			noSavedAccount();
			// the connection drops after the reply's first kilobyte
			RuntimeEnvironment.getApplication().getSharedPreferences("shvns_config", Context.MODE_PRIVATE).edit()
					.putString("server_url", droppingRelay(1000)).commit();
			Host.launch(SplashAct.class, new Intent());
			assertTrue(Host.await(() -> updateDialog() != null, 20000));
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
					20000));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The next started activity is LoginAct rather than an install view, and the failure
			// toast was shown.
			assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
			assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
			assertTrue(ShadowToast.showedToast("很遗憾，文件下载失败"));
		} finally {
			Host.server().setUpdate(null, null);
		}
	}

	/** A relay to the stand-in that ends each update package reply after its first bytes; its address. */
	private static String droppingRelay(long bytes) throws Exception {
		// Port 0 picks a free port; the relay listens only on loopback.
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		int port = Host.server().port();
		// Each accepted app connection gets its own connection to the server. The first read of
		// the request is forwarded and searched for " /apk/", and that decides the reply limit.
		// Requests are then copied without limit, while the reply side stops after the limit and
		// closes the app's socket.
		daemon(() -> {
			while (true) {
				Socket app = relay.accept();
				Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
				byte[] head = new byte[8192];
				int n = app.getInputStream().read(head);
				server.getOutputStream().write(head, 0, n);
				// With bytes = 1000, an /apk/ request gets at most 1000 reply bytes, headers
				// included. Any other request is relayed whole.
				long limit = new String(head, 0, n).contains(" /apk/") ? bytes : Long.MAX_VALUE;
				daemon(() -> pipe(app.getInputStream(), server.getOutputStream(), Long.MAX_VALUE));
				daemon(() -> {
					pipe(server.getInputStream(), app.getOutputStream(), limit);
					// Closing the app's socket after the limit ends the reply early, as the app
					// sees it.
					app.close();
				});
			}
		});
		return "http://127.0.0.1:" + relay.getLocalPort();
	}

	/**
	 * A Runnable that may throw, so the relay bodies can call blocking socket methods directly.
	 */
	private interface Io {
		void run() throws Exception;
	}

	/**
	 * Daemon threads, so relay threads blocked in accept or read do not keep the JVM alive after
	 * the tests. An exception simply ends that thread.
	 */
	private static void daemon(Io body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void pipe(InputStream from, OutputStream to, long limit) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Each read is capped at the remaining limit, so no more than limit bytes are copied. For
		// example, limit 1000 reads at most 1000 of the 8192-byte buffer and then stops. The loop
		// also stops at end of stream.
		while (limit > 0 && (n = from.read(buf, 0, (int) Math.min(buf.length, limit))) > 0) {
			to.write(buf, 0, n);
			limit -= n;
		}
	}

	private static AlertDialog updateDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is matched by its title, so other alert dialogs and one no longer showing are
		// ignored.
		return d != null && d.isShowing() && "软件升级".equals(shadowOf(d).getTitle().toString()) ? d : null;
	}

	@Test
	public void offlineStartOpensTheCachedRoot() throws Exception {
		FileListAct online = Host.signIn();
		// The root entry's id is taken after the online sign-in, to compare with what the offline
		// start opens.
		String rootId = BaseAct.currentEntity.id;
		assertNotNull(online);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network is marked inactive, so the next start finds no connection.
		shadowOf(cm).setDefaultNetworkActive(false);
		Host.launch(SplashAct.class, new Intent());
		List<Activity> seen = screensUntil(FileListAct.class);
		assertEquals(1, seen.size());
		FileListAct list = (FileListAct) seen.get(0);
		// The list is opened with the cached root entry passed as its entity extra.
		FileEntry root = (FileEntry) list.getIntent().getSerializableExtra("entity");
		assertEquals(rootId, root.id);
		assertTrue(ShadowToast.showedToast("离线模式登录"));
	}

	@Test
	public void exitBroadcastsKillToEveryScreen() throws Exception {
		FileListAct list = Host.signIn();
		// Back at the root asks before exiting
		ShadowAlertDialog.reset();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.confirm_exit), shadowOf(ask).getMessage().toString());
		ask.dismiss();
		// the menu's exit: every screen has its kill receiver; the receivers end the process, so
		// they are taken off before the broadcast is sent and the test stops at the broadcast
		shadowOf(list).clickMenuItem(Menu.FIRST + 5);
		// Item 1 of the menu's dialog brings up the same exit confirmation, as the next assertion
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.confirm_exit), shadowOf(exit).getMessage().toString());
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("kill"));
		boolean listHasOne = false;
		for (BroadcastReceiver r : receivers) {
			// Each receiver is unregistered while checking that one is a KillReceiver, so none of
			// them runs when the broadcast goes out.
			listHasOne |= r instanceof KillReceiver;
			RuntimeEnvironment.getApplication().unregisterReceiver(r);
		}
		assertTrue(listHasOne);
		// Earlier broadcasts are cleared, so the count below only sees the one sent by the exit
		// button.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("kill", sent.get(0).getAction());
		assertTrue(sent.get(0).getBooleanExtra("finisheAll", false));
		// The list is not finishing because no receiver was left to act on the broadcast.
		assertFalse(list.isFinishing());
	}
}

/*
 * Exercises uploads, downloads, the transfer manager tabs and the storage and compression settings
 * by tapping the app's own screens, against the test server. Robolectric only records service
 * starts and stops, so runServices plays the system's part. On every poll, pump first destroys
 * stopped services and delivers pending start commands to one controller per class, kept in the
 * static services map. endServices tears those down after each test. Screens opened for result are
 * launched through Host with the intent the app built, and their results are handed back with
 * receiveResult.
 */
package com.nornezo.wasudisk.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.StorageConfig;
import com.nornezo.wasudisk.database.ConfigDatabase;
import com.nornezo.wasudisk.database.DirCacheDatabase;
import com.nornezo.wasudisk.ui.EditableItemView;
import com.nornezo.wasudisk.widget.ProgressItemView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15-18 (upload, download, transfer manager, compression and storage settings) through the
 * screens as the app opens them, against the stand-in server. The host runs the services the app
 * starts and stops, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * 0x40000 is 262144 bytes. Test sizes are multiples of it plus a remainder; for example, 2 *
	 * BLOCK + 4321 = 528609 bytes covers two whole blocks and part of a third.
	 */
	private static final int BLOCK = 0x40000;
	/**
	 * Keyed by service class name, so a second start of the same service goes to the existing
	 * instance, as on a device. It is static because the static runServices fills it from any
	 * test.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Counts up across all starts, so each startCommand gets a new start id.
	 */
	private static int startId;

	@After
	public void endServices() {
		// Every service still held is destroyed and the map emptied, so no service instance
		// carries into the next test.
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
	}

	/** The system's part: ends the services stopped by the app or themselves, runs each start. */
	private static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// First, services that stopped themselves are destroyed and dropped.
		services.values().removeIf(c -> {
			if (!shadowOf(c.get()).isStoppedBySelf()) {
				return false;
			}
			c.destroy();
			return true;
		});
		// Then stops requested by the app are handled; an intent for a service never created here
		// is ignored.
		for (Intent i; (i = app.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		// Stops are handled before starts, so a service stopped and started again between polls is
		// recreated rather than left destroyed. A start for an unknown class creates the service
		// on first use.
		for (Intent i; (i = app.getNextStartedService()) != null; ) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				try {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, c);
			}
			// withIntent sets the intent the service receives with this start command.
			c.withIntent(i).startCommand(0, ++startId);
		}
	}

	/**
	 * Host.await with the services run before every check, so waits that depend on transfer work
	 * let that work progress. It returns Host.await's answer.
	 */
	private static boolean pump(BooleanSupplier condition, long millis) throws InterruptedException {
		return Host.await(() -> {
			runServices();
			return condition.getAsBoolean();
		}, millis);
	}

	/**
	 * Deterministic content for each seed. The i / 251 term shifts the pattern, so it does not
	 * simply repeat every 256 bytes: byte 256 is seed + 1 while byte 0 is seed, since 31 * 256 is
	 * a multiple of 256. Data misplaced by one block therefore compares unequal.
	 */
	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 31 + seed + i / 251);
		}
		return b;
	}

	private static boolean same(File f, byte[] data) {
		try {
			// A missing file or a read error counts as unequal, so polls just try again.
			return f.isFile() && Arrays.equals(Files.readAllBytes(f.toPath()), data);
		} catch (IOException e) {
			return false;
		}
	}

	private static View row(FileListAct list, String name) {
		// The row is built fresh from the adapter at the named entry's position, so a click goes
		// to a view wired as the list would draw it.
		int i = list.fileAdapter.fileList.getEntries().indexOf(BrowseTest.entry(list, name));
		return list.fileAdapter.getView(i, null, list.fileListView);
	}

	private static View row(ListView view, int i) {
		return view.getAdapter().getView(i, null, view);
	}

	/** Signs in from SplashAct and taps the folder holding the given file in the root list. */
	private static FileListAct openFolder(String folder, String file) throws Exception {
		final FileListAct list = Host.signIn();
		assertNotNull("signed in", list);
		// Waits for the folder in the root listing, taps its row, then waits until the named file
		// is listed, which shows the folder's contents have loaded.
		assertTrue("root listed", Host.await(() -> BrowseTest.entry(list, folder) != null, 20000));
		row(list, folder).performClick();
		assertTrue("folder listed", Host.await(() -> BrowseTest.entry(list, file) != null, 20000));
		return list;
	}

	/** Answers the app's prompt about transfers off Wi-Fi, where it asks. */
	private static void continueOffWifi(Activity act) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Acts only when the showing dialog carries the off-Wi-Fi message, so it does nothing on
		// Wi-Fi or when another dialog is latest. The looper idle lets the positive button's work
		// run before the caller goes on.
		if (d != null && d.isShowing() && act.getString(R.string.s_transNotInWIFI).equals(String.valueOf(shadowOf(d).getMessage()))) {
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The row's long-press menu (the press as the list view hands it on), item "download". */
	private static void download(FileListAct list, String name) {
		// The long-click listener is called directly with the built row. The menu item is found by
		// its label, so item order does not matter.
		list.fileAdapter.itemLongClickListener.onLongClick(row(list, name));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(list.getString(R.string.m_download)));
		continueOffWifi(list);
	}

	/** The upload button, then "other files" in the upload menu: the local file list for result. */
	private static ShadowActivity.IntentForResult openPicker(FileListAct list) {
		list.findViewById(R.id.btn_upload).performClick();
		continueOffWifi(list);
		// Item 2 of the upload menu starts FsFileListAct for result, which the assertion below
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(FsFileListAct.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	private static void tap(FsFileListAct picker, File file) {
		ListView view = (ListView) picker.findViewById(R.id.fs_file_list);
		// The index comes from the picker's own file list, so the File must equal an entry the
		// picker holds.
		row(view, picker.pathAdapter.files.indexOf(file)).performClick();
	}

	/** Ticks the named files of a local folder in the app's file list and hands the choice back. */
	private static void pick(FileListAct list, File folder, String... names) {
		ShadowActivity.IntentForResult started = openPicker(list);
		// The picker is launched with the exact intent the list started, and its result is fed
		// back as the system would do on return.
		FsFileListAct picker = Host.launch(FsFileListAct.class, started.intent);
		tap(picker, folder);
		for (String name : names) {
			tap(picker, new File(folder, name));
		}
		picker.findViewById(R.id.btn_upload).performClick();
		shadowOf(list).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static SettingAct openSettings(FileListAct list) throws Exception {
		list.openSettings();
		// Host.follow picks up the SettingAct that openSettings started.
		SettingAct settings = (SettingAct) Host.follow();
		assertNotNull(settings);
		return settings;
	}

	private static View settingRow(SettingAct settings, int i) {
		return row((ListView) settings.findViewById(R.id.set_list), i);
	}

	/** The list back at the front once the screens opened over it have closed. */
	private static void backTo(FileListAct list, Activity... screens) {
		for (Activity a : screens) {
			a.finish();
		}
		// Finishing the screens does not resume the list here, so onPause and then onResume run
		// the list's return-to-front work.
		list.onPause();
		list.onResume();
	}

	/** The download or upload tab's row of the given file, or null. */
	private static ProgressItemView taskRow(Activity act, String name) {
		// Both the download and upload tabs use listView1, so one helper serves DownloadAct and
		// UploadAct; rows are matched by title text.
		ListView rows = (ListView) act.findViewById(R.id.listView1);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			ProgressItemView v = (ProgressItemView) row(rows, i);
			if (name.equals(v.titleView.getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/** Taps the row and picks the first item of its menu: pause or continue. */
	private static void toggle(DownloadAct act, String name) {
		taskRow(act, name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static int checkedRow(ListView rows) {
		// A checked row is one whose rightImage is visible. A second visible one fails the test,
		// so the result is one row, or -1 for none.
		int checked = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (row(rows, i).findViewById(R.id.rightImage).getVisibility() == View.VISIBLE) {
				assertEquals("one choice checked", -1, checked);
				checked = i;
			}
		}
		return checked;
	}

	@Test
	public void uploadsTwoPickedFilesWhole() throws Exception {
		String dir = "xfer2-up-" + System.nanoTime();
		Host.put("/" + dir + "/readme.txt", new byte[] { 1 });
		// 2 * BLOCK + 4321 bytes for a, and 5000 bytes for b, which is under one block.
		byte[] a = bytes(2 * BLOCK + 4321, 1);
		byte[] b = bytes(5000, 2);
		File local = new File(Environment.getExternalStorageDirectory(), dir);
		local.mkdirs();
		Files.write(new File(local, "a.bin").toPath(), a);
		Files.write(new File(local, "b.bin").toPath(), b);
		final FileListAct list = openFolder(dir, "readme.txt");

		ShadowActivity.IntentForResult started = openPicker(list);
		FsFileListAct picker = Host.launch(FsFileListAct.class, started.intent);
		tap(picker, local);
		// Tapping a folder enters it, as the path label shows.
		assertEquals(local.getAbsolutePath(), picker.currentPath.getText().toString());
		ShadowToast.reset();
		picker.findViewById(R.id.btn_upload).performClick();
		// Uploading with nothing ticked is refused with a toast and leaves the picker open.
		assertEquals("您未选择任何文件", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		tap(picker, new File(local, "a.bin"));
		tap(picker, new File(local, "b.bin"));
		picker.findViewById(R.id.btn_upload).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(list).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		final File onServerA = Host.server().fileOf(Host.USER, "/" + dir + "/a.bin");
		final File onServerB = Host.server().fileOf(Host.USER, "/" + dir + "/b.bin");
		// Both server copies must match byte for byte and both names must be listed. pump keeps
		// running the upload service, which is what moves the data.
		assertTrue("both files uploaded whole and listed", pump(() -> same(onServerA, a) && same(onServerB, b)
				&& BrowseTest.entry(list, "a.bin") != null && BrowseTest.entry(list, "b.bin") != null, 60000));
	}

	@Test
	public void pickedFileTheServerHoldsIsFinishedWithoutSendingIt() throws Exception {
		String dir = "xfer2-same-" + System.nanoTime();
		byte[] data = bytes(BLOCK + 5, 8);
		File onServer = Host.put("/" + dir + "/same.bin", data);
		// The server copy's modification time, kept to prove below that the file was not
		// rewritten.
		long stored = onServer.lastModified();
		File local = new File(Environment.getExternalStorageDirectory(), dir);
		local.mkdirs();
		Files.write(new File(local, "same.bin").toPath(), data);
		FileListAct list = openFolder(dir, "same.bin");

		pick(list, local, "same.bin");
		FinishedAct finished = Host.launch(FinishedAct.class, new Intent().setClass(list, FinishedAct.class));
		final ListView rows = (ListView) finished.findViewById(R.id.listView1);
		assertTrue("listed as uploaded", pump(() -> {
			// Reloaded on each poll, so a record added by the service after the screen opened is
			// picked up.
			FinishedAct.finishedAdapter.reload();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				EditableItemView v = (EditableItemView) row(rows, i);
				if ("same.bin".equals(v.nameText.getText().toString()) && v.dateText.getText().toString().startsWith("上传完成于")) {
					return true;
				}
			}
			return false;
		}, 20000));
		// An unchanged modification time shows the file was finished without a new write on the
		// server.
		assertEquals(stored, onServer.lastModified());
	}

	@Test
	public void downloadsQueuedFilesWholeAndListsThemFinished() throws Exception {
		String dir = "xfer2-down-" + System.nanoTime();
		final String big = dir + "-big.bin";
		final String small = dir + "-small.bin";
		final byte[] bigData = bytes(3 * BLOCK + 777, 3);
		final byte[] smallData = bytes(2000, 4);
		Host.put("/" + dir + "/" + big, bigData);
		Host.put("/" + dir + "/" + small, smallData);
		final FileListAct list = openFolder(dir, big);

		download(list, big);
		assertTrue("queued", pump(() -> "共1个文件加入下载队列".equals(ShadowToast.getTextOfLatestToast()), 20000));
		ShadowToast.reset();
		// The reset above makes this wait see the second download's own toast, not the first
		// one's.
		download(list, small);
		assertTrue("queued", pump(() -> "共1个文件加入下载队列".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// Downloads land at StorageConfig.cacheDir + name, so cacheDir is expected to end with a
		// separator.
		assertTrue("both downloaded whole", pump(() -> same(new File(StorageConfig.cacheDir + big), bigData)
				&& same(new File(StorageConfig.cacheDir + small), smallData), 60000));

		list.openDownloadManager();
		DULadMgrActivity manager = (DULadMgrActivity) Host.follow();
		assertNotNull(manager);
		// The tab host starts no child activity here: the finished tab is launched as the tab would.
		FinishedAct finished = Host.launch(FinishedAct.class, new Intent().setClass(manager, FinishedAct.class));
		ListView rows = (ListView) finished.findViewById(R.id.listView1);
		Map<String, EditableItemView> shown = new HashMap<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			EditableItemView v = (EditableItemView) row(rows, i);
			shown.put(v.nameText.getText().toString(), v);
		}
		// The expected size text is built with the same BaseAct.formatSizeShort the rows use.
		assertEquals(BaseAct.formatSizeShort((long) bigData.length), shown.get(big).sizeText.getText().toString());
		assertEquals(BaseAct.formatSizeShort((long) smallData.length), shown.get(small).sizeText.getText().toString());

		// Its row's menu opens the downloaded file.
		shown.get(big).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The view intent points at the downloaded file in cacheDir.
		assertEquals(StorageConfig.cacheDir + big, opened.getData().getPath());

		// The clear button on the finished tab empties it.
		manager.tabHost.setCurrentTab(2);
		manager.findViewById(R.id.btn_trans_clear).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The same rows adapter is empty afterwards, without reopening the tab.
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** Downloads the server's file from the list's menu; the download tab once it is running. */
	private static DownloadAct runningDownload(String dir, String name, byte[] data) throws Exception {
		Host.put("/" + dir + "/" + name, data);
		final FileListAct list = openFolder(dir, name);
		download(list, name);
		list.openDownloadManager();
		DULadMgrActivity manager = (DULadMgrActivity) Host.follow();
		final DownloadAct act = Host.launch(DownloadAct.class, new Intent().setClass(manager, DownloadAct.class));
		// The download counts as running once its row shows a visible progress bar.
		assertTrue("running", pump(() -> taskRow(act, name) != null
				&& taskRow(act, name).progressBar.getVisibility() == View.VISIBLE, 20000));
		return act;
	}

	@Test
	public void pausesAndResumesADownload() throws Exception {
		String dir = "xfer2-pause-" + System.nanoTime();
		final String name = dir + ".bin";
		// 6 * BLOCK + 99 bytes, so the download is still under way when the pause tap arrives.
		final byte[] data = bytes(6 * BLOCK + 99, 5);
		final DownloadAct act = runningDownload(dir, name, data);

		toggle(act, name);
		final String paused = act.getString(R.string.m_sleep);
		// The paused state is read from the row's subtitle, which must show the m_sleep text.
		assertTrue("shown paused", pump(() -> paused.equals(taskRow(act, name).subtitleView.getText().toString()), 10000));
		final File local = new File(StorageConfig.cacheDir + name);
		// Longer than the rest of the download would take were it still running.
		pump(() -> false, 4000);
		assertFalse("stopped while paused", same(local, data));
		assertEquals(paused, taskRow(act, name).subtitleView.getText().toString());

		toggle(act, name);
		// After resuming, the file must be complete and the task gone from the download tab.
		assertTrue("resumed to the end, then off the download tab",
				pump(() -> same(local, data) && taskRow(act, name) == null, 30000));
	}

	@Test
	public void deletingTheRunningDownloadStopsIt() throws Exception {
		String dir = "xfer2-delete-" + System.nanoTime();
		final String name = dir + ".bin";
		final byte[] data = bytes(6 * BLOCK + 99, 6);
		final DownloadAct act = runningDownload(dir, name, data);
		taskRow(act, name).performClick();
		// Item 1 of the task menu deletes the task.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue("off the download tab", pump(() -> taskRow(act, name) == null, 10000));
		final File local = new File(StorageConfig.cacheDir + name);
		// The block under way when the row was deleted may still land.
		pump(() -> false, 1000);
		// The length after the settle pause is compared with the length 4 seconds later; equal
		// values, short of the full data, show the download stopped.
		long length = local.length();
		pump(() -> false, 4000);
		assertEquals("stopped growing", length, local.length());
		assertFalse(same(local, data));
	}

	/** A download deleted from the download tab before the service takes up its start. */
	@Test
	public void downloadDeletedBeforeItStartsLeavesTheNextOneGoing() throws Exception {
		String dir = "xfer2-drop-" + System.nanoTime();
		final String dropped = dir + "-dropped.bin";
		final String next = dir + "-next.bin";
		final byte[] data = bytes(2000, 12);
		Host.put("/" + dir + "/" + dropped, data);
		Host.put("/" + dir + "/" + next, data);
		final FileListAct list = openFolder(dir, dropped);
		// Services run once before the tap, so earlier pending starts are consumed and the peek
		// below sees only this download's start.
		runServices();
		download(list, dropped);
		// Host.await is used rather than pump, so the service is not run and the start stays
		// pending while the row is deleted.
		assertTrue("queued", Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 20000));
		final DownloadAct act = Host.launch(DownloadAct.class, new Intent().setClass(list, DownloadAct.class));
		taskRow(act, dropped).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue("off the download tab", Host.await(() -> taskRow(act, dropped) == null, 10000));

		// The second download must still be taken up after the dropped one.
		download(list, next);
		assertTrue("the next one downloaded", pump(() -> same(new File(StorageConfig.cacheDir + next), data), 30000));
	}

	/** Picks the file and runs the upload service until the server's task for it waits to start. */
	private static void queueBlocks(FileListAct list, File folder, String name) throws InterruptedException {
		// Services run before the pick so earlier starts are consumed, and again after it so the
		// pick's work proceeds. The wait below does not run them, so the queued start is left
		// pending.
		runServices();
		pick(list, folder, name);
		runServices();
		assertTrue("blocks queued", Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 20000));
	}

	/**
	 * A queued upload whose local file is gone is shown failed, and one deleted from the upload tab
	 * before the service takes up its start is dropped; the next pick still uploads.
	 */
	@Test
	public void uploadsThatCannotRunLeaveTheNextOneGoing() throws Exception {
		String dir = "xfer2-gone-" + System.nanoTime();
		Host.put("/" + dir + "/readme.txt", new byte[] { 1 });
		File local = new File(Environment.getExternalStorageDirectory(), dir);
		local.mkdirs();
		File gone = new File(local, "gone.bin");
		Files.write(gone.toPath(), bytes(BLOCK + 1, 9));
		Files.write(new File(local, "dropped.bin").toPath(), bytes(100, 10));
		byte[] later = bytes(3000, 11);
		Files.write(new File(local, "later.bin").toPath(), later);
		final FileListAct list = openFolder(dir, "readme.txt");
		final UploadAct act = Host.launch(UploadAct.class, new Intent().setClass(list, UploadAct.class));

		// Each goes once the server has given its task blocks, before the service runs them.
		queueBlocks(list, local, "gone.bin");
		// The local file is deleted while its start is still pending, so the service meets a
		// missing file when pump next runs it.
		assertTrue(gone.delete());
		final String failed = act.getString(R.string.m_upload_failed);
		assertTrue("shown failed", pump(() -> taskRow(act, "gone.bin") != null
				&& failed.equals(taskRow(act, "gone.bin").subtitleView.getText().toString()), 20000));

		queueBlocks(list, local, "dropped.bin");
		// The upload tab's tasks are reloaded, so the newly queued row exists before it is tapped.
		UploadAct.uploadAdapter.reloadTasks();
		taskRow(act, "dropped.bin").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue("off the upload tab", Host.await(() -> taskRow(act, "dropped.bin") == null, 10000));

		pick(list, local, "later.bin");
		final File onServer = Host.server().fileOf(Host.USER, "/" + dir + "/later.bin");
		assertTrue("the next pick uploaded", pump(() -> same(onServer, later), 30000));
	}

	@Test
	public void nextDownloadLandsInTheChosenFolder() throws Exception {
		String dir = "xfer2-dir-" + System.nanoTime();
		final String name = dir + ".bin";
		final byte[] data = bytes(BLOCK + 10, 6);
		Host.put("/" + dir + "/" + name, data);
		final FileListAct list = openFolder(dir, name);
		// The current download folder is kept, so finally can restore both the stored path and
		// StorageConfig.cacheDir, which later tests use.
		String before = StorageConfig.cacheDir;
		try {
			SettingAct settings = openSettings(list);
			settingRow(settings, 1).performClick();
			LocalStorageAct storage = (LocalStorageAct) Host.follow();
			ListView options = (ListView) storage.findViewById(R.id.storage_list);
			// Clicking option row 0 starts the folder chooser for result with request code 100.
			options.performItemClick(row(options, 0), 0, 0);
			ShadowActivity.IntentForResult started = shadowOf(storage).getNextStartedActivityForResult();
			assertEquals(100, started.requestCode);
			SetDownloadDirAct chooser = Host.launch(SetDownloadDirAct.class, started.intent);
			// The chooser opens at the current download folder.
			assertEquals(before, chooser.pathView.getText().toString());

			// A folder named after the test directory is created through the chooser's dialog and
			// then selected. The main looper is idled so the dialog's work is done before the
			// folder is checked.
			chooser.findViewById(R.id.btn_createN).performClick();
			AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) create.findViewById(R.id.searchText)).setText(dir);
			create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			File folder = new File(before + dir);
			assertTrue(folder.isDirectory());
			row((ListView) chooser.findViewById(R.id.fs_file_list), chooser.fileAdapter.files.indexOf(folder)).performClick();
			chooser.findViewById(R.id.btn_upload).performClick();
			assertTrue(chooser.isFinishing());
			// The chooser's result goes back to the storage screen, which saves it and toasts.
			shadowOf(storage).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			assertEquals("下载路径修改成功", ShadowToast.getTextOfLatestToast());
			TextView shown = (TextView) row(options, 0).findViewById(R.id.textView2);
			// The new folder is shown with a trailing slash, matching the cacheDir + name form
			// used for download paths.
			assertEquals(folder.getPath() + "/", shown.getText().toString());

			// Both screens over the list are finished and the list resumed before downloading from
			// it.
			backTo(list, storage, settings);
			download(list, name);
			final File landed = new File(folder, name);
			assertTrue("downloaded into the chosen folder", pump(() -> same(landed, data), 30000));
		} finally {
			DirCacheDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDirPath(before);
			StorageConfig.cacheDir = before;
		}
	}

	@Test
	public void compressionChoiceIsKept() throws Exception {
		FileListAct list = Host.signIn();
		assertNotNull(list);
		SettingAct settings = openSettings(list);
		settingRow(settings, 0).performClick();
		CompressAct compress = (CompressAct) Host.follow();
		ListView rows = (ListView) compress.findViewById(R.id.compress_list);
		int before = checkedRow(rows);
		// upInWifi is read first, to check that changing compression leaves that other setting
		// alone.
		String upInWifi = ConfigDatabase.getInstance(null).loadConfig().upInWifi;
		// (before + 1) % 4 moves to the next of four rows: checked row 3 goes to 0, and -1 (none
		// checked) also gives 0.
		int choice = (before + 1) % 4;
		row(rows, choice).performClick();
		assertEquals(choice, checkedRow(rows));

		compress.finish();
		settingRow(settings, 0).performClick();
		CompressAct reopened = (CompressAct) Host.follow();
		ListView again = (ListView) reopened.findViewById(R.id.compress_list);
		assertEquals(choice, checkedRow(again));
		// The stored zipLevel is the row index as a string.
		assertEquals(String.valueOf(choice), ConfigDatabase.getInstance(null).loadConfig().zipLevel);
		assertEquals(upInWifi, ConfigDatabase.getInstance(null).loadConfig().upInWifi);
		// Tapping the original row restores the level that was set before the test.
		row(again, before).performClick();
		assertEquals(before, checkedRow(again));
	}

	@Test
	public void wifiOnlyUploadKeepsPickedFilesOffMobileNetwork() throws Exception {
		String dir = "xfer2-wifi-" + System.nanoTime();
		Host.put("/" + dir + "/readme.txt", new byte[] { 1 });
		File local = new File(Environment.getExternalStorageDirectory(), dir);
		local.mkdirs();
		Files.write(new File(local, "c.bin").toPath(), bytes(100, 7));
		final FileListAct list = openFolder(dir, "readme.txt");

		// Off Wi-Fi the upload button asks first; its cancel only closes the prompt.
		list.findViewById(R.id.btn_upload).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.s_transNotInWIFI), String.valueOf(shadowOf(prompt).getMessage()));
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// The latest dialog is still the prompt, so cancel opened nothing else.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		final SettingAct settings = openSettings(list);
		// the toggle's handler redraws the rows once the setting is saved
		final int[] redrawn = new int[1];
		settings.setList.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0]++;
			}
		});
		// Row 2 toggles upload on Wi-Fi only. The wait needs a redraw, the stored "1" and the
		// visible check mark.
		settingRow(settings, 2).performClick();
		try {
			assertTrue("upload on Wi-Fi only set", pump(() -> redrawn[0] >= 1 && "1".equals(ConfigDatabase.getInstance(null).loadConfig().upInWifi)
					&& settingRow(settings, 2).findViewById(R.id.rightImage).getVisibility() == View.VISIBLE, 10000));
			backTo(list, settings);
			pick(list, local, "c.bin");
			// With Wi-Fi-only set and no Wi-Fi, the pick shows the s_up_in_wifi message and no
			// upload service is started.
			AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(list.getString(R.string.s_up_in_wifi), String.valueOf(shadowOf(told).getMessage()));
			assertNull("no upload started", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		} finally {
			// finally toggles the row back and waits for "0", so later tests can upload off Wi-Fi
			// again.
			settingRow(settings, 2).performClick();
			assertTrue(pump(() -> "0".equals(ConfigDatabase.getInstance(null).loadConfig().upInWifi), 10000));
		}
	}
}

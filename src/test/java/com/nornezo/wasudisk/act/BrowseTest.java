package com.nornezo.wasudisk.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.callback.DirectoryStack;
import com.nornezo.wasudisk.callback.ImageCacheUtil;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.database.AccountInfo;
import com.nornezo.wasudisk.transfer.TransferTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-11 and the TV file list tab: the file screens as the app opens them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	static String unique(String prefix) {
		// Base 36 keeps the name short, and nanoTime keeps it distinct on each call.
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of the given size, so the width of the shown bitmap can be checked
		// against w.
		ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static FileEntry entry(FileListAct list, String name) {
		// Returns null until the first listing has loaded.
		if (list.fileAdapter.fileList == null) {
			return null;
		}
		for (Object o : list.fileAdapter.fileList.getEntries()) {
			if (name.equals(((FileEntry) o).name)) {
				return (FileEntry) o;
			}
		}
		return null;
	}

	static List<String> names(List<?> entries) {
		List<String> names = new ArrayList<>();
		for (Object o : entries) {
			names.add(((FileEntry) o).name);
		}
		return names;
	}

	/** The row the list view shows for the named entry (laid out as the list draws it). */
	static View row(FileListAct list, String name) throws Exception {
		final View[] found = new View[1];
		// setSelection scrolls the entry's row into the laid-out children. The row is then found
		// by the item in its ViewHolder tag, because the list reuses views and a child's index
		// need not match the entry's index.
		list.fileListView.setSelection(list.fileAdapter.fileList.getEntries().indexOf(entry(list, name)));
		Host.await(() -> {
			for (int i = 0; i < list.fileListView.getChildCount(); i++) {
				View v = list.fileListView.getChildAt(i);
				if (v.getTag() instanceof ViewHolder && ((ViewHolder) v.getTag()).item != null
						&& name.equals(((ViewHolder) v.getTag()).item.name)) {
					found[0] = v;
					return true;
				}
			}
			return false;
		}, 5000);
		assertNotNull("row " + name, found[0]);
		return found[0];
	}

	/** A new start of the app as the demo user, as a new process begins it: no folder levels left. */
	static FileListAct start() throws Exception {
		AccountInfo saved = AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).loadAccount();
		// A saved account of another user is cleared so that sign-in goes through the login screen
		// as the demo user; the demo user's own saved account is kept.
		if (saved != null && !Host.USER.equals(saved.loginName)) {
			AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		}
		// The folder levels live in static lists, so they carry over between starts unless
		// emptied.
		DirectoryStack.pathItems.clear();
		DirectoryStack.pathNames.clear();
		return Host.signIn();
	}

	/** Signs in and opens the named folder of the root by tapping its row. */
	static FileListAct openFolder(String folder) throws Exception {
		final FileListAct list = start();
		assertNotNull("signed in to the root list", list);
		assertTrue("root lists " + folder, Host.await(() -> entry(list, folder) != null, 20000));
		row(list, folder).performClick();
		// Both the go-back row and the folder's title must show, which means the folder's listing
		// has replaced the root's.
		assertTrue("folder listed", Host.await(() -> entry(list, list.getString(R.string.goback)) != null
				&& folder.equals(list.topTitle.getText().toString()), 20000));
		return list;
	}

	/** Taps the file's row and follows to the viewer, with the folder's files loaded. */
	static FileListViewerAct openViewer(FileListAct list, String name) throws Exception {
		row(list, name).performClick();
		final FileListViewerAct viewer = Host.awaitScreen(FileListViewerAct.class, 10000);
		assertNotNull("viewer opened", viewer);
		// More than one entry, so the viewer has another file to step to.
		assertTrue(Host.await(() -> viewer.entityList != null && viewer.entityList.size() > 1, 20000));
		return viewer;
	}

	/** Another account, as "change account" leaves it: the saved account cleared, then the login screen. */
	static FileListAct signInAs(String name, String password) throws Exception {
		AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		DirectoryStack.pathItems.clear();
		DirectoryStack.pathNames.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.useServer();
		Host.launch(SplashAct.class, new Intent());
		LoginAct login = Host.awaitScreen(LoginAct.class, 20000);
		assertNotNull("login screen", login);
		login.usernameInput.setText(name);
		login.passwordInput.setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return Host.awaitScreen(FileListAct.class, 30000);
	}

	/** A new account with these files of its own and nothing bound. */
	static String newAccount(String... files) throws Exception {
		String name = unique("u");
		Host.server().addAccount(name, "pw" + name);
		for (String path : files) {
			File f = Host.server().fileOf(name, path);
			f.getParentFile().mkdirs();
			// Each file's content is its own path, so no two files are the same.
			Files.write(f.toPath(), path.getBytes());
		}
		return name;
	}

	/** The user comes back to a screen from the one above it. */
	static void returnTo(Activity act) {
		// Pause, then resume, so the screen's onResume runs again as it does when the screen above
		// it closes.
		new Instrumentation().callActivityOnPause(act);
		new Instrumentation().callActivityOnResume(act);
	}

	/** Fills a bind screen (cloud or TV: the same views) and submits it; true once it closes. */
	static boolean submitBind(Activity bind, String name) throws Exception {
		((EditText) bind.findViewById(R.id.cloud_name_et)).setText(name);
		((EditText) bind.findViewById(R.id.pwd_et)).setText("secret");
		bind.findViewById(R.id.bind_cloud_btn).performClick();
		return Host.await(bind::isFinishing, 20000);
	}

	/** Binds cloud and TV from the app's bind dialogs, as after an unbound TV request. */
	static void bindCloudAndTv(BaseAct act) throws Exception {
		// After the cloud bind closes, the positive button of the latest dialog is expected to
		// lead on to BindTVAct.
		act.openBindCloud(true);
		BindCloudAct cloud = Host.awaitScreen(BindCloudAct.class, 10000);
		assertTrue("cloud bound", submitBind(cloud, "cloud1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("tv bound", submitBind(Host.awaitScreen(BindTVAct.class, 10000), "tv1"));
		returnTo(act);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void back(Activity act) {
		// Only the key-down event is sent, straight to the activity's onKeyDown.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void browseOpensSubfolderAndGoesUpByKeyAndBackRow() throws Exception {
		String top = unique("b");
		Host.put("/" + top + "/sub/x.txt", "x".getBytes());
		final FileListAct list = openFolder(top);
		assertNotNull(entry(list, "sub"));
		// the folder and back rows hide their arrow, and their names keep room all the same
		for (String name : new String[] { "sub", list.getString(R.string.goback) }) {
			// A width above zero shows that the name was still laid out while the arrow is hidden.
			assertTrue(name, ((ViewHolder) row(list, name).getTag()).nameText.getWidth() > 0);
		}
		row(list, "sub").performClick();
		assertTrue(Host.await(() -> entry(list, "x.txt") != null, 20000));
		// The title joins the folder levels with '>'; the root's title is empty.
		assertEquals(top + ">sub", list.topTitle.getText().toString());
		// the back key pops one level and shows the parent's cached listing
		back(list);
		assertTrue(Host.await(() -> entry(list, "sub") != null, 20000));
		assertEquals(top, list.topTitle.getText().toString());
		// the back row goes up to the root, which has no back row
		row(list, list.getString(R.string.goback)).performClick();
		assertTrue(Host.await(() -> entry(list, top) != null, 20000));
		assertNull(entry(list, list.getString(R.string.goback)));
		assertEquals("", list.topTitle.getText().toString());
		// at the root, back asks to exit instead of going up
		back(list);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(exit).getTitle().toString());
		assertNotNull(entry(list, top));
	}

	private static void deleteOnServer(String path) throws Exception {
		File dir = Host.server().fileOf(Host.USER, path);
		// Removes one level: the entries directly inside, then the folder, which is enough for the
		// one-file folders these tests create.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	@Test
	public void aFolderTheServerNoLongerListsShowsItsCachedListingInListAndGrid() throws Exception {
		String top = unique("e");
		Host.put("/" + top + "/sub/a.txt", "a".getBytes());
		Host.put("/" + top + "/sub2/b.txt", "b".getBytes());
		final FileListAct list = openFolder(top);
		row(list, "sub").performClick();
		assertTrue(Host.await(() -> entry(list, "a.txt") != null, 20000));
		back(list);
		assertTrue(Host.await(() -> entry(list, "sub") != null, 20000));
		// sub was listed and cached before it is removed here, so the next tap finds it gone on
		// the server.
		deleteOnServer("/" + top + "/sub");
		row(list, "sub").performClick();
		// The toast comes first; then the cached children show and the title still moves down a
		// level.
		assertTrue(Host.await(() -> "文件夹不存在".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertTrue(Host.await(() -> entry(list, "a.txt") != null, 20000));
		assertEquals(top + ">sub", list.topTitle.getText().toString());
		// the same in the grid
		back(list);
		assertTrue(Host.await(() -> entry(list, "sub2") != null, 20000));
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertTrue(Host.await(() -> gridNames(grid).contains("sub2"), 20000));
		cell(grid, "sub2").performClick();
		assertTrue(Host.await(() -> gridNames(grid).contains("b.txt"), 20000));
		back(grid);
		assertTrue(Host.await(() -> gridNames(grid).contains("sub2"), 20000));
		deleteOnServer("/" + top + "/sub2");
		// Reset so that the toast from the list's attempt cannot satisfy the next wait.
		ShadowToast.reset();
		cell(grid, "sub2").performClick();
		assertTrue(Host.await(() -> "文件夹不存在".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertTrue(Host.await(() -> gridNames(grid).contains("b.txt"), 20000));
		assertEquals(top + ">sub2", grid.titleTop.getText().toString());
	}

	@Test
	public void rowThumbnailIsFetchedCachedAndShown() throws Exception {
		String top = unique("t");
		Host.put("/" + top + "/pic.png", png(40, 30));
		final FileListAct list = openFolder(top);
		assertTrue("thumb url", Host.await(() -> entry(list, "pic.png").thumbPath != null, 20000));
		String url = entry(list, "pic.png").thumbPath;
		assertTrue(url.startsWith(Host.server().baseUrl()));
		// The cache file is named by the MD5 of the thumbnail URL, inside the cache directory.
		File cached = new File(ImageCacheUtil.getCacheDir() + ImageCacheUtil.md5(url));
		assertTrue("thumb cached", Host.await(() -> cached.length() > 0, 20000));
		assertTrue("shown in the row", Host.await(() -> FileListAct.bitmapCache.containsKey(url), 20000));
		ImageView icon = ((ViewHolder) row(list, "pic.png").getTag()).icon;
		// A width of 40 matches the image that was put, so the row shows the fetched thumbnail at
		// its own size.
		assertEquals(40, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	static List<String> gridNames(FileThumbAct grid) {
		return grid.fileAdapter.fileList == null ? new ArrayList<>() : names(grid.fileAdapter.fileList.getEntries());
	}

	/** The grid cell shown for the named entry. */
	static View cell(FileThumbAct grid, String name) throws Exception {
		final View[] found = new View[1];
		Host.await(() -> {
			for (int i = 0; i < grid.thumbGrid.getChildCount(); i++) {
				View v = grid.thumbGrid.getChildAt(i);
				if (v.getTag() instanceof ItemTag && name.equals(((ItemTag) v.getTag()).item.name)) {
					found[0] = v;
					return true;
				}
			}
			return false;
		}, 5000);
		assertNotNull("cell " + name, found[0]);
		return found[0];
	}

	@Test
	public void gridShowsTheSameFolderOpensAFolderGoesUpAndBackToTheList() throws Exception {
		String top = unique("g");
		Host.put("/" + top + "/one.txt", "1".getBytes());
		Host.put("/" + top + "/pic.png", png(40, 30));
		Host.put("/" + top + "/two/x.txt", "2".getBytes());
		final FileListAct list = openFolder(top);
		assertTrue(Host.await(() -> entry(list, "one.txt") != null && entry(list, "two") != null, 20000));
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertNotNull("grid opened", grid);
		assertTrue(Host.await(() -> grid.fileAdapter.fileList != null, 20000));
		// The grid holds the same entries in the same order as the list.
		assertEquals(names(list.fileAdapter.fileList.getEntries()), gridNames(grid));
		assertEquals(top, grid.titleTop.getText().toString());
		// the picture's thumbnail is fetched and shown in its cell
		assertTrue(Host.await(() -> {
			// The picture is looked up again by its position among the grid names on each pass,
			// because the listing can be replaced during the wait.
			FileEntry pic = (FileEntry) grid.fileAdapter.fileList.getEntries().get(gridNames(grid).indexOf("pic.png"));
			return pic.thumbPath != null && FileThumbAct.thumbCache.containsKey(pic.thumbPath);
		}, 20000));
		// a folder cell opens it; back goes up to the cached parent
		cell(grid, "two").performClick();
		assertTrue(Host.await(() -> gridNames(grid).contains("x.txt"), 20000));
		assertEquals(top + ">two", grid.titleTop.getText().toString());
		back(grid);
		assertTrue(Host.await(() -> gridNames(grid).contains("one.txt"), 20000));
		assertEquals(top, grid.titleTop.getText().toString());
		// the list button shows the same folder as a list again
		grid.findViewById(R.id.btn_mode).performClick();
		final FileListAct again = Host.awaitScreen(FileListAct.class, 10000);
		assertNotNull(again);
		assertTrue(Host.await(() -> entry(again, "pic.png") != null, 20000));
		// The list that comes back shows the grid's folder with the same entries.
		assertEquals(gridNames(grid), names(again.fileAdapter.fileList.getEntries()));
	}

	@Test
	public void gridRescansItsFolderAfterAnUploadThereEndsWithoutHoldingTheScreen() throws Exception {
		String top = unique("u");
		Host.put("/" + top + "/a.txt", "a".getBytes());
		final FileListAct list = openFolder(top);
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertTrue(Host.await(() -> gridNames(grid).contains("a.txt"), 20000));
		// the upload service's word that an upload to this folder has ended
		Host.put("/" + top + "/up.txt", "u".getBytes());
		// A finished task whose parentId is the grid's current folder stands in for the upload
		// service's broadcast.
		TransferTask task = new TransferTask();
		task.isFinished = true;
		task.parentId = FileThumbAct.currentEntity.id;
		// setPackage limits delivery to the app's own receivers.
		Intent ended = new Intent("android.intent.action.UPLOAD_RECEIVER").setPackage(grid.getPackageName());
		grid.sendBroadcast(ended.putExtra("task", task));
		long start = System.currentTimeMillis();
		// One idle runs the receiver; taking under a second shows that the main thread was not
		// held for the rescan.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("screen held", System.currentTimeMillis() - start < 1000);
		// Advances the main looper's clock by two seconds so that delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Host.await(() -> gridNames(grid).contains("up.txt"), 20000));
	}

	@Test
	public void offlineFolderShowsItsCachedListingAndTheBarReloads() throws Exception {
		String top = unique("o");
		Host.put("/" + top + "/sub/a.txt", "a".getBytes());
		final FileListAct list = openFolder(top);
		row(list, "sub").performClick();
		assertTrue(Host.await(() -> entry(list, "a.txt") != null, 20000));
		back(list);
		assertTrue(Host.await(() -> entry(list, "sub") != null, 20000));
		// late.txt is added after sub was cached, so its absence below shows that the listing came
		// from the cache.
		Host.put("/" + top + "/sub/late.txt", "l".getBytes());
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both Wi-Fi and mobile report disconnected, so the app finds no network.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		row(list, "sub").performClick();
		assertTrue(Host.await(() -> entry(list, "a.txt") != null, 20000));
		assertNull(entry(list, "late.txt"));
		assertNotNull(entry(list, list.getString(R.string.goback)));
		// The offline bar shows while a cached listing is on screen.
		assertEquals(View.VISIBLE, list.findViewById(R.id.overlineLayout).getVisibility());
		// back online, the offline bar reloads from the server
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		list.findViewById(R.id.overlineLayout).performClick();
		assertTrue(Host.await(() -> entry(list, "late.txt") != null, 20000));
		assertEquals(View.GONE, list.findViewById(R.id.overlineLayout).getVisibility());
	}

	@Test
	public void viewerShowsNameAndSizeStepsAndOpensAfterDownload() throws Exception {
		String top = unique("v");
		byte[] a = new byte[2048];
		// Bytes 0, 1, 2 and so on, wrapping every 256, so a wrong or partial download would not
		// compare equal.
		for (int i = 0; i < a.length; i++) {
			a[i] = (byte) i;
		}
		Host.put("/" + top + "/a.txt", a);
		Host.put("/" + top + "/b.txt", new byte[3 * 1024 * 1024]);
		Host.put("/" + top + "/c.bin", new byte[10 * 1024 * 1024]);
		final FileListAct list = openFolder(top);
		final FileListViewerAct viewer = openViewer(list, "a.txt");
		assertEquals("a.txt", text(viewer, R.id.textView1));
		// 2048 bytes shows as 2KB, and 3 MiB shows as 3MB.
		assertEquals("2KB", text(viewer, R.id.textView3));
		viewer.findViewById(R.id.right_btn).performClick();
		assertEquals("b.txt", text(viewer, R.id.textView1));
		assertEquals("3MB", text(viewer, R.id.textView3));
		viewer.findViewById(R.id.left_btn).performClick();
		assertEquals("a.txt", text(viewer, R.id.textView1));
		// a file of 10 MiB or more asks before it is opened
		viewer.findViewById(R.id.left_btn).performClick();
		assertEquals("c.bin", text(viewer, R.id.textView1));
		// c.bin is exactly 10 MiB, so the prompt shows at the limit itself.
		viewer.findViewById(R.id.view_btn).performClick();
		assertEquals(viewer.getString(R.string.file_too_long), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declines; the next right then wraps from c.bin back to a.txt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		viewer.findViewById(R.id.right_btn).performClick();
		// view: downloads a.txt in blocks, then opens it
		viewer.findViewById(R.id.view_btn).performClick();
		assertTrue("opened after download", Host.await(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		}, 30000));
		// The data path of the ACTION_VIEW intent is the downloaded file, which is compared byte
		// for byte.
		File opened = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		assertArrayEquals(a, Files.readAllBytes(opened.toPath()));
		// a later download from the viewer goes to the queue instead of opening
		viewer.findViewById(R.id.right_btn).performClick();
		// This download first shows a dialog, and its positive button puts the file in the queue.
		viewer.findViewById(R.id.down_btn).performClick();
		AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
		notWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("queued", Host.await(() -> "共1个文件加入下载队列".equals(ShadowToast.getTextOfLatestToast()), 20000));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// A queued download must not be followed by an ACTION_VIEW.
		assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
	}

	@Test
	public void photoShowsTheFolderPhotosAndSwipesToTheNext() throws Exception {
		String top = unique("p");
		Host.put("/" + top + "/p1.png", png(200, 150));
		Host.put("/" + top + "/p2.png", png(50, 20));
		Host.put("/" + top + "/t.txt", "t".getBytes());
		final FileListAct list = openFolder(top);
		FileListViewerAct viewer = openViewer(list, "p1.png");
		viewer.findViewById(R.id.view_btn).performClick();
		final PhotoAct photo = Host.awaitScreen(PhotoAct.class, 10000);
		assertNotNull("photo screen", photo);
		// "/2" counts only the two pictures; t.txt is left out.
		assertTrue(Host.await(() -> "/2".equals(text(photo, R.id.tv_all)), 20000));
		assertEquals("1", text(photo, R.id.tv_current));
		assertTrue("first photo shown", Host.await(() -> photoWidth(photo) == 200, 20000));
		// pinch out zooms in; pinching in below the screen width and letting go grows it back
		assertTrue(Host.await(() -> photo.photoView.getWidth() == 200, 5000));
		// Fingers moving from 100 to 200 apart take the 200-wide view to 300.
		pinch(photo.photoView, 100, 200);
		assertEquals(300, photo.photoView.getWidth());
		pinch(photo.photoView, 200, 100);
		assertTrue(photo.photoView.getWidth() < 300);
		// After shrinking below the screen width and letting go, the view grows until it is at
		// least screenWidth wide.
		assertTrue("restored", Host.await(() -> photo.photoView.getWidth() >= photo.screenWidth, 5000));
		// From x 300 to x 100 with a negative x velocity is a swipe to the left, which shows the
		// next photo.
		MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		MotionEvent to = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0);
		photo.onFling(from, to, -1000, 0);
		assertEquals("2", text(photo, R.id.tv_current));
		assertTrue("second photo shown", Host.await(() -> photoWidth(photo) == 50, 20000));
		// at the last photo a further swipe stays; a swipe the other way goes back
		photo.onFling(from, to, -1000, 0);
		assertEquals("2", text(photo, R.id.tv_current));
		// With the events swapped and a positive velocity, the swipe goes right and back one
		// photo.
		photo.onFling(to, from, 1000, 0);
		assertEquals("1", text(photo, R.id.tv_current));
	}

	@Test
	public void aSwipeOnAPhotoWhoseFolderCannotBeListedStaysOnIt() throws Exception {
		String top = unique("q");
		Host.put("/" + top + "/p1.png", png(20, 20));
		Host.put("/" + top + "/p2.png", png(20, 20));
		final FileListAct list = openFolder(top);
		FileListViewerAct viewer = openViewer(list, "p1.png");
		// another client removes the folder meanwhile
		deleteOnServer("/" + top);
		ShadowToast.reset();
		viewer.findViewById(R.id.view_btn).performClick();
		final PhotoAct photo = Host.awaitScreen(PhotoAct.class, 10000);
		// Any toast means that the listing request came back refused.
		assertTrue("listing refused", Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		String page = text(photo, R.id.tv_current);
		photo.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
		assertEquals(page, text(photo, R.id.tv_current));
	}

	/** Two fingers on the view, moved from one distance apart to another, then lifted. */
	static void pinch(View view, int from, int to) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
		}
		// The second pointer's index goes into the action bits for POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Each step is action, pointer count and distance: one finger down, the second down, both
		// moved to the new distance, the second up, then the first up.
		int[][] steps = {{MotionEvent.ACTION_DOWN, 1, from}, {MotionEvent.ACTION_POINTER_DOWN | second, 2, from},
				{MotionEvent.ACTION_MOVE, 2, to}, {MotionEvent.ACTION_POINTER_UP | second, 2, to}, {MotionEvent.ACTION_UP, 1, to}};
		for (int[] step : steps) {
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[step[1]];
			for (int i = 0; i < step[1]; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				// Pointer 0 stays at x 10 and pointer 1 sits the distance further right, so the
				// distance is the gap between the two fingers.
				coords[i].x = 10 + i * step[2];
				coords[i].y = 10;
			}
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	static int photoWidth(PhotoAct photo) {
		android.graphics.drawable.Drawable d = photo.photoView.getDrawable();
		// Returns -1 while no bitmap is shown.
		return d instanceof android.graphics.drawable.BitmapDrawable
				? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void playerGetsTheServersVideoUrl() throws Exception {
		String top = unique("m");
		Host.put("/" + top + "/clip.mp4", "not really a video".getBytes());
		// z.txt gives the folder a second entry, which openViewer waits for.
		Host.put("/" + top + "/z.txt", "z".getBytes());
		final FileListAct list = openFolder(top);
		String id = entry(list, "clip.mp4").id;
		FileListViewerAct viewer = openViewer(list, "clip.mp4");
		viewer.findViewById(R.id.view_btn).performClick();
		PlayerAct player = Host.awaitScreen(PlayerAct.class, 20000);
		assertNotNull("player opened", player);
		String url = Host.server().baseUrl() + "/file/" + id;
		assertEquals(url, player.getIntent().getStringExtra("playURL"));
		assertEquals(url, shadowOf(player.videoView).getVideoURIString());
		// once prepared it plays; an error shows the app's dialog, whose button ends the player
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		assertTrue(player.videoView.isPlaying());
		assertFalse(player.progressDialog.isShowing());
		shadowOf(player.videoView).getOnErrorListener().onError(null, 1, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法播放此视频", shadowOf(error).getTitle().toString());
		error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.await(player::isFinishing, 5000));
	}

	@Test
	public void searchFromTheMenuListsMatchesAndAnEmptyWordIsRefused() throws Exception {
		String word = unique("s");
		Host.put("/" + word + "-dir/one-" + word + ".txt", "1".getBytes());
		Host.put("/other/two-" + word + ".doc", "2".getBytes());
		Host.put("/other/unrelated.txt", "3".getBytes());
		final FileListAct list = start();
		assertNotNull(list);
		// empty word: the app's own hint, no search screen
		shadowOf(list).clickMenuItem(Menu.FIRST + 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.searchText)).setText("  ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String hint = list.getString(R.string.search_hint);
		assertTrue(Host.await(() -> hint.equals(ShadowToast.getTextOfLatestToast()), 5000));
		// No screen is started for the refused search.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// a word lists the matching files and folders of the whole disk
		shadowOf(list).clickMenuItem(Menu.FIRST + 3);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.searchText)).setText(word);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final SearchFileAct search = Host.awaitScreen(SearchFileAct.class, 10000);
		assertNotNull("search screen", search);
		assertTrue(Host.await(() -> search.adapter.fileListResult != null, 20000));
		List<String> found = names(search.adapter.fileListResult.getEntries());
		// The folder matches the word along with the two files, while unrelated.txt does not.
		assertEquals(3, found.size());
		assertTrue(found.contains(word + "-dir"));
		assertTrue(found.contains("one-" + word + ".txt"));
		assertTrue(found.contains("two-" + word + ".doc"));
		assertEquals("搜索“" + word + "”,共3个结果", search.titleView.getText().toString());
		// a result opens in the viewer, which steps through the found files
		resultRow(search, "one-" + word + ".txt").performClick();
		FileListViewerAct viewer = Host.awaitScreen(FileListViewerAct.class, 10000);
		assertNotNull(viewer);
		assertEquals("one-" + word + ".txt", text(viewer, R.id.textView1));
		// Right steps through the search results rather than through a folder.
		viewer.findViewById(R.id.right_btn).performClick();
		assertEquals("two-" + word + ".doc", text(viewer, R.id.textView1));
	}

	/** The search screen's row for the named result. */
	static View resultRow(SearchFileAct search, String name) throws Exception {
		ListView lv = (ListView) search.findViewById(R.id.file_list);
		final View[] found = new View[1];
		Host.await(() -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// In the search list, each row's tag is its FileEntry.
				if (name.equals(((FileEntry) lv.getChildAt(i).getTag()).name)) {
					found[0] = lv.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 5000);
		assertNotNull("result " + name, found[0]);
		return found[0];
	}

	@Test
	public void tvTabAsksToBindThenListsTheFilesSentToTv() throws Exception {
		// A new account with nothing bound, so both bind prompts appear in turn.
		String user = newAccount("/show.mp4", "/notes.txt");
		try {
			final FileListAct first = signInAs(user, "pw" + user);
			assertNotNull(first);
			assertTrue(Host.await(() -> entry(first, "show.mp4") != null, 20000));
			// the grid's TV tab: no cloud account bound (700), its dialog leads to the cloud bind
			first.findViewById(R.id.btn_mode).performClick();
			FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
			grid.findViewById(R.id.btn_tv).performClick();
			assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "绑定云宽带账号".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 20000));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue("cloud bound", submitBind(Host.awaitScreen(BindCloudAct.class, 10000), "cloud1"));
			// it asks to bind the TV next; not now
			AlertDialog tvDialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("绑定电视空间", shadowOf(tvDialog).getTitle().toString());
			tvDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// back to the list; its TV tab: no TV bound (701), its dialog leads to the TV bind
			returnTo(grid);
			grid.findViewById(R.id.btn_mode).performClick();
			final FileListAct list = Host.awaitScreen(FileListAct.class, 10000);
			assertTrue(Host.await(() -> entry(list, "show.mp4") != null, 20000));
			list.findViewById(R.id.btn_tv).performClick();
			// the loading dialog may show first: wait for the bind dialog itself
			assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != tvDialog
					&& "绑定电视空间".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 20000));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue("tv bound", submitBind(Host.awaitScreen(BindTVAct.class, 10000), "tv1"));
			returnTo(list);
			// send show.mp4 to the TV from its long-press menu (first item), then the TV tab lists it
			row(list, "show.mp4").performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertTrue(Host.await(() -> "已发送到电视".equals(ShadowToast.getTextOfLatestToast()), 20000));
			list.findViewById(R.id.btn_tv).performClick();
			assertTrue(Host.await(() -> entry(list, "show.mp4") != null && entry(list, "notes.txt") == null, 20000));
			// Entries on the TV tab carry the extension tv, and the history button shows.
			assertEquals("tv", entry(list, "show.mp4").fileExt);
			assertEquals(View.VISIBLE, list.findViewById(R.id.btn_history).getVisibility());
			// the disk tab goes back to the root listing
			list.findViewById(R.id.btn_disk).performClick();
			assertTrue(Host.await(() -> entry(list, "notes.txt") != null, 20000));
		} finally {
			// Clears this account so that later sign-ins do not start from it.
			AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		}
	}
}

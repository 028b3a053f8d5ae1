/*
 * Robolectric tests that drive the file list, grid, viewer and search screens against the server
 * reached through Host, and check both what each screen shows and what the server's files become.
 * Each test puts files under a folder named with unique, then opens a screen through helpers
 * imported statically from BrowseTest, such as openFolder, row, cell and entry. It acts through
 * long presses, dialog items and buttons, and polls with Host.await because the operations finish
 * asynchronously. Menu items are picked by fixed index, so reordering a menu breaks these tests.
 */
package com.nornezo.wasudisk.act;

import static com.nornezo.wasudisk.act.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.AccountDatabase;
import com.nornezo.wasudisk.transfer.TransferDbHelper;
import com.nornezo.wasudisk.transfer.TransferTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14 and sending to TV: from the list and grid menus, the viewer and the search results. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

	/**
	 * Resolves a path to the server's file for Host.USER, so assertions check the stored result
	 * directly rather than only what a screen shows.
	 */
	private static File onServer(String path) throws Exception {
		return Host.server().fileOf(Host.USER, path);
	}

	/**
	 * Re-read on every call, so once a click opens a new dialog, the next call returns that dialog
	 * and not the menu that opened it.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the latest dialog's text field and presses its OK button. */
	private static void enter(String text) {
		((EditText) dialog().findViewById(R.id.searchText)).setText(text);
		// Both dialog() calls here reach the same dialog, because setText opens none; the OK click
		// runs the screen's handler for the typed text.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A download task of the transfer queue (running or done) saves to a path ending so. */
	private static boolean queued(String end) {
		// Unfinished tasks are checked first, then finished ones, because a small download can
		// complete before the poll and would then appear only in the finished list.
		for (boolean finished : new boolean[] {false, true}) {
			List<?> tasks = TransferDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryTasks(true, finished);
			// A null result from queryTasks counts as no tasks, so the loop falls through to the
			// next list instead of throwing.
			for (Object t : tasks == null ? new ArrayList<>() : tasks) {
				if (((TransferTask) t).filePath.endsWith(end)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean toasted(String text) throws Exception {
		// Polls for up to 20000 ms and compares only the latest toast, so a later toast hides an
		// earlier match.
		return Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void holdAndLift(View v) {
		// Events carry the current uptime as both down and event time, so the view times the press
		// against the looper clock that idleFor advances.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advancing the main looper by twice the long-press timeout lets the view's posted
		// long-press callback fire before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs whatever the up event posted; a tap handler wrongly triggered by the lift would run
		// here and open a folder or screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A long press must show the item's menu without the lift also counting as a tap: the title
	 * stays on the folder, and no activity is started from the search results.
	 */
	@Test
	public void aLongPressShowsTheMenuAndNotAlsoTheTapInTheListGridAndSearch() throws Exception {
		String word = unique("l");
		String top = unique("lp");
		Host.put("/" + top + "/dir-" + word + "/in.txt", "i".getBytes());
		Host.put("/" + top + "/f-" + word + ".txt", "f".getBytes());
		final FileListAct list = openFolder(top);
		holdAndLift(row(list, "dir-" + word));
		assertEquals("dir-" + word, shadowOf(dialog()).getTitle().toString());
		// The top title still shows the opened folder, which proves the lift did not also open
		// dir-word.
		assertEquals(top, list.topTitle.getText().toString());
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertTrue(Host.await(() -> gridNames(grid).contains("dir-" + word), 20000));
		holdAndLift(cell(grid, "dir-" + word));
		assertEquals("dir-" + word, shadowOf(dialog()).getTitle().toString());
		assertEquals(top, grid.titleTop.getText().toString());
		// Grid options item 4 opens the search dialog; both entries contain word, so the search
		// should return exactly two results.
		shadowOf(grid).clickMenuItem(4);
		enter(word);
		final SearchFileAct search = Host.awaitScreen(SearchFileAct.class, 10000);
		assertTrue(Host.await(() -> search.adapter.fileListResult != null
				&& search.adapter.fileListResult.getEntries().size() == 2, 20000));
		holdAndLift(resultRow(search, "f-" + word + ".txt"));
		assertEquals("f-" + word + ".txt", shadowOf(dialog()).getTitle().toString());
		// Nothing was started, so the result's long press did not also open the viewer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/**
	 * New folder is item 3 of the add menu, reached from the list's add button, the list's first
	 * options item and the grid's add button.
	 */
	@Test
	public void createFolderFromTheListAndGridMenusAndAnEmptyNameIsRefused() throws Exception {
		String top = unique("c");
		Host.put("/" + top + "/a.txt", "a".getBytes());
		final FileListAct list = openFolder(top);
		// the add button's menu, last item: new folder
		list.findViewById(R.id.btn_add).performClick();
		shadowOf(dialog()).clickOnItem(3);
		// A name of only spaces is refused with a toast, and no folder of that name appears on the
		// server.
		enter("   ");
		assertTrue(toasted("请输入文件夹名称"));
		assertFalse(new File(onServer("/" + top), "   ").exists());
		shadowOf(list).clickMenuItem(Menu.FIRST);
		shadowOf(dialog()).clickOnItem(3);
		enter("made");
		assertTrue(Host.await(() -> entry(list, "made") != null, 20000));
		assertTrue(entry(list, "made").directory);
		assertTrue(onServer("/" + top + "/made").isDirectory());
		// The latest toast is read only after the new folder is listed, so it is the success toast
		// and not the earlier refusal.
		assertEquals(list.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());
		// the grid's add button, in the folder it shows
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertTrue(Host.await(() -> gridNames(grid).contains("made"), 20000));
		grid.findViewById(R.id.btn_add).performClick();
		shadowOf(dialog()).clickOnItem(3);
		enter("made2");
		assertTrue(Host.await(() -> gridNames(grid).contains("made2"), 20000));
		assertTrue(onServer("/" + top + "/made2").isDirectory());
	}

	/**
	 * Rename prefills the full name, extension included; an empty name is refused and leaves the
	 * file in place.
	 */
	@Test
	public void renameFromTheListMenuForAFileAndAFolderAndAnEmptyNameIsRefused() throws Exception {
		String top = unique("r");
		Host.put("/" + top + "/old.txt", "o".getBytes());
		Host.put("/" + top + "/dir/in.txt", "i".getBytes());
		final FileListAct list = openFolder(top);
		// a file's menu: send to TV, open, download, rename, delete
		row(list, "old.txt").performLongClick();
		// In a file's menu rename is item 3: send to TV, open, download, rename, delete.
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("old.txt", ((EditText) dialog().findViewById(R.id.searchText)).getText().toString());
		enter("");
		assertTrue(toasted(list.getString(R.string.rename_hint)));
		assertTrue(onServer("/" + top + "/old.txt").exists());
		row(list, "old.txt").performLongClick();
		shadowOf(dialog()).clickOnItem(3);
		enter("new.txt");
		// Waiting for the new name and the absence of the old one together ensures the list was
		// reloaded rather than just added to.
		assertTrue(Host.await(() -> entry(list, "new.txt") != null && entry(list, "old.txt") == null, 20000));
		assertTrue(onServer("/" + top + "/new.txt").exists());
		assertFalse(onServer("/" + top + "/old.txt").exists());
		// a folder's menu has no download: send to TV, open, rename, delete
		row(list, "dir").performLongClick();
		// Index 2, not 3, because a folder's menu has no download item.
		shadowOf(dialog()).clickOnItem(2);
		enter("dir2");
		assertTrue(Host.await(() -> entry(list, "dir2") != null && entry(list, "dir") == null, 20000));
		// The folder's contents move with it under the new name.
		assertTrue(onServer("/" + top + "/dir2/in.txt").exists());
	}

	/**
	 * Delete asks for confirmation in a dialog titled with the entry's name; it is item 4 for a
	 * file and item 3 for a folder, in both list and grid.
	 */
	@Test
	public void deleteFromTheListAndGridMenusForAFileAndAFolder() throws Exception {
		String top = unique("d");
		Host.put("/" + top + "/gone.txt", "g".getBytes());
		Host.put("/" + top + "/keep.txt", "k".getBytes());
		Host.put("/" + top + "/dir/in.txt", "i".getBytes());
		Host.put("/" + top + "/griddir/in.txt", "i".getBytes());
		final FileListAct list = openFolder(top);
		row(list, "gone.txt").performLongClick();
		shadowOf(dialog()).clickOnItem(4);
		assertEquals("gone.txt", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// keep.txt must still be listed, so only the chosen file was removed.
		assertTrue(Host.await(() -> entry(list, "gone.txt") == null && entry(list, "keep.txt") != null, 20000));
		assertFalse(onServer("/" + top + "/gone.txt").exists());
		assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		row(list, "dir").performLongClick();
		shadowOf(dialog()).clickOnItem(3);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> entry(list, "dir") == null, 20000));
		assertFalse(onServer("/" + top + "/dir").exists());
		// the grid's menu for a folder: the same items
		list.findViewById(R.id.btn_mode).performClick();
		final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
		assertTrue(Host.await(() -> gridNames(grid).contains("griddir"), 20000));
		cell(grid, "griddir").performLongClick();
		shadowOf(dialog()).clickOnItem(3);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> !gridNames(grid).contains("griddir") && gridNames(grid).contains("keep.txt"), 20000));
		assertFalse(onServer("/" + top + "/griddir").exists());
	}

	/**
	 * In the viewer, rename and delete work through both the buttons and the more dialog, where
	 * rename is item 0 and delete is item 1.
	 */
	@Test
	public void renameAndDeleteFromTheViewerButtonsAndMoreDialog() throws Exception {
		String top = unique("w");
		Host.put("/" + top + "/a.txt", "a".getBytes());
		Host.put("/" + top + "/b.txt", "b".getBytes());
		Host.put("/" + top + "/c.txt", "c".getBytes());
		final FileListAct list = openFolder(top);
		final FileListViewerAct viewer = openViewer(list, "a.txt");
		viewer.findViewById(R.id.rename_btn).performClick();
		enter("a2.txt");
		// textView1 shows the current file's name, so a change there shows the rename reached the
		// viewer.
		assertTrue(Host.await(() -> "a2.txt".equals(text(viewer, R.id.textView1)), 20000));
		assertTrue(onServer("/" + top + "/a2.txt").exists());
		// more → rename
		viewer.findViewById(R.id.more_btn).performClick();
		shadowOf(dialog()).clickOnItem(0);
		enter("a3.txt");
		assertTrue(Host.await(() -> "a3.txt".equals(text(viewer, R.id.textView1)), 20000));
		assertTrue(onServer("/" + top + "/a3.txt").exists());
		// delete button: the file goes and the viewer shows another
		viewer.findViewById(R.id.del_btn).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The viewer's entityList drops from three entries to two once the shown file is deleted.
		assertTrue(Host.await(() -> viewer.entityList.size() == 2, 20000));
		assertFalse(onServer("/" + top + "/a3.txt").exists());
		String shown = text(viewer, R.id.textView1);
		// Which neighbour the viewer shows after a delete is not fixed, so either is accepted;
		// shown keeps it for the next delete's check.
		assertTrue(shown, shown.equals("b.txt") || shown.equals("c.txt"));
		// more → delete
		viewer.findViewById(R.id.more_btn).performClick();
		shadowOf(dialog()).clickOnItem(1);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> viewer.entityList.size() == 1, 20000));
		assertFalse(onServer("/" + top + "/" + shown).exists());
		// back in the list, the folder is reloaded
		returnTo(list);
		// After returning, the list must reflect both deletes and the renames made in the viewer,
		// so the folder has been reloaded from the server.
		assertTrue(Host.await(() -> entry(list, "a.txt") == null && entry(list, shown) == null
				&& entry(list, "a3.txt") == null && names(list.fileAdapter.fileList.getEntries()).size() == 2, 20000));
	}

	/**
	 * The search results' menu differs from the list's: download is item 1, rename item 2 and
	 * delete item 3.
	 */
	@Test
	public void renameDownloadAndDeleteFromTheSearchResults() throws Exception {
		String word = unique("q");
		String top = unique("sr");
		Host.put("/" + top + "/x-" + word + ".txt", "x".getBytes());
		Host.put("/" + top + "/y-" + word + ".txt", "y".getBytes());
		final FileListAct list = start();
		shadowOf(list).clickMenuItem(Menu.FIRST + 3);
		enter(word);
		final SearchFileAct search = Host.awaitScreen(SearchFileAct.class, 10000);
		assertTrue(Host.await(() -> search.adapter.fileListResult != null
				&& search.adapter.fileListResult.getEntries().size() == 2, 20000));
		// rename: the dialog shows the name without its extension, which is kept
		resultRow(search, "x-" + word + ".txt").performLongClick();
		shadowOf(dialog()).clickOnItem(2);
		// The extension is stripped in the field and added back on save, so z-word becomes
		// z-word.txt on the server.
		assertEquals("x-" + word, ((EditText) dialog().findViewById(R.id.searchText)).getText().toString());
		enter("z-" + word);
		assertTrue(Host.await(() -> names(search.adapter.fileListResult.getEntries()).contains("z-" + word + ".txt"), 20000));
		assertTrue(onServer("/" + top + "/z-" + word + ".txt").exists());
		assertFalse(onServer("/" + top + "/x-" + word + ".txt").exists());
		// download: a task for it in the transfer queue
		resultRow(search, "z-" + word + ".txt").performLongClick();
		shadowOf(dialog()).clickOnItem(1);
		// Download is checked only by a queued task whose save path ends with the file's name.
		assertTrue("queued", Host.await(() -> queued("/z-" + word + ".txt"), 20000));
		// delete
		resultRow(search, "y-" + word + ".txt").performLongClick();
		shadowOf(dialog()).clickOnItem(3);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> search.adapter.fileListResult.getEntries().size() == 1, 20000));
		assertFalse(onServer("/" + top + "/y-" + word + ".txt").exists());
		// The results title is rebuilt with the new count after a delete, here one result left.
		assertEquals("搜索“" + word + "”,共1个结果", search.titleView.getText().toString());
		// a result opened in the viewer and renamed there: the search is made again
		resultRow(search, "z-" + word + ".txt").performClick();
		final FileListViewerAct viewer = Host.awaitScreen(FileListViewerAct.class, 10000);
		viewer.findViewById(R.id.rename_btn).performClick();
		enter("w-" + word + ".txt");
		assertTrue(Host.await(() -> ("w-" + word + ".txt").equals(text(viewer, R.id.textView1)), 20000));
		assertTrue(onServer("/" + top + "/w-" + word + ".txt").exists());
	}

	@Test
	public void sendToTvFromTheViewerAndAFolderFromTheGridThenListedOnTv() throws Exception {
		// A fresh account holding four files, two of them in album, so the grid's folder send has
		// an exact count to check.
		String user = newAccount("/a.mp4", "/b.txt", "/album/p1.jpg", "/album/p2.jpg");
		try {
			final FileListAct list = signInAs(user, "pw" + user);
			assertNotNull(list);
			assertTrue(Host.await(() -> entry(list, "a.mp4") != null, 20000));
			// Cloud and TV must be bound before the TV buttons and menu items can send anything.
			bindCloudAndTv(list);
			// the viewer's TV button sends the file shown
			final FileListViewerAct viewer = openViewer(list, "a.mp4");
			viewer.findViewById(R.id.tv_btn).performClick();
			assertTrue(toasted("已发送到电视"));
			// the grid's menu on a folder sends every file in it
			returnTo(list);
			list.findViewById(R.id.btn_mode).performClick();
			final FileThumbAct grid = Host.awaitScreen(FileThumbAct.class, 10000);
			assertTrue(Host.await(() -> gridNames(grid).contains("album"), 20000));
			cell(grid, "album").performLongClick();
			// Item 0 of the grid's folder menu sends every file in the folder, here p1.jpg and
			// p2.jpg.
			shadowOf(dialog()).clickOnItem(0);
			assertTrue(toasted("已将2个文件发送到电视"));
			// the TV tab lists the three files and nothing else
			grid.findViewById(R.id.btn_tv).performClick();
			// The TV tab lists three items: a.mp4 from the viewer and the two album files, so
			// b.txt was never sent.
			assertTrue(Host.await(() -> grid.findViewById(R.id.file_list).getVisibility() == View.VISIBLE
					&& ((ListView) grid.findViewById(R.id.file_list)).getAdapter().getCount() == 3, 20000));
		} finally {
			// Clearing accounts in finally keeps this sign-in from leaking into later tests even
			// when an assertion fails.
			AccountDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAccount();
		}
	}
}

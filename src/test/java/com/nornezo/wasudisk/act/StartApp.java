/*
 * Runs the app's start sequence from SplashAct against the test server. Host is asked for each
 * activity the app starts, and the login form is filled and submitted whenever a LoginAct appears.
 * The loop ends at FileListAct, or returns early if no further screen arrives within 30 seconds.
 * The root listing is then printed once the adapter's file list has loaded.
 */
package com.nornezo.wasudisk.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cloud.response.FileEntry;
import com.nornezo.wasudisk.Host;
import com.nornezo.wasudisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command: the stand-in server with an account, then the app from SplashAct,
 * the host launching each activity the app starts; prints the screens reached and the root listing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// External storage is reported mounted before launch, so the app finds storage present
		// when it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.useServer();
		System.out.println("stand-in server at " + Host.server().baseUrl() + ", account " + Host.USER + "/" + Host.PASSWORD);
		Activity screen = Host.launch(SplashAct.class, new Intent());
		System.out.println("screen: " + screen.getClass().getSimpleName());
		while (!(screen instanceof FileListAct)) {
			// A one-slot array lets the lambda hand the followed activity back out, since a lambda
			// cannot assign a local variable.
			final Activity[] next = new Activity[1];
			if (!Host.await(() -> {
				try {
					return (next[0] = Host.follow()) != null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}, 30000)) {
				System.out.println("no further screen");
				return;
			}
			screen = next[0];
			System.out.println("screen: " + screen.getClass().getSimpleName());
			if (screen instanceof LoginAct) {
				LoginAct login = (LoginAct) screen;
				login.usernameInput.setText(Host.USER);
				login.passwordInput.setText(Host.PASSWORD);
				login.findViewById(R.id.btn_login).performClick();
			}
		}
		final FileListAct list = (FileListAct) screen;
		// The adapter's list stays null until the listing arrives, so the printout waits for it.
		Host.await(() -> list.fileAdapter.fileList != null, 30000);
		System.out.println("root listing:");
		for (Object entry : list.fileAdapter.fileList.getEntries()) {
			FileEntry file = (FileEntry) entry;
			System.out.println("  " + (Boolean.TRUE.equals(file.directory) ? "[dir] " : "") + file.name);
		}
	}
}

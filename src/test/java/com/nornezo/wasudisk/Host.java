/*
 * Shared test driver: one lazily started CloudServer per JVM holding a demo account, the app's
 * stored server address pointed at it, and helpers that launch the activities the app asks for
 * while the main looper runs and a condition is polled. signIn chains these steps: SplashAct, then
 * each started activity in turn, filling and submitting LoginAct whenever it appears, until a
 * FileListAct is reached.
 */
package com.nornezo.wasudisk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.nornezo.wasudisk.act.FileListAct;
import com.nornezo.wasudisk.act.LoginAct;
import com.nornezo.wasudisk.act.SplashAct;

import cloudserver.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part in tests: the stand-in server, the activities the app starts (launched as the
 * system would), and the main looper run while the app waits on the network.
 */
public final class Host {
	public static final String USER = "demo";
	public static final String PASSWORD = "demo123";
	private static CloudServer server;

	static {
		// Android's URL.getContent() hands back the reply's stream whatever its type; the JVM's
		// turns images into other objects. Set once per JVM.
		try {
			// setContentHandlerFactory may be called only once per JVM and throws an Error after
			// that, which the catch below swallows.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	public static synchronized CloudServer server() throws Exception {
		// Synchronized so all callers share one server; the port comes from the port system
		// property, where 0 means any free port.
		if (server == null) {
			File data = Files.createTempDirectory("wasudisk-server").toFile();
			server = CloudServer.start(Integer.getInteger("port", 0), data);
			server.addAccount(USER, PASSWORD);
		}
		return server;
	}

	/** The server address as a user sets it in the login screen's dialog. */
	public static void useServer() throws Exception {
		// commit() stores the address before returning, so a launch made right after already sees
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("shvns_config", 0).edit()
				.putString("server_url", server().baseUrl()).commit();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches the next activity that the app started, or returns null. */
	public static Activity follow() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// followed only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return launch(cls, intent);
	}

	/** Runs the main looper until the condition holds; false after the time runs out. */
	public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first runs whatever the app posted to the main thread, so the condition sees
			// its effects. The time check comes after the condition, so a condition met on the
			// last pass still counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Follows the started activities, as the system would, until one of the given class is on. */
	public static <T extends Activity> T awaitScreen(Class<T> cls, long millis) throws Exception {
		final Activity[] last = new Activity[1];
		// A BooleanSupplier cannot throw checked exceptions, so failures from follow() are
		// rethrown unchecked. last[0] keeps the newest activity, and the method returns null when
		// that activity is not of the wanted class once the wait ends.
		await(() -> {
			try {
				Activity next;
				while ((next = follow()) != null) {
					last[0] = next;
					if (cls.isInstance(next)) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, millis);
		return cls.isInstance(last[0]) ? cls.cast(last[0]) : null;
	}

	/** Stores a file of the demo account on the server, as another client would. */
	public static File put(String path, byte[] data) throws Exception {
		File file = server().fileOf(USER, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Starts the app at SplashAct against the stand-in and signs in where it asks; the root list. */
	public static FileListAct signIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		useServer();
		launch(SplashAct.class, new Intent());
		final Activity[] screen = new Activity[1];
		await(() -> {
			try {
				Activity next;
				// LoginAct may appear at any point of the chain, so it is filled and submitted
				// wherever it shows up; polling goes on until the newest screen is a FileListAct.
				while ((next = follow()) != null) {
					screen[0] = next;
					if (next instanceof LoginAct) {
						((EditText) next.findViewById(R.id.et_username)).setText(USER);
						((EditText) next.findViewById(R.id.et_password)).setText(PASSWORD);
						next.findViewById(R.id.btn_login).performClick();
					}
				}
				return screen[0] instanceof FileListAct;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30000);
		return (FileListAct) screen[0];
	}
}

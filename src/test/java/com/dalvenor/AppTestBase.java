package com.dalvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.dordanor.frame.core.EventDispatcher;
import org.dordanor.frame.core.MaterialReader;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalvenor.activity.HomeTabActivtiy;
import com.dalvenor.config.GuardSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.GuardServer;

/**
 * Runs the app as its host does: GuardApplication from the manifest, screens opened through the
 * mod:// uris the app dispatches, and the replacement server of stubs/server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** One server for the whole run: BasicHttpUrls reads guard.server once, when it is loaded. */
	protected static GuardServer server;

	protected Application app;
	protected GuardSettings settings;

	@Before
	public void joinApp() throws Exception {
		synchronized (AppTestBase.class) {
			if (server == null && System.getProperty("guard.server") == null) {
				server = GuardServer.start(0);
				System.setProperty("guard.server", server.url());
			}
		}
		app = RuntimeEnvironment.getApplication();
		// The frame keeps its dispatcher and tab reader in statics that outlive one test's
		// application: bind them to this one, as its onCreate does on a device.
		setStatic(EventDispatcher.class, "dispatcher", null);
		setStatic(MaterialReader.class, "reader", null);
		EventDispatcher.init(app.getBaseContext(), (GuardApplication) app);
		settings = ((GuardApplication) app).getSettings();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Logs a user in as the login screen stores it. */
	protected void login(String phone) {
		settings.USER_PHONE.setValue(phone);
	}

	/** Opens a screen by the mod:// uri the app dispatches for it. */
	protected <T extends Activity> T open(String uri) throws Exception {
		EventDispatcher.getInstance().dispatchEvent(uri, null);
		return follow();
	}

	/** Posts a form straight to the server (setting up its state) and returns the reply. */
	protected static String post(String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The server's HttpServer, to serve some paths in place of the server's own replies. */
	protected static HttpServer http() throws Exception {
		Field field = GuardServer.class.getDeclaredField("server");
		field.setAccessible(true);
		return (HttpServer) field.get(server);
	}

	/** Answers a held or served request with the given text. */
	protected static void reply(HttpExchange h, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		h.sendResponseHeaders(200, bytes.length);
		h.getResponseBody().write(bytes);
		h.close();
	}

	/** Answers a request with a server error. */
	protected static void fail(HttpExchange h) throws java.io.IOException {
		h.sendResponseHeaders(500, -1);
		h.close();
	}

	/** Answers the next request to this api with a server error; later ones reach the server again. */
	protected static void failNext(String api) throws Exception {
		HttpServer http = http();
		http.createContext("/" + api, h -> {
			http.removeContext("/" + api);
			fail(h);
		});
	}

	/** Registers a user at the server with password 12345678 and the given invite code (may be ""). */
	protected static void register(String phone, String invite) throws Exception {
		post("getVertifyCode.php", "phone=" + phone);
		post("register.php", "phone=" + phone + "&pwd=12345678&code=" + invite + "&vertifycode=" + server.codeOf(phone));
	}

	/**
	 * Opens the home tabs as the splash does, lets the home tab's banners land before the user
	 * moves on, and drops the update prompt (the server has 1.1).
	 */
	protected HomeTabActivtiy home() throws Exception {
		HomeTabActivtiy home = open(HomeTabActivtiy.class, null);
		waitFor(() -> !settings.HOME_BANNER.getValue().isEmpty() && shadowOf(app).peekNextStartedActivity() != null);
		started();
		return home;
	}

	protected static <T extends Activity> T open(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null)
			intent.putExtras(extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the app started last (through EventDispatcher), or null. */
	protected Intent started() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The class name of the screen an intent starts. */
	protected static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Opens the screen the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow() throws Exception {
		Intent intent = started();
		Class<T> type = (Class<T>) Class.forName(screen(intent));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as replies from the server arrive. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			idle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast, as a reply from the server shows one. */
	protected static String waitToast() throws InterruptedException {
		waitFor(() -> toast() != null);
		return toast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The visible text of a screen, as a user reads it. */
	public static String visibleText(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(visibleText(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}
}

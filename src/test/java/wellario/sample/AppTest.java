package wellario.sample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import server.BackendServer;

/**
 * Starts the backend replacement with its seed data, on the port that the settings name, and the app's host activity as Android would, and drives the real
 * screens: taps go through the views' touch listeners, background tasks are waited for, the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;
	protected ActivityController<WangMoney> controller;
	protected WangMoney app;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.requesturl)).getPort());
	}

	@After
	public void stopBackend() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Starts the app; with a phone and password it starts as a later run that logs in by itself. */
	protected WangMoney start(String phone, String password) {
		if (phone != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("wangmoney", 0).edit().putString("yindao", "1")
					.putString("phone", phone).putString("password", password).commit();
		}
		controller = Robolectric.buildActivity(WangMoney.class).setup();
		app = controller.get();
		settle();
		return app;
	}

	/** Logs in as the given user and waits for the home screen. */
	protected WangMoney login(String phone, String password) {
		start(phone, password);
		waitFor(() -> screen("appindex") != null, "the home screen");
		return app;
	}

	/** Opens the publish menu, waits for the user's shop and takes the menu's publish button. */
	protected void publish() {
		tap(app.findViewById(R.id.center));
		open("fabuselect");
		waitFor(() -> !app.curfamilys.isEmpty(), "the shop");
		tap(screen("fabuselect"), R.id.bt_fabu);
	}

	/** A location fix in Beijing's Chaoyang district arriving at the device, as LocationManager and the Geocoder give it. */
	protected void locate() {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(39.92);
		loc.setLongitude(116.44);
		Address place = new Address(Locale.CHINA);
		place.setAdminArea("北京市");
		place.setLocality("北京市");
		place.setSubLocality("朝阳区");
		shadowOf(app.geocoder).setFromLocation(Arrays.asList(place));
		shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(loc);
	}

	/** Lets background requests and delayed bus posts run for a while. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			step();
		}
	}

	protected void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			step();
		}
		settle();
	}

	private void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@SuppressWarnings("unchecked")
	protected <T extends MyFragmentBase> T screen(String name) {
		return (T) app.wangqi.get(name);
	}

	/** Waits for the screen of that name to show and returns it. */
	protected <T extends MyFragmentBase> T open(String name) {
		waitFor(() -> screen(name) != null && screen(name).getView() != null, "screen " + name);
		return screen(name);
	}

	/** Opens the screen and waits until its background set-up (which wires its buttons) is done. */
	protected <T extends MyFragmentBase> T ready(String name) throws Exception {
		open(name);
		Field f = MyFragmentBase.class.getDeclaredField("LIMITED_TASK_EXECUTOR");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), "the background tasks");
		return open(name);
	}

	/** A finger's press and release on the view, as its touch and click listeners take it. */
	protected void tap(View v) {
		press(v);
		settle();
	}

	/** The press and release alone, before anything queued runs. */
	protected void press(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		boolean took = v.dispatchTouchEvent(down) | v.dispatchTouchEvent(up);
		if (!took || v.hasOnClickListeners()) {
			v.performClick();
		}
	}

	protected void tap(MyFragmentBase screen, int id) {
		tap(screen.getView().findViewById(id));
	}

	protected void type(MyFragmentBase screen, int id, String text) {
		((EditText) screen.getView().findViewById(id)).setText(text);
	}

	protected View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Picks a picture from storage through the host's picker, answers it with a small square picture and confirms it in MyImageOpt. */
	protected void pickImage(View fromStorage) throws Exception {
		tap(fromStorage);
		Uri png = Uri.fromFile(new File("stubs/server/files/img/red.png").getAbsoluteFile());
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png));
		tap(ready("imageopt"), R.id.btn_getimg_ok);
	}

	/** All text now showing: the screens, the latest dialog and the latest toast. */
	protected String shown() {
		StringBuilder sb = new StringBuilder();
		collect(app.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			collect(d.getWindow().getDecorView(), sb);
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			collect(toast.getView(), sb);
		}
		String text = ShadowToast.getTextOfLatestToast();
		return sb.append(text == null ? "" : text).toString();
	}

	protected void assertShows(String text) {
		waitFor(() -> shown().contains(text), "\"" + text + "\" to show");
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** A tap whose request meets, instead of the backend, a gateway that answers with its error page: the app says 系统异常. */
	protected void tapBehindGateway(View v) throws IOException {
		server.stop();
		HttpServer gw = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(app.getString(R.string.requesturl)).getPort()), 0);
		gw.createContext("/", x -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(502, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		gw.start();
		try {
			tap(v);
			assertShows("系统异常");
		} finally {
			gw.stop(0);
		}
	}

	/** The records of a backend table whose field has the given value. */
	protected List<BackendServer.Rec> records(String table, String field, String value) {
		List<BackendServer.Rec> out = new ArrayList<>();
		for (BackendServer.Rec r : server.db.get(table).values()) {
			if (value.equals(r.get(field))) {
				out.add(r);
			}
		}
		return out;
	}
}

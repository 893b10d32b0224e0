/*
 * Covers the update download and the WeChat entry under Robolectric. offer() raises the backend's
 * edition to 2 and serves known bytes at /kantu_2.apk. The login then makes the host start
 * DataService, which the test creates and starts by hand, because Robolectric only records started
 * services. One test agrees and waits for the installer intent, one cancels by broadcast, and one
 * resolves the exported alias that WeChat uses and drives both of WechatHandlerActivity's intent
 * paths.
 */
package wellario.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wellario.sample.SuperService.DataService;

public class UpdateTest extends AppTest {
	/**
	 * Compared byte for byte with the file the download leaves on storage.
	 */
	private final byte[] apk = "edition 2 package".getBytes(StandardCharsets.UTF_8);

	/** A newer edition at the backend: the host offers it; DataService, which the host started, takes the download. */
	private DataService offer() {
		server.cfg.put("edition", "2");
		server.files.put("/kantu_2.apk", apk);
		login("13800000001", "123456");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DataService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1, as the
		// system would.
		DataService service = Robolectric.buildService(DataService.class, started).create().startCommand(0, 1).get();
		assertShows("发现新版本");
		return service;
	}

	@Test
	public void agreedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
		DataService service = offer();
		tap(dialogView(R.id.update_apk_ok));
		// The installer is started from the service's application, so that shadow is the one
		// polled.
		waitFor(() -> shadowOf(service.getApplication()).peekNextStartedActivity() != null, "the installer");
		Intent install = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "mykantuzhuan/kantu_2.apk"), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("0", app.getDataByKey("wq_dic"));
	}

	@Test
	public void cancelStopsTheDownload() {
		DataService service = offer();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		press(dialogView(R.id.update_apk_ok));
		// After cancelMoney, no notification may remain and no installer may have been started.
		service.sendBroadcast(new Intent("cancelMoney"));
		settle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
	}

	@Test
	public void weChatRequestBringsTheAppUpAndAnExtendMessageShowsItsInfo() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// WeChat starts the entry from outside the app, under the name <package>.wxapi.WXEntryActivity
		Intent wx = new Intent().setClassName(ctx, ctx.getPackageName() + ".wxapi.WXEntryActivity");
		ActivityInfo alias = ctx.getPackageManager().resolveActivity(wx, 0).activityInfo;
		assertTrue(alias.exported);
		// The alias resolves to its targetActivity, the class WeChat actually reaches; an intent
		// without extInfo takes the request path, which here must start WangMoney.
		WXEntryActivity entry = Robolectric.buildActivity(Class.forName(alias.targetActivity).asSubclass(WXEntryActivity.class), wx).setup().get();
		Intent launch = shadowOf(entry).getNextStartedActivity();
		assertEquals(WangMoney.class.getName(), launch.getComponent().getClassName());
		// With extInfo, WechatHandlerActivity wraps it in a WXAppExtendObject and calls
		// onShowMessageFromWXReq, which must toast it.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(ctx, WXEntryActivity.class).putExtra("extInfo", "ext-1")).setup();
		assertEquals("ext-1", ShadowToast.getTextOfLatestToast());
	}
}

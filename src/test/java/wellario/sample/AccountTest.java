package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import server.BackendServer;

public class AccountTest extends AppTest {

	private String pref(String key) {
		return app.getDataByKey(key);
	}

	/** A later start with no stored log-in: the log-in form. */
	private MyLogin loginForm() {
		start("0", "0");
		return open("mylogin");
	}

	private void logIn(MyLogin s, String phone, String password) {
		type(s, R.id.edit_loginphone, phone);
		type(s, R.id.edit_pwd, password);
		tap(s, R.id.rl_login);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		MyLogin s = loginForm();
		tap(s, R.id.rl_login);
		assertShows("请填写手机号和密码");
		logIn(s, "13800000001", "654321");
		assertShows("手机号或密码错误");
		logIn(s, "13800000001", "123456");
		open("appindex");
		assertShows("500");
		assertEquals("13800000001", pref("phone"));
	}

	@Test
	public void registerThenGiveTheReferrer() {
		tap(loginForm(), R.id.jump_reg);
		MyReg r = open("myreg");
		type(r, R.id.user_phone_ed, "12900000009");
		tap(r, R.id.sendchecken_btn);
		assertShows("无效的手机号码");
		type(r, R.id.user_phone_ed, "13900000009");
		tap(r, R.id.sendchecken_btn);
		assertShows("秒后结束");
		String code = server.get("sms", "13900000009").get("code");
		tap(r, R.id.sendchecken_btn);
		assertEquals("no second code while the countdown runs", code, server.get("sms", "13900000009").get("code"));
		type(r, R.id.user_nickname_ed, "小王");
		type(r, R.id.user_password_ed, "abc123");
		type(r, R.id.user_password2_ed, "abc124");
		type(r, R.id.user_check_ed, code);
		tap(r, R.id.user_check_btn);
		tap(r, R.id.reg_sumbit_mubtn_du);
		assertShows("两次输入密码不一致");
		assertNull(server.find("user", "userPhone", "13900000009"));
		type(r, R.id.user_password2_ed, "abc123");
		tap(r, R.id.reg_sumbit_mubtn_du);
		MyFirstLogin f = open("firstlogin");
		assertEquals("小王", server.find("user", "userPhone", "13900000009").get("userNickName"));
		assertEquals("abc123", pref("password"));
		type(f, R.id.editText1, "13800000001");
		tap(f, R.id.header_right);
		waitFor(() -> screen("firstlogin") == null, "the referrer screen to close");
		open("appindex");
		assertEquals("13800000001", server.find("user", "userPhone", "13900000009").get("upUserPhone"));
		assertEquals("13800000001", app.users.get("upUserPhone"));
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithIt() {
		login("13800000001", "123456");
		tap(app.findViewById(R.id.setmore));
		tap(app.findViewById(R.id.mainpassword));
		MyRePassword p = open("repassword");
		type(p, R.id.oldpassword_text, "123456");
		type(p, R.id.newpassword_text, "111111");
		type(p, R.id.newpassword1_text, "222222");
		tap(p, R.id.my_sub_public_btn);
		assertShows("两次输入密码不一致");
		type(p, R.id.newpassword1_text, "111111");
		tap(p, R.id.my_sub_public_btn);
		assertShows("更新密码成功");
		assertEquals("111111", server.find("user", "userPhone", "13800000001").get("userPass"));
		assertEquals("111111", pref("password"));
		tap(app.findViewById(R.id.setmore));
		tap(app.findViewById(R.id.mainlogout));
		logIn(open("mylogin"), "13800000001", "111111");
		open("appindex");
	}

	@Test
	public void editProfileAreaAndAvatar() throws Exception {
		login("13800000001", "123456");
		tap(app.findViewById(R.id.right));
		tap(open("usercenter"), R.id.yin_top_body_layout);
		MyUserInfo u = open("userinfo");
		tap(u, R.id.userinfo_userinfo_account_address_layout);
		ListView tree = (ListView) u.areaview.findViewById(R.id.mytreealert_page_list);
		for (int pos : new int[] { 0, 1, 3 }) {
			tree.performItemClick(null, pos, pos);
		}
		tap(u.areaview.findViewById(R.id.mytreealert_page_sure));
		assertShows("北京市北京市朝阳区");
		tap(u, R.id.userinfo_userlogo_img);
		tap(u.logoview.findViewById(R.id.myalert_center_photwheel_storage));
		File picked = png(new File(app.getCacheDir(), "picked.png"));
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		MyImageOpt opt = open("imageopt");
		png(app.cutfile);
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		settle();
		tap(opt, R.id.btn_getimg_ok);
		u = open("userinfo");
		tap(u, R.id.userinfo_wriadselect_update_password);
		assertShows("用户更新成功");
		BackendServer.Rec rec = server.find("user", "userPhone", "13800000001");
		assertEquals("110105", rec.get("userAreaCode"));
		assertEquals("北京市北京市朝阳区", rec.get("userAreaStr"));
		assertTrue(server.files.containsKey(rec.get("userFace")));
	}

	private static File png(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void guidesShowOnceEach() {
		start(null, null);
		MyFirstReady g = open("firstready");
		((ViewPager) g.getView().findViewById(R.id.myvpfr)).setCurrentItem(2);
		assertEquals(View.VISIBLE, g.getView().findViewById(R.id.left_arrow).getVisibility());
		tap(g, R.id.left_arrow);
		logIn(open("mylogin"), "13800000002", "123456");
		MyAppIndex home = open("appindex");
		tap(home, R.id.qianbao_pay);
		MyFirstLookAdv look = open("firstlookadv");
		tap(look.pageViews[0]);
		tap(look.pageViews[1]);
		open("coinsindex");
		assertEquals("1", pref("lookyindao"));
		app.onBackPressed();
		tap(open("appindex"), R.id.qianbao_pay);
		open("coinsindex");
		assertNull(screen("firstlookadv"));
		tap(app.findViewById(R.id.center));
		tap(open("fabuselect"), R.id.bt_fabu);
		tap(open("firstaddadv"), R.id.add_adv);
		open("merchantindex");
		tap(app.findViewById(R.id.center));
		tap(open("fabuselect"), R.id.bt_fabu);
		open("merchantindex");
		assertNull(screen("firstaddadv"));
	}

	@Test
	public void logOutForgetsTheStoredLogIn() {
		login("13800000001", "123456");
		tap(app.findViewById(R.id.setmore));
		tap(app.findViewById(R.id.mainlogout));
		open("mylogin");
		assertEquals("0", pref("phone"));
		controller.pause().stop().destroy();
		start(null, null);
		open("mylogin");
		assertNull(screen("appindex"));
	}
}

/*
 * Drives the signed-in user's side: favourites, goods and coupon orders, and the wallet.
 * userCentre() logs in as 13800000001 and opens the user centre. post() sends requests straight to
 * the backend through the app's own post method, to set up what another party would have done,
 * such as collecting, exchanging and shipping. Each test then walks the screens and checks the
 * backend's records, which its handlers change in place.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the user's favourites, orders and wallet, from the user centre. */
public class UserOrdersTest extends AppTest {

	private MyFragmentBase userCentre() {
		login("13800000001", "123456");
		tap(app.findViewById(R.id.right));
		return open("usercenter");
	}

	private void confirm() {
		// message_q is the confirm button of the app's message dialog; message_c, used below, is
		// its cancel.
		tap(dialogView(R.id.message_q));
	}

	/** A request straight to the backend replacement, for what other jobs (exchanging, shipping) would have done. */
	private void post(String path, String... kv) throws Exception {
		HashMap<String, String> m = new HashMap<>();
		// kv holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the
		// last key, and a repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		app.myRequestServerPost(m, app.getString(R.string.requesturl) + "/" + path, null, "0");
	}

	/**
	 * ap 300 is collected as an ad (apType 2 goes to userColAdv), ap 301 both as an ad and as a
	 * product (apType 1 goes to userColHpdt), and shop 10 as a shop. The backend refuses a second
	 * collect of one id in the same map.
	 */
	@Test
	public void favouritesShowByTabAndOneIsRemovedAfterItsConfirm() throws Exception {
		MyFragmentBase centre = userCentre();
		post("user_collect_ap", "userId", "1", "apId", "300", "apType", "2");
		post("user_collect_ap", "userId", "1", "apId", "301", "apType", "2");
		post("user_collect_ap", "userId", "1", "apId", "301", "apType", "1");
		post("user_collect_merchant", "userId", "1", "shId", "10");
		tap(centre, R.id.income_my_collection);
		MyUserCollection c = open("usercollection");
		assertShows("看广告，免费换水杯");
		tap(c, R.id.layout_test);
		assertShows("确定删除收藏广告");
		// Cancelling must close the dialog and leave ad 300 collected.
		tap(dialogView(R.id.message_c));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.get("user", "1").get("userColAdv").contains("300"));
		tap(c, R.id.llayout_pdt1);
		assertShows("示例雨伞");
		tap(c, R.id.llayout_mer1);
		assertShows("示例小店");
		tap(c, R.id.layout_test);
		assertShows("确定删除收藏门店");
		confirm();
		waitFor(() -> !shown().contains("示例小店"), "the shop's row to go");
		// collect() rewrites the map after removing shop 10, so with no other shop left the stored
		// value is the empty JSON object.
		assertEquals("{}", server.get("user", "1").get("userColMer"));
		assertTrue(server.get("user", "1").get("userColHpdt").contains("301"));
	}

	@Test
	public void shippedGoodsAreReceivedAndACouponIsUsed() throws Exception {
		MyFragmentBase centre = userCentre();
		// xiaHOrder creates the goods order for ap 300 in state 2; realFaHuo ships it to state 3
		// with courier type 1.
		post("xiaHOrder", "userId", "1", "apId", "300", "hpdtNum", "1", "adUserName", "李四", "adAddress", "示例路1号", "adPhone", "13900000000");
		post("realFaHuo", "h_ordCode", server.find("order", "apId", "300").get("h_ordCode"), "wlType", "1");
		// A 0 slot and one image, so the order has one image row; 0 marks an empty slot as in the
		// backend's slots().
		server.find("order", "apId", "300").put("hpdtImgs", "0,/img/yellow.png");
		tap(centre, R.id.income_jiaoyi_log);
		tap(open("userjiaoyi"), R.id.userinfo_myhuanorder);
		MyFragmentBase list = open("userorderlist");
		assertShows("已发货");
		tap(list, R.id.container);
		userOrderInfo1 goods = open("userorderinfo1");
		View imageRow = (View) goods.pdtview.get(1);
		waitFor(() -> imageRow.findViewById(R.id.tvMvUrl).getVisibility() == View.GONE, "the order's image in its row");
		((ListView) goods.getView().findViewById(R.id.goods_info_List)).setSelection(2);
		assertShows("示例路1号");
		tap(goods, R.id.btShouHuo);
		assertShows("确认收货");
		// updateUserShouHuo accepts an order in state 3 or 5 and moves it to 6.
		confirm();
		assertShows("交易成功");
		assertShows("交易完成");
		assertEquals("6", server.find("order", "apId", "300").get("h_ordState"));
		app.onBackPressed();
		tap(open("userjiaoyi"), R.id.userinfo_myquanorder);
		assertShows("暂无数据");
		app.onBackPressed();
		// ap 310 is a coupon: xiaHOrder needs no address for it and creates it in state 5, the
		// unused state shown next.
		post("xiaHOrder", "userId", "1", "apId", "310", "hpdtNum", "1");
		server.find("order", "apId", "310").put("merMemo", "/img/yellow.png");
		tap(open("userjiaoyi"), R.id.userinfo_myquanorder);
		assertShows("未使用");
		tap(open("userorderlist"), R.id.row);
		userOrderInfo2 coupon = open("userorderinfo2");
		ImageView header = (ImageView) coupon.getView().findViewById(R.id.ord_info_quan);
		// The strip under the coupon header must be exactly as wide as the header's bitmap.
		assertEquals(((BitmapDrawable) header.getDrawable()).getBitmap().getWidth(), coupon.getView().findViewById(R.id.my_gon2).getLayoutParams().width);
		tap(coupon, R.id.btUseQuan);
		assertShows("确定使用优惠券");
		confirm();
		assertShows("已使用");
		assertEquals("6", server.find("order", "apId", "310").get("h_ordState"));
	}

	@Test
	public void walletShowsTheCoinTotalsAndOpensItsDetailAndSharePages() {
		// Set before login, so the user copy that the login returns already carries the 120 spent
		// coins.
		server.get("user", "1").put("useCoins", "120");
		tap(userCentre(), R.id.income_wallet);
		MyFragmentBase bag = open("userbag");
		assertEquals("620", ((TextView) bag.getView().findViewById(R.id.income_shouzhi_cont)).getText().toString());
		tap(bag, R.id.income_shouzhi_list);
		assertEquals("收入金币", ((TextView) open("usershouzhi").getView().findViewById(R.id.textView3)).getText().toString());
		app.onBackPressed();
		tap(open("userbag"), R.id.income_xiaofei_list);
		assertEquals("支出金币", ((TextView) open("usershouzhi").getView().findViewById(R.id.textView3)).getText().toString());
		app.onBackPressed();
		tap(open("userbag"), R.id.income_share_into);
		MyFragmentBase share = open("usersharedata");
		tap(share, R.id.share_send);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The share text travels inside the chooser as its EXTRA_INTENT and names the logged-in
		// user's phone as promoter.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Wellario：看广告赚金币，注册后填写推广人手机号码13800000001",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		tap(share, R.id.share_back);
		open("userbag");
	}
}

/*
 * Drives the buyer's side of the app against the backend replacement: each test edits seed records
 * before logging in, walks the product, coupon, shop and address screens by tapping real views,
 * and checks both the text shown and the records the server holds afterwards. Two helpers take
 * list rows, one from the latest dialog and one from a screen. Several tests end by reopening a
 * list while a gateway's error page stands in for the backend. Rows are found by their laid-out
 * child index, so a list must have shown its rows before one is taken.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import wellario.sample.pull.PullDownView;

/** Issue 9: browsing products, coupons and shops, exchanging coins, delivery addresses. */
public class ExchangeTest extends AppTest {

	/** Taps row i of the list with that id in the latest dialog. */
	private void tapRow(int listId, int i) {
		// dialogView reads only the latest dialog, so the tree must be the dialog shown last;
		// getChildAt counts laid-out rows from the first visible one, and the click passes id 0.
		ListView l = (ListView) dialogView(listId);
		l.performItemClick(l.getChildAt(i), i, 0);
		settle();
	}

	/**
	 * Returns null when the list has fewer laid-out rows than i, so callers first wait for a row's
	 * text to show.
	 */
	private View row(MyFragmentBase s, int listId, int i) {
		return ((ListView) s.getView().findViewById(listId)).getChildAt(i);
	}

	@Test
	public void browseFilterSearchViewAndCollectAProduct() throws Exception {
		// With ap 301 at 5 and ap 300 at its seeded count, the check after collecting can tell
		// which record was raised; the cup's price of 90 puts it above the umbrella's 80.
		server.get("ap", "301").put("shouchang_hpdt", "5");
		server.get("product", "100").put("hpdtCoins", "90");
		login("13800000001", "123456");
		tap(screen("appindex"), R.id.index_doupiao);
		MyUserPdtList list = open("userpdtlist");
		assertShows("示例雨伞");
		// by price: the umbrella's 80 coins first, then the cup's 90 first
		tap(list, R.id.select_layout_btn4);
		assertEquals("示例雨伞", ((TextView) row(list, R.id.pdt_list_view, 0).findViewById(R.id.info_title)).getText().toString());
		tap(list, R.id.select_layout_btn4);
		assertEquals("示例水杯", ((TextView) row(list, R.id.pdt_list_view, 0).findViewById(R.id.info_title)).getText().toString());
		// collected after the sort: the cup's own count goes up, not the umbrella's in the server's first place
		tap(row(list, R.id.pdt_list_view, 0).findViewById(R.id.info_img));
		tap(open("userpdtinfo"), R.id.userpdt_shoucang);
		assertShows("收藏成功");
		assertShows("1收藏");
		// Expected "1 5": ap 300 went from 0 to 1 and ap 301 kept the 5 set above. Joining both
		// values in one string shows both in a failure message.
		assertEquals("1 5", server.get("ap", "300").get("shouchang_hpdt") + " " + server.get("ap", "301").get("shouchang_hpdt"));
		app.onBackPressed();
		list = open("userpdtlist");
		tap(list, R.id.back_selector);
		// The second tap picks a row of the tree as it stands after the first tap; after
		// confirming, the category name shows and the umbrella is filtered out.
		tapRow(R.id.expandable_list_view, 2);
		tapRow(R.id.expandable_list_view, 3);
		tap(dialogView(R.id.my_ok_button));
		assertShows("日用百货");
		assertFalse(shown().contains("示例雨伞"));
		// A word no product holds empties the list; "伞" then finds the umbrella again.
		type(list, R.id.btnedit, "无此");
		tap(list, R.id.back_button_three);
		assertFalse(shown().contains("示例水杯"));
		type(list, R.id.btnedit, "伞");
		tap(list, R.id.back_button_three);
		assertShows("示例雨伞");
		tap(row(list, R.id.pdt_list_view, 0).findViewById(R.id.info_img));
		open("userpdtinfo");
		assertShows("折叠伞。");
		// the list opened anew, answered by a gateway's error page, says so
		app.onBackPressed();
		app.onBackPressed();
		// ready waits for home's background set-up, so the product button's listener is in place
		// before the gateway replaces the backend.
		MyFragmentBase home = ready("appindex");
		tapBehindGateway(home.getView().findViewById(R.id.index_doupiao));
	}

	@Test
	public void nearbyCouponsFilterViewAndCollect() throws Exception {
		// a shop without its gallery field still lists its coupon
		server.get("merchant", "11").remove("merMemo");
		login("13800000001", "123456");
		tap(screen("appindex"), R.id.index_doupiao);
		tap(open("userpdtlist"), R.id.back_button_four);
		MyUserQuanList list = open("userquanlist");
		assertShows("10元代金券");
		tap(list, R.id.layout_cls);
		tapRow(R.id.treelist, 1);
		tapRow(R.id.treelist, 3);
		tap(dialogView(R.id.tree_btnok));
		assertShows("小吃");
		assertFalse(shown().contains("10元代金券"));
		tap(list, R.id.layout_cls);
		tapRow(R.id.treelist, 2);
		tap(dialogView(R.id.tree_btnok));
		assertShows("10元代金券");
		((android.widget.Spinner) list.getView().findViewById(R.id.spinner_distance)).setSelection(1);
		settle();
		assertShows("200米以内");
		assertFalse(shown().contains("10元代金券"));
		tap(list, R.id.layout_area);
		// Picking a region after the radius makes the coupon show again, as the next assertion
		// checks.
		tapRow(R.id.treelist, 1);
		tap(dialogView(R.id.tree_btnok));
		assertShows("10元代金券");
		tap(row(list, R.id.listview, 0).findViewById(R.id.quan_row));
		MyUserQuanInfo info = open("userquaninfo");
		assertShows("满50元可用。");
		tap(info, R.id.duihuan_shouchang);
		assertShows("收藏成功");
		assertShows("1收藏");
		// ap 310 is the coupon's record; its collect count goes from 0 to 1.
		assertEquals("1", server.get("ap", "310").get("shouchang_hpdt"));
		tap(info, R.id.duihuan_layout);
		tap(open("userduihuan"), R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("下单成功");
		// back on the list, its region tree holds each region once
		tap(open("userquanlist"), R.id.layout_area);
		// A split leaving two parts means "不限地区" occurs exactly once in the text shown: "a不限地区b"
		// splits into "a" and "b".
		assertEquals(2, shown().split("不限地区").length);
		// The order's state is 5 and the balance went from the seeded 500 to 400, so the exchange
		// cost 100 coins.
		assertEquals("5 400", records("order", "userId", "1").get(0).get("h_ordState") + " " + server.get("user", "1").get("yuCoins"));
		// the coupons opened anew, answered by a gateway's error page, say so (home, shown on the
		// way, has its top list already)
		app.onBackPressed();
		tap(ready("appindex"), R.id.index_doupiao);
		// The product list must be ready as well, or its coupon button might not be wired when the
		// gateway answers.
		MyUserPdtList products = ready("userpdtlist");
		app.toplistflush = true;
		tapBehindGateway(products.getView().findViewById(R.id.back_button_four));
	}

	@Test
	public void visitAShopCollectItSeeItsGalleryAndAProduct() {
		login("13800000001", "123456");
		MyFragmentBase home = screen("appindex");
		// The nearby shops fill in after home opens; tapping a slot before it becomes visible
		// would reach no listener.
		waitFor(() -> home.getView().findViewById(R.id.fujin_mer2).getVisibility() == View.VISIBLE, "the nearby shops");
		tap(home, R.id.fujin_mer2);
		MyMerchantDetail shop = open("merchantdetail");
		assertShows("已有0人收藏");
		tap(shop, R.id.lay_merchant_collect);
		assertShows("收藏成功");
		// fujin_mer2 leads to merchant 10, whose collect count goes from 0 to 1 and shows as
		// "已有1人收藏" after returning from the gallery.
		assertEquals("1", server.get("merchant", "10").get("shouchang"));
		tap(shop, R.id.lay_merchant_image1);
		MyMerchantImages gallery = open("merchantimags");
		assertEquals(2, gallery.pageViews.size());
		tap(gallery, R.id.back_icon1);
		shop = open("merchantdetail");
		assertShows("已有1人收藏");
		// the products lie below the shop's header: scroll to them
		ListView lv = (ListView) shop.getView().findViewById(R.id.mer_detail_listview);
		// The header takes list position 0, so position 1 is the first product.
		lv.setSelection(1);
		settle();
		assertShows("示例水杯");
		// Position 1 becomes a child index by subtracting the first visible position: with the
		// header still shown (first visible 0) it is child 1, and after scrolling (first visible
		// 1) child 0.
		tap(lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.info_img));
		open("userpdtinfo");
		assertShows("折叠伞。");
		// collecting is offered on the lists' detail pages only
		tap(screen("userpdtinfo"), R.id.userpdt_shoucang);
		// Tapping collect here neither reports an error nor changes ap 301's count, which stays 0.
		assertFalse(shown().contains("系统异常"));
		assertEquals("0", server.get("ap", "301").get("shouchang_hpdt"));
	}

	@Test
	public void ownerPreviewsTheShop() {
		// The second seed user owns a shop, so publish leads through the first-ad screen to the
		// merchant home and its logo area to the shop form.
		login("13800000002", "123456");
		publish();
		tap(open("firstaddadv"), R.id.add_adv);
		tap(open("merchantindex"), R.id.merindex_mylogo_area);
		tap(open("merchantreg"), R.id.merchantreg_intomyfamily);
		open("familyinfo");
		assertShows("示例商户，出售日用小商品。");
	}

	/**
	 * Logs in first; the overload without a phone reuses the current login.
	 */
	private MyUserPdtInfo productInfo(String phone) {
		login(phone, "123456");
		return productInfo();
	}

	/**
	 * Starts from home, so it also works after an exchange has returned there; row 0 of the ad
	 * list is the cup.
	 */
	private MyUserPdtInfo productInfo() {
		tap(open("appindex"), R.id.life_left_top_img);
		MyAdvPositionList list = open("advpositionlist");
		assertShows("示例水杯");
		tap(row(list, R.id.list1, 0).findViewById(R.id.info_img));
		return open("userpdtinfo");
	}

	@Test
	public void exchangeCoinsForTwoOfAProduct() {
		// The quantity starts at 1; two plus taps make 3, which the screen refuses, and one minus
		// tap brings it back to 2 at 50 coins each, 100 in all.
		tap(productInfo("13800000001"), R.id.userpdt_itemduihuan);
		MyUserDuiHuan ex = open("userduihuan");
		assertShows("北京市朝阳区示例路1号");
		// three would pass the limit of two: the screen itself says so, and sends no order
		tap(ex, R.id.userduihuan_page_edit_plus);
		tap(ex, R.id.userduihuan_page_edit_plus);
		tap(ex, R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		// The toast has its own layout, so its message is read from warn_text in that view rather
		// than from the toast's text.
		assertEquals("亲你已经超过兑换此商品的上限", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.warn_text)).getText().toString());
		tap(ex, R.id.userduihuan_page_edit_minus);
		assertEquals("100", ((TextView) ex.getView().findViewById(R.id.userduihuan_page_edit_coins)).getText().toString());
		type(ex, R.id.userduihuan_shouhuo_edit_memo, "工作日送");
		tap(ex, R.id.userduihuan_page_edit_confirm);
		assertShows("确定兑换商品");
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("下单成功");
		open("appindex");
		// 500 less the 100 spent leaves 400, both on home and in the user record.
		assertShows("400金币");
		assertEquals("400", server.get("user", "1").get("yuCoins"));
		BackendServer.Rec o = records("order", "userId", "1").get(0);
		assertEquals("2 100 北京市朝阳区示例路1号 工作日送", o.get("h_pdtNum") + " " + o.get("h_ordCoins") + " " + o.get("adAddress") + " " + o.get("adMemo"));
		// two is this product's limit per user
		tap(productInfo(), R.id.userpdt_itemduihuan);
		// Quantity 1 on top of the 2 already ordered passes the limit, so no second order is
		// stored.
		tap(open("userduihuan"), R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("亲你已经超过兑换此商品的上限");
		assertEquals(1, records("order", "userId", "1").size());
	}

	private View addressRow(MyUserAddressList list) {
		// The address rows sit inside the pull-down view's own list; child 0 is the first laid-out
		// row.
		return ((PullDownView) list.getView().findViewById(R.id.mysuperlistview)).getListView().getChildAt(0);
	}

	@Test
	public void addEditAndDeleteDeliveryAddressesFromTheUserCentre() throws Exception {
		login("13800000001", "123456");
		tap(app.findViewById(R.id.right));
		tap(open("usercenter"), R.id.income_address_manager);
		MyUserAddressList list = open("useraddresslist");
		assertShows("收货人：演示用户");
		tap(list, R.id.my_title_add);
		MyUserAddress form = open("useraddress");
		// Only the phone is filled, so the form refuses to save and names the missing fields.
		type(form, R.id.tv_txt2, "13900000009");
		tap(form, R.id.readyaddaddress);
		assertShows("请将收货人，手机号码，详细地址填写完整");
		type(form, R.id.tv_txt1, "李四");
		tap(form, R.id.areaaddrlayout);
		// The three taps pick one level each of the region tree, giving "上海市上海市浦东新区".
		tapRow(R.id.twlistv, 1);
		tapRow(R.id.twlistv, 2);
		tapRow(R.id.twlistv, 4);
		tap(dialogView(R.id.tree_ok));
		assertShows("上海市上海市浦东新区");
		type(form, R.id.tv_txt3, "上海市浦东新区示例大道9号");
		tap(form, R.id.readyaddaddress);
		assertShows("增加地址成功");
		list = open("useraddresslist");
		assertShows("收货人：李四");
		// find looks the address up by its receiver's name, as the new record's id is not known to
		// the test.
		assertEquals("13900000009", server.find("address", "userName", "李四").get("userPhone"));
		tap(addressRow(list).findViewById(R.id.addredit));
		form = open("useraddress");
		type(form, R.id.tv_txt1, "王五");
		tap(form, R.id.readyaddaddress);
		assertShows("更新地址成功");
		list = open("useraddresslist");
		assertShows("收货人：王五");
		// The edited first row is stored as address 50, which the delete below then removes.
		assertEquals("王五", server.get("address", "50").get("userName"));
		tap(addressRow(list).findViewById(R.id.addrdel));
		assertShows("确定删除地址");
		tap(dialogView(R.id.message_q));
		waitFor(() -> !shown().contains("王五"), "the deleted address to go");
		// Splitting on "收货人：" and subtracting one counts the rows: only the seeded address is
		// left.
		assertEquals(1, shown().split("收货人：").length - 1);
		assertEquals(null, server.get("address", "50"));
		// the list opened anew, answered by a gateway's error page, says so
		app.onBackPressed();
		tapBehindGateway(ready("usercenter").getView().findViewById(R.id.income_address_manager));
	}

	@Test
	public void withoutAnAddressTheExchangeScreenAsksForOneAndAddsIt() {
		// With the address table empty, the exchange screen has no address to fill in.
		server.db.get("address").clear();
		login("13800000001", "123456");
		tap(screen("appindex"), R.id.index_doupiao);
		MyUserPdtList list = open("userpdtlist");
		assertShows("示例雨伞");
		// the category tree's dialog, once opened, must not stand in for the region tree later
		tap(list, R.id.back_selector);
		tap(dialogView(R.id.my_cancel_button));
		tap(row(list, R.id.pdt_list_view, 0).findViewById(R.id.info_img));
		tap(open("userpdtinfo"), R.id.userpdt_itemduihuan);
		MyUserDuiHuan ex = open("userduihuan");
		tap(ex, R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("请填写收货地址");
		tap(ex, R.id.userduihuan_add_addres);
		MyUserAddress form = open("useraddress");
		type(form, R.id.tv_txt1, "李四");
		type(form, R.id.tv_txt2, "13900000009");
		tap(form, R.id.areaaddrlayout);
		// A single tap picks the province only, so the saved address reads just "上海市".
		tapRow(R.id.twlistv, 1);
		tap(dialogView(R.id.tree_ok));
		tap(form, R.id.readyaddaddress);
		assertShows("增加地址成功");
		ex = open("userduihuan");
		assertShows("上海市");
		tap(ex, R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("下单成功");
		assertEquals("李四 上海市", records("order", "userId", "1").get(0).get("adUserName") + " " + records("order", "userId", "1").get(0).get("adAddress"));
	}

	@Test
	public void notEnoughCoinsForACoupon() {
		// 30 coins are fewer than the coupon's 100, so the exchange is refused.
		server.get("user", "1").put("yuCoins", "30");
		login("13800000001", "123456");
		tap(screen("appindex"), R.id.index_doupiao);
		tap(open("userpdtlist"), R.id.back_button_four);
		MyUserQuanList list = open("userquanlist");
		assertShows("10元代金券");
		tap(row(list, R.id.listview, 0).findViewById(R.id.quan_row));
		tap(open("userquaninfo"), R.id.duihuan_layout);
		tap(open("userduihuan"), R.id.userduihuan_page_edit_confirm);
		tap(dialogView(R.id.myalert_message_relativelayout));
		assertShows("你的金币金额不足");
		// No order table exists at all, so no order record was ever written.
		assertEquals(null, server.db.get("order"));
		assertEquals("30", server.get("user", "1").get("yuCoins"));
	}
}

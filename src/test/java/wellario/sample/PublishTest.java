/*
 * Drives the merchant side of the app under Robolectric and checks both what the screens show and
 * what lands in the backend's in-memory tables: creating, reviewing, editing and deleting ads,
 * adding products and coupons, listing and deleting products, and shipping an order. Each test
 * logs in through merchant(), moves by tapping views and reading screens with the helpers
 * inherited from AppTest, and ends by reading records through server.find or server.get to check
 * the fields the app sent. Records a test needs in a given state go straight into server.db before
 * the screens that list them are opened.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;

import server.BackendServer;
import wellario.myelement.CardHolder;
import wellario.sample.pull.PullDownView;
import wellario.sample.wheelview.WheelView;

public class PublishTest extends AppTest {

	/** Logs in as a certified merchant and opens the merchant home through the publish menu. */
	private MyMerchantIndex merchant(String phone) {
		// Written before login, so the preference is already set when the app first reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("wangmoney", 0).edit().putString("addyindao", "1").commit();
		login(phone, "123456");
		publish();
		return open("merchantindex");
	}

	/** Turns the hour wheel of the open time dialog and confirms it. */
	private void hour(int h) {
		((WheelView) dialogView(R.id.hour)).setCurrentItem(h);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle() lets the dialog's dismissal and the chosen hour reach the screen before the
		// caller taps on.
		settle();
	}

	/**
	 * The editor's three pages live in myviews[0] (content), myviews[1] (placement) and myviews[2]
	 * (binding). Submitting needs the other two saved first, so the steps must run in this order.
	 */
	@Test
	public void publishAnAdInThreeSteps() throws Exception {
		tap(merchant("13800000002"), R.id.merindex_adv_area);
		tap(open("advindex"), R.id.advIndexAdd);
		MyAdvAdd add = ready("advadd");
		tap(add.myviews[0].findViewById(R.id.add_adv_menu1_selImg));
		pickImage(dialogView(R.id.supply_storage_fu));
		// Checks that the image pick came back to the very editor object held in add, not to a new
		// one.
		assertEquals(add, ready("advadd"));
		// a product bound before the other steps are saved cannot be submitted
		tap(add, R.id.add_adv_index_menu3);
		// getChildAt(0) is the first laid-out row, which is the first approved product while the
		// list sits at its top.
		tap(((ListView) add.myviews[2].findViewById(R.id.list)).getChildAt(0).findViewById(R.id.info_img));
		tap(dialogView(R.id.myclearcache));
		tap(add.myviews[2].findViewById(R.id.btn_add_adv_menu3_save2));
		assertShows("请将所有步骤保存完后在提交");
		tap(add, R.id.add_adv_index_menu1);
		tap(add.myviews[0].findViewById(R.id.btn_add_adv_menu1_save));
		assertShows("请选择广告分类");
		content(add);
		// saved and previewed; the preview's back reopens the editor with the saved ad
		tap(add.myviews[0].findViewById(R.id.btn_add_adv_menu1_save2));
		MyUserAdvInfo preview = open("useradvinfo");
		assertShows("欢迎选购");
		tap(preview, R.id.top_menu_bg);
		// The preview's back shows a different editor instance, so the wait compares instances;
		// from here on edit is used and add is not.
		waitFor(() -> screen("advadd") != add, "the editor again");
		MyAdvAdd edit = ready("advadd");
		// placement: the map needs a location; the province tree, then the times from the wheels
		Spinner area = (Spinner) edit.myviews[1].findViewById(R.id.add_adv_area_select);
		// Spinner index 3 is the map choice; with no location known yet it only shows the message,
		// and index 2 then opens the province tree.
		area.setSelection(3);
		assertShows("无法定位，请确认是否被第三方软件禁定位");
		area.setSelection(2);
		settle();
		((ListView) dialogView(R.id.my_tree)).performItemClick(null, 0, 0);
		// Confirming the first tree node is what later puts code 110000 into lookAreaStr.
		tap(dialogView(R.id.btn_clsTree_sure));
		tap(edit.myviews[1].findViewById(R.id.add_adv_startTime_jt));
		// hour(8) and hour(20) become the leading 08 and 20 of lookStartTime and lookEndTime
		// checked below.
		hour(8);
		tap(edit.myviews[1].findViewById(R.id.add_adv_endTime_jt));
		hour(20);
		// Stored as userLookNum, the 5 in the assertion below.
		type(edit, R.id.add_adv_sxed_edit, "5");
		tap(edit.myviews[1].findViewById(R.id.btn_add_adv_menu2_set));
		// binding: the first approved product, 2 of it; saved, then submitted
		ListView list = (ListView) edit.myviews[2].findViewById(R.id.list);
		tap(list.getChildAt(0).findViewById(R.id.info_img));
		((Spinner) dialogView(R.id.adv_bind_num_edit)).setSelection(1);
		// Spinner index 1 is a bind count of 2, sent as bindNum; it also enters the bean charge.
		settle();
		tap(dialogView(R.id.myclearcache));
		// The plain save stores the binding; save2 then submits, which the backend records as
		// advState 1.
		tap(edit.myviews[2].findViewById(R.id.btn_add_adv_menu3_save));
		tap(edit.myviews[2].findViewById(R.id.btn_add_adv_menu3_save2));
		// Waits for the return to the ad index, so the submit has been answered before the record
		// is read.
		open("advindex");
		BackendServer.Rec ad = server.find("adv", "advName", "新品发布");
		// The fields are joined with spaces so one mismatch shows them all: advState 1
		// (submitted), lookType 1 (province list), bindPdt 102, bindNum 2, userLookNum 5, the two
		// hours, and an advBgImg under /upload/, the folder where the backend's save() puts
		// uploaded files.
		assertEquals("1 1 102 2 5 08 20 /upload/", ad.get("advState") + " " + ad.get("lookType") + " " + ad.get("bindPdt") + " "
				+ ad.get("bindNum") + " " + ad.get("userLookNum") + " " + ad.get("lookStartTime").substring(0, 2) + " "
				+ ad.get("lookEndTime").substring(0, 2) + " " + ad.get("advBgImg").substring(0, 8));
		assertTrue(ad.get("lookAreaStr").contains("110000"));
		// the shop pays its ad beans: 10% of 2 x 3 yuan x 10 coins; the ad waits in review
		assertEquals("4994", server.get("merchant", "10").get("yuAdvDou"));
		// lv2 lists the ads waiting for review, where the new ad must appear by name.
		tap(screen("advindex"), R.id.lv2);
		open("advlist");
		assertShows("新品发布");
		// a content save answered by a gateway's error page says so
		app.onBackPressed();
		tap(open("advindex"), R.id.advIndexAdd);
		// Compared with edit, so the wait ends on a fresh editor rather than the one left open.
		waitFor(() -> screen("advadd") != edit, "a new editor");
		MyAdvAdd next = ready("advadd");
		content(next);
		tapBehindGateway(next.myviews[0].findViewById(R.id.btn_add_adv_menu1_save));
	}

	/** Fills the editor's first page: the first category, the name and the content. */
	private void content(MyAdvAdd add) {
		tap(add.myviews[0].findViewById(R.id.add_adv_cls_jt));
		((ListView) dialogView(R.id.my_tree)).performItemClick(null, 0, 0);
		tap(dialogView(R.id.btn_clsTree_sure));
		type(add, R.id.add_adv_name_edit, "新品发布");
		type(add, R.id.add_adv_content_edit, "欢迎选购");
	}

	/** Row i of a pull-to-refresh list. */
	private View row(MyFragmentBase s, int list, int i) {
		// getChildAt counts laid-out child views, not adapter positions, so i matches the data
		// index only while the list is at its top; a row that is not laid out gives null.
		return ((PullDownView) s.getView().findViewById(list)).getListView().getChildAt(i);
	}

	/**
	 * The draft is a copy of ad 201 under id 900. It goes into the adv table last, and the
	 * backend's rows() prepends each match, so it comes back as row 0 of the draft list.
	 */
	@Test
	public void manageAds() throws Exception {
		BackendServer.Rec draft = new BackendServer.Rec();
		draft.putAll(server.get("adv", "201"));
		draft.put("advId", "900");
		// advState 0 keeps it editable: the backend refuses edits in states 1 and 2 and deletion
		// in state 2.
		draft.put("advState", "0");
		draft.put("advName", "草稿广告");
		draft.put("lookType", "1");
		draft.put("lookAreaStr", "[{\"code\":\"310000\",\"lat\":\"0\",\"lng\":\"0\",\"addr\":\"上海市\"}]");
		// Put without insert(), so no defaults or updateTime are added, and the stored object is
		// draft itself; every change the backend makes shows on it.
		server.db.get("adv").put("900", draft);
		tap(merchant("13800000002"), R.id.merindex_adv_area);
		// a draft: edited and saved on the content and placement pages, its placement kept, then deleted
		tap(open("advindex"), R.id.lv1);
		MyAdvList list = open("advlist");
		assertShows("草稿广告");
		tap(row(list, R.id.mysuperlistview123, 0).findViewById(R.id.reEditAdv));
		MyAdvAdd edit = ready("advadd");
		assertEquals("草稿广告", ((TextView) edit.myviews[0].findViewById(R.id.add_adv_name_edit)).getText().toString());
		type(edit, R.id.add_adv_name_edit, "改过的广告");
		tap(edit.myviews[0].findViewById(R.id.btn_add_adv_menu1_save));
		// Polls draft, the very object adv_content_Update edits in place.
		waitFor(() -> "改过的广告".equals(draft.get("advName")), "the ad saved");
		tap(edit.myviews[1].findViewById(R.id.btn_add_adv_menu2_set));
		waitFor(() -> draft.get("lookStartTime") != null, "the placement saved");
		// Only the set button was pressed, so lookType 1 and the Shanghai code 310000 must come
		// back as the editor loaded them.
		assertEquals("1 310000", draft.get("lookType") + " " + JSON.parseArray(draft.get("lookAreaStr")).getJSONObject(0).getString("code"));
		app.onBackPressed();
		open("advlist");
		assertShows("改过的广告");
		// visiable_container asks for the delete confirmation; message_q is its confirm button.
		tap(row(list, R.id.mysuperlistview123, 0).findViewById(R.id.visiable_container));
		assertShows("确定删除广告");
		tap(dialogView(R.id.message_q));
		// del_advInfo removes the record from the table, so get returns null once the request has
		// been served.
		waitFor(() -> server.get("adv", "900") == null, "the ad deleted");
		assertFalse(shown().contains("改过的广告"));
		// the running ads and one's figures
		app.onBackPressed();
		// lv5 opens the list of running ads, whose first row leads to the figures page.
		tap(open("advindex"), R.id.lv5);
		list = open("advlist");
		assertShows("雨天必备折叠伞");
		tap(row(list, R.id.mysuperlistview123, 0).findViewById(R.id.reEditAdv));
		open("advoverinfo");
		assertShows("总播放次数：0");
	}

	/**
	 * Price 12 shows as 120 coins because savePdt sets hpdtCoins = price × yuan_to_coins, 12 × 10.
	 * The product is stored in state 1, waiting for review.
	 */
	@Test
	public void addAProductAndPreviewIt() throws Exception {
		tap(merchant("13800000002"), R.id.merindex_pdt_area);
		tap(open("pdtindex"), R.id.add_pdt_btn);
		MyKanPdtAdd add = ready("kanpdtadd");
		tap(add, R.id.kanpdtmainview);
		pickImage(dialogView(R.id.frompic));
		add = ready("kanpdtadd");
		tap(add, R.id.kanlookcls);
		((ListView) dialogView(R.id.clengTreeView)).performItemClick(null, 1, 0);
		// Row 1 of the category tree is chosen here, where other tests take row 0.
		tap(dialogView(R.id.okbutton));
		type(add, R.id.konep, "示例台灯");
		type(add, R.id.konePrice, "12");
		type(add, R.id.koneMemo, "护眼台灯。");
		type(add, R.id.konepdtnuser_per, "3");
		assertShows("120");
		tap(add, R.id.kanokbutton);
		MyEasyPdtInfo preview = open("easypdtinfo");
		assertShows("护眼台灯。");
		tap(preview, R.id.backkanpdt);
		// Waits only for some editor to exist again, since add was reassigned after the image pick
		// and is not compared.
		waitFor(() -> screen("kanpdtadd") != null, "the editor again");
		tap(ready("kanpdtadd"), R.id.kanpdtsubmit);
		assertShows("增加商品成功,内容将在三天之内审核");
		BackendServer.Rec p = server.find("product", "hpdtName", "示例台灯");
		// /upload/ shows that the main image went up as a multipart file and was saved by the
		// backend, not left as the 0 that slots() stores for an empty slot.
		assertEquals("1 120 3 /upload/", p.get("hpdtState") + " " + p.get("hpdtCoins") + " " + p.get("userPerNum") + " " + p.get("hpdtBgImg").substring(0, 8));
	}

	/**
	 * The second merchant's add button opens the coupon editor instead of the product one.
	 */
	@Test
	public void addACoupon() throws Exception {
		tap(merchant("13800000003"), R.id.merindex_pdt_area);
		tap(open("pdtindex"), R.id.add_pdt_btn);
		MyKanQuanAdd add = ready("kanquanadd");
		tap(add, R.id.my_kanpdtadd_cls);
		((ListView) dialogView(R.id.my_kan_clslist)).performItemClick(null, 0, 0);
		tap(dialogView(R.id.my_kan_dg_clsoktv));
		type(add, R.id.my_kanpdtadd_pdtname, "5元代金券");
		type(add, R.id.my_kanpdtadd_coins, "5");
		type(add, R.id.my_kanpdtadd_memo, "全场通用。");
		tap(add, R.id.my_kanpdtadd_okbutton);
		// The 10-yuan minimum is checked on the screen; savePdt has no such rule.
		assertShows("优惠券金额至少10元");
		type(add, R.id.my_kanpdtadd_pdtname, "20元代金券");
		type(add, R.id.my_kanpdtadd_coins, "20");
		tap(add, R.id.my_kanpdtadd_okbutton);
		assertShows("增加优惠券成功,内容将在三天之内审核");
		BackendServer.Rec q = server.find("product", "hpdtName", "20元代金券");
		// 200 is 20 × 10 coins per yuan, type 2 is a coupon, and shId 11 is the shop of the phone
		// used above.
		assertEquals("1 2 200 11", q.get("hpdtState") + " " + q.get("hpdtType") + " " + q.get("hpdtCoins") + " " + q.get("shId"));
	}

	/** A finger pulling the list down from its top and letting go; its header then shows until the refresh ends. */
	private void pull(MyFragmentBase s, int list) {
		PullDownView p = (PullDownView) s.getView().findViewById(list);
		View v = p.getListView();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves at y = 40, 180, 320, 460 and 600, timed 4, 18, 32, 46 and 60 ms after the down
		// event, so the finger is 590 px below its start at the up event, 100 ms in.
		for (int y = 40; y <= 600; y += 140) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		// Runs the queued main-thread work, so the release is handled before the header height is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 of the PullDownView is its header: a positive height means a refresh started,
		// and the wait then needs it back at 0.
		assertTrue(p.getChildAt(0).getLayoutParams().height > 0);
		waitFor(() -> p.getChildAt(0).getLayoutParams().height == 0, "the list header to close");
	}

	/**
	 * Product 900 is the last record put into the product table, and the backend lists newest
	 * first, so it is row 0 of the draft list.
	 */
	@Test
	public void manageProducts() throws Exception {
		BackendServer.Rec draft = new BackendServer.Rec();
		draft.putAll(server.get("product", "102"));
		draft.put("hpdtId", "900");
		draft.put("hpdtState", "0");
		draft.put("hpdtName", "草稿商品");
		server.db.get("product").put("900", draft);
		tap(merchant("13800000002"), R.id.merindex_pdt_area);
		tap(open("pdtindex"), R.id.edit_pdt_btn);
		MyKanPdtList list = open("kanpdtlist");
		assertShows("草稿商品");
		pull(list, R.id.myfragment_pdt_datalist);
		// pdtclose asks to delete; del_hpdtInfo refuses only published products, state 3.
		tap(row(list, R.id.myfragment_pdt_datalist, 0).findViewById(R.id.pdtclose));
		assertShows("确定删除商品");
		tap(dialogView(R.id.message_q));
		waitFor(() -> server.get("product", "900") == null, "the product deleted");
		assertFalse(shown().contains("草稿商品"));
		// the approved ones: a row that showed a published product loses its mark when reused for another
		app.onBackPressed();
		tap(open("pdtindex"), R.id.local_bins_btn);
		// The approved list also holds published products, because findKanProduct lets hpdtState 2
		// match state 3.
		waitFor(() -> screen("kanpdtlist") != list, "the approved products");
		MyKanPdtList approved = open("kanpdtlist");
		// The holder of row 0 is reused below for other items, as a recycled row would be.
		CardHolder h = (CardHolder) row(approved, R.id.myfragment_pdt_datalist, 0).getTag();
		int pub = 0, other = 0;
		// pub keeps the last published index and other the last other index; each stays 0 if
		// app.datalist has no such item.
		for (int i = 0; i < app.datalist.size(); i++) {
			if ("3".equals(app.datalist.get(i).get("hpdtState"))) pub = i; else other = i;
		}
		approved.setPdtItemContent(h, pub);
		assertEquals(View.VISIBLE, h.overlay.getVisibility());
		// Rendering an unpublished item into the same holder must hide the overlay the published
		// one showed.
		approved.setPdtItemContent(h, other);
		assertEquals(View.GONE, h.overlay.getVisibility());
		// the bound products: a tap shows one without collecting or exchanging
		app.onBackPressed();
		tap(open("pdtindex"), R.id.bindover_pdt_btn);
		MyKanPdtList2 bound = open("kanpdtlist2");
		assertShows("已绑定20个");
		tap(row(bound, R.id.mylistview, 0).findViewById(R.id.kan_spt_image));
		open("userpdtinfo");
		assertShows("折叠伞。");
	}

	/**
	 * The order is created over raw HTTP as the plain user would send it. It is then shipped from
	 * the merchant screens, moving from state 2 to 3 with the courier fields.
	 */
	@Test
	public void shipAnOrder() throws Exception {
		MyMerchantIndex home = merchant("13800000002");
		// the plain user's order for the seed's cup, as the exchange screen sends it
		HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.requesturl) + "/xiaHOrder").openConnection();
		// setDoOutput(true) makes this a POST with the body below; the backend parses any body
		// that is not multipart as a form.
		c.setDoOutput(true);
		// Only the address needs URL-encoding: the backend reads the body as ISO-8859-1 and then
		// URL-decodes each value as UTF-8, so the Chinese text survives as percent escapes.
		c.getOutputStream().write(("apId=300&userId=1&hpdtNum=1&userName=buyer&userPhone=13800000001&adUserName=Li&adPhone=13800000001&adAddress="
				+ URLEncoder.encode("北京市朝阳区示例路1号", "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Asking for the response is what sends the request; nothing is read, since the order is
		// checked through the screens and server.find.
		c.getInputStream().close();
		tap(home, R.id.merindex_recordjiaoyi_area);
		tap(open("jiaoyiindex"), R.id.home_miandan_order);
		MyHuanOrderList list = open("huanorderlist");
		assertShows("去发货");
		tap(row(list, R.id.pull_down_view, 0).findViewById(R.id.pdtaction));
		MyHuanOrderInfo info = open("huanorderinfo");
		assertShows("北京市朝阳区示例路1号");
		tap(info, R.id.mfahuobutton);
		MyHuanFaHuo ship = open("huanfahuo");
		((Spinner) ship.getView().findViewById(R.id.mycinspinner)).setSelection(1);
		type(ship, R.id.wlUser, "张师傅");
		tap(ship, R.id.huanyesubmit);
		// Without wlSn the form is refused on the screen; the second submit reaches realFaHuo,
		// which ships only orders in state 2.
		assertShows("请将信息填写完整");
		type(ship, R.id.wlSn, "ZT123456");
		tap(ship, R.id.huanyesubmit);
		assertShows("发货成功");
		open("huanorderlist");
		assertShows("已发货");
		BackendServer.Rec o = server.find("order", "userId", "1");
		// wlType 2 comes from spinner index 1.
		assertEquals("3 2 张师傅 ZT123456", o.get("h_ordState") + " " + o.get("wlType") + " " + o.get("wlUser") + " " + o.get("wlSn"));
		// the list, opened again and answered by a gateway's error page, says so
		app.onBackPressed();
		tapBehindGateway(ready("jiaoyiindex").getView().findViewById(R.id.home_miandan_order));
	}

	/**
	 * On the map choice the ad gets lookType 2 and the located district's code, 110105.
	 */
	@Test
	public void placeAnAdOnTheMapWithoutProductsToBind() throws Exception {
		tap(merchant("13800000003"), R.id.merindex_adv_area);
		tap(open("advindex"), R.id.advIndexAdd);
		MyAdvAdd add = ready("advadd");
		// the map needs the app to know the location
		locate();
		// Both calls come before the map choice, which otherwise only shows the no-location
		// message as in publishAnAdInThreeSteps.
		app.getMyLocation();
		((Spinner) add.myviews[1].findViewById(R.id.add_adv_area_select)).setSelection(3);
		assertShows("北京市北京市朝阳区");
		tap(app.findViewById(R.id.selectMapOK));
		type(add, R.id.add_adv_sxed_edit, "5");
		tap(add.myviews[1].findViewById(R.id.btn_add_adv_menu2_set));
		// Found by lookType because this new ad has no name yet.
		waitFor(() -> server.find("adv", "lookType", "2") != null, "the placement saved");
		assertTrue(server.find("adv", "lookType", "2").get("lookAreaStr").contains("\"code\":\"110105\""));
		// the coupon shop has no approved coupon to bind: the empty page leads to adding one
		tap(add.myviews[2].findViewById(R.id.list_none_btn));
		open("kanquanadd");
	}
}

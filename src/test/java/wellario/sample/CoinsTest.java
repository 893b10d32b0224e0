package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wellario.myelement.RandomOrderComparator;

/** Issue 8: the home dashboard, watching ads to earn coins, feedback. */
public class CoinsTest extends AppTest {

	@Test
	public void homeShowsBalancesCarouselTilesAndNearbyShops() {
		// the logo and eight gallery pictures: more than the header's eight slots
		server.get("merchant", "10").put("merMemo", "/img/green.png,0,0,0,0,0,0,0");
		login("13800000001", "123456");
		// Without a location fix every certified shop shows, its distance unknown.
		assertShows("示例餐厅\n北京市东城区示例街2号\n未知");
		assertTrue(shown().contains("500金币\n0元"));
		tap(screen("appindex"), R.id.index_ppt);
		open("userpdtinfo");
		assertShows("示例水杯");
		locate();
		app.getMyLocation();
		app.onBackPressed();
		// With the fix only the shops of the area show, with their distance.
		assertShows("示例小店\n北京市朝阳区示例路8号\n278米");
		assertFalse(shown().contains("示例餐厅"));
		tap(open("appindex"), R.id.life_left_top_img);
		open("advpositionlist");
		assertShows("示例水杯\n50金币");
		app.onBackPressed();
		tap(open("appindex"), R.id.fujin_mer1);
		MyMerchantDetail shop = open("merchantdetail");
		assertShows("好物换不停");
		assertEquals("279米", ((TextView) shop.getView().findViewById(R.id.mer_myaddr_distance)).getText().toString());
	}

	@Test
	public void watchAnAdOfACategoryCollectItAndEarnCoins() throws Exception {
		login("13800000001", "123456");
		tap(screen("appindex"), R.id.qianbao_pay);
		MyFirstLookAdv guide = open("firstlookadv");
		tap(guide.pageViews[0]);
		tap(guide.pageViews[1]);
		CoinsIndex coins = open("coinsindex");
		passTheSplashPicture(coins);
		assertEquals(2, app.datalist.size());
		tap(coins.myview.findViewById(R.id.adv_cls));
		ListView tree = (ListView) dialogView(R.id.lvwTree);
		shadowOf(tree).populateItems();
		shadowOf(tree).performItemClick(2);
		shadowOf(tree).populateItems();
		shadowOf(tree).performItemClick(4);
		tap(dialogView(R.id.alertTreeOkBtn));
		assertShows("雨天必备折叠伞");
		assertEquals(1, app.datalist.size());
		tap(coins.myview.findViewById(R.id.shouchang_adv));
		assertShows("1收藏");
		assertShows("收藏成功");
		assertTrue(server.get("user", "1").get("userColAdv").contains("\"301\""));
		assertEquals("1", server.get("ap", "301").get("shouchang_adv"));
		tap(coins.myview.findViewById(R.id.zhuancoins));
		MyMerchantDetail shop = open("merchantdetail");
		press(shop.getView().findViewById(R.id.lay_merchantdetail_coins));
		assertEquals("10金币", ((TextView) shop.getView().findViewById(R.id.lay_merdetail_coinsinnum)).getText().toString());
		// The one ad of the category is watched and the next page is empty: back home, coins credited.
		assertShows("未找到广告数据");
		assertShows("510金币");
		assertEquals("510", server.get("user", "1").get("yuCoins"));
		// the next ad's report answered by a gateway's error page says so
		tap(screen("appindex"), R.id.qianbao_pay);
		tap(((CoinsIndex) open("coinsindex")).myview.findViewById(R.id.zhuancoins));
		shop = ready("merchantdetail");
		tapBehindGateway(shop.getView().findViewById(R.id.lay_merchantdetail_coins));
	}

	@Test
	public void atTheDailyCapTheCoinsScreenSendsTheUserBack() {
		server.get("user", "1").put("nowGetCoins", "300");
		server.get("user", "1").put("nowDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		loginGuideSeen();
		tap(screen("appindex"), R.id.qianbao_pay);
		assertShows("亲你今天赚的广告币已达上限，请明天继续努力");
		waitFor(() -> screen("coinsindex") == null, "the coins screen to close");
	}

	@Test
	public void feedbackFromTheCoinsScreen() {
		// Yesterday's tally at the cap does not close the coins screen today.
		server.get("user", "1").put("nowGetCoins", "300");
		server.get("user", "1").put("nowDay", "2000-01-01");
		loginGuideSeen();
		tap(screen("appindex"), R.id.qianbao_pay);
		CoinsIndex coins = open("coinsindex");
		tap(coins.myview.findViewById(R.id.guanzhenapp));
		MyIdear idear = open("myidear");
		tap(idear, R.id.sure_button);
		assertShows("请填写反馈信息");
		type(idear, R.id.editTextget1, "希望多一些广告");
		tap(idear, R.id.sure_button);
		assertShows("提交反馈信息成功");
		assertEquals("希望多一些广告", records("idea", "userId", "1").get(0).get("memo"));
		// The user leaves while a second feedback is being sent: its reply no longer reaches the screen left, which would go back once more.
		open("coinsindex");
		tap(coins.myview.findViewById(R.id.guanzhenapp));
		type(open("myidear"), R.id.editTextget1, "再来一条");
		press(screen("myidear").getView().findViewById(R.id.sure_button));
		app.onBackPressed();
		settle();
		assertEquals(2, records("idea", "userId", "1").size());
		assertTrue(screen("coinsindex") != null);
	}

	@Test
	public void aPageOfAdsSortsInOneOrder() {
		// The coins screen puts each page of ads in order with a new comparator; every sort of a few dozen keeps the comparator's contract.
		List<Map<String, String>> page = new ArrayList<>();
		for (int i = 0; i < 64; i++) {
			page.add(Collections.singletonMap("apId", String.valueOf(i)));
		}
		for (int k = 0; k < 500; k++) {
			Collections.sort(page, new RandomOrderComparator("apId"));
		}
	}

	/** About one opening in sixteen puts a splash picture in front of the ad list: a tap on the picture turns to the list. */
	private void passTheSplashPicture(CoinsIndex coins) {
		View splash = app.vf.getCurrentView();
		if (splash != coins.myview) {
			waitFor(() -> splash.findViewById(R.id.rukuo_small).getVisibility() == View.GONE, "the splash picture");
			View picture = splash.findViewById(R.id.for_go_h);
			tap(picture.getVisibility() == View.VISIBLE ? picture : splash.findViewById(R.id.for_go_v));
			assertTrue(app.vf.getCurrentView() == coins.myview);
		}
	}

	private void loginGuideSeen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("wangmoney", 0).edit().putString("lookyindao", "1").commit();
		login("13800000001", "123456");
	}
}

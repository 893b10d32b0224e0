/*
 * Exercises the merchant side of publishing: a user without a shop is led to registration, a shop
 * owner to the merchant home, and an uncertified shop to certification. Tests that need an
 * uncertified shop rewrite seed merchant 10 before login, and then read server records to check
 * what the app saved. Images are picked through the host's picker and must reach the server's file
 * store under the keys the merchant record names.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Becoming a merchant: the publish router, shop registration and edit, the merchant home, certification. */
public class MerchantTest extends AppTest {

	/** An uncertified seed merchant 10 whose trade type is not chosen yet, never sent back (its reply has no backmsg). */
	private BackendServer.Rec uncertified() {
		// Edits the seed record in place before login, so the owner's first requests already see
		// the shop uncertified with no trade type.
		BackendServer.Rec m = server.get("merchant", "10");
		m.remove("backmsg");
		m.put("shLev", "-1");
		m.put("hpdtType", "0");
		m.put("sw_licence", "0");
		return m;
	}

	@Test
	public void publishWithoutAShopRegistersOneAndEditsIt() throws Exception {
		login("13800000001", "123456");
		// The fix must arrive before the map is confirmed; the address shown joins the admin area,
		// locality and sub-locality: 北京市 + 北京市 + 朝阳区.
		locate();
		tap(app.findViewById(R.id.center));
		tap(open("fabuselect"), R.id.bt_fabu);
		MyMerchantReg reg = open("merchantreg");
		tap(reg, R.id.menchantreg_selectaddress);
		tap(app.findViewById(R.id.selectMapOK));
		assertShows("北京市北京市朝阳区");
		tap(reg, R.id.menchantreg_regbutton);
		assertShows("请将名称，电话，地址，品牌宣传语填写完整");
		type(reg, R.id.menchantreg_merchantname, "新开小店");
		type(reg, R.id.menchantreg_phone, "01000000009");
		type(reg, R.id.menchantreg_brandsrctense, "新店开张");
		tap(reg, R.id.menchantreg_selectbuss);
		ListView tree = (ListView) dialogView(R.id.busstreelist);
		// Positions 1 then 2 pick a level each of the trade tree; the view passed is null.
		tree.performItemClick(null, 1, 1);
		tree.performItemClick(null, 2, 2);
		tap(dialogView(R.id.busstreeok));
		assertShows("日用百货");
		tap(reg, R.id.menchantreg_merlogo);
		// pickImage returns to the registration form, which is opened again before the gallery
		// button is tapped.
		pickImage(dialogView(R.id.selectimgmouse2));
		tap(open("merchantreg"), R.id.menchantreg_merimages);
		pickImage(dialogView(R.id.selectimgmouse2));
		tap(open("merchantreg"), R.id.menchantreg_regbutton);
		assertShows("商家增加成功");
		BackendServer.Rec m = server.find("merchant", "userId", "1");
		assertEquals("新开小店", m.get("name"));
		assertEquals("21", m.get("shCls"));
		assertEquals("110105", m.get("district"));
		assertTrue(server.files.containsKey(m.get("shLogo")));
		assertTrue(server.files.containsKey(m.get("merMemo").split(",")[0]));
		// The new shop's id is also written to the user, linking the two.
		assertEquals(m.get("shId"), server.get("user", "1").get("shId"));
		tap(open("firstaddadv"), R.id.add_adv);
		tap(open("merchantindex"), R.id.merindex_mylogo_area);
		reg = open("merchantreg");
		type(reg, R.id.menchantreg_brandsrctense, "好店好物");
		tap(reg, R.id.menchantreg_regbutton);
		assertShows("商家更新成功");
		assertEquals("好店好物", m.get("brXuan"));
		// a save answered by a gateway's error page says so
		tapBehindGateway(reg.getView().findViewById(R.id.menchantreg_regbutton));
	}

	@Test
	public void merchantHomeChoosesTheTradeTypeAndSendsTheUncertifiedToCertify() {
		BackendServer.Rec m = uncertified();
		login("13800000002", "123456");
		publish();
		tap(open("firstaddadv"), R.id.add_adv);
		MyMerchantIndex index = open("merchantindex");
		assertShows("未认证");
		assertShows("5000");
		tap(index, R.id.merindex_pdt_area);
		// Picking this option stores trade type 2; the product screen then asks for certification.
		tap(dialogView(R.id.hpdttype_tuoguan_sel));
		tap(dialogView(R.id.hpdttyp_ok));
		tap(open("pdtindex"), R.id.add_pdt_btn);
		assertEquals("2", m.get("hpdtType"));
		assertShows("亲你未通过商家认证，是否现在去认证");
		tap(dialogView(R.id.message_q));
		open("mylicence");
	}

	@Test
	public void certificationSubmitsThreeDocumentsAndStaysInReview() throws Exception {
		BackendServer.Rec m = uncertified();
		// A chosen trade type and the seen-guide preference skip the trade dialog and the first-ad
		// screen, so publish leads straight to the merchant home.
		m.put("hpdtType", "1");
		RuntimeEnvironment.getApplication().getSharedPreferences("wangmoney", 0).edit().putString("addyindao", "1").commit();
		login("13800000002", "123456");
		publish();
		tap(open("merchantindex"), R.id.merindex_renzhearea);
		MyLicence licence = open("mylicence");
		tap(licence, R.id.mylicence_submitlz);
		assertShows("请上传完整凭证图片");
		// The business licence picture only opens full size here; the sw picture is the one
		// picked.
		tap(licence, R.id.yinye_img);
		tap(open("myfullpng"), R.id.fullpng_layout);
		tap(open("mylicence"), R.id.sw_img);
		pickImage(dialogView(R.id.levellocation));
		tap(open("mylicence"), R.id.mylicence_look_format);
		assertShows("营业执照");
		tap(open("mylicenceformat"), R.id.rz_back);
		tap(open("mylicence"), R.id.mylicence_submitlz);
		assertShows("提交凭证成功,内容将在一天之内审核");
		// Submitting sets the level from -1 to 0, which the merchant home shows as "认证中" and which
		// blocks adding products.
		assertEquals("0", m.get("shLev"));
		assertTrue(server.files.containsKey(m.get("sw_licence")));
		assertShows("认证中");
		tap(open("merchantindex"), R.id.merindex_pdt_area);
		tap(open("pdtindex"), R.id.add_pdt_btn);
		assertShows("亲你的商家认证正在审核中");
	}
}

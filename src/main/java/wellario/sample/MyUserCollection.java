/*
 * Shows the user's saved ads, products and stores as one list fragment with three tabs, and loads
 * all three lists in a single server request. Slow work runs by method name through
 * MySynTaskRequestFregment, and results come back as named callbacks through MessageBus, so
 * strings such as "initListView", "delsuccess" or "showbitmap1" must match methods here. The
 * active tab is held in showType, and parent.datalist is pointed at that tab's list; the
 * row-binding, open and delete methods all index that list by position. Row images live in the
 * shared map mmm under the row id plus a per-tab suffix. They are fetched on demand and removed
 * when a row is deleted.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myelement.CompactItemHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyUserCollection extends MyFragmentBase {

	/**
	 * Built in initListView. showObjContent calls it after each tab switch or delete, so those
	 * steps need initListView to have run first.
	 */
	private wellario.sample.CollectionAdapter adapter;
	private ListView mylistview;
	private ScrollEventListener scrollListener;
	/**
	 * Returned by getMyName. Each lookSelect method passes it to parent.showNextFragment.
	 */
	public String myname = "usercollection";
	/**
	 * Active tab: "0" ads, "1" products, "2" stores. It picks the row binder in showObjContent,
	 * the id field and suffix in showviewdata, and guards repeated taps in the show*List methods.
	 */
	public String showType = "0";
	/**
	 * Sent as the page number in getInitCollectList and used by updatemylistviewContent to work
	 * out a scroll position.
	 */
	int page = 1;

	/**
	 * Set by the first load in onActivityCreated. While it is non-null and parent.datalist has
	 * rows, the stored lists are reused rather than fetched again.
	 */
	ReflectiveRequestTask syncTask = null;

	@Override
	public void clearRangData(String start, String end, String cname, String fext) {
		// Called by name from the background task that showviewdata starts. It only delegates,
		// passing the visible range and the tab's id field and suffix unchanged.
		super.clearRangData(start, end, cname, fext);
	}

	/**
	 * key1 is the row position as a string and key2 the row's apId. The alert names doDelColAdv as
	 * the method to run with the same two keys, so nothing is deleted until the user confirms.
	 */
	public void delColAdv(String key1, String key2) {
		showMessageAlert("1", "确定删除收藏广告", "doDelColAdv", key1, key2);
	}

	/**
	 * Same confirm step for a saved product. key2 is the row's apId, which is also the key the
	 * product delete request sends.
	 */
	public void delColHpdt(String key1, String key2) {
		showMessageAlert("1", "确定删除收藏商品", "doDelColHpdt", key1, key2);
	}

	/**
	 * Same confirm step for a saved store. key2 is the row's shId.
	 */
	public void delColMer(String key1, String key2) {
		showMessageAlert("1", "确定删除收藏门店", "doDelColMer", key1, key2);
	}

	/**
	 * Runs after a delete succeeds. The row is already gone from parent.datalist, so rebinding the
	 * visible rows shifts the later rows up and refreshes their stored positions.
	 */
	public void delsuccess(String key) {
		showObjContent();
	}

	/**
	 * Closes the confirm alert and fills the shared DataCache map with the request fields. The
	 * background task's doingDelAdv reads that map with getCache, so it must be filled here before
	 * the task starts.
	 */
	public void doDelColAdv(String key1, String key2) {
		hideAlert("w");
		// getCacheAndClear hands back the shared map emptied, so no fields left over from an
		// earlier request are sent.
		Map<String,String> data = DataCache.getInstance().getCacheAndClear();
		data.put("apId", key2);
		data.put("userId", parent.users.get("userId").toString());
		parent.getSecCode(data);
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏广告", "doingDelAdv", key1, key2);
	}

	/**
	 * Mirrors doDelColAdv for products. The id goes under "apId", because setHpdtItemContent
	 * passes the row's apId as key2.
	 */
	public void doDelColHpdt(String key1, String key2) {
		hideAlert("w");
		Map<String,String> data = DataCache.getInstance().getCacheAndClear();
		data.put("apId", key2);
		data.put("userId", parent.users.get("userId").toString());
		parent.getSecCode(data);
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏商品", "doingDelHpdt", key1, key2);
	}

	/**
	 * Mirrors doDelColAdv for stores, but sends the id as "shId".
	 */
	public void doDelColMer(String key1, String key2) {
		hideAlert("w");
		Map<String,String> data = DataCache.getInstance().getCacheAndClear();
		data.put("shId", key2);
		data.put("userId", parent.users.get("userId").toString());
		parent.getSecCode(data);
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏门店", "doingDelMer", key1, key2);
	}

	/**
	 * Runs on the background task. It posts the map prepared by doDelColAdv, then drops the row by
	 * position and its cached image.
	 */
	public void doingDelAdv(String key1, String key2) {
		try {
			HashMap<String,String> data = DataCache.getInstance().getCache();
			// An ApiException thrown here is caught below, and the list and cache are left
			// untouched.
			parent.users = (HashMap<String, String>) parent.myRequestServerPost(data, parent.getString(R.string.requesturl) + "/delColAdv", null, "0");

			int index = Integer.parseInt(key1);

			// parent.datalist refers to the same list object as loc_adv_list, so this also removes
			// the row from the stored ad tab. Example: key1 "2" removes the third row, and every
			// later row moves up one place.
			parent.datalist.remove(index);
			// Uses the same key that setAdvItemContent stores the image under, so the bitmap is
			// dropped together with its row.
			mmm.remove(key2 + "_bind_adv");

			MessageBus.getInstance().send(5, "delsuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception ex) {
			// Any other failure, including a bad index, shows the fixed "this saved ad has already
			// been deleted" message.
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "此收藏广告已删除");
		}
	}

	/**
	 * Product version of doingDelAdv. It removes the row from loc_hpdt_list through the shared
	 * reference and drops its "_bind_pdt" image.
	 */
	public void doingDelHpdt(String key1, String key2) {
		try {
			HashMap<String,String> data = DataCache.getInstance().getCache();
			parent.users = (HashMap<String, String>) parent.myRequestServerPost(data, parent.getString(R.string.requesturl) + "/delColHpdt", null, "0");

			int index = Integer.parseInt(key1);
			parent.datalist.remove(index);
			mmm.remove(key2 + "_bind_pdt");

			MessageBus.getInstance().send(5, "delsuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception ex) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "此收藏商品已删除");
		}
	}

	/**
	 * Store version of doingDelAdv. It removes the row from loc_mer_list and drops its "_merchant"
	 * image.
	 */
	public void doingDelMer(String key1, String key2) {
		try {
			HashMap<String,String> data = DataCache.getInstance().getCache();
			parent.users = (HashMap<String, String>) parent.myRequestServerPost(data, parent.getString(R.string.requesturl) + "/delColMer", null, "0");

			int index = Integer.parseInt(key1);
			parent.datalist.remove(index);
			mmm.remove(key2 + "_merchant");

			MessageBus.getInstance().send(5, "delsuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception ex) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "此收藏门店已删除");
		}
	}

	//从磁盘或网络取得需要显示的图片放入内存，再通知显示方法
	public void findDiskOrNetImg(String key1, String key2, String bg, String suffix) {
		// key1 is the row position. key2 and bg name the row fields that hold the id and the image
		// path, so one method serves all three tabs.
		int selectIndex = Integer.parseInt(key1);
		Map<String,String> map = parent.datalist.get(selectIndex);
		if (map != null) {
			String req_id = map.get(key2);
			String bg_name = map.get(bg);
			// Keeps only the file name after the last slash for the local copy. Example:
			// "up/a/b12.png" gives "b12.png", stored under parent.filepath_png.
			String acname = bg_name.substring(bg_name.lastIndexOf("/") + 1);
			try {
				// The same map field is used twice: appended to the powerserver base to form the
				// download URL, and trimmed above for the disk file name. The bitmap is stored in
				// mmm under id plus suffix and sized with dip2px(80).
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + acname, parent.getString(R.string.powerserver) + map.get(bg), req_id + suffix, parent.dip2px(80));
				// Sends the cache key and the row position to showbitmap1, which swaps the
				// progress bar for the image if that row is still on screen. If the download
				// throws, this message is skipped.
				MessageBus.getInstance().send(30, "showbitmap1", req_id + suffix, key1);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs on the background task started in onActivityCreated. It fetches one page of all three
	 * saved lists and then asks, by callback name, for either the list or the empty view.
	 */
	public void getInitCollectList(String key1) {
		try {
			HashMap<String,String> data1 = DataCache.getInstance().getCacheAndClear();
			data1.put("page", String.valueOf(page));
			data1.put("pageNum", String.valueOf(parent.appNum1));
			// Together with page and appNum1, this is the paging request. getSecCode then receives
			// the completed map before it is sent.
			data1.put("userId", parent.users.get("userId"));
			parent.getSecCode(data1);

			//首先清空内存中的列表数据,并清除内存中的图片
			clearListMemory();
			// The old rows and images are cleared before the request, so a failed request leaves
			// an empty list rather than stale rows.
			clearImgMemory();

			Map<String,Object> ttmap = (Map<String, Object>) parent.myRequestServerPost(data1, parent.getString(R.string.requesturl) + "/find_adv_collection", null, "0");

			// Each of the three keys must be in the response. A missing key throws here, and the
			// generic system-error alert below is shown.
			loc_adv_list = JSON.parseArray(ttmap.get("advlist").toString(), Map.class);
			loc_hpdt_list = JSON.parseArray(ttmap.get("pdtlist").toString(), Map.class);
			loc_mer_list = JSON.parseArray(ttmap.get("merlist").toString(), Map.class);

			// The ad list becomes the active list, matching the default showType "0".
			parent.datalist = loc_adv_list;
			//三个列表都为空时显示无数据界面
			if (loc_adv_list.size() > 0 || loc_hpdt_list.size() > 0 || loc_mer_list.size() > 0) {
				//调用initListView方法初始化列表
				MessageBus.getInstance().send(5, "initListView", "w");
			} else {
				// The empty view is shown only when all three lists have no rows. If any tab has
				// rows, the list view is built, even when the ad tab itself is empty.
				MessageBus.getInstance().send(5, "nodata", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception ex) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void hideAlert(String key) {
		super.hideAlert(key);
	}

	/**
	 * Called through MessageBus after a load, or directly when stored lists are reused. It
	 * rebuilds the adapter over this fragment and swaps the panels so that only the list is
	 * visible.
	 */
	public void initListView(String key) {
		adapter = new CollectionAdapter(this);
		mylistview = (ListView) getView().findViewById(R.id.mylistview1);
		mylistview.setAdapter(adapter);

		getView().findViewById(R.id.llayout_aaa1).setVisibility(View.GONE);
		getView().findViewById(R.id.llayout_bbb1).setVisibility(View.GONE);
		getView().findViewById(R.id.mylistview1).setVisibility(View.VISIBLE);

		// The scroll listener calls showviewdata by name, which clears cached data for a position
		// range on the active tab.
		scrollListener = new ScrollEventListener(this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}

	/**
	 * Stores the row's child views in the holder, so the set*ItemContent methods can update them
	 * without searching the row again.
	 */
	public void initObjHolder(CompactItemHolder holder, View convertView) {
		holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
		holder.progress = (ProgressBar) convertView.findViewById(R.id.item_progress);
		holder.title = (TextView) convertView.findViewById(R.id.item_name);
		holder.subtitle = (TextView) convertView.findViewById(R.id.item_memo);
		holder.container = (RelativeLayout) convertView.findViewById(R.id.layout_test);
		holder.label = (TextView) convertView.findViewById(R.id.textView2);
	}

	/**
	 * Receives the row map that setAdvItemContent bound to the icon. It copies the ad fields into
	 * a new MyUserAdvInfo and then opens it, passing this fragment's name.
	 */
	public void lookSelectAdv(Map<String, String> tmpmap) {
		parent.myact = new MyUserAdvInfo();
		((MyUserAdvInfo) parent.myact).apId = tmpmap.get("apId");
		((MyUserAdvInfo) parent.myact).advBgImg = tmpmap.get("advBgImg");
		((MyUserAdvInfo) parent.myact).advImgs = tmpmap.get("advImgs");
		((MyUserAdvInfo) parent.myact).advName = tmpmap.get("advName");
		((MyUserAdvInfo) parent.myact).advMemo = tmpmap.get("advMemo");
		((MyUserAdvInfo) parent.myact).ch_price = tmpmap.get("ch_price");
		((MyUserAdvInfo) parent.myact).yuan_price = tmpmap.get("yuan_price");
		((MyUserAdvInfo) parent.myact).shouchang_adv = tmpmap.get("shouchang_adv");
		((MyUserAdvInfo) parent.myact).xuan_type = tmpmap.get("xuan_type");
		((MyUserAdvInfo) parent.myact).xuan_link = tmpmap.get("xuan_link");
		parent.showNextFragment(this.getMyName());
	}

	/**
	 * The whole row map is handed over through parent.familys rather than copied field by field.
	 * fromType "2" and showBottom "1" are set on the detail fragment before it is shown.
	 */
	public void lookSelectMer(Map<String, String> tmpmap) {
		parent.familys = (HashMap<String, String>) tmpmap;
		parent.myact = new MyMerchantDetail();
		((MyMerchantDetail) parent.myact).fromType = "2";
		((MyMerchantDetail) parent.myact).showBottom = "1";
		parent.showNextFragment(this.getMyName());
	}

	/**
	 * key is the row position bound in setHpdtItemContent for type "1" products. It must still
	 * match parent.datalist when the tap arrives.
	 */
	public void lookSelectPdt(String key) {
		parent.myact = new MyUserPdtInfo();

		//获取所选项的数据
		Map<String,String> map = parent.datalist.get(Integer.parseInt(key));
		((MyUserPdtInfo) parent.myact).apId = map.get("apId");
		((MyUserPdtInfo) parent.myact).hpdtId = map.get("hpdtId");
		((MyUserPdtInfo) parent.myact).hpdtName = map.get("hpdtName");
		((MyUserPdtInfo) parent.myact).hpdtPrice = map.get("hpdtPrice");
		((MyUserPdtInfo) parent.myact).hpdtBgImg = map.get("hpdtBgImg");
		((MyUserPdtInfo) parent.myact).hpdtImgs = map.get("hpdtImgs");
		((MyUserPdtInfo) parent.myact).bindNum = map.get("bindNum");
		((MyUserPdtInfo) parent.myact).bindCoins = map.get("bindCoins");
		((MyUserPdtInfo) parent.myact).hpdtCoins = map.get("hpdtCoins");
		((MyUserPdtInfo) parent.myact).canPdtNum = map.get("canPdtNum");
		((MyUserPdtInfo) parent.myact).showPdtNum = map.get("showPdtNum");
		((MyUserPdtInfo) parent.myact).havePdtNum = map.get("havePdtNum");
		((MyUserPdtInfo) parent.myact).hpdtMemo = map.get("hpdtMemo");
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = map.get("shouchang_hpdt");
		((MyUserPdtInfo) parent.myact).userPerNum = map.get("userPerNum");

		((MyUserPdtInfo) parent.myact).listIndex = key;
		((MyUserPdtInfo) parent.myact).is_collect = "1";

		((MyUserPdtInfo) parent.myact).familyStr = map.get("familys").toString();
		parent.showNextFragment(this.getMyName());
	}

	/**
	 * Opens a type "2" product from the position bound in setHpdtItemContent. It copies the same
	 * fields as lookSelectPdt, but into MyUserQuanInfo.
	 */
	public void lookUserQuanData(String key) {
		Map<String,String> map = parent.datalist.get(Integer.parseInt(key));

		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo) parent.myact).apId = map.get("apId");
		((MyUserQuanInfo) parent.myact).hpdtId = map.get("hpdtId");
		((MyUserQuanInfo) parent.myact).hpdtName = map.get("hpdtName");
		((MyUserQuanInfo) parent.myact).hpdtPrice = map.get("hpdtPrice");
		((MyUserQuanInfo) parent.myact).hpdtBgImg = map.get("hpdtBgImg");
		((MyUserQuanInfo) parent.myact).hpdtImgs = map.get("hpdtImgs");

		((MyUserQuanInfo) parent.myact).bindNum = map.get("bindNum");
		((MyUserQuanInfo) parent.myact).bindCoins = map.get("bindCoins");
		((MyUserQuanInfo) parent.myact).hpdtCoins = map.get("hpdtCoins");

		((MyUserQuanInfo) parent.myact).canPdtNum = map.get("canPdtNum");
		((MyUserQuanInfo) parent.myact).showPdtNum = map.get("showPdtNum");
		((MyUserQuanInfo) parent.myact).havePdtNum = map.get("havePdtNum");

		((MyUserQuanInfo) parent.myact).hpdtMemo = map.get("hpdtMemo");
		((MyUserQuanInfo) parent.myact).shouchang_hpdt = map.get("shouchang_hpdt");
		((MyUserQuanInfo) parent.myact).userPerNum = map.get("userPerNum");

		((MyUserQuanInfo) parent.myact).listIndex = key;
		((MyUserQuanInfo) parent.myact).is_collect = "1";

		((MyUserQuanInfo) parent.myact).familyStr = map.get("familys").toString();
		parent.showNextFragment(this.getMyName());
	}

	/**
	 * Called through MessageBus when all three lists came back empty. It shows the first panel and
	 * hides the second panel and the list.
	 */
	public void nodata(String key) {
		getView().findViewById(R.id.llayout_aaa1).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.llayout_bbb1).setVisibility(View.GONE);
		getView().findViewById(R.id.mylistview1).setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The tab touch areas are wired on every creation, before either load path runs.
		setCollectionLayout();
		//尚未加载过数据或列表为空时，开始加载数据
		if (syncTask == null || parent.datalist.size() <= 0) {
			// A first creation, or an empty active list, triggers a fresh load with a progress
			// message. The result arrives later through initListView or nodata.
			syncTask = MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitCollectList", "w");
		} else {
			// Otherwise the stored lists are reused, and only the adapter and list view are
			// rebuilt.
			initListView("w");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a WangMoney activity, or this cast throws.
		parent = (WangMoney) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.usercollection, container, false);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Binds an ad row at one list position. It shows the cached bitmap if there is one, or starts
	 * a background fetch and shows the progress bar until showbitmap1 swaps them.
	 */
	public void setAdvItemContent(CompactItemHolder holder, int position) {
		String key1 = String.valueOf(position);
		Map<String,String> map = parent.datalist.get(position);
		if (map != null) {
			//设置holder中的图片内容
			String req_id = map.get("apId");

			if (mmm.containsKey(req_id + "_bind_adv")) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) mmm.get(req_id + "_bind_adv"));
				holder.progress.setVisibility(View.GONE);
			} else {
				// The arguments give findDiskOrNetImg the position, the id field "apId", the image
				// field "advBgImg" and the cache suffix. This is the same key that doingDelAdv
				// removes.
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", key1, "apId", "advBgImg", "_bind_adv");
				//隐藏图片并显示加载进度
				holder.icon.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
			}

			holder.title.setText(map.get("advName"));
			holder.subtitle.setText(map.get("updateTime"));
			holder.label.setVisibility(View.GONE);

			// Tapping the icon opens the ad details with this row's map.
			GestureTouchListener tmplt = new GestureTouchListener(this);
			tmplt.setClickMethod("lookSelectAdv", map);
			holder.icon.setOnTouchListener(tmplt);

			// A touch on the whole row starts the delete confirm, passing the position and the
			// apId.
			ImageTouchListener itl = new ImageTouchListener(this, listjiao7);
			itl.setMethod("delColAdv", key1, req_id);
			holder.container.setOnTouchListener(itl);
		}
	}

	/**
	 * Connects the three tab areas to showAdvList, showHpdtList and showMerList.
	 */
	public void setCollectionLayout() {
		GestureTouchListener itl1 = new GestureTouchListener(this);
		itl1.setClickMethod("showAdvList", "w");
		getView().findViewById(R.id.llayout_and1).setOnTouchListener(itl1);

		GestureTouchListener itl2 = new GestureTouchListener(this);
		itl2.setClickMethod("showHpdtList", "w");
		getView().findViewById(R.id.llayout_pdt1).setOnTouchListener(itl2);

		GestureTouchListener itl3 = new GestureTouchListener(this);
		itl3.setClickMethod("showMerList", "w");
		getView().findViewById(R.id.llayout_mer1).setOnTouchListener(itl3);
	}

	/**
	 * Binds a product row according to its hpdtType: "1" uses a downloaded image and opens
	 * lookSelectPdt, and "2" uses a fixed drawable with a price label and opens lookUserQuanData.
	 * Any other type leaves the icon, progress bar, label and icon listener as they were.
	 */
	public void setHpdtItemContent(CompactItemHolder holder, int position) {
		String key1 = String.valueOf(position);
		Map<String,String> map = parent.datalist.get(position);
		if (map != null) {
			//设置holder中的图片内容
			String req_id = map.get("apId");
			String type = map.get("hpdtType").toString();
			if (type.equals("1")) {
				if (mmm.containsKey(req_id + "_bind_pdt")) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap) mmm.get(req_id + "_bind_pdt"));
					holder.progress.setVisibility(View.GONE);
				} else {
					MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", key1, "apId", "hpdtBgImg", "_bind_pdt");
					//隐藏图片并显示加载进度
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				}

				GestureTouchListener tmplt = new GestureTouchListener(this);
				tmplt.setClickMethod("lookSelectPdt", key1);
				holder.icon.setOnTouchListener(tmplt);
			} else if (map.get("hpdtType").equals("2")) {
				holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
				// A bundled drawable is loaded, scaled to an 80dp height, so no download is needed
				// for this type.
				Bitmap bmap = BitmapUtil.loadResourceBitmapSampled(parent, parent.dip2px(80), R.drawable.c8, "height");
				holder.icon.setImageBitmap(bmap);
				holder.icon.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);

				// The price is cut to a whole number: "12.8" gives 12, shown as "12元". A value
				// that is not numeric throws here.
				String price = String.valueOf(new Float(map.get("hpdtPrice")).intValue());
				holder.label.setText(price + "元");
				holder.label.setVisibility(View.VISIBLE);

				GestureTouchListener tmplt = new GestureTouchListener(this);
				tmplt.setClickMethod("lookUserQuanData", key1);
				holder.icon.setOnTouchListener(tmplt);
			}

			holder.title.setText(map.get("hpdtName"));
			holder.subtitle.setText(map.get("updateTime"));

			// The delete listener is set for every product type, and it passes apId as the id.
			ImageTouchListener itl = new ImageTouchListener(this, listjiao7);
			itl.setMethod("delColHpdt", key1, req_id);
			holder.container.setOnTouchListener(itl);
		}
	}

	/**
	 * Binds a store row from its shId and the shLogo image, in the same cached-or-fetch way as the
	 * ad rows.
	 */
	public void setMerItemContent(CompactItemHolder holder, int position) {
		String key1 = String.valueOf(position);
		Map<String,String> map = parent.datalist.get(position);
		String req_id = map.get("shId");
		if (map != null) {
			if (mmm.containsKey(req_id + "_merchant")) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) mmm.get(req_id + "_merchant"));
				holder.progress.setVisibility(View.GONE);
			} else {
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", key1, "shId", "shLogo", "_merchant");
				//隐藏图片并显示加载进度
				holder.icon.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);

			}

			//设置标题和内容
			holder.title.setText(map.get("name"));
			holder.subtitle.setText(map.get("csTime"));
			holder.label.setVisibility(View.GONE);

			GestureTouchListener tmplt = new GestureTouchListener(this);
			tmplt.setClickMethod("lookSelectMer", map);
			holder.icon.setOnTouchListener(tmplt);

			ImageTouchListener itl = new ImageTouchListener(this, listjiao7);
			itl.setMethod("delColMer", key1, req_id);
			holder.container.setOnTouchListener(itl);
		}
	}

	/**
	 * Switches to the ad tab only when it is not already active, so repeated taps do nothing. The
	 * active tab's indicator gets k13, the others get k14, and the visible rows are rebound.
	 */
	public void showAdvList(String key) {
		String myshowType = "0";
		if (!showType.equals(myshowType)) {
			showType = myshowType;
			//初始化广告
			parent.datalist = loc_adv_list;
			getView().findViewById(R.id.img_adv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_adv).setBackgroundResource(R.drawable.k13);
			getView().findViewById(R.id.img_pdt).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_pdt).setBackgroundResource(R.drawable.k14);
			getView().findViewById(R.id.img_mer).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_mer).setBackgroundResource(R.drawable.k14);
			showObjContent();
		}
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	/**
	 * Same switch for the product tab, pointing parent.datalist at loc_hpdt_list.
	 */
	public void showHpdtList(String key) {
		String myshowType = "1";
		if (!showType.equals(myshowType)) {
			showType = myshowType;
			//初始化商品
			parent.datalist = loc_hpdt_list;
			getView().findViewById(R.id.img_adv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_adv).setBackgroundResource(R.drawable.k14);
			getView().findViewById(R.id.img_pdt).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_pdt).setBackgroundResource(R.drawable.k13);
			getView().findViewById(R.id.img_mer).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_mer).setBackgroundResource(R.drawable.k14);
			showObjContent();
		}
	}

	/**
	 * Same switch for the store tab, pointing parent.datalist at loc_mer_list.
	 */
	public void showMerList(String key) {
		String myshowType = "2";
		if (!showType.equals(myshowType)) {
			showType = myshowType;
			//初始化门店
			parent.datalist = loc_mer_list;
			getView().findViewById(R.id.img_adv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_adv).setBackgroundResource(R.drawable.k14);
			getView().findViewById(R.id.img_pdt).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_pdt).setBackgroundResource(R.drawable.k14);
			getView().findViewById(R.id.img_mer).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.img_mer).setBackgroundResource(R.drawable.k13);
			showObjContent();
		}
	}

	/**
	 * Refreshes the adapter, scrolls to the top, and rebinds each visible row with the binder for
	 * showType.
	 */
	public void showObjContent() {
		try {
			adapter.notifyDataSetChanged();
			mylistview.setSelection(0);
			int itemFirst = mylistview.getFirstVisiblePosition();
			int itemLast = mylistview.getLastVisiblePosition();
			int count = parent.datalist.size();
			// The loop stops at the last visible row or at the end of the data, whichever comes
			// first. Example: positions 0 to 5 visible but only 3 rows gives rebinds for 0, 1 and
			// 2.
			for (int i = itemFirst; i <= itemLast && i >= 0 && i < count; i++) {
				//计算显示位置
				View view = mylistview.getChildAt(i - itemFirst);
				if (view == null)
					continue;
				if (showType.equals("0")) {
					CompactItemHolder offer = (CompactItemHolder) view.getTag();
					setAdvItemContent(offer, i);
				} else if (showType.equals("1")) {
					CompactItemHolder offer = (CompactItemHolder) view.getTag();
					setHpdtItemContent(offer, i);
				} else if (showType.equals("2")) {
					CompactItemHolder offer = (CompactItemHolder) view.getTag();
					setMerItemContent(offer, i);
				}
			}
		}catch(Exception e1){
		}
	}

	//显示缓存中的图片
	public void showbitmap1(String key1, String key2) {
		try {
			// key2 is the list position and key1 the mmm key. A row scrolled off screen gives a
			// null view, and the exception is caught below.
			View view = mylistview.getChildAt(Integer.parseInt(key2) - mylistview.getFirstVisiblePosition());

			CompactItemHolder holder = (CompactItemHolder) view.getTag();
			Bitmap bitMap = (Bitmap) mmm.get(key1);
			ProgressBar progress = holder.progress;
			ImageView icon = holder.icon;
			if (bitMap != null) {
				// The image is swapped in only while the progress bar is showing, so a row that
				// already shows its image is not redrawn.
				if (progress.getVisibility() == View.VISIBLE) {
					progress.setVisibility(View.GONE);
					icon.setImageBitmap((Bitmap) mmm.get(key1));
					icon.setVisibility(View.VISIBLE);
				}
			} else {
				// With no bitmap in the cache, the fallback drawable p1 replaces the progress bar.
				progress.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.p1);
				icon.setVisibility(View.VISIBLE);
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Receives a position range from the scroll listener and clears it in the background, using
	 * the active tab's id field and cache suffix.
	 */
	public void showviewdata(String key1, String key2) {
		//按当前显示类型清除key1和key2范围的数据
		if (showType.equals("0")) {
			MySynTaskRequestFregment(parent, this, false, null, "clearRangData", key1, key2, "apId", "_bind_adv");
		} else if (showType.equals("1")) {
			MySynTaskRequestFregment(parent, this, false, null, "clearRangData", key1, key2, "apId", "_bind_pdt");
		} else if (showType.equals("2")) {
			MySynTaskRequestFregment(parent, this, false, null, "clearRangData", key1, key2, "shId", "_merchant");
		}
	}

	//根据当前页码定位列表位置
	public void updatemylistviewContent(String key) {
		try {
			// Page 1 or below scrolls to the top. A later page scrolls just past the earlier
			// pages: page 3 with appNum1 10 selects position 21.
			if (page <= 1) {
				mylistview.setSelection(0);
			} else {
				mylistview.setSelection((page - 1) * parent.appNum1 + 1);
			}
		} catch (Exception e) {
		}

	}
}

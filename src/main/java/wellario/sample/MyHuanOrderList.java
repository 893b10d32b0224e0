/*
 * Lists the merchant's exchange orders in a pull-down list, loading rows and their images through
 * MySynTaskRequestFregment steps. onActivityCreated starts getInitHuanOrderList once per instance;
 * it posts the paging request, stores the rows in parent.datalist and sends either initListView or
 * nodata through MessageBus. Visible rows are filled by setOrderItemContent, which for type "1"
 * starts findDiskOrNetImg when mmm lacks the image, and that method sends showbitmap1 to swap the
 * row's progress bar for the bitmap. Touching a row's action area opens MyHuanOrderInfo through
 * intoOrderDetail, and MyHuanFaHuo later rewrites that row's state in the shared parent.datalist
 * by index.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.sample.pull.PullDownView;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myelement.GridItemHolder;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;

public class MyHuanOrderList extends MyFragmentBase implements PullDownView.OnPullDownListener  {

	public String myname = "huanorderlist";
	/**
	 * 1-based page number sent as page; updatemylistviewContent also uses it to choose the scroll
	 * position.
	 */
	int page = 1;
	private ListView mylistview;
	private ScrollEventListener scrollListener;
	/**
	 * Non-null once the first load has been started, so onActivityCreated can tell a first show
	 * from a view rebuilt on the same instance.
	 */
	ReflectiveRequestTask syncTask = null;
	private OrderListAdapter2 swork;
	/**
	 * Product type: "1" rows load a per-order image and "2" rows show a fixed drawable and the
	 * price; it is also sent to the server as hpdtType.
	 */
	public String hpdtType="1";

	 
	 @Override
		public void clearRangData(String firstRunPosition, String secondRunPosition,String bottleneckname,String mark) {
			super.clearRangData(firstRunPosition, secondRunPosition,bottleneckname,mark);
		}
	 
	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first creation fetches from the server; when this instance already started the task,
		// the list is rebuilt from the existing parent.datalist with no new request.
		if (syncTask == null)
			syncTask =MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后",
					"getInitHuanOrderList", "w");
		else
			initListView("w");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_huan_list, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parent = (WangMoney) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		clearListMemory();
		super.onDetach();
	}

	// 下拉刷新
		private static final int WHAT_DID_REFRESH = 1;
		// 触发加载更多时需要
		private static final int WHAT_DID_MORE = 2;
		// 初始加载数据
		private static final int WHAT_DID_LOAD_DATA = 0;
		private PullDownView mysuperlistview;
		private ArrayAdapter  mAdapter;

	@SuppressWarnings("unchecked")
	public void getInitHuanOrderList(String threadname) {
		try {
			// Request keys are hpdtType, page, shId from parent.curfamilys and pageNum from
			// parent.appNum1, the same page size updatemylistviewContent scrolls by.
			HashMap<String, String> requestdata = (HashMap<String, String>) DataCache
					.getInstance().getCacheAndClear();
			// 商品类型
			requestdata.put("hpdtType", hpdtType);
			//页码
			requestdata.put("page", String.valueOf(page));
			//商户Id
			requestdata.put("shId", parent.curfamilys.get("shId"));
			// 每页记录数
			requestdata.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(requestdata);
			// 开始访问远程
			this.clearListMemory();
			this.clearImgMemory();
			// Replaces the shared list; the row indices later handed to MyHuanOrderInfo and
			// MyHuanFaHuo point into this list.
			parent.datalist = (List<Map<String, String>>) parent
					.myRequestServerPost(requestdata, parent
							.getString(R.string.requesturl)
							+ "/getOrderList",
							null, "1");

			// An empty result sends nodata instead, which shows linear2 and hides the pull-down
			// list.
			if (parent.datalist.size() > 0) {
				MessageBus.getInstance().send(5,
						"initListView", "w");
			} else {
				MessageBus.getInstance().send(5,
						"nodata", "w");
			}

		} catch (ApiException e) {
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", "系统异常");
		}
	}

	public void nodata(String threadname) {
		getView().findViewById(R.id.linear2).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.myitemcenter).setVisibility(View.GONE);
		getView().findViewById(R.id.pull_down_view).setVisibility(View.GONE);
	}
	
	public void initListView(String threadname) {

		swork = new OrderListAdapter2(this);
		mysuperlistview = (PullDownView) getView().findViewById(
				R.id.pull_down_view);
		 
		mysuperlistview.setOnPullDownListener(this);
		// 设置列表
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(swork);
		getView().findViewById(R.id.linear2).setVisibility(View.GONE);
		getView().findViewById(R.id.myitemcenter).setVisibility(View.GONE);
		getView().findViewById(R.id.pull_down_view).setVisibility(View.VISIBLE);
		// Scroll events reach showviewdata by that name with two position strings, which it
		// forwards as the range for clearRangData.
		scrollListener = new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		
		
		mysuperlistview.enableAutoFetchMore(true, 1);
		mysuperlistview.notifyDidLoad();
	}

	// 绑定列表项的控件
	public void initOrderHolder(GridItemHolder holder, View view) {
		// Holder fields do not follow the view ids: price holds pdtname, title ordTime, date
		// pdtprice, subtitle ordState, tag pdtnum and count pdtactiontxt, and setOrderItemContent
		// writes through these pairings.
		holder.icon = (ImageView) view.findViewById(R.id.ordbg);
		holder.progress = (ProgressBar) view.findViewById(R.id.ordloading);
		holder.price = (TextView) view.findViewById(R.id.pdtname);
		holder.subtitle = (TextView) view.findViewById(R.id.ordState);
		holder.title = (TextView) view.findViewById(R.id.ordTime);
		holder.date = (TextView) view.findViewById(R.id.pdtprice);
		holder.tag = (TextView) view.findViewById(R.id.pdtnum);
		holder.container = (RelativeLayout) view.findViewById(R.id.pdtaction);
		holder.count = (TextView) view.findViewById(R.id.pdtactiontxt);
		holder.note = (TextView) view.findViewById(R.id.quanData);
	}

	public void intoOrderDetail(String ordState,
			Map<String, String> map,String listindex) {
	 
		// The new fragment's fields must be set before showNextFragment; a null map leaves every
		// text field null, with only listindex and h_ordState set.
		parent.myact = new MyHuanOrderInfo();
		((MyHuanOrderInfo) parent.myact).listindex=listindex;
		((MyHuanOrderInfo) parent.myact).h_ordState = ordState;
		if (map != null) {
			((MyHuanOrderInfo) parent.myact).userName = map
					.get("userName");
			((MyHuanOrderInfo) parent.myact).userPhone = map
					.get("userPhone");
			((MyHuanOrderInfo) parent.myact).h_ordCode = map
					.get("h_ordCode");
			((MyHuanOrderInfo) parent.myact).hpdtName = map
					.get("hpdtName");
			((MyHuanOrderInfo) parent.myact).h_pdtNum = map
					.get("h_pdtNum");
			((MyHuanOrderInfo) parent.myact).h_ordCoins = map
					.get("h_ordCoins");
			//地址信息
			((MyHuanOrderInfo) parent.myact).adUserName = map
					.get("adUserName");
			((MyHuanOrderInfo) parent.myact).adUserPhone = map
					.get("adUserPhone");
			((MyHuanOrderInfo) parent.myact).adAddress = map
					.get("adAddress");
			((MyHuanOrderInfo) parent.myact).adMemo = map
					.get("adMemo");
		}
		parent.showNextFragment(this.getMyName());
	}

	

	public void updatemylistviewContent(String threadname) {
		try {

			// Page 1 scrolls to the top; later pages jump past loaded rows and end the more-load,
			// e.g. page 3 with appNum1 10 selects position 21, one past index 20 where that page
			// starts.
			if (page <= 1) {
				mylistview.setSelection(0);
			} else {
				mylistview.setSelection(((page - 1) * parent.appNum1) + 1);
				mysuperlistview.notifyDidMore();
			}
			showOrdContent();

		} catch (Exception e) {
		}
	}

	public void showOrdContent() {
		try {
			// Child views are numbered from the first visible row, so list index i is child i -
			// pos1.
			int pos1 = mylistview.getFirstVisiblePosition();
			int pos2 = mylistview.getLastVisiblePosition();
			int listcount = parent.datalist.size();
			// The loop stops at the first index outside 0 to listcount - 1: with pos1 4, pos2 8
			// and 6 rows, only rows 4 and 5 are filled.
			for (int i = pos1; i <= pos2 && i >= 0 && i < listcount; i++) {
				if (mylistview.getChildAt(i - pos1) == null)
					continue;
				GridItemHolder cell = (GridItemHolder) mylistview.getChildAt(
						i - pos1).getTag();
				setOrderItemContent(cell, i);
			}
		} catch (Exception e) {
		}
	}

	public void findDiskOrNetImg(String listIndex) {
		int arg = Integer.parseInt(listIndex);
		Map<String, String> map = parent.datalist
				.get(arg);
		if (map != null) {
			String value = map.get("h_ordId");
			String filename = map.get("hpdtBgImg");
			// Keeps the text after the last slash, e.g. "a/b/c.png" gives "c.png"; a name with no
			// slash is kept whole, since lastIndexOf gives -1.
			String filenametail = (filename).substring(filename
					.lastIndexOf("/") + 1);
			try {
				// Local path under parent.filepath_png, remote URL of powerserver plus the stored
				// path, and key h_ordId + "_ord", the key setOrderItemContent and showbitmap1 look
				// up in mmm.
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png
						+ filenametail,
						parent.getString(R.string.powerserver)
								+ map.get("hpdtBgImg"),
						value + "_ord", parent.dip2px(90));
				String key = value + "_ord";
				MessageBus.getInstance().send(
						30, "showbitmap1",
						key,  String.valueOf(listIndex));
			} catch (Exception e) {
				// showbitmap1 is sent even after a failure, so the row's progress bar is still
				// replaced, by the kan_logo fallback when mmm has no bitmap.
				MessageBus.getInstance().send(30, "showbitmap1", value + "_ord", String.valueOf(listIndex));
			}
		}

	}

	/**
	 * The row must still be on screen. getChildAt returns null for a scrolled-off row, and the
	 * catch then leaves it alone.
	 */
	public void showbitmap1(String threadname, String parent_thread_data) {
		try {
			// threadname carries the image key and parent_thread_data the list index; e.g. index 7
			// with first visible row 5 addresses child 2.
			int arg = Integer.parseInt(parent_thread_data)
					- mylistview.getFirstVisiblePosition();
			GridItemHolder cell = (GridItemHolder) mylistview.getChildAt(arg).getTag();
			ProgressBar groupBar = cell.progress;
			ImageView groupImg = cell.icon;

			// Only a row still showing its progress bar is updated, so a row that already shows
			// its image is not redrawn.
			if (groupBar.getVisibility() == View.VISIBLE) {
				groupBar.setVisibility(View.GONE);
				if (mmm.get(threadname) != null)
					groupImg.setImageBitmap((Bitmap) mmm.get(threadname));
				else {
					groupImg.setImageResource(R.drawable.kan_logo);

				}
				groupImg.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh() {
		// The pull-down refresh only runs doingOnRefresh, which ends the refresh state; page and
		// parent.datalist stay as they are.
		MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh",
				"w");
		
	}
	
	public void doingOnRefresh(String threadname) {
		mysuperlistview.notifyDidRefresh();
	}
	
	@Override
	public void onMore() {

	 
	}
	 
	public void showviewdata(String firstRunPosition, String numStrPosition) {
		// Passes the key field h_ordId and suffix "_ord", the same two parts setOrderItemContent
		// joins into image keys.
		MySynTaskRequestFregment(parent, this, false, null, "clearRangData",
				firstRunPosition, numStrPosition, "h_ordId", "_ord");
	}

 
	public void setOrderItemContent(GridItemHolder holder, int arg) {
		String argStr = String.valueOf(arg);
		Map<String, String> tmpdata = parent.datalist
				.get(arg);
		if (tmpdata != null) {
			String id = tmpdata.get("h_ordId");
			String imgname = id + "_ord";
			if (hpdtType.equals("1")){
				// A cached bitmap is shown at once; otherwise findDiskOrNetImg is started with the
				// row index and the progress bar stays until showbitmap1 replaces it.
				if (mmm.containsKey(imgname)) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap) mmm.get(imgname));
					holder.progress.setVisibility(View.GONE);
				} else {
					MySynTaskRequestFregment(parent, this, false, null,
							"findDiskOrNetImg", argStr);
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				}	
			}
			else if (hpdtType.equals("2")){
				// 设置图片
				holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
				// Type "2" rows use the youquan drawable sampled to 90 dp and show the price as a
				// whole number, e.g. "12.8" becomes 12 because intValue truncates.
				holder.icon.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(
						parent,
						parent.dip2px(90),
						R.drawable.youquan,"height"));
				holder.icon.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				holder.note.setText((new Float(tmpdata.get("hpdtPrice"))).intValue() + "元");
				holder.note.setVisibility(View.VISIBLE);
			}
			
			holder.title.setText(tmpdata.get("h_ordLastTime"));
			holder.price.setText(tmpdata.get("hpdtName"));
			holder.date.setText(tmpdata.get("h_ordCoins") + "金币");
			holder.tag.setText("X" + tmpdata.get("h_pdtNum"));
			// States "2", "3", "5" and "6" each set a status and an action label; only state "2"
			// gets the ship action text.
			if (tmpdata.get("h_ordState").toString().equals("2")) {
				holder.subtitle.setText("已下单");
				holder.count.setText("去发货");
			} else if (tmpdata.get("h_ordState").toString().equals("3")) {
				holder.subtitle.setText("已发货");
				holder.count.setText("查看详情");
			} else if (tmpdata.get("h_ordState").toString().equals("5")) {
				holder.subtitle.setText("未使用");
				holder.count.setText("查看详情");
			} else if (tmpdata.get("h_ordState").toString().equals("6")) {
				holder.subtitle.setText("交易完成");
				holder.count.setText("查看详情");
			}

			// The listener calls intoOrderDetail with the row's state, its map and its index as a
			// string, matching that method's parameter order.
			ImageTouchListener gotoOrderDetailInterface = new ImageTouchListener(
					this, listjiao7);
			gotoOrderDetailInterface.setMethod("intoOrderDetail",
					tmpdata.get("h_ordState"), tmpdata,String.valueOf(arg));
			holder.container.setOnTouchListener(gotoOrderDetailInterface);

		}
	}

	
	
}

/*
 * Shows the user's orders in a pull-down list, either goods orders or coupon orders depending on
 * hpdtType, and lets the user open an order or confirm it. Work is chained by method name:
 * MySynTaskRequestFregment is given the name of a method of this class plus string arguments, such
 * as getInitHuanOrderList. The named methods report back by sending other method names through
 * MessageBus, such as initListView, nodata or showOrdContent. Rows live in parent.datalist, which
 * is shared with the host activity, and bitmaps are kept in mmm under keys such as h_ordId plus
 * "_ord".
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.message.MessageBus;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.myelement.GridItemHolder;
import wellario.myelement.TileHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;

public class MyUserOrderList extends MyFragmentBase implements OnPullDownListener{
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_REFRESH = 1;
	/**
	 * Null until the first onActivityCreated; once set, coming back to this fragment rebuilds the
	 * list from parent.datalist instead of loading again.
	 */
	ReflectiveRequestTask loadTask=null;
	/**
	 * Returned by getMyName and passed to showNextFragment when an order detail is opened.
	 */
	public String myname="userorderlist";
	private PullDownView mysuperlistview;
	private ListView mylistview;
	private ArrayAdapter mAdapter;
	private OrderListAdapter adapter;
	private ScrollEventListener scrollListener;
	/**
	 * 1-based page number sent as the page parameter; updatemylistviewContent also uses it to pick
	 * the row to scroll to.
	 */
	int page=1;
	/**
	 * Chooses the list kind: "1" loads from getUserOrderList and draws GridItemHolder rows, "2"
	 * loads from getUserQuanOrderList and draws TileHolder rows.
	 */
	String hpdtType="1";
	@Override
	public void clearRangData(String startpos, String endpos,String keycol, String suffix) {
		super.clearRangData(startpos, endpos, keycol, suffix);
	}
	
	@SuppressWarnings({ "unchecked" })
	public void doQueRen(String myorder,String who) {
		hideAlert("w");
		Map<String, String> maps = DataCache.getInstance().getCacheAndClear();
		maps.put("h_ordCode", myorder);
		parent.getSecCode(maps);
		MySynTaskRequestFregment(parent, this, true, "正在确认", "doingQueRen", who);
	}
	
	@SuppressWarnings({ "unchecked" })
	public void doUseQuan(String myorder,String who) {
		hideAlert("w");
		Map<String, String> maps = DataCache.getInstance().getCacheAndClear();
		maps.put("h_ordCode", myorder);
		parent.getSecCode(maps);
		MySynTaskRequestFregment(parent, this, true, "正在确认", "doingUseQuan", who);
	}
	
	/**
	 * Background step of onRefresh; it only ends the pull-to-refresh gesture, and the rows are not
	 * requested again.
	 */
	public void doingOnRefresh(String who){
		mysuperlistview.notifyDidRefresh();
	}
	
	@SuppressWarnings("unchecked")
	public void doingQueRen(String who){
		try{
			Map<String, String> maps =DataCache.getInstance().getCache();
			parent.myRequestServerPost(maps, parent.getString(R.string.requesturl)+"/updateUserShouHuo", null, "0");
			Map<String,String> map=parent.datalist.get(Integer.parseInt(who));
			map.put("h_ordState", "6");
			parent.datalist.set(Integer.parseInt(who), map);
			MessageBus.getInstance().send(5,"showOrdContent","w");
			MessageBus.getInstance().send(5,"jiaoyisuccess","w");
		}catch(ApiException ae){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ae.errorMessage);
		}
		catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	
	@SuppressWarnings("unchecked")
	public void doingUseQuan(String who){
		try{
			Map<String, String> maps =DataCache.getInstance().getCache();
			parent.myRequestServerPost(maps, parent.getString(R.string.requesturl)+"/updateUserShouHuo", null, "0");
			Map<String,String> map=parent.datalist.get(Integer.parseInt(who));
			map.put("h_ordState", "6");
			parent.datalist.set(Integer.parseInt(who), map);
			MessageBus.getInstance().send(5,"showOrdContent","w");
			MessageBus.getInstance().send(5,"jiaoyisuccess","w");
		}catch(ApiException ae){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ae.errorMessage);
		}
		catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}

	@SuppressWarnings("unchecked")
	public void findDiskOrNetImg(String who){
		int position=Integer.parseInt(who);
		Map<String, String> ord=parent.datalist.get(position);
		if(ord==null)return;
		String key1=ord.get("h_ordId");
		//	查找磁盘缓存（耗时操作）
		String imgpath=ord.get("hpdtBgImg");
		String imgname=imgpath.substring(imgpath.lastIndexOf("/")+1);
		try{
			parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+imgname, 
					parent.getString(R.string.powerserver)+ord.get("hpdtBgImg"),
					key1+"_ord",parent.dip2px(90));
			MessageBus.getInstance().send(30,"showbitmap1",key1+"_ord",String.valueOf(who));
		}catch(Exception e){}
	}
	
	/**
	 * Coupon counterpart of findDiskOrNetImg: the caller supplies the cache key, the image path
	 * and the pixel size as a string, and showbitmap2 redraws row who afterwards. A size that is
	 * not a number fails parseInt and is ignored like any other error.
	 */
	public void findMerNetImg(String key,String who,String imgpath,String size){
		String imgname=imgpath.substring(imgpath.lastIndexOf("/")+1);
		try{
			parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+imgname, 
					parent.getString(R.string.powerserver)+imgpath,
					key,Integer.parseInt(size));
			MessageBus.getInstance().send(35,"showbitmap2",key,String.valueOf(who));
		}catch(Exception e){}
	}
	
	@SuppressWarnings("unchecked")
	public void getInitHuanOrderList(String str){
		try{
			Map<String, String> maps =DataCache.getInstance().getCacheAndClear();
			maps.put("page", String.valueOf(page));
			maps.put("userId", parent.users.get("userId"));
			maps.put("hpdtType", hpdtType);
			maps.put("pageNum", String.valueOf(parent.appNum1));
			//	请求数据
			parent.getSecCode(maps);
			clearListMemory();
			clearImgMemory();
			if(hpdtType.equals("1"))	//	商品
				parent.datalist =(List) parent.myRequestServerPost(
						maps, parent.getString(R.string.requesturl)+"/getUserOrderList", null, "1");
			else if(hpdtType.equals("2"))	//	优惠券
				parent.datalist =(List) parent.myRequestServerPost(
						maps, parent.getString(R.string.requesturl)+"/getUserQuanOrderList", null, "1");

			//	消息通知
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5,"initListView","w");
			}else{
				MessageBus.getInstance().send(5,"nodata","w");
			}
		}catch(ApiException ae){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ae.errorMessage);
		}
		catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	@Override
	public void hideAlert(String who) {
		super.hideAlert(who);
	}
	
	/**
	 * Builds the list once parent.datalist holds data: it binds the adapter, swaps the loading and
	 * no-data views for the list, and installs a scroll listener that reports visible ranges to
	 * showviewdata. notifyDidLoad tells PullDownView that the first load is done.
	 */
	public void initListView(String str){
		adapter=new OrderListAdapter(this);
		mysuperlistview=(PullDownView) getView().findViewById(R.id.mysuperlistview);
		mysuperlistview.setOnPullDownListener(this);
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(adapter);
		getView().findViewById(R.id.loading).setVisibility(View.GONE);
		getView().findViewById(R.id.nodata).setVisibility(View.GONE);
		getView().findViewById(R.id.mysuperlistview).setVisibility(View.VISIBLE);

		scrollListener=new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		mysuperlistview.enableAutoFetchMore(true, 1);//设置滚动底部自动加载更多
		mysuperlistview.notifyDidLoad();
	}
	
	/**
	 * Looks up each view of a goods row once, so setOrderItemContent can fill the row through the
	 * holder.
	 */
	public void initOrderHolder(GridItemHolder holder,View item){
		holder.icon=(ImageView) item.findViewById(R.id.icon);
		holder.progress=(ProgressBar) item.findViewById(R.id.progress);
		holder.price=(TextView) item.findViewById(R.id.price);
		holder.subtitle=(TextView) item.findViewById(R.id.subtitle);
		holder.date=(TextView) item.findViewById(R.id.date);
		holder.tag=(TextView) item.findViewById(R.id.tag);
		holder.container=(RelativeLayout) item.findViewById(R.id.container);
		holder.count=(TextView) item.findViewById(R.id.count);
		holder.note=(TextView) item.findViewById(R.id.note);
		holder.title=(TextView) item.findViewById(R.id.title);
	}
	
	@Override
	public void initQuanHolder(TileHolder holder,View item){
		holder.icon=(ImageView) item.findViewById(R.id.quan_icon);
		holder.row=(LinearLayout) item.findViewById(R.id.row);
		holder.price=(TextView) item.findViewById(R.id.quan_price);
		holder.title=(TextView) item.findViewById(R.id.quan_title);
		holder.subtitle=(TextView) item.findViewById(R.id.quan_subtitle);
		holder.badge=(ImageView) item.findViewById(R.id.badge);
		holder.date=(TextView) item.findViewById(R.id.quan_date);
		holder.count=(TextView) item.findViewById(R.id.quan_count);
	}
	
	public void jiaoyisuccess(String who){
		MyToast.getInstance().myshow(parent, "交易成功", 1);
	}
	
	/**
	 * Opens the goods order detail for row who. The row's order, product and delivery fields are
	 * copied into a new userOrderInfo1 kept in parent.myact, and the parent is asked to show the
	 * next fragment, naming this one. listIndex carries the row index as a string.
	 */
	public void lookOrderPdtData(String who){
		Map<String,String> map=parent.datalist.get(Integer.parseInt(who));
		parent.myact=new userOrderInfo1();
		((userOrderInfo1)parent.myact).h_ordCode=map.get("h_ordCode");
		((userOrderInfo1)parent.myact).h_ordState=map.get("h_ordState");
		((userOrderInfo1)parent.myact).hpdtId=map.get("hpdtId");
		((userOrderInfo1)parent.myact).hpdtName=map.get("hpdtName");
		((userOrderInfo1)parent.myact).hpdtPrice=map.get("hpdtPrice");
		((userOrderInfo1)parent.myact).hpdtBgImg=map.get("hpdtBgImg");
		((userOrderInfo1)parent.myact).hpdtImgs=map.get("hpdtImgs");
		((userOrderInfo1)parent.myact).hpdtCoins=map.get("hpdtCoins");
		((userOrderInfo1)parent.myact).hpdtMemo=map.get("hpdtMemo");
		((userOrderInfo1)parent.myact).listIndex=who;
		((userOrderInfo1)parent.myact).v_username=map.get("adUserName");
		((userOrderInfo1)parent.myact).v_address=map.get("adAddress");
		((userOrderInfo1)parent.myact).v_phone=map.get("adUserPhone");
		((userOrderInfo1)parent.myact).v_memo=map.get("adMemo");
		parent.showNextFragment(getMyName());
	}
	
	/**
	 * Coupon version of lookOrderPdtData using userOrderInfo2. Instead of delivery fields it
	 * passes familys as familyStr, and a row without familys fails at toString.
	 */
	public void lookOrderQuanData(String who){
		Map<String,String> map=parent.datalist.get(Integer.parseInt(who));
		parent.myact=new userOrderInfo2();
		((userOrderInfo2)parent.myact).h_ordCode=map.get("h_ordCode");
		((userOrderInfo2)parent.myact).h_ordState=map.get("h_ordState");
		((userOrderInfo2)parent.myact).hpdtId=map.get("hpdtId");
		((userOrderInfo2)parent.myact).hpdtName=map.get("hpdtName");
		((userOrderInfo2)parent.myact).hpdtPrice=map.get("hpdtPrice");
		((userOrderInfo2)parent.myact).hpdtBgImg=map.get("hpdtBgImg");
		((userOrderInfo2)parent.myact).hpdtImgs=map.get("hpdtImgs");
		((userOrderInfo2)parent.myact).hpdtCoins=map.get("hpdtCoins");
		((userOrderInfo2)parent.myact).hpdtMemo=map.get("hpdtMemo");
		((userOrderInfo2)parent.myact).listIndex=who;
		((userOrderInfo2)parent.myact).familyStr=map.get("familys").toString();
		parent.showNextFragment(getMyName());
	}
	
	/**
	 * Runs when getInitHuanOrderList gets an empty list: it hides the loading view and the list
	 * and shows the no-data view.
	 */
	public void nodata(String who){
		getView().findViewById(R.id.loading).setVisibility(View.GONE);
		getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.mysuperlistview).setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(loadTask==null)
			loadTask=MySynTaskRequestFregment(parent, this, true,"正在读取数据，请稍后","getInitHuanOrderList","w");
		else	//	重复进入时不用再次刷新数据和界面
			initListView("w");	//	刷新界面
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is cast to WangMoney, so attaching to any other activity fails here with
		// ClassCastException.
		parent = (WangMoney)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.userorderlist, container, false);
	}

	@Override
	public void onDetach() {
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onRefresh() {
		// Runs doingOnRefresh through the task runner with no progress dialog, and the pull
		// gesture is closed there.
		MySynTaskRequestFregment(parent, this, false,null,"doingOnRefresh","w");
	}
	
	@SuppressWarnings("unchecked")
	public void setOrderItemContent(GridItemHolder holder,int position) {
		Map<String, String> ord=parent.datalist.get(position);
		if(ord==null)return;
		//	获取图片
		String key1=ord.get("h_ordId");
		//	异步加载后台图片
		if((ord.get("hpdtType").toString()).equals("1")){
			if(mmm.containsKey(key1+"_ord")){holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap((Bitmap) mmm.get(key1+"_ord"));
				holder.progress.setVisibility(View.GONE);
			} else {
				MySynTaskRequestFregment(parent, this, false,null,"findDiskOrNetImg",String.valueOf(position));
				holder.icon.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
			}
		}else if((ord.get("hpdtType").toString()).equals("2")){
			//	设置默认图片
			holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
			int h=parent.dip2px(90);
			Bitmap bm=BitmapUtil.loadResourceBitmapSampled(parent, h, R.drawable.quantag, "height");
			holder.icon.setImageBitmap(bm);
			holder.icon.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.note.setText(String.valueOf(new Float(ord.get("hpdtPrice")).intValue())+"元");
			holder.note.setVisibility(View.VISIBLE);
		}
		holder.title.setText(ord.get("h_ordLastTime"));
		holder.price.setText(ord.get("hpdtName"));
		holder.date.setText(ord.get("h_ordCoins")+"金币");
		holder.tag.setText("X"+ord.get("h_pdtNum"));
		if(ord.get("h_ordState").toString().equals("2")){
			holder.subtitle.setText("已下单");
		}else if(ord.get("h_ordState").toString().equals("3")){
			holder.subtitle.setText("已发货");
		}else if(ord.get("h_ordState").toString().equals("6")){
			holder.subtitle.setText("交易完成");
		}
		holder.container.setVisibility(View.VISIBLE);
		ImageTouchListener image1=new ImageTouchListener(this,listjiao7);
		image1.setMethod("lookOrderPdtData",String.valueOf(position));
		holder.container.setOnTouchListener(image1);
	}

	@SuppressWarnings("unchecked")
	public void setQuanItemContent(TileHolder holder, int position) {
		try{
			Map<String, String> ord=parent.datalist.get(position);
			String key1=ord.get("h_ordCode");
			if(ord==null)return;
			String memo=ord.get("merMemo").toString();
			if(memo!=null&&!memo.equals("")&&!memo.equals("null")&&!memo.equals("0"))
			{
				String[] ls=memo.split(",");
				Random rd=new Random();
				int randomselt=rd.nextInt(ls.length);
				if(ls[randomselt].equals("0"))randomselt=0;
				key1=key1+"_random_"+randomselt;
				//	查找磁盘缓存（耗时操作）
				if(mmm.containsKey(key1)){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap) mmm.get(key1)); 
				} else {
					MySynTaskRequestFregment(parent, this, false,null,"findMerNetImg",
							key1,String.valueOf(position),ls[randomselt],String.valueOf(parent.dip2px(80)));
					holder.icon.setVisibility(View.GONE);
				}
			}
			holder.badge.setImageBitmap((BitmapUtil.loadResourceBitmap(parent, parent.dip2px(55), R.drawable.rubbish, "width")));
			holder.title.setText(ord.get("name"));
			holder.subtitle.setText(ord.get("hpdtName"));
			LatLng p1 = new LatLng(parent.latitude, parent.longitude);
			LatLng p2 = new LatLng(new Float(ord.get("pointx")).floatValue(), new Float(ord.get("pointy")).floatValue());
			float dis=AMapUtils.calculateLineDistance(p1, p2);
			holder.date.setText(String.valueOf(new Float(dis).intValue())+"米");
			holder.price.setText(String.valueOf(new Float(ord.get("hpdtPrice").toString()).intValue())+"元");
			// State "5" is shown as unused; every other state is shown as used.
			if(ord.get("h_ordState").toString().equals("5"))holder.count.setText("未使用");
			else	holder.count.setText("已使用");
			GestureTouchListener quanlistener=new GestureTouchListener(this);
			quanlistener.setClickMethod("lookOrderQuanData", String.valueOf(position));
			holder.row.setOnTouchListener(quanlistener);
		}catch(Exception e){
		}
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	@SuppressWarnings("unchecked")
	public void showOrdContent(String who){
		try{
			int first=mylistview.getFirstVisiblePosition();
			int last=mylistview.getLastVisiblePosition();
			int count=parent.datalist.size();
			for(int i =first;i<=last&&i>=0&&i<count;i++){
				View view=mylistview.getChildAt(i-first);
				if(view!=null){
					if(hpdtType.equals("1"))	//	商品
						setOrderItemContent((GridItemHolder)view.getTag(), i);
					else if(hpdtType.equals("2"))	//	优惠券
						setQuanItemContent((TileHolder)view.getTag(), i);
				}
			}
		}catch(Exception e){
		}
	}

	/**
	 * Reached through MessageBus after findDiskOrNetImg; it maps position who to its child view
	 * the same way showOrdContent does, so who "12" with first visible 10 is child 2. The bitmap
	 * is set only if the progress bar is still showing, and order_default is used when nothing was
	 * cached. If the row has scrolled away, the child lookup fails and the exception is ignored.
	 */
	public void showbitmap1(String key1, String who){
		try{
			GridItemHolder holder=(GridItemHolder) mylistview.getChildAt(Integer.parseInt(who)-mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar pd=holder.progress;
			ImageView img1=holder.icon;
			if(pd.getVisibility()==View.VISIBLE){
				pd.setVisibility(View.GONE);
				if(mmm.get(key1)!=null)
					img1.setImageBitmap((Bitmap) mmm.get(key1));
				else
					img1.setImageResource(R.drawable.order_default);
				img1.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Coupon counterpart of showbitmap1 without the progress check, since coupon rows hide the
	 * icon instead of showing a progress bar.
	 */
	public void showbitmap2(String key1, String who){
		try{
			TileHolder holder=(TileHolder) mylistview.getChildAt(Integer.parseInt(who)-mylistview.getFirstVisiblePosition()).getTag();
			if(mmm.get(key1)!=null)
				holder.icon.setImageBitmap((Bitmap) mmm.get(key1));
			else
				holder.icon.setImageResource(R.drawable.order_default);
			holder.icon.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
	}
	
	/**
	 * Scroll callback with the visible range. It passes h_ordId and "_ord", the same parts
	 * findDiskOrNetImg uses to build keys in mmm, so clearRangData can match cached goods images.
	 */
	public void showviewdata(String startpos,String endpos){
		MySynTaskRequestFregment(parent, this, false,null,"clearRangData",
				startpos,endpos,"h_ordId","_ord");
	}
	
	/**
	 * Scrolls after a page loads: page 1 goes to the top, and later pages go just past the earlier
	 * pages. For example, page 3 with appNum1 10 selects row 21, and notifyDidMore ends the
	 * load-more state. The visible rows are redrawn afterwards.
	 */
	public void updatemylistviewContent(String who){
		try{
			if(page<=1){
				mylistview.setSelection(0);
			}else{	//	定位显示区域
				mylistview.setSelection((page-1)*parent.appNum1+1);
				mysuperlistview.notifyDidMore();
			}
			showOrdContent("w");
		}catch(Exception e){}
	}
	
	/**
	 * Builds an OK/cancel dialog asking whether to use the coupon. The OK listener gets the three
	 * strings as its click method and arguments, and cancel closes the dialog through hideAlert.
	 */
	public void useQuanOK(String ordcode,String gid,String usecode){
		View alertview=LayoutInflater.from(parent).inflate(R.layout.okcancelview, null);
		GestureTouchListener oklistener=new GestureTouchListener(this);
		oklistener.setClickMethod(ordcode, gid, usecode);
		((RelativeLayout)alertview.findViewById(R.id.ok)).setOnTouchListener(oklistener);
		((TextView)alertview.findViewById(R.id.textmiddle)).setText("确定使用此优惠券");
		setCommonCancelOpt(alertview, "hideAlert", R.id.cancel,"w");
		showMessageAlert(alertview, "0");
	}
}

/*
 * Shows the current user's saved addresses as a paged pull-down list held in parent.datalist. The
 * first onActivityCreated starts a request task that loads the list; later calls rebuild the view
 * from the data already held. Each visible row is bound by setAddrItemContent, which wires edit
 * and delete handlers with that row's position. Editing or adding creates a MyUserAddress with
 * preset fields and shows it. Deleting goes through a confirm alert, a server call and a rebind of
 * the visible rows, while reaching the end fetches the next page through onMore.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.sample.pull.PullDownView;
import wellario.util.ApiException;

public class MyUserAddressList extends MyFragmentBase implements PullDownView.OnPullDownListener {
	public String myname = "useraddresslist";
	public String hpdtState = "0";
	public String listPdtState = "0";
	/**
	 * Number of the last page fetched; it only advances after a next-page request returns rows.
	 */
	int page = 1;
	ReflectiveRequestTask myr = null;
	private PullDownView mysuperlistview;
	private ListView mylistview;
	private ArrayAdapter mAdapter;
	private AddressListAdapter adapter; 

    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;

	public Map mmm = new HashMap();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View ret_view = inflater.inflate(R.layout.my_user_address_list, container,false);
		return ret_view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// myr is kept after the first load, so when the view is created again the held
		// parent.datalist is shown without asking the server.
		if (myr == null) myr = MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitAddressList", "w");
		else initListView("w");

		GestureTouchListener addlistener = new GestureTouchListener(this);
		addlistener.setClickMethod("intoAddAddress", "w");
		getView().findViewById(R.id.my_title_add).setOnTouchListener(addlistener);
		
		
	}


	public void getInitAddressList(String nothings){
		try {
			HashMap data = DataCache.getInstance().getCacheAndClear();
			// Sends the current page rather than 1, so this load reflects how far page has
			// advanced.
			data.put("page", String.valueOf(page));
			data.put("userId", parent.users.get("userId"));
			data.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(data);
			// Clearing runs before the request, so the previous list's memory is released even if
			// the request fails.
			clearListMemory();
			clearImgMemory();
			// The response replaces parent.datalist wholesale; an empty result switches to the
			// no-data panel instead of building the list.
			parent.datalist = (List)parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl)+"/findShouAddressList" ,null,"1");
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5, "initListView", "w");
			}else{
				MessageBus.getInstance().send(5, "nodata", "w");
			}

		} catch (ApiException cre) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",cre.errorMessage);
		}catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}
	
	
	
	/**
	 * Shows only the no-data panel, hiding the network panel and the list.
	 */
	public void nodata(String nothings){
		getView().findViewById(R.id.nodata_area).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.network_area).setVisibility(View.GONE);
		getView().findViewById(R.id.mysuperlistview).setVisibility(View.GONE);
	}

	
	public void initListView(String param) {
		//init work				
		adapter = new AddressListAdapter(this);
		mysuperlistview = (PullDownView) getView().findViewById(R.id.mysuperlistview);
		mysuperlistview.setOnPullDownListener(this);
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(adapter);
		getView().findViewById(R.id.nodata_area).setVisibility(View.GONE);
		getView().findViewById(R.id.network_area).setVisibility(View.GONE);
		getView().findViewById(R.id.mysuperlistview).setVisibility(View.VISIBLE);
		// Together with the pull-down listener set above, reaching the end of the list calls
		// onMore.
		mysuperlistview.enableAutoFetchMore(true, 1);
		mysuperlistview.notifyDidLoad();
		
	}
	
	
	public void showAddrContent(){
		try {
			// Binds only on-screen rows, because list children are indexed from the first visible
			// position. With positions 3 to 6 visible, children 0 to 3 get items 3 to 6. The loop
			// stops at the end of parent.datalist.
			int start = mylistview.getFirstVisiblePosition();
			int end = mylistview.getLastVisiblePosition();
			int childCount = parent.datalist.size();
			for (int i = start; i <= end; i++){
				if(i<0 || i >= childCount) break;
				View view_other = mylistview.getChildAt(i-start);
				if (view_other != null){
					setAddrItemContent(view_other, i);
				}
			}	
			
		} catch (Exception e) {
		}

	}
	
	
	public void setAddrItemContent(View view_all,int position) {

		Map addrmap = (Map)parent.datalist.get(position);
		((TextView)view_all.findViewById(R.id.addrdline1)).setText((String)addrmap.get("realAddress"));
		((TextView)view_all.findViewById(R.id.addrdline2)).setText("收货人："+(String)addrmap.get("userName"));

		GestureTouchListener edittouch =  new GestureTouchListener(this);
		// The listener keeps the map and position taken now; after a row is removed they are stale
		// until showAddrContent binds the row again.
		edittouch.setClickMethod("intoAddressModity",addrmap,String.valueOf(position));
		view_all.findViewById(R.id.addredit).setOnTouchListener(edittouch);
		
		// Every record must carry adId, or toString throws here.
		String adId = addrmap.get("adId").toString();
		ImageTouchListener deltouch =  new ImageTouchListener(this, listjiao7);
		deltouch.setMethod("delAddr", String.valueOf(position), adId);
		view_all.findViewById(R.id.addrdel).setOnTouchListener(deltouch);

	}
	
	public void intoAddressModity(Map addrmap,String position){

		// A fresh MyUserAddress gets action "modify", the list position and a copy of the record's
		// fields. Its isupdate flag makes it fill its form from them once created. With a null map
		// nothing is shown.
		parent.myact = new MyUserAddress();
		if (addrmap!=null) {
			((MyUserAddress)parent.myact).currentaction = "modify";
			((MyUserAddress)parent.myact).listindex = position;	
			((MyUserAddress)parent.myact).adId = (String)addrmap.get("adId");
			((MyUserAddress)parent.myact).userName = (String)addrmap.get("userName");	
			((MyUserAddress)parent.myact).userPhone = (String)addrmap.get("userPhone");	
			((MyUserAddress)parent.myact).realAddress = (String)addrmap.get("realAddress");
			((MyUserAddress)parent.myact).emsCode = (String)addrmap.get("emsCode");
			((MyUserAddress)parent.myact).isupdate = true;	
			parent.showNextFragment(this.getMyName());
		}
		
	}
	
	
	public void intoAddAddress(String nothings){
		parent.myact = new MyUserAddress();
		((MyUserAddress)parent.myact).currentaction = "addlist";
		parent.showNextFragment(this.getMyName());
	}
	
	

	public void delAddr(String position,String adId){
		// The confirm alert names doDelAddr and carries the position and id through to it.
		showMessageAlert("1", "确定删除地址", "doDelAddr", position,adId);		
	}
	
	public void doDelAddr(String position,String adId){
		hideAlert("w");
		// adId is cached for the request task, and doingDelAddr reads the same cache with
		// getCache, so caching must come before the task.
		Map data = DataCache.getInstance().getCacheAndClear();
		data.put("adId", adId);
		parent.getSecCode(data);
		MySynTaskRequestFregment(parent, this, true, "正在删除广告", "doingDelAddr", position,adId);
		
	}
	
	public void doingDelAddr(String position,String adId){
		try {
			HashMap data = DataCache.getInstance().getCache();
			parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl)+"/delShouAddress",null,"0");
			// The local row is removed only after the server call returns without throwing, so a
			// failed delete leaves the list as it was.
			int index = Integer.parseInt(position);
			parent.datalist.remove(index);
			MessageBus.getInstance().send(5, "delsuccess", "w");
		} catch (ApiException cre) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",cre.errorMessage);
		}catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}
	
	
	/**
	 * Rebinding the visible rows after notifyDataSetChanged refreshes the positions stored in
	 * their listeners, since every row after the removed one has moved up by one.
	 */
	public void delsuccess(String nothings){
		adapter.notifyDataSetChanged();
		showAddrContent();
	}
	
	public void hideAlert(String param) 
	{
		super.hideAlert(param);
	}

	public String getMyName()
	{
		return myname;
	}

	public String showBottomMenu() {
		return "1";
	}
	
	 @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			parent = (WangMoney)activity;
		}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	 
	    @Override
	    public void onDetach() {
	        /** 
	         * 当Activity不在是Fragment的管理对象时, 执行. 
	         * 比如: activity发生切换时. 
	         */
	    	
	    	 clearListMemory();
	    	 clearChildMemory();
	    	 
	        super.onDetach();
	    }
	    
	    @Override
	    public void onRefresh() {
	    	MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh",
			"w");
	    }
	    @Override
	    public void onMore() {
	    	MySynTaskRequestFregment(parent, this, false, null, "doingOnMore",
			"w");
	    }
	    
	    /**
	     * Ends the pull-to-refresh state without requesting data again.
	     */
	    public void doingOnRefresh(String nothings){
	    	mysuperlistview.notifyDidRefresh();
	    }
	    
	    public void doingOnMore(String nothings){
	    	try {
		    	HashMap data = DataCache.getInstance().getCacheAndClear();
		    	// Asks for the page after the last one loaded, with pageNum carrying
		    	// parent.appNum1 as the page size.
		    	data.put("page", String.valueOf(page+1));
		    	data.put("userId", parent.users.get("userId"));
				data.put("pageNum", String.valueOf(parent.appNum1));
		    	parent.getSecCode(data);
		    	List datalist = (List)parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl)+"/findShouAddressList",null,"1");
		    	if (datalist.size()>0) {
					page += 1;
					parent.datalist.addAll(datalist);
					MessageBus.getInstance().send(5, "updatemylistviewContent", "w");
				}else{
					// An empty page or any error calls notifyFinish, so the footer stops loading.
					mysuperlistview.notifyFinish();
				}
			} catch (ApiException jre) {
				mysuperlistview.notifyFinish();
				MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", jre.errorMessage);
			} catch (Exception e) {
				mysuperlistview.notifyFinish();
				MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
			}

	    }
	    

		/**
		 * Repositions the list after a page arrives and signals that loading more has ended.
		 * Example: with page 3 and appNum1 10, the selection is (3-1)*10+1 = 21.
		 */
		public void updatemylistviewContent(String nothing){
			try {
				if (page<=1)
					mylistview.setSelection(0);
				else {
					mylistview.setSelection((page-1) * parent.appNum1+1);
					mysuperlistview.notifyDidMore();
				}
				showAddrContent();
			} catch (Exception e) {
			}
		}
		
}

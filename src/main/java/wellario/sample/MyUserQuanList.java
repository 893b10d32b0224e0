/*
 * Shows the user's coupon list and lets the user narrow it by area, product class and distance, or
 * sort it by coin price. The first load and each area search ask the server's findUserQuanList for
 * a page, store the reply in parent.datalist and copy it into showlist, which the rows display.
 * The class and distance filters work only on the local data: they rebuild showlist from
 * parent.datalist. Long work is handed to a task by method name, and results come back as
 * MessageBus messages that name a method here. Rows are filled only while on screen, and their
 * images are cached in mmm under a key derived from the coupon id.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.util.ApiException;
import wellario.util.BitmapUtil;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.myelement.TileHolder;
import wellario.myelement.OrderedMapComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;

public class MyUserQuanList extends MyFragmentBase{
	/**
	 * sortint is the order handed to the next price sort; seqByPrice flips it between "0" and "1"
	 * after each use.
	 */
	public String myname="userquanlist",sortint="0";
	int page=1;
	ListView mylistview;
	AddressTreeAdapter treeadp,clstreeadp=null;
	private QuanListAdapter swork;
	private ScrollEventListener scrollListener;
	public String showBottom="1";
	/**
	 * The current tree choices. OK on the area tree reads selareaId and selareaName, and OK on the
	 * class tree reads selclsId and selclsName. They start at "0" and "-7".
	 */
	String selclsId="0",selclsName="",sel_distance="0",selareaId="-7",selareaName="";
	/**
	 * Distance bounds in metres. A coupon is kept when start < distance <= end, so a distance
	 * equal to start is excluded; -1 keeps 0. 99999999 leaves the upper side open.
	 */
	int start=-1,end=99999999;
	ReflectiveRequestTask syncTask=null;
	View areaview;
	private View clstree;
	/**
	 * showlist is the filtered, sorted view that rows read. cls_id_list and area_id_list hold the
	 * ids found under the chosen tree node.
	 */
	public List showlist=new ArrayList(),cls_id_list=new ArrayList(),area_id_list=new ArrayList();
	public String searchName=null;
	/**
	 * The area tree's rows: a leading "0" node followed by the parent's address list.
	 */
	List selectaddr=new ArrayList();
	public boolean showdistance=false;
	private Spinner distanceSpinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.my_user_quan_list, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDistanceSpinner();
		initUserAreaTree();
		initclsstree();
		initPdtLayout();
		// The server is asked again when no task exists yet or parent.datalist is empty. Otherwise
		// the loaded data is kept and only the list view is rebuilt.
		if(syncTask==null || parent.datalist.size()<=0){
			syncTask=MySynTaskRequestFregment(parent, this,true, "正在加载优惠券列表", "getInitUserQuanList", "w");
		}else{
			initListView("w");
		}
		// selectaddr is refilled here, after initUserAreaTree has already handed it to its
		// adapter.
		TreeNode tnode=new TreeNode("0","不限地区");
		selectaddr.clear();
		selectaddr.add(tnode);
		selectaddr.addAll(parent.touaddresslist);
		try{
			// Any exception raised while preparing the two trees is ignored, so the screen still
			// opens.
			init_DG_childen_edit_data(selectaddr,selareaId);
			init_DG_childen_edit_data(parent.clstreelist,selclsId);
		}catch(Exception e){}
	}
	
	public void initDistanceSpinner() {
		distanceSpinner=(Spinner)getView().findViewById(R.id.spinner_distance);
		ArrayAdapter<String> distanceArrayAdapter=new ArrayAdapter<String>(parent,R.layout.spinner_item_white_font,
				new String[]{"不限范围","200米以内","200米到500米之间","500米到1000米之间"});
		distanceArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_select_item);
        distanceSpinner.setAdapter(distanceArrayAdapter);
        distanceSpinner.setOnItemSelectedListener(new DistanceFilterListener(this));
	}
	
	@Override
	public void clearRangData(String count,String type,String width,String height){
		super.clearRangData(count, type, width, height);
	}
	
	public void initUserAreaTree(){
		// The area tree view is built once, and showAreaTree shows the same view every time.
		areaview=LayoutInflater.from(parent).inflate(R.layout.layout_sel_area, null);
		treeadp=new AddressTreeAdapter(parent,this,parent.dip2px(25), parent.dip2px(13),selectaddr);
		treeadp.setSelectMethod("setAddressText");
		
		ListView lt=(ListView)areaview.findViewById(R.id.treelist);
		lt.setAdapter(treeadp);
		TreeItemClickListener  tree_click_listener=new TreeItemClickListener(this,selectaddr,treeadp);
	    tree_click_listener.setItemMethod("setAddressName");
	    lt.setOnItemClickListener(tree_click_listener);
	    
	    // OK applies the choice through okTouTreeView, while cancel only hides the dialog.
	    ImageTouchListener okbtn=new ImageTouchListener(this,btnjiao);
	    okbtn.setMethod("okTouTreeView", "w");
		areaview.findViewById(R.id.tree_btnok).setOnTouchListener(okbtn);
		
		ImageTouchListener cancelbtn=new ImageTouchListener(this,btnjiao);
		cancelbtn.setMethod("hideTouTreeView", "w");
		areaview.findViewById(R.id.tree_btncalcel).setOnTouchListener(cancelbtn);
	}
	
	/**
	 * lastElement is shared with setclsname, so only one node in either tree carries the selected
	 * mark at a time.
	 */
	public void setAddressText(TreeNode as,String cw,String id,String idname){
		selareaId=id;
		selareaName=idname;
		if(lastElement!=null){
			lastElement.setSelected(false);
		}
		lastElement=as;
		lastElement.setSelected(true);
		treeadp.notifyDataSetChanged();
	}
	
	public void setAddressName(TreeNode as,String cw,String id,String idname){
		setAddressText(as,cw,id,idname);
	}
	
	public void initclsstree(){
		clstree=LayoutInflater.from(parent).inflate(R.layout.layout_sel_area, null);
		clstreeadp=new AddressTreeAdapter(parent,this,parent.dip2px(25), parent.dip2px(13),parent.clstreelist);
		clstreeadp.setSelectMethod("setclsname");
		ListView lt=(ListView)clstree.findViewById(R.id.treelist);
		lt.setAdapter(clstreeadp);
		TreeItemClickListener  tree_click_listener=new TreeItemClickListener(this,parent.clstreelist,clstreeadp);
	    tree_click_listener.setItemMethod("selectTreeItem");
	    lt.setOnItemClickListener(tree_click_listener);
	    
	    ImageTouchListener okbtn=new ImageTouchListener(this,btnjiao);
	    okbtn.setMethod("clsTreeOk", "w");
		clstree.findViewById(R.id.tree_btnok).setOnTouchListener(okbtn);
		
		ImageTouchListener cancelbtn=new ImageTouchListener(this,btnjiao);
		cancelbtn.setMethod("hideClsTreeView", "w");
		clstree.findViewById(R.id.tree_btncalcel).setOnTouchListener(cancelbtn);
		
	}
	public void setclsname(TreeNode as,String cw,String id,String idname){
		selclsId=id;
		selclsName=idname;
		if(lastElement!=null){
			lastElement.setSelected(false);
		}
		lastElement=as;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}
	public void hideClsTreeView(String w){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * Filters locally: it gathers the ids under the chosen class, then rebuilds showlist from the
	 * full parent.datalist, so any earlier price order is lost.
	 */
	public void clsTreeOk(String w){
		cls_id_list.clear();
		parent.get_DG_childid1(parent.clstreelist, selclsId, cls_id_list);
		hideClsTreeView(w);
		showlist.clear();
		for(int z=0;z<parent.datalist.size();z++){
			Map map=(Map)parent.datalist.get(z);
			LatLng mStartPoint = new LatLng(parent.latitude,parent.longitude);  
	        // pointx is read as latitude and pointy as longitude. A missing or non-numeric value
	        // throws out of this method before the list is redrawn.
	        LatLng mEndPoint = new LatLng(new Float((String)map.get("pointx")).floatValue(),new Float((String)map.get("pointy")).floatValue());
			Float distance=AMapUtils.calculateLineDistance(mStartPoint, mEndPoint);
			// The distance is truncated to whole metres. For example, 350.7 becomes 350; with
			// bounds 200 to 500 that entry is kept, while exactly 200 is dropped.
			int juli=distance.intValue();
			// An empty id list means no class filter applies, so only the distance bounds are
			// checked.
			if(cls_id_list.size()>0){
				if(cls_id_list.contains(map.get("hpdtCls")) && juli>start && juli<=end){
					showlist.add(map);
				}
			}else{
				if(juli>start && juli<=end){
					showlist.add(map);
				}
			}
		}
		TextView name=(TextView)getView().findViewById(R.id.name);
		name.setText(selclsName);
		// The list scrolls to the top, then the rows now on screen are refilled from the new
		// showlist.
		mylistview.setSelection(0);
		showPdtContent();
	}
	public void selectTreeItem(TreeNode as,String cw,String id,String idname){
		setclsname(as,cw,id, idname);
	}
	public void hideTouTreeView(String w){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * Applies the area choice with a new server search. The distance and class labels go back to
	 * their defaults because the results are not filtered by them.
	 */
	public void okTouTreeView(String w){
		Alerts.getInstance().hideTreeView();
		TextView city=(TextView)getView().findViewById(R.id.city);
		city.setText(selareaName);
		
		TextView jvli=(TextView)getView().findViewById(R.id.juli);
		jvli.setText("距离");
		TextView name=(TextView)getView().findViewById(R.id.name);
		name.setText("商品类别");
		area_id_list.clear();
		parent.get_DG_childid1(selectaddr, selareaId, area_id_list);
		// comma-separated area codes, "0" when no area is selected
		String addrcodes;
		// For example, ids "11" and "12" give "11,12". When no ids are found the code is "0", the
		// same value the first load sends.
		if(area_id_list.size()>0){
			addrcodes="";
			for(int z=0;z<area_id_list.size();z++){
				if(z<=0){
					addrcodes=(String)area_id_list.get(z);
				}else{
					addrcodes+=","+(String)area_id_list.get(z);
				}
			}
		}else{
			addrcodes="0";
		}
		
		// doing_quan_search reads this same cached map through getCache, so every parameter must
		// be put into it before the task starts.
		HashMap map=DataCache.getInstance().getCacheAndClear();
		map.put("page", String.valueOf(page));
		map.put("pageNum", String.valueOf(parent.appNum1));
		map.put("areaCode", addrcodes);
		parent.getSecCode(map);
		MySynTaskRequestFregment(parent,this,true, "正在查找中",  "doing_quan_search", "w");
	}
	
	/**
	 * Runs by name through the task. It replaces parent.datalist and resets showlist to the whole
	 * unfiltered reply. Success is answered with searchOver and any failure with an alert message.
	 */
	public void doing_quan_search(String word){
		try{
			HashMap map=DataCache.getInstance().getCache();
			clearListMemory();
			clearImgMemory();
			parent.datalist=(List)parent.myRequestServerPost(map,
					parent.getString(R.string.requesturl)+"/findUserQuanList",null,"1");
			showlist.clear();
			showlist.addAll(parent.datalist);
			parent.getMyRealDistanceQuanList(showlist);
			MessageBus.getInstance().send(5, "searchOver","w");
		}catch(ApiException ie){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0",ie.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
		}
	}
	public void searchOver(String a){
		mylistview.setSelection(0);
		showPdtContent();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public String getMyName() {
		return myname;
	}
	@Override
	public String showBottomMenu() {
		return showBottom;
	}
	
	/**
	 * The scroll listener calls showviewdata by name as the list scrolls.
	 */
	public void initListView(String word){
		swork=new QuanListAdapter(this);
		mylistview=(ListView)getView().findViewById(R.id.listview);
		mylistview.setAdapter(swork);
		scrollListener=new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}
	/**
	 * The first load asks for all areas with areaCode "0". The list view is built only in
	 * initListView, which runs once this data has arrived.
	 */
	public void getInitUserQuanList(String word){
		try{
			HashMap map=DataCache.getInstance().getCacheAndClear();
			map.put("areaCode", "0");
			map.put("page", String.valueOf(page));
			map.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(map);
			clearListMemory();
			clearImgMemory();
			showlist.clear();
			parent.datalist=(List)parent.myRequestServerPost(map,
					parent.getString(R.string.requesturl)+"/findUserQuanList",null,"1");
			showlist.addAll(parent.datalist);
			parent.getMyRealDistanceQuanList(showlist);
			MessageBus.getInstance().send(5, "initListView","w");
		}catch(ApiException ie){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0",ie.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
		}
	}
	
	/**
	 * Three touch areas open the class tree, open the area tree, or switch to the product list.
	 */
	public void initPdtLayout(){
		GestureTouchListener stouclstree=new GestureTouchListener(this);
		stouclstree.setClickMethod("showClsTree", "w");
		getView().findViewById(R.id.layout_cls).setOnTouchListener(stouclstree);
		
		GestureTouchListener stou=new GestureTouchListener(this);
		stou.setClickMethod("showAreaTree", "w");
		getView().findViewById(R.id.layout_area).setOnTouchListener(stou);
		
		GestureTouchListener shouqinqlist=new GestureTouchListener(this);
		shouqinqlist.setClickMethod("intoFuJinPdt", "w");
		getView().findViewById(R.id.searchbtn).setOnTouchListener(shouqinqlist);
	}
	public void showAreaTree(String w){
		Alerts.getInstance().showAddressTreeViewAlert(parent, areaview);
	}
	public void intoFuJinPdt(String w){
    	// Inclusive, so the "appindex" entry itself is popped too.
    	parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyUserPdtList();
		// MyUserPdtList is shown under the "appindex" name, so a later pop of "appindex" removes
		// it again.
		parent.showNextFragment("appindex");
	}
	public void showClsTree(String w){
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}

	/**
	 * The comparator takes sortint before it is toggled, so calls alternate between "0" and "1"
	 * ordering on the price in coins, "hpdtCoins".
	 */
	public void seqByPrice(String t){
		OrderedMapComparator oc=new OrderedMapComparator(sortint, "hpdtCoins");
		if(sortint.equals("0")){
			sortint="1";
		}else{
			sortint="0";
		}
		// Only showlist is reordered; parent.datalist keeps the server's order.
		Collections.sort(showlist,oc);
		mylistview.setSelection(0);
		showPdtContent();
	}
	/**
	 * pos is the showlist index bound to the row in setQuanItemContent; the detail gets the entry's
	 * index in parent.datalist, where it counts a collect. A missing "familys" entry throws on toString.
	 */
	public void lookUserQuanData(String pos){
		int index=Integer.parseInt(pos);
		Map map=(Map)showlist.get(index);
		parent.myact=new MyUserQuanInfo();
		((MyUserQuanInfo)parent.myact).apId=(String)map.get("apId");
		((MyUserQuanInfo)parent.myact).hpdtId=(String)map.get("hpdtId");
		((MyUserQuanInfo)parent.myact).hpdtName=(String)map.get("hpdtName");
		((MyUserQuanInfo)parent.myact).hpdtPrice=(String)map.get("hpdtPrice");
		((MyUserQuanInfo)parent.myact).hpdtBgImg=(String)map.get("hpdtBgImg");
		((MyUserQuanInfo)parent.myact).hpdtImgs=(String)map.get("hpdtImgs");
		((MyUserQuanInfo)parent.myact).bindNum=(String)map.get("bindNum");
		((MyUserQuanInfo)parent.myact).bindCoins=(String)map.get("bindCoins");
		((MyUserQuanInfo)parent.myact).hpdtCoins=(String)map.get("hpdtCoins");
		((MyUserQuanInfo)parent.myact).canPdtNum=(String)map.get("canPdtNum");
		((MyUserQuanInfo)parent.myact).showPdtNum=(String)map.get("showPdtNum");
		((MyUserQuanInfo)parent.myact).havePdtNum=(String)map.get("havePdtNum");
		((MyUserQuanInfo)parent.myact).hpdtMemo=(String)map.get("hpdtMemo");
		((MyUserQuanInfo)parent.myact).shouchang_hpdt=(String)map.get("shouchang_hpdt");
		((MyUserQuanInfo)parent.myact).userPerNum=(String)map.get("userPerNum");
		((MyUserQuanInfo)parent.myact).listIndex=String.valueOf(parent.datalist.indexOf(map));
		((MyUserQuanInfo)parent.myact).familyStr=map.get("familys").toString();
		parent.showNextFragment(getMyName());
	}
	@Override
	public void onDetach() {
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}
	public void showviewdata(String a,String b){
		// The task runs clearRangData by name with no progress dialog.
		MySynTaskRequestFregment(parent,this,false,null,"clearRangData",a, b, "key", "_random");
	}
	public void showbitmap2(String k,String position){ 
		try{
			// position is a showlist index, and subtracting the first visible position gives the
			// child's index. If the row has scrolled away, the failure is swallowed and the image
			// is not shown.
			TileHolder holder=(TileHolder)mylistview.getChildAt(Integer.parseInt(position)-mylistview.getFirstVisiblePosition()).getTag();
			// A key missing from mmm, or one holding null, shows the default picture instead.
			Bitmap bitmap=(Bitmap)mmm.get(k);
			if(bitmap!=null){
				holder.icon.setImageBitmap(bitmap);
			}else{
				holder.icon.setImageResource(R.drawable.wap_default_img);
			}
			holder.icon.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
	}
	public void showPdtContent(){
		try{
			// Only rows on screen are filled. The loop also stops at showlist's size, so positions
			// past the data are skipped.
			int first=mylistview.getFirstVisiblePosition();
			int last=mylistview.getLastVisiblePosition();
			int count=showlist.size();
			for(int z=first;z<=last && z>=0 && z<count;z++){
				View rowView=mylistview.getChildAt(z-first);
				if(rowView!=null){
					TileHolder holder=(TileHolder)rowView.getTag();
					setQuanItemContent(holder,z);
				}
			}
		}catch(Exception e){}
	}
	public void setQuanItemContent(TileHolder holder,int i){
		try{
			Map item=(Map)showlist.get(i);
			String id=(String)item.get("apId");
			if(item != null){
				// String.valueOf turns a missing entry into the text "null", which is why that
				// value is checked.
				String img_ids=String.valueOf(item.get("merMemo"));
				if(img_ids!=null && !img_ids.equals("") && !img_ids.equals("null")){
					if(!img_ids.equals("0")){
						if(!img_ids.equals("null")){
							// show one randomly chosen image from the comma-separated list
							String img_id_arr[]=img_ids.split(",");
							Random randobj=new Random();
							// With three ids the bound is 2, so index 0 or 1 is drawn. With one or
							// two ids the bound is 1, so index 0 is drawn.
							int randid=randobj.nextInt(Math.max(img_id_arr.length-1,1));
							if(img_id_arr[randid].equals("0")){
								randid=0;
							}
							// The chosen index is stored in the entry under "key".
							item.put("key", String.valueOf(randid));
							// For example, apId "15" with index 1 gives "15_random_1". On a cache
							// hit the image is shown at once; on a miss the icon is hidden until
							// showbitmap2 fills it.
							String bitmapkey=id+"_random_"+randid;
							if(mmm.containsKey(bitmapkey)){
								holder.icon.setVisibility(View.VISIBLE);
								holder.icon.setImageBitmap((Bitmap)mmm.get(bitmapkey));
							}else{
								MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", 
									bitmapkey,String.valueOf(i),img_id_arr[randid],String.valueOf(parent.dip2px(80)));
								holder.icon.setVisibility(View.GONE);
							}
						}
					}
				}
				holder.badge.setImageBitmap(BitmapUtil.loadResourceBitmap(parent, parent.dip2px(55), R.drawable.quan, "width"));
				holder.title.setText((String)item.get("name"));
				holder.subtitle.setText((String)item.get("hpdtName"));
				// "mi" gets the metre suffix unless it holds the unknown marker, which is shown as
				// it is.
				if(!item.get("mi").toString().equals("未知")){
					holder.date.setText(item.get("mi")+"米");
				}else{
					holder.date.setText(item.get("mi").toString());
				}
				// The price is parsed as a float and truncated, so "12.9" shows as 12.
				holder.price.setText(String.valueOf(new Float(item.get("hpdtPrice").toString()).intValue())+"元");
				holder.count.setVisibility(View.GONE);
				GestureTouchListener sqlist=new GestureTouchListener(this);
				// Each row's listener carries its own showlist index, which lookUserQuanData reads
				// back.
				sqlist.setClickMethod("lookUserQuanData", String.valueOf(i));
				holder.row.setOnTouchListener(sqlist);
			}
		}catch(Exception e){
		}
	}
	public void findDiskOrNetImg(String k,String position,String imgurl,String width){
		// For example, "img/a/c.png" gives "c.png", which is stored under filepath_png while the
		// image is fetched from the powerserver URL plus imgurl.
		String string_path=imgurl.substring(imgurl.lastIndexOf("/")+1);
		try {
			parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+string_path,
					parent.getString(R.string.powerserver)+imgurl, k, Integer.parseInt(width));
			// Any failure ends silently before this message is sent, leaving the icon hidden.
			MessageBus.getInstance().send(35, "showbitmap2", k,String.valueOf(position));
		} catch (Exception e) { }
	}
}

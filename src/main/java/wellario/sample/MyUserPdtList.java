/*
 * A fragment that lists products from the server two to a row, with search, price sorting and a
 * category filter. A load or search runs as a background request and stores the server result in
 * parent.datalist. showlist is the displayed copy of that list, and it is filtered or sorted in
 * place. Work is handed on by method-name strings that match methods here, such as initListView,
 * searchOver and showbitmap2. Row images are cached in mmm under hpdtId + "_hpdt".
 * setPdtItemContent, findDiskOrNetImg and showbitmap2 share that cache key, and their indexes must
 * agree.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.myelement.DetailHolder;
import wellario.myelement.OrderedMapComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.util.ApiException;

public class MyUserPdtList extends MyFragmentBase {

	private ListView mylistview;
	private PdtListAdapter pdtListAdapter;
	private ScrollEventListener scrollListener;
	private Spinner currencySpinner;
	/**
	 * getMyName returns this value, and lookUserPdtData uses it as the back-stack name when it
	 * opens the detail.
	 */
	public String myname = "userpdtlist";
	/**
	 * Holds "0" or "1", which seqByPrice hands to the comparator as the sort direction; each tap
	 * flips it.
	 */
	public String sortint = "0";
	/**
	 * Sent as the "page" request parameter by both the initial load and the search.
	 */
	int page = 1;

	AddressTreeAdapter clstreeadp = null;
	private View clstree;
	String selclsName;
	/**
	 * Root id used to collect category ids; setclsname replaces it with the tapped tree node's id.
	 */
	String selclsId = "0";
	/**
	 * A non-null value marks that a load has already been started; onActivityCreated then reuses
	 * parent.datalist instead of fetching again.
	 */
	ReflectiveRequestTask requestTask = null;
	public String showBottom = "1";
	/**
	 * The entries the list actually shows. Each adapter row covers two of them, so row r uses
	 * indexes 2r and 2r+1.
	 */
	public List showlist = new ArrayList();
	/**
	 * Category ids under the selected tree node; if it is empty, clsTreeOk applies no filter.
	 */
	public List idlist = new ArrayList();

    /**
     * When set, it is sent with the initial load and copied into the search box by initPdtLayout.
     */
    public String searchName = null;
	
    @Override
    public void clearRangData(String beginkey, String endkey, String subkey,
    		String tag1) {
    	super.clearRangData(beginkey, endkey, subkey, tag1);
    }
    
	/**
	 * Rebuilds showlist from the whole of parent.datalist, not from the current showlist, so a new
	 * category replaces any earlier filter or sort.
	 */
	public void clsTreeOk(String tag) {
		idlist.clear();
		parent.get_DG_childid1(parent.clstreelist, selclsId, idlist);
		hideClsTreeView(tag);
		
		showlist.clear();
		for (int i = 0; i < parent.datalist.size(); i++) {
			Map map = (Map) parent.datalist.get(i);
			if (idlist.size() <= 0) {
				showlist.add(map);
				continue;
			}
			// The test uses List.contains, which relies on equals, so hpdtCls must have the same
			// type as the collected ids; "7" as a String never matches 7 as an Integer.
			if (idlist.contains(map.get("hpdtCls"))) {
				showlist.add(map);
			}
		}
		
		TextView viewobj = (TextView)getView().findViewById(R.id.select_list_text);
		viewobj.setText(selclsName);
		// Scrolls to the top first so that showPdtContent fills the rows that will be visible.
		mylistview.setSelection(0);
		showPdtContent();
	}
	
	/**
	 * Runs on the UI side: it puts the parameters in the shared cache, then starts
	 * doing_huanpdt_search. getCacheAndClear drops any leftover keys, and the cache must be filled
	 * before the task starts because the task reads it back with getCache.
	 */
	public void do_huanpdt_search(String tag) {
		EditText viewobj1 = (EditText)getView().findViewById(R.id.btnedit);
		String searchtext = viewobj1.getText().toString();

		Map cachemap = DataCache.getInstance().getCacheAndClear();
    	cachemap.put("page", String.valueOf(page));
    	cachemap.put("pageNum", String.valueOf(parent.appNum1));
    	cachemap.put("searchName", searchtext);
		parent.getSecCode(cachemap);

		MySynTaskRequestFregment(parent, this, true, "正在查找中", "doing_huanpdt_search", "w");
	}
	
	/**
	 * The typed text is never stored in searchName, so a later getInitUserPdtList still sends the
	 * earlier searchName.
	 */
	public void doing_huanpdt_search(String tag) {
		try {
			Map cachemap = DataCache.getInstance().getCache();
			// The old list memory is released before parent.datalist is replaced by the new
			// result.
			this.clearListMemory();
			parent.datalist = (List) parent.myRequestServerPost(cachemap, parent.getString(R.string.requesturl) + "/findUserHuanList", null, "1");
			MessageBus.getInstance().send(5, "searchOver", "w");
		} catch (ApiException e) {
			String errmessage = e.errorMessage;
			// An ApiException shows its message; any other failure shows 系统异常.
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", errmessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}
	
	/**
	 * Loads the image of showlist entry positionS into the cache, then asks showbitmap2 to show
	 * it. The file name is the part after the last "/", so "/up/p/a1.png" is stored as
	 * filepath_png + "a1.png".
	 */
	public void findDiskOrNetImg(String positionS, String direction, String widthS) {
        int position = Integer.parseInt(positionS);
		Map map = (Map) showlist.get(position);
		if (map != null) {
			String hpdtId = (String)map.get("hpdtId");
			String logopath = (String)map.get("hpdtBgImg");
			String lastname = logopath.substring(logopath.lastIndexOf("/")+1);
			try {
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + lastname, parent.getString(R.string.powerserver) + (String)map.get("hpdtBgImg"), hpdtId + "_hpdt", Integer.parseInt(widthS));
				// Converts the item index back to its row: item 5 is row 2, on the direction side
				// passed in. If an exception occurs, no showbitmap2 message is sent.
				int positionx = position / 2;
				MessageBus.getInstance().send(20, "showbitmap2", direction, hpdtId + "_hpdt", String.valueOf(positionx));
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Started once by onActivityCreated. The old list and images are cleared, then the full result
	 * becomes both parent.datalist and showlist, and initListView is requested.
	 */
	public void getInitUserPdtList(String tag) {
		try {
	        Map cachemap = DataCache.getInstance().getCacheAndClear();
	        cachemap.put("page", String.valueOf(page));
	        cachemap.put("pageNum", String.valueOf(parent.appNum1));
	        if (searchName != null) {
	        	cachemap.put("searchName", searchName);
	        }
            parent.getSecCode(cachemap);

			this.clearListMemory();
			this.clearImgMemory();
            showlist.clear();
			parent.datalist = (List) parent.myRequestServerPost(cachemap, parent.getString(R.string.requesturl) + "/findUserHuanList", null, "1");
			showlist.addAll(parent.datalist);
			
			MessageBus.getInstance().send(5, "initListView", "w");
		} catch (ApiException e) {
			String errmessage = e.errorMessage;
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", errmessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	public void hideClsTreeView(String tag) {
		Alerts.getInstance().hideTreeView();
	}
	
	/**
	 * The adapter is created only after data exists. The scroll listener reports the visible range
	 * to showviewdata.
	 */
	public void initListView(String tag) {
		pdtListAdapter = new PdtListAdapter(this);
		mylistview = (ListView)getView().findViewById(R.id.pdt_list_view);
		mylistview.setAdapter(pdtListAdapter);
		scrollListener = new ScrollEventListener(this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}

	/**
	 * The spinner has a single fixed entry and is disabled, so it only shows the currency.
	 */
	public void initMySpinner() {
		currencySpinner = (Spinner)getView().findViewById(R.id.spinner1);
		ArrayAdapter adapter = new ArrayAdapter(parent, R.layout.my_simple_spinner,new String[] {"金币"});
		adapter.setDropDownViewResource(R.layout.my_spinner_selected);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(new PdtListSelectListener(this));
		currencySpinner.setEnabled(false);
	}

	/**
	 * Each GestureTouchListener names a method of this class and passes "w" as its tag argument.
	 */
	public void initPdtLayout() {
        if (searchName != null) {
        	EditText viewobj1 = (EditText)getView().findViewById(R.id.btnedit);
        	viewobj1.setText(this.searchName);
        }
		GestureTouchListener viewListen2 = new GestureTouchListener(this);
		viewListen2.setClickMethod("showClsTree", "w");
		getView().findViewById(R.id.back_selector).setOnTouchListener(viewListen2);
		GestureTouchListener viewListener = new GestureTouchListener(this);
		viewListener.setClickMethod("seqByPrice", "w");
		getView().findViewById(R.id.select_layout_btn4).setOnTouchListener(viewListener);
		GestureTouchListener viewListener3 = new GestureTouchListener(this);
		viewListener3.setClickMethod("do_huanpdt_search", "w");
		getView().findViewById(R.id.back_button_three).setOnTouchListener(viewListener3);
		GestureTouchListener viewListener4 = new GestureTouchListener(this);
		viewListener4.setClickMethod("intoFuJinQuan", "w");
		getView().findViewById(R.id.back_button_four).setOnTouchListener(viewListener4);
	}
	
	/**
	 * The category tree is inflated once and kept in clstree. Tapping a node calls selectTreeItem,
	 * the adapter calls back setclsname, OK runs clsTreeOk and cancel closes the tree.
	 */
	public void initclsstree() {
		clstree = LayoutInflater.from(parent).inflate(R.layout.my_cls_tree_layout, null);
		clstreeadp = new AddressTreeAdapter(parent, this, parent.dip2px(25), parent.dip2px(13), parent.clstreelist);
		clstreeadp.setCallbackName("setclsname");
		ListView treeview = (ListView)clstree.findViewById(R.id.expandable_list_view);
        treeview.setAdapter(clstreeadp);
        TreeItemClickListener listener = new TreeItemClickListener(this, parent.clstreelist, clstreeadp);
        listener.setMethod("selectTreeItem");
        treeview.setOnItemClickListener(listener);
    	ImageTouchListener viewListener = new ImageTouchListener(this, btnjiao);
		viewListener.setMethod("clsTreeOk", "w");
		clstree.findViewById(R.id.my_ok_button).setOnTouchListener(viewListener);
    	ImageTouchListener viewListener1 = new ImageTouchListener(this, btnjiao);
		viewListener1.setMethod("hideClsTreeView", "w");
		clstree.findViewById(R.id.my_cancel_button).setOnTouchListener(viewListener1);
	}

	
	/**
	 * Pops the back stack up to and including "appindex", then shows MyUserQuanList under that
	 * same name.
	 */
	public void intoFuJinQuan(String tag) {
		parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyUserQuanList();
		parent.showNextFragment("appindex");
	}
	/**
	 * position is the item index that setPdtItemContent attached to the tapped image. The
	 * "familys" key must be present, because toString is called on it.
	 */
	public void lookUserPdtData(String position) {
		int positionx = Integer.parseInt(position);
		// The index refers to showlist, so after a sort or filter it follows the displayed order;
		// the detail gets the entry's index in parent.datalist, where it counts a collect.
		Map datamap = (Map) showlist.get(positionx);
		parent.myact = new MyUserPdtInfo();
		((MyUserPdtInfo)parent.myact).apId = (String)datamap.get("apId");
		((MyUserPdtInfo)parent.myact).hpdtId = (String)datamap.get("hpdtId");
		((MyUserPdtInfo)parent.myact).hpdtName = (String)datamap.get("hpdtName");
		((MyUserPdtInfo)parent.myact).hpdtPrice = (String)datamap.get("hpdtPrice");
		((MyUserPdtInfo)parent.myact).hpdtBgImg = (String)datamap.get("hpdtBgImg");
		((MyUserPdtInfo)parent.myact).hpdtImgs = (String)datamap.get("hpdtImgs");
		((MyUserPdtInfo)parent.myact).bindNum = (String)datamap.get("bindNum");
		((MyUserPdtInfo)parent.myact).bindCoins = (String)datamap.get("bindCoins");
		((MyUserPdtInfo)parent.myact).hpdtCoins = (String)datamap.get("hpdtCoins");
		((MyUserPdtInfo)parent.myact).canPdtNum = (String)datamap.get("canPdtNum");
		((MyUserPdtInfo)parent.myact).showPdtNum = (String)datamap.get("showPdtNum");
		((MyUserPdtInfo)parent.myact).havePdtNum = (String)datamap.get("havePdtNum");
		((MyUserPdtInfo)parent.myact).hpdtMemo = (String)datamap.get("hpdtMemo");
		((MyUserPdtInfo)parent.myact).shouchang_hpdt = (String)datamap.get("shouchang_hpdt");
		((MyUserPdtInfo)parent.myact).userPerNum = (String)datamap.get("userPerNum");
		((MyUserPdtInfo)parent.myact).listIndex = String.valueOf(parent.datalist.indexOf(datamap));
		((MyUserPdtInfo)parent.myact).familyStr = datamap.get("familys").toString();
		// Opened under this fragment's name, so going back returns to this list.
		parent.showNextFragment(getMyName());
	}

	/**
	 * The order matters: the spinner, the tree and the touch handlers are set up before the list.
	 * A fresh load starts only if no task was ever started or the data is empty.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initMySpinner();
		this.initclsstree();
		this.initPdtLayout();
		if (requestTask != null && parent.datalist.size() > 0) {
			this.initListView("w");
		} else {
			requestTask = MySynTaskRequestFregment(parent, this, true, "正在加载商品列表", "getInitUserPdtList", "w");
		}
		try {
		// Errors from seeding the tree's edit data are ignored, so the list still opens.
		this.init_DG_childen_edit_data(parent.clstreelist, selclsId);
		} catch(Exception e) {}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.my_buy_payway, container, false);
	}

	/**
	 * The list and child memory are released before the fragment leaves its activity.
	 */
	@Override
	public void onDetach() {
		this.clearListMemory();
		this.clearChildMemory();
		super.onDetach();
	}

	/**
	 * Called after a search. It refills showlist with the unfiltered result, so the chosen
	 * category is not applied again. notifyDataSetChanged runs even when the result is empty, so
	 * the list is cleared.
	 */
	public void searchOver(String tag) {
		try {
			showlist.clear();
			mylistview.setSelection(0);
			this.clearImgMemory();
			if (parent.datalist.size() > 0) {
				showlist.addAll(parent.datalist);
				showPdtContent();
			}
			pdtListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void selectTreeItem(TreeNode node, String position, String objId, String clsName) {
		this.setclsname(node, position, objId, clsName);
	}
    
	public void seqByPrice(String tag) {
		// The comparator takes sortint before it is toggled, so each tap reverses the previous
		// order; the list is sorted on the price in coins, hpdtCoins.
		OrderedMapComparator comparator = new OrderedMapComparator(sortint, "hpdtCoins");
		if (sortint.equals("0")) {
			sortint = "1";
		} else {
			sortint = "0";
		}
		// Only showlist is reordered; parent.datalist keeps the server order, which is why
		// lookUserPdtData looks up the index with indexOf.
		Collections.sort(this.showlist, comparator);
		mylistview.setSelection(0);
		showPdtContent();
	}
	
	// Each list row shows two products: items i*2 (left) and i*2+1 (right).
	public void setPdtItemContent(DetailHolder holder, int i) {
		int width = (parent.nowwidth - parent.dip2px(30)) / 2;
		int thumbdata = i * 2;
		Map map = (Map) showlist.get(thumbdata);
		if (map != null) {
	        String hpdtId = (String)map.get("hpdtId");
	        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.body.getLayoutParams();
	        params.width = width;
	        params.height = width;
	        if (this.mmm.containsKey(hpdtId + "_hpdt")) {
	        	holder.thumb.setVisibility(View.VISIBLE);
	        	holder.thumb.setImageBitmap((Bitmap) mmm.get(hpdtId + "_hpdt"));
	        	holder.progress.setVisibility(View.GONE);
	        } else {
	        	// When the bitmap is not cached, a background load starts and a spinner shows
	        	// until showbitmap2 swaps it for the image.
	        	MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(thumbdata), "left", String.valueOf(width));
	        	holder.thumb.setVisibility(View.GONE);
	        	holder.progress.setVisibility(View.VISIBLE);
	        }

			holder.titleOne.setText((String)map.get("hpdtName"));
			holder.titleTwo.setText((String)map.get("hpdtCoins") + "金币");
			holder.subtitleOne.setText("销量：" + (String)map.get("havePdtNum"));
			holder.subtitleOne.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.GONE);
			GestureTouchListener viewListener = new GestureTouchListener(this);
			viewListener.setClickMethod("lookUserPdtData", String.valueOf(thumbdata));
			holder.thumb.setOnTouchListener(viewListener);
		} 
		holder.footer.setVisibility(View.VISIBLE);
		// With an odd number of items the last row has no right item: for 5 items, row 2 has
		// thumbdata 4, 5 < 5 fails, and the footer becomes INVISIBLE, which keeps its space.
		if (thumbdata + 1 < showlist.size()) {
			Map lookmap = (Map) showlist.get(thumbdata + 1);
			if (lookmap != null) {
		        String hpdtId = (String)lookmap.get("hpdtId");
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.actionBar.getLayoutParams();
				params.width = width;
				params.height = width;
		        if (this.mmm.containsKey(hpdtId + "_hpdt")) {
		        	holder.icon.setVisibility(View.VISIBLE);
		        	holder.icon.setImageBitmap((Bitmap) mmm.get(hpdtId + "_hpdt"));
		        	holder.loading.setVisibility(View.GONE);
		        } else {
		        	MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(thumbdata + 1), "right", String.valueOf(width));
		        	holder.icon.setVisibility(View.GONE);
		        	holder.loading.setVisibility(View.VISIBLE);
		        }
		        
				holder.priceOne.setText((String)lookmap.get("hpdtName"));
				holder.priceTwo.setText((String)lookmap.get("hpdtCoins") + "金币");
				holder.dateOne.setText("销量：" + (String)lookmap.get("havePdtNum"));
				holder.dateOne.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.GONE);
				
				GestureTouchListener viewListener = new GestureTouchListener(this);
				viewListener.setClickMethod("lookUserPdtData", String.valueOf(thumbdata + 1));
				holder.icon.setOnTouchListener(viewListener);
			} 
		} else {
			holder.footer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only one tree node is selected at a time: the previous lastElement is cleared before the new
	 * node is marked.
	 */
	public void setclsname(TreeNode node, String position, String objId, String clsName) {
		selclsId = objId;
		selclsName = clsName;
		if (this.lastElement != null) {
			this.lastElement.setSelected(false);
		}
		this.lastElement = node;
		this.lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}
	
	@Override
	public String showBottomMenu() {
		return showBottom;
	}

	public void showClsTree(String tag) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}
	
	/**
	 * The children of a ListView are counted from the first visible row. With first visible 4, row
	 * 6 is child 2; exceptions are ignored.
	 */
	public void showPdtContent() {
		try {
			int min = mylistview.getFirstVisiblePosition();
			int max = mylistview.getLastVisiblePosition();
			int showsize = showlist.size();
			int z = 0;
			for (int i=min;i<=max;i++) { 
				if (i < 0 || i >= showsize) {
					break;
				}
				z = i - min;
				View item = mylistview.getChildAt(z);
				if (item != null) {
					DetailHolder holder = (DetailHolder)item.getTag();
					this.setPdtItemContent(holder, i);
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * i is a row index, turned into a child offset. A row that has scrolled off gives a null
	 * child, and the exception is ignored.
	 */
	public void showbitmap2(String direction, String key, String i) {
		try {
			int position = Integer.parseInt(i) - mylistview.getFirstVisiblePosition();
			DetailHolder holder = (DetailHolder)mylistview.getChildAt(position).getTag();
	        ImageView logo;
	        ProgressBar load;
	        if (direction.equals("left")) {
	        	load = holder.progress;
	        	logo = holder.thumb;
	        } else {
	        	load = holder.loading;
	        	logo = holder.icon;
	        }
	        // The image is set only while its spinner still shows, so a cell that is already
	        // filled is not replaced. A missing bitmap falls back to the default photo.
	        if (load.getVisibility() == View.VISIBLE) {
	        	load.setVisibility(View.GONE);
	        	if (mmm.get(key) != null) {
	        		logo.setImageBitmap((Bitmap) mmm.get(key));
	        	} else {
	        		logo.setImageResource(R.drawable.bg_default_photo);
	        	}
	        	logo.setVisibility(View.VISIBLE);
	        }
		} catch (Exception e) {}
	}
	
	/**
	 * Turns visible rows into item indexes by doubling them: rows 3 to 7 become items 6 to 14. It
	 * passes the "hpdtId" field and the "_hpdt" suffix that make up the mmm keys.
	 */
	public void showviewdata(String minpos, String maxpos) {
		int min = Integer.parseInt(minpos);
		int max = Integer.parseInt(maxpos);
		String startpos = String.valueOf(min * 2);
		String endpos = String.valueOf(max * 2);
		MySynTaskRequestFregment(parent, this, false, null, "clearRangData", startpos, endpos, "hpdtId", "_hpdt");
	}

}

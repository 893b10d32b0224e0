/*
 * Form fragment for creating or editing a coupon. The user picks a category from a tree dialog,
 * fills in the name, amount and description, and then saves (state "0") or submits (state "1").
 * onActivityCreated builds the layout, the category tree and the text watchers, then fills the
 * fields from the public fields a caller sets beforehand (clsId, hpdt*, editType, currentaction,
 * listindex, isupdate). readyKanPdtAdd validates the input, fills the shared DataCache map and
 * schedules doingKanPdtAdd, which posts that map and reports back through MessageBus to
 * pdtaddsuccess; doingKanPdtAdd reads the cache without clearing it, so readyKanPdtAdd must run
 * first.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyKanQuanAdd  extends MyFragmentBase {
	public String myname = "kanquanadd";
	private View clstree;
	AddressTreeAdapter clstreeadp=null;
	View imgview;

	/**
	 * Either "add" or "modify"; only "modify" makes doingKanPdtAdd change parent.datalist at
	 * listindex.
	 */
	public String currentaction = "add";
	/**
	 * Row position in parent.datalist, parsed with Integer.parseInt when a modify completes.
	 */
	public String listindex = "0";

	/**
	 * "0" shows the save and submit buttons; any other value hides them and shows only the back
	 * button.
	 */
	public String editType = "0";
	
	/**
	 * "0" means no category has been picked yet and blocks saving in readyKanPdtAdd; setclsname
	 * replaces it with the chosen node's id.
	 */
	public String clsId = "0";
	public String clsName = "请选择商品分类";
	public String hpdtCoins = "";

	public String hpdtId = "0";
	public String hpdtName = "";
	public String hpdtPrice = "";
	public String hpdtMemo = "";
	/**
	 * When this is "8", initPdtAddLayout reveals the container that shows backmsg.
	 */
	public String pdtState = "0";
	public String backmsg ="";
	/**
	 * When true, onActivityCreated copies hpdtName, hpdtPrice and hpdtMemo into the inputs once
	 * and then resets the flag.
	 */
	public boolean isupdate = false;
   @Override
   public void onAttach(Activity activity) {
	    super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    }  
	public void hideClsTreeView(String paras){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * Writes the current clsName into the category label before closing. The cancel path
	 * (hideClsTreeView) closes without touching the label, although clsId and clsName already hold
	 * the last tapped node.
	 */
	public void clsTreeOk(String paras){
		((TextView)getView().findViewById(R.id.my_kanpdtadd_cls_name)).setText(clsName);
		hideClsTreeView(paras);
	}
	public void showClsTree(String paras){
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}
	/**
	 * Wires the touch handlers by method name: the category row opens the tree, and the save and
	 * submit buttons both call readyKanPdtAdd, with state "0" and "1" respectively and their own
	 * progress text.
	 */
	public void initPdtAddLayout(String paras){
		 GestureTouchListener mv=new GestureTouchListener(this);	
         mv.setClickMethod("showClsTree", "w");
         getView().findViewById(R.id.my_kanpdtadd_cls).setOnTouchListener(mv);     
        
         ImageTouchListener okbtn =new ImageTouchListener(this,btnjiao);	
         okbtn.setMethod("readyKanPdtAdd", "0","正在保存中");
         ((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_savebutton)).setOnTouchListener(okbtn);    
        
         ImageTouchListener submitbtn =new ImageTouchListener(this,btnjiao);	
         submitbtn.setMethod("readyKanPdtAdd", "1","正在提交中");
         ((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_okbutton)).setOnTouchListener(submitbtn);    
        
         ImageTouchListener backbtn =new ImageTouchListener(this,btnjiao);	
         backbtn.setMethod("backLastStep", "w");
         ((RelativeLayout)getView().findViewById(R.id.kanpdtadd_back_button)).setOnTouchListener(backbtn);
         
         if(pdtState.equals("8")){
        	 getView().findViewById(R.id.backmsg_container).setVisibility(View.VISIBLE);
        	 ((TextView)getView().findViewById(R.id.my_kanpdtadd_backmsg)).setText(backmsg);
         }
	}
	public void backLastStep(String paras){
		parent.onBackPressed();
	}
	/**
	 * Posts the request map that readyKanPdtAdd left in DataCache. In modify mode a submitted item
	 * (hpdtState "1") is removed from parent.datalist at listindex, while a saved item is replaced
	 * by the map the server returns. In add mode the list is not touched. A failure sends an alert
	 * message instead of pdtaddsuccess.
	 */
	public void doingKanPdtAdd(String paras){
		try {
			HashMap requestdata = DataCache.getInstance().getCache();
			Map retmap = (Map) parent.myRequestServerPost(requestdata,parent.getString(R.string.requesturl)+"/quanPdtUpdate", null, "0");
			if(currentaction.equals("modify")){
				 if(((String)requestdata.get("hpdtState")).equals("1")){
					 parent.datalist.remove(Integer.parseInt(listindex));
				 }else{
					 parent.datalist.set(Integer.parseInt(listindex), retmap);
				 }
			}
			MessageBus.getInstance().send(5, "pdtaddsuccess",(String)requestdata.get("hpdtState") );
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
		}
	}	

	/**
	 * paras is the submitted hpdtState: "1" shows the review notice and any other value shows the
	 * update notice; both cases then leave the screen.
	 */
	public void pdtaddsuccess(String paras){
		if(paras.equals("1")){
			MyToast.getInstance().myshow(parent,"增加优惠券成功,内容将在三天之内审核" , Toast.LENGTH_LONG);
		}else{
			MyToast.getInstance().myshow(parent,"更新优惠券成功" , Toast.LENGTH_LONG);
		}
		parent.onBackPressed();
	}
	/**
	 * The pdtState parameter is the button's state ("0" save, "1" submit) and shadows the field of
	 * the same name. The checks run in order: a category is chosen, all four texts are non-empty,
	 * then the amount is at least 10, so "9" is rejected and "10" passes.
	 */
	public void readyKanPdtAdd(String pdtState,String msg){
		String pdtname = ((EditText)getView().findViewById(R.id.my_kanpdtadd_pdtname)).getText().toString();
		String coins = ((EditText)getView().findViewById(R.id.my_kanpdtadd_coins)).getText().toString();
		String pdtcoins = ((TextView)getView().findViewById(R.id.my_kanpdtadd_pdtcoins)).getText().toString();
		String pdtmemo = ((EditText)getView().findViewById(R.id.my_kanpdtadd_memo)).getText().toString();
		
		if(clsId.equals("0")){
			 MyToast.getInstance().myshow(parent,"请选择优惠券分类" ,1);
		}else if(pdtname.equals("")||coins.equals("")||pdtcoins.equals("")||pdtmemo.equals("")){
			MyToast.getInstance().myshow(parent,"请将优惠券名称，价格，描述，填写完整" ,1);
		}else if(Integer.parseInt(coins)<10){
			MyToast.getInstance().myshow(parent,"优惠券金额至少10元" ,1);
		}else{
			// The cache is cleared before it is filled, so no keys from an earlier request remain;
			// doingKanPdtAdd later reads this same map.
			Map map = DataCache.getInstance().getCacheAndClear();
			map.put("hpdtId",hpdtId);
			map.put("hpdtName",pdtname);
			map.put("hpdtPrice",coins);
			map.put("hpdtCoins",pdtcoins);
			map.put("hpdtMemo",pdtmemo);
			
			map.put("hpdtCls",clsId);
			
			map.put("shId",parent.curfamilys.get("shId"));
			map.put("hpdtState",pdtState);
			map.put("hpdtType",parent.curfamilys.get("hpdtType"));
			
			parent.getSecCode(map);
			
			MySynTaskRequestFregment(parent,this,true,msg,"doingKanPdtAdd","w");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		ret = inflater.inflate(R.layout.mykanpdtadd, container, false);
		return ret;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.MySynTaskRequestFregment(parent,this,false,null,"initPdtAddLayout","w");
		initclsstree();
		getDefaultContent();
		// The watchers are added before setAllEditData, so the text written there passes through
		// them just as typed text would.
		setTextChange();
		if(isupdate){
			isupdate = false;
			setAllEditData();
		}
		
		try {
			// Any exception from preselecting clsId in the tree is ignored, so the form still
			// opens.
			this.init_DG_childen_edit_data(parent.clstreelist_nohead,clsId);
		} catch (Exception e1) {
		}
		((ImageView)getView().findViewById(R.id.my_kanpdtadd_pdtimg)).setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent, parent.nowwidth-parent.dip2px(20), R.drawable.addkanquan, "width"));
	}
	/**
	 * Builds the category dialog each time the view is created. The adapter and the item-click
	 * listener share parent.clstreelist_nohead, and both reach setclsname, the listener by way of
	 * selectTreeItem. The OK and cancel buttons map to clsTreeOk and hideClsTreeView.
	 */
	public void initclsstree(){
		clstree = LayoutInflater.from(parent).inflate(R.layout.mykan_dg_clslist, null);
		clstreeadp = new AddressTreeAdapter( parent,this, parent.dip2px(25), parent.dip2px(13),parent.clstreelist_nohead);
		clstreeadp.setCallbackMethod("setclsname");
	  	  	
  	  	ListView treeview = (ListView)clstree.findViewById(R.id.my_kan_clslist);
 		treeview.setAdapter(clstreeadp);
		TreeItemClickListener listener=new TreeItemClickListener(this,parent.clstreelist_nohead,clstreeadp);
		listener.setCallbackMethod("selectTreeItem");
		treeview.setOnItemClickListener(listener);
		
		ImageTouchListener clsokbtn =new ImageTouchListener(this,btnjiao);	
	    clsokbtn.setMethod("clsTreeOk", "w");
	 	clstree.findViewById(R.id.my_kan_dg_clsoktv).setOnTouchListener(clsokbtn);    
	         
	    ImageTouchListener clscancelbtn =new ImageTouchListener(this,btnjiao);	
	         clscancelbtn.setMethod("hideClsTreeView", "w");
	 	clstree.findViewById(R.id.my_kan_dg_clscancel).setOnTouchListener(clscancelbtn);
	}
	public void selectTreeItem(TreeNode lastElement,String lastcls,String cid,String cname){
		setclsname(lastElement, lastcls,cid,cname);
	}
	/**
	 * Stores the chosen id and name for readyKanPdtAdd and clsTreeOk, moves the selection mark to
	 * the new node, and calls notifyDataSetChanged so the list redraws the mark.
	 */
	public void setclsname(TreeNode lastElement,String lastcls,String cid,String cname){
		this.clsId = cid;
		this.clsName = cname;
		// unmark the previously selected node before marking the new one
		if (this.lastElement != null) {
			this.lastElement.setSelected(false);
		}
		this.lastElement = lastElement;
		this.lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}
	/**
	 * Fills the category label and the computed-coins text from the fields, then shows either the
	 * two action buttons (editType "0") or only the back button.
	 */
	public void getDefaultContent(){
		((TextView)getView().findViewById(R.id.my_kanpdtadd_cls_name)).setText(clsName);
		((TextView)getView().findViewById(R.id.my_kanpdtadd_pdtcoins)).setText(hpdtCoins);
		if(editType.equals("0")){
			((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_savebutton)).setVisibility(View.VISIBLE);
			((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_okbutton)).setVisibility(View.VISIBLE);
			((RelativeLayout)getView().findViewById(R.id.kanpdtadd_back_button)).setVisibility(View.GONE);
		}else{
			((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_savebutton)).setVisibility(View.GONE);
			((RelativeLayout)getView().findViewById(R.id.my_kanpdtadd_okbutton)).setVisibility(View.GONE);
			((RelativeLayout)getView().findViewById(R.id.kanpdtadd_back_button)).setVisibility(View.VISIBLE);
		}
	}
	public void setTextChange(){
		((EditText)getView().findViewById(R.id.my_kanpdtadd_pdtname)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_kanpdtadd_pdtname_hint)));
		((EditText)getView().findViewById(R.id.my_kanpdtadd_memo)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_kanpdtadd_memo_hint)));
		((EditText)getView().findViewById(R.id.my_kanpdtadd_coins)).addTextChangedListener(new KanQuanAddWatcher(this,(TextView)getView().findViewById(R.id.my_kanpdtadd_pdtcoins)));
	}
	public void setAllEditData(){
		((EditText)getView().findViewById(R.id.my_kanpdtadd_pdtname)).setText(hpdtName);
		((EditText)getView().findViewById(R.id.my_kanpdtadd_coins)).setText(String.valueOf(new Float(hpdtPrice).intValue()));
		((EditText)getView().findViewById(R.id.my_kanpdtadd_memo)).setText(hpdtMemo);
	}
	@Override
	public String showBottomMenu() {
		return "0";
	}
	@Override
	public String getMyName() {
		return myname;
	}
}

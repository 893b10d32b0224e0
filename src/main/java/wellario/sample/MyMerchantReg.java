/*
 * Drives a merchant add/edit form: collects name, phone, industry, address, pay option, a logo and
 * up to seven storefront photos, then posts them with the chosen files to the server.
 * onActivityCreated wires the touch listeners, builds the industry tree, fills default or
 * edit-mode text and shows cached or downloadable images. Image picks land in imgsname, filemap
 * (upload files) and the mmm bitmap map under matching per-slot keys, and allImgs keeps the server
 * paths. readyMerReg validates the fields, fills DataCache and schedules doingMerReg. That method
 * reports success or failure back through MessageBus.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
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
import wellario.mytask.DelayedInvokeRunnable;
import wellario.sample.shFamily.MyFamilyInfo;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

//商家reg页面
public class MyMerchantReg extends MyFragmentBase {
	public String myname="merchantreg";
	/**
	 * logo holds "0" until a picture is chosen or a server path is loaded. payoption is "1" or "2"
	 * and selects which pay checkbox shows as ticked.
	 */
	public String logo="0",payoption="1";
	View imgview;
	private View busstree;
	AddressTreeAdapter busstreeadp=null;
	//编辑数据或添加数据标志
	public String editType="0";
	/**
	 * "modify" switches the upload message and the success callback to the update variants; any
	 * other value is treated as a new merchant.
	 */
	public String currentaction="add";
	//商家所属行业id和名称
	public String bussId="0",bussName="请选择你的所属行业";
	//所属地址id、详细地址和经纬度
	public String areaId="0",areaAddress="请选择你的地址",latitudeStr="0",longitudeStr="0";
	public String shId="0",merchantId="0";
	public String name="",phone="",brXuan="",wxAccount="",description="";
	public boolean isupdate=false;
	/**
	 * One slot per storefront photo, index-aligned with imgsid, closeid, the comma slots of
	 * allImgs, the "mer"+i keys in filemap and the i+"_head_mer" keys in mmm. A null slot means
	 * the position is free.
	 */
	public String[] imgsname=new String[7];
	public int []imgsid={R.id.menchantregimgs_img1,R.id.menchantregimgs_img2,R.id.menchantregimgs_img3,R.id.menchantregimgs_img4,R.id.menchantregimgs_img5,
			R.id.menchantregimgs_img6,R.id.menchantregimgs_img7};
	public int []closeid={R.id.menchantregimgs_close1,R.id.menchantregimgs_close2,R.id.menchantregimgs_close3,R.id.menchantregimgs_close4,
			R.id.menchantregimgs_close5,R.id.menchantregimgs_close6,R.id.menchantregimgs_close7};
	/**
	 * Seven comma-separated server image paths, where "0" marks an empty slot, for example
	 * "a.jpg,0,0,0,0,0,0".
	 */
	public String allImgs="0,0,0,0,0,0,0";
	/**
	 * Files to upload with the form, keyed "logo" and "mer0" to "mer6". Removing a photo deletes
	 * its key so it is not sent.
	 */
	public HashMap filemap=new HashMap();
	// 布局--------------------------------------------------------------------------//布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.merchantreg, container, false);
	}
	/**
	 * Touch targets are named by method-name string plus one string argument, so renaming any
	 * target method here or on parent means updating these strings too. Each close button gets its
	 * slot index as the argument.
	 */
	public void initMerRegLayout(String s){
		GestureTouchListener mg=new GestureTouchListener(this);
		mg.setClickMethod("showSelectImgAlert", "w");
		getView().findViewById(R.id.menchantreg_merlogo).setOnTouchListener(mg);
       	GestureTouchListener mg1=new GestureTouchListener(this);
		mg1.setClickMethod("showMerImgsAlert","w");
		getView().findViewById(R.id.menchantreg_merimages).setOnTouchListener(mg1);
		for(int i=0;i<closeid.length;i++){
			GestureTouchListener mg2=new GestureTouchListener(this);
			mg2.setClickMethod("docloseimg",String.valueOf(i));
			((ImageView)getView().findViewById(closeid[i])).setOnTouchListener(mg2);
		}
		ImageTouchListener nextImg=new ImageTouchListener(this,btnjiao);
		nextImg.setMethod("readyMerReg","w");
		((RelativeLayout)getView().findViewById(R.id.menchantreg_regbutton)).setOnTouchListener(nextImg);
		
		GestureTouchListener mg4=new GestureTouchListener(this);
		mg4.setClickMethod("showBussTree", "w");
		getView().findViewById(R.id.menchantreg_selectbuss).setOnTouchListener(mg4);
		// The address picker is invoked on parent and given "setAddressViewData" as the name of
		// the method to call back with the chosen address.
		GestureTouchListener mg5=new GestureTouchListener(parent);
		mg5.setClickMethod("readyShowAddressMap", "setAddressViewData");
		getView().findViewById(R.id.menchantreg_selectaddress).setOnTouchListener(mg5);
		// One shared picker popup serves both the logo and the storefront photos; parent's image
		// type, set just before it opens, decides which setter handles the result.
		imgview=LayoutInflater.from(parent).inflate(R.layout.alertselectimgpop, null);
		GestureTouchListener mg6=new GestureTouchListener(parent);
		mg6.setClickMethod("findImageByCamara", "w");
		imgview.findViewById(R.id.selectimgmouse1).setOnTouchListener(mg6);
		GestureTouchListener mg7=new GestureTouchListener(parent);
		mg7.setClickMethod("findImageByStorage", "w");
		imgview.findViewById(R.id.selectimgmouse2).setOnTouchListener(mg7);
		
		GestureTouchListener mg9=new GestureTouchListener(this);
		mg9.setClickMethod("setCheckpay", "1");
		getView().findViewById(R.id.menchantreg_checkpay1).setOnTouchListener(mg9);
		GestureTouchListener mg10=new GestureTouchListener(this);
		mg10.setClickMethod("setCheckpay", "2");
		getView().findViewById(R.id.menchantreg_checkpay2).setOnTouchListener(mg10);
		GestureTouchListener mg11=new GestureTouchListener(this);
		// editType is passed as a value here, so changing it after this wiring does not affect the
		// preview button.
		mg11.setClickMethod("intomyfamily", editType);
		getView().findViewById(R.id.merchantreg_intomyfamily).setOnTouchListener(mg11);
	}
	//--------------------------------------------------------------------------//生命周期
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
		    // Layout wiring goes through the fragment task helper; every other step here runs
		    // directly, and any exception in the chain is swallowed, leaving later steps unrun.
		    this.MySynTaskRequestFregment(parent,this, false, null,"initMerRegLayout","w");
		    initbusstree();
		    getDefaultContent();
		    parent.doEasyFlushMap(areaId, latitudeStr, longitudeStr, areaAddress);
		    setTextChange();
			// setTextChange must run before isupdate is reset. Otherwise edit mode would attach
			// hint watchers instead of hiding the tips.
			if(isupdate){
				isupdate=false;
				setAllEditData();
			}
		    // Marks the current industry in the tree that initbusstree built over the same
		    // clstreelist_nohead list.
		    this.init_DG_childen_edit_data(parent.clstreelist_nohead,bussId);
		    this.setKuangLogo();
		    setKuangImages();
		}catch(Exception e){}
	}
	//------------------------------------------------------------------------------------------------------//数据请求方法
	public void doingMerReg(String s){
		try{
	        HashMap reqData=DataCache.getInstance().getCache();
		    parent.curfamilys=(HashMap)parent.myRequestServerPost(reqData,parent.getString(R.string.imgctrurl)+"/shiFamilyUpdate",filemap,"0");
		    parent.users.put("shId", parent.curfamilys.get("shId"));
		    if(currentaction.equals("modify")){
		    	MessageBus.getInstance().send(5,"merModifySuccess","w");
		    }else{
		    	MessageBus.getInstance().send(5,"merRegSuccess","w");
		    }
	    }catch(ApiException ce){
	    	// Server-reported errors are shown to the user; any other failure shows 系统异常.
	    	MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ce.errorMessage);
	    }catch(Exception ce){MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");}
	}
	//---------------------------------------------------------------------------------------------------------------------------//提交数据
	//提交数据检查
	public void readyMerReg(String s){
		EditText mrname=(EditText)getView().findViewById(R.id.menchantreg_merchantname);
		String nameTxt=mrname.getText().toString();
		EditText mphone=(EditText)getView().findViewById(R.id.menchantreg_phone);
		String phoneTxt=mphone.getText().toString();
		TextView mvaddress=(TextView)getView().findViewById(R.id.menchantreg_address);
		String addressTxt=mvaddress.getText().toString();
		EditText brxuan=(EditText)getView().findViewById(R.id.menchantreg_brandsrctense);
		String brXuanTxt=brxuan.getText().toString();
		EditText mwx=(EditText)getView().findViewById(R.id.menchantreg_wxaccount);
		String wxTxt=mwx.getText().toString();
		EditText dots=(EditText)getView().findViewById(R.id.menchantreg_description);
		String dotsTxt=dots.getText().toString();
			// Lengths are counted in bytes of the default charset. With UTF-8, each CJK character
			// is 3 bytes, so 139 characters (417 bytes) pass the description check and 140 (420)
			// are rejected. The slogan limit of 75 bytes works the same way for 25 characters.
			if(dotsTxt.getBytes().length>=420){
			    MyToast.getInstance().myshow(parent, "店铺简介不能多于140个字", 1);
			}else if(brXuanTxt.getBytes().length>=75){
				MyToast.getInstance().myshow(parent, "品牌宣传语不能多于25个字", 1);
			}else if(areaId.equals("0")||(new Float(latitudeStr)).intValue()==0||(new Float(longitudeStr)).intValue()==0){
				MyToast.getInstance().myshow(parent, "你的详细地址未定位，请进入大地图定位你的地址", 1);
			}else if(nameTxt.equals("")||phoneTxt.equals("")||addressTxt.equals("")||brXuanTxt.equals("")){
			    MyToast.getInstance().myshow(parent, "请将名称，电话，地址，品牌宣传语填写完整", 1);
			}else{
		    	//提交数据
			    Map data=DataCache.getInstance().getCacheAndClear();
			    // Starts from a cleared DataCache map so fields from an earlier submission do not
			    // leak into this one. This map is the one doingMerReg later posts.
			    data.put("shId", shId);
			    data.put("merchantId", merchantId);
          	data.put("name", nameTxt);  //商户名称
          	data.put("phone", phoneTxt); //电话
          	data.put("address", addressTxt); //地址
          	data.put("shCls", bussId); //所属行业
          	data.put("brXuan", brXuanTxt); //品牌宣传语
          	data.put("wxAccount", wxTxt); //微信公众号
          	data.put("description", dotsTxt); //店铺简介
          	data.put("payType", payoption); //支付方式
          	data.put("areaCode", areaId); //地址id
          	// mapLatitude goes out as pointx and mapLongitude as pointy.
          	data.put("pointx", latitudeStr);
          	data.put("pointy", longitudeStr);
          	data.put("userId", parent.users.get("userId")); //用户id
          	data.put("shLogo", logo); //商家logo
          	data.put("allImgs", allImgs); //7张图片地址
				    // parent.getSecCode adds its entries to the same map after all form fields are
				    // set.
				    parent.getSecCode(data);
				    String meg="图片上传中,请耐心等待";
				    if(currentaction.equals("modify")){
				    	meg="更新图片中,请耐心等待";
				    }
				    // Runs doingMerReg with a progress message, which differs for update and add.
				    this.MySynTaskRequestFregment(parent,this, true, meg,"doingMerReg","w");
			}
	}
	//---------------------------------------------------------------------------------------------------------------------------//事件
		//显示行业分类树
		public void showBussTree(String s){
			Alerts.getInstance().showClsTreeViewAlert(parent, busstree);
		}
		
		//获取节点作为显示名称
		public void selectTreeItem(TreeNode tv,String cls,String chanpinName,String typeId){
			setbussname(tv,cls,chanpinName,typeId);
		}
		//TreeNodeClick处理方法
		public void setbussname(TreeNode tv,String cls,String typeId,String chanpinName){
			bussId=typeId; //所属行业id
			bussName=chanpinName;  //所属行业name
				if(lastElement!=null){
					lastElement.setSelected(false);
				}
				lastElement=tv;
				lastElement.setSelected(true);
				busstreeadp.notifyDataSetChanged();
		}
		//行业分类树中点击确定
		public void bussTreeOk(String s){
			  //行业分类树隐藏
			TextView selectbuss=(TextView)getView().findViewById(R.id.menchantreg_bussname);
			selectbuss.setText(bussName);
			this.hideBussTreeView(s);
		}
		//隐藏选择行业树
		public void hideBussTreeView(String s){
			Alerts.getInstance().hideTreeView();
		}
	//-----------------------------------------------------------------------------------------------------------//方法
	public void setCheckpay(String whatone){
		payoption=whatone;
		this.showCheckpay();
	}
	public void showCheckpay(){
		ImageView priv1=(ImageView)getView().findViewById(R.id.menchantreg_checkpay11);
		ImageView priv2=(ImageView)getView().findViewById(R.id.menchantreg_checkpay22);
		// Any value other than "1" or "2" leaves both icons as they were.
		if(payoption.equals("1")){
			priv1.setImageResource(R.drawable.icos);
		    priv2.setImageResource(R.drawable.icon);
		}else if(payoption.equals("2")){
			priv1.setImageResource(R.drawable.icon);
		    priv2.setImageResource(R.drawable.icos);
		}
	}
	
	// 添加logo---------------------------------------------------------------------------//添加logo
	//选择logo
	public void showSelectImgAlert(String s){
	       try{
				// Reserves a timestamped temp file name under the logo directory and tags the
				// request as "merlogo", so the picker result is routed to the logo.
				parent.setTmpname(parent.filepath_logo+System.currentTimeMillis()+parent.getString(R.string.common_img_format));
				parent.setImgtype("merlogo");
				Alerts.getInstance().showDefineViewAlert(parent, imgview);
				}catch(Exception ce){parent.showEasyMessageAlert("0","选择图片失败");}
	}
	//设置logo
	public void setMerLogo(){
		// The logo becomes the local temp path. It is queued for upload and decoded at 70dp plus
		// 10px width into the "0_logo" cache entry that setKuangLogo displays.
		logo=parent.getTmpname();
		filemap.put("logo", new File(logo));
		Bitmap tt=BitmapUtil.loadFileBitmap(parent, parent.dip2px(70)+10, logo, "width");
		mmm.put("0_logo",tt);
	}
	//logo已缓存则直接显示，否则从磁盘或网络加载
	public void setKuangLogo(){
		// A cached bitmap (just picked, or loaded earlier) is shown directly. Otherwise the server
		// logo is fetched through the task helper.
		if(mmm.containsKey("0_logo")){
			((ImageView)getView().findViewById(R.id.menchantreg_merlogo)).setImageBitmap((Bitmap)mmm.get("0_logo"));
		}else{
			this.MySynTaskRequestFregment(parent,this, false, null,"findDiskOrNetLogo","w");
		}
	}
	//logo设置或已经存在判断
	public void showlogo(Bitmap bit){
		try{
		if(bit!=null){
			((ImageView)getView().findViewById(R.id.menchantreg_merlogo)).setImageBitmap(bit);
		}else{
			((ImageView)getView().findViewById(R.id.menchantreg_merlogo)).setImageResource(R.drawable.menchantlogodefault);
		}
		}catch(Exception ce){}
	}
	//这里有网络请求
	public void findDiskOrNetLogo(String s){
		// Skips the download when logo is null, "", "0" or "null". For "/u/a/logo.jpg" the file
		// name is "logo.jpg", the local copy is filepath_png plus "logo.jpg", and the URL is
		// powerserver plus the full path.
		if(logo!=null&&(!logo.equals("0"))&&(!logo.equals(""))&&(!logo.equals("null"))){
	    	 String fileName=logo.substring(logo.lastIndexOf("/")+1);
				try{
					Bitmap bit=parent.CheckAndDownloadDiskImage(mmm, (parent.filepath_png+fileName),
						               (parent.getString(R.string.powerserver)+logo),0+"_logo", parent.dip2px(70));
				    Thread.currentThread().sleep(10);
				    // The bitmap is handed to showlogo on the UI thread because view updates must
				    // not happen on the calling thread.
				    parent.runOnUiThread(new DelayedInvokeRunnable(this,"showlogo",bit));
				}catch(Exception ce){}
	    }
	}
	//设置默认文本
	public void getDefaultContent(){
		TextView jie2=(TextView)getView().findViewById(R.id.menchantreg_bussname);
		jie2.setText(bussName);
		TextView address=(TextView)getView().findViewById(R.id.menchantreg_address);
		address.setText(areaAddress);
		showCheckpay();
	}
	//获取区号
	public void setAddressViewData(String s){
		TextView address=(TextView)getView().findViewById(R.id.menchantreg_address);
		address.setText(s);
		// Coordinates are checked later with Float.intValue, so a latitude such as "0.5" truncates
		// to 0 and still counts as unlocated.
		areaId=parent.mainAreaId;
		areaAddress=s;
		latitudeStr=String.valueOf(parent.mapLatitude);
		longitudeStr=String.valueOf(parent.mapLongitude);
	}
	// 添加门头照------------------------------------------------------------------------//添加门头照
	//选择门头照
	public void showMerImgsAlert(String s){
	       try{
				parent.setTmpname(parent.filepath_img+System.currentTimeMillis()+parent.getString(R.string.common_img_format));
				parent.setImgtype("merimgs");
				Alerts.getInstance().showDefineViewAlert(parent, imgview);
				}catch(Exception ce){parent.showEasyMessageAlert("0","选择图片失败");}
	}
	//设置门头照
	public void setMerImgs(){
		boolean isselect=true;
		for(int i=0;i<imgsname.length;i++){
			if(imgsname[i]==null){
				isselect=false;
				imgsname[i]=parent.getTmpname();
				filemap.put("mer"+i, new File(imgsname[i]));
				Bitmap tt=BitmapUtil.loadFileBitmap(parent, parent.dip2px(50)+20, imgsname[i], "width");
				mmm.put(i+"_head_mer",tt);
				break;
			}
		}
		if(isselect){
			imgsname[0]=parent.getTmpname();
			filemap.put("mer"+0, new File(imgsname[0]));
			Bitmap tt=BitmapUtil.loadFileBitmap(parent, parent.dip2px(50)+20, imgsname[0], "width");
			mmm.put(0+"_head_mer",tt);
		}
	}
	//门头照设置或已经存在判断
	public void setKuangImages(){
		// Iterates over allImgs slots, so the close buttons and cached thumbnails are matched by
		// the same index.
		String []tmp=allImgs.split(",");
		for(int i=0;i<tmp.length;i++){
			// A cached thumbnail is shown with its close button, and the slot is marked as used so
			// setMerImgs skips it. Slots without a cache entry but with a server path are
			// downloaded one task per slot.
			if(mmm.containsKey(i+"_head_mer" )){
				((ImageView)getView().findViewById(imgsid[i])).setImageBitmap((Bitmap)mmm.get(i+"_head_mer"));
				((ImageView)getView().findViewById(closeid[i])).setVisibility(View.VISIBLE);
				imgsname[i]=parent.filepath_png;
			}else if(tmp[i]!=null&&(!tmp[i].equals("0"))&&(!tmp[i].equals(""))&&(!tmp[i].equals("null"))){
				this.MySynTaskRequestFregment(parent,this, false, null,"findDiskOrNetImg",String.valueOf(i));
			}
		}
	}
	//这里有网络请求
	public void findDiskOrNetImg(String i){
		String []tmp=allImgs.split(",");
		int j=Integer.parseInt(i);
    	if(tmp[j]!=null&&(!tmp[j].equals("0"))&&(!tmp[j].equals(""))&&(!tmp[j].equals("null"))){
    		String fileName=tmp[j].substring(tmp[j].lastIndexOf("/")+1);
			try{
			Bitmap bit=parent.CheckAndDownloadDiskImage(mmm, (parent.filepath_png+fileName),
		               (parent.getString(R.string.powerserver)+tmp[j]),j+"_head_mer", parent.dip2px(50));
		    Thread.currentThread().sleep(10);
			// Marking the slot used before the UI update keeps setMerImgs from placing a new photo
			// there.
			imgsname[j]=parent.filepath_png+fileName;
		    // Passes the index and bitmap to showbitmap1 on the UI thread. A null bitmap leaves
		    // the slot showing its placeholder.
		    parent.runOnUiThread(new DelayedInvokeRunnable(this,"showbitmap1",i,bit));
			}catch(Exception ce){}
	   }
    }
    //显示图片
	public void showbitmap1(String i,Bitmap bkd){
		try{
			if(bkd!=null){
				int index=Integer.parseInt(i);
				ImageView logoimg=(ImageView)getView().findViewById(imgsid[index]);
				logoimg.setImageBitmap(bkd);
				((ImageView)getView().findViewById(closeid[index])).setVisibility(View.VISIBLE);
			}
		}catch(Exception ce){}
	}
	//移除当前图片
	public void docloseimg(String index){
		showMessageAlert("1","确定删除图片","doingcloseimg", index);
	}
	/**
	 * Rebuilds allImgs with the chosen slot set to "0". For example, "a,b,c,0,0,0,0" with index 1
	 * becomes "a,0,c,0,0,0,0". It then frees the slot in every parallel structure and restores the
	 * camera placeholder.
	 */
	public void doingcloseimg(String s){
		int ind=Integer.parseInt(s);
		String []tmp=allImgs.split(",");
		allImgs="";
		for(int i=0;i<tmp.length;i++){
			// The first slot has no leading comma; every later slot is appended with one.
			if(i<=0){
				if(i==ind){
					allImgs="0";
				}else{
					allImgs=tmp[i];
				}
			}else{
				if(i==ind){
					allImgs=allImgs+",0";
				}else{
					allImgs=allImgs+","+tmp[i];
				}
			}
		}
		mmm.remove(ind+"_head_mer");
		imgsname[ind]=null;
		filemap.remove("mer"+ind);
		((ImageView)getView().findViewById(imgsid[ind])).setImageResource(R.drawable.menchantcamarapicture);
		((ImageView)getView().findViewById(closeid[ind])).setVisibility(View.GONE);
		this.hideAlert("w");
	}
	@Override
	public void hideAlert(String s) {
		super.hideAlert(s);
	}
	// 布局管理---------------------------------------------------------------------------//布局管理
	@Override
	public String showBottomMenu() {
		return "0";
	}
	public void showaddressdata(){
	}
	public void showbussdata(){
	}
	@Override
	public String getMyName() {
		return myname;
	}
	//------------------------------------------------------------//编辑_设置所有数据
	public void setTextChange(){
		if(isupdate){
		    getView().findViewById(R.id.menchantreg_merchantnametip).setVisibility(View.GONE);
		    getView().findViewById(R.id.menchantreg_phonetip1).setVisibility(View.GONE);
		    getView().findViewById(R.id.menchantreg_brandsrctensetip1).setVisibility(View.GONE);
		    getView().findViewById(R.id.menchantreg_wxaccounttip1).setVisibility(View.GONE);
		}else{
			EditText mrname=(EditText)getView().findViewById(R.id.menchantreg_merchantname);
			mrname.addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.menchantreg_merchantnametip)));
			EditText mphone=(EditText)getView().findViewById(R.id.menchantreg_phone);
			mphone.addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.menchantreg_phonetip1)));
			EditText brxuan=(EditText)getView().findViewById(R.id.menchantreg_brandsrctense);
			brxuan.addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.menchantreg_brandsrctensetip1)));
			EditText mwx=(EditText)getView().findViewById(R.id.menchantreg_wxaccount);
			mwx.addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.menchantreg_wxaccounttip1)));
		}
	}
	/**
	 * Copies the merchant fields into the inputs; it only runs from onActivityCreated when
	 * isupdate was set.
	 */
	public void setAllEditData(){
		    	  EditText mrname=(EditText)getView().findViewById(R.id.menchantreg_merchantname);
		    	  mrname.setText(name);
	              EditText mphone=(EditText)getView().findViewById(R.id.menchantreg_phone);
	              mphone.setText(phone);
		    	  EditText brxuan=(EditText)getView().findViewById(R.id.menchantreg_brandsrctense);
		    	  brxuan.setText(brXuan);
                  EditText mwxaccount=(EditText)getView().findViewById(R.id.menchantreg_wxaccount);
		    	  mwxaccount.setText(wxAccount);
		    	  EditText dots=(EditText)getView().findViewById(R.id.menchantreg_description);
		    	  dots.setText(description);
	}
	//行业分类--------------------------------------------------------------------//行业分类
 public void initbusstree(){
	    // The tree view is built once and reused by showBussTree. The adapter is told to call back
	    // "setbussname", and row clicks go to selectTreeItem.
	    busstree=LayoutInflater.from(parent).inflate(R.layout.busstree, null);
		busstreeadp=new AddressTreeAdapter(parent,this,parent.dip2px(25),parent.dip2px(13),parent.clstreelist_nohead);
		busstreeadp.setbussname("setbussname");
		ListView tree=(ListView)busstree.findViewById(R.id.busstreelist);
		tree.setAdapter(busstreeadp);
		TreeItemClickListener TTlistener= new TreeItemClickListener(this,parent.clstreelist_nohead,busstreeadp);
		TTlistener.setMethod("selectTreeItem");
		tree.setOnItemClickListener(TTlistener);
		//树的确定做
		ImageTouchListener mt=new ImageTouchListener(this,btnjiao);
		mt.setMethod("bussTreeOk", "w");
		busstree.findViewById(R.id.busstreeok).setOnTouchListener(mt);
		ImageTouchListener mt1=new ImageTouchListener(this,btnjiao);
		mt1.setMethod("hideBussTreeView", "w");
		busstree.findViewById(R.id.busstreeclose).setOnTouchListener(mt1);
	}
 //------------------------------------------------------------------------------------------------------------------//方法
 public void intomyfamily(String sss){
	 // The preview opens only when the listener was wired with editType "1". New merchants get a
	 // toast instead.
	 if(sss.equals("1")){
			 parent.myact=new MyFamilyInfo();
			 parent.showNextFragment(this.getMyName());
   }else{
		   MyToast.getInstance().myshow(parent, "新增商家无法预览", 1);
	   }
 }
 //------------------------------------------------------------------------------------------------------------------//服务器回调方法
 public void merModifySuccess(String s){
		// Update keeps the user on this form; only the add path navigates away.
		MyToast.getInstance().myshow(parent, "商家更新成功", 1);
 }
	//注册成功
public void merRegSuccess(String s){
		// Clears the back stack down through "appindex" so the form cannot be reached with Back.
		// It then opens MyFirstAddAdv under the "appindex" tag.
		MyToast.getInstance().myshow(parent, "商家增加成功", 1);
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	  parent.myact=new MyFirstAddAdv();
	  parent.showNextFragment("appindex");
}
}

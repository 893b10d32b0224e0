/*
 * Lists the products bound to one ad position, two to a list row, and opens a product's detail
 * page when one is tapped. On first creation getInitAdvPositionList runs in the background, posts
 * the filter values to the server, copies the result into showlist and asks through the message
 * bus for initListView to build the adapter; if the parent still holds data when the fragment
 * comes back, the list is rebuilt at once. Images are looked up in the shared bitmap map mmm under
 * hpdtId plus "_hpdt". A miss starts findDiskOrNetImg, which loads the file and messages
 * showbitmap2 to place it in its row, while scrolling frees images outside the visible range.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myelement.DetailHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.util.ApiException;

public class MyAdvPositionList extends MyFragmentBase {
	
	public String myname = "advpositionlist";
	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public String showBottomMenu() {
		//底部显示几个按钮
		return "1";
	}
	
	private ListView mylistview;
	private ScrollEventListener scrollListener;
	private PositionListAdapter adapter;
	int page = 1;
	/**
	 * Product maps in item order; list row r shows entries 2r and 2r+1.
	 */
	public List showlist = new ArrayList();
	public List idlist = new ArrayList();
	
	/**
	 * Set once the first load has started; onActivityCreated checks it together with
	 * parent.datalist to choose between reloading and reusing the data.
	 */
	ReflectiveRequestTask requestTask = null;
	
	/**
	 * Default filter values sent as advpos and hpdtType in the list request.
	 */
	public String advpos = "101";
	public String hpdtType = "1";
	
	//清空非可视Range数据
	@Override
	public void clearRangData(String firstPos, String lastPos, String findfield,String tal) {
		super.clearRangData(firstPos, lastPos, findfield, tal);
	}
	
	/*获取本地磁盘图片 如果没有则开启异步下载线程*/
	public void findDiskOrNetImg(String pos, String _location, String width){
		// pos is an item index into showlist, not a row index.
		int posintval = Integer.parseInt(pos);
		Map map = (Map) this.showlist.get(posintval);
        if(map!=null){
        	
        	//商品id
    		String thumbId1 = (String) map.get("hpdtId"); 
    		//商品配图
    		String filename1 = (String) map.get("hpdtBgImg");
        	String fnm = filename1.substring(filename1.lastIndexOf("/")+1);
        	
        	try{
        		
        		// Passes mmm and the key hpdtId plus "_hpdt", the same key that setPdtItemContent
        		// and showbitmap2 read from mmm.
        		parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png + fnm , parent.getString(R.string.powerserver)+(String) map.get("hpdtBgImg"), thumbId1+"_hpdt", Integer.parseInt(width));
        		// Turns the item index back into its row: item 5 is the right side of row 2, and
        		// item 4 is the left side of the same row.
        		int l2int = posintval/2;
        		MessageBus.getInstance().send(35,"showbitmap2",_location,thumbId1+"_hpdt",String.valueOf(l2int)); 
        		
        		
        	}catch(Exception e){

		    }

        }
	}
	
	public void getInitAdvPositionList(String w) {
		try {
			
			// Starts from the parameters cached for this request and clears the cache so they are
			// used only once, then adds the paging and filter values.
			HashMap param = DataCache.getInstance().getCacheAndClear();
            param.put("page",String.valueOf(page));
            param.put("pageNum",String.valueOf(parent.appNum1));
            param.put("appAreaCode",parent.AppAreaCode);
            param.put("hpdtType",this.hpdtType);
            param.put("advpos",this.advpos);
			parent.getSecCode(param);
			
			// Old list data and images are dropped first, so that showlist ends up holding only
			// this response.
			clearListMemory(); //清空数据
			clearImgMemory();
			this.showlist.clear();
            // The response is also kept in parent.datalist, which onActivityCreated checks to
            // reuse the data when the fragment is shown again.
            parent.datalist = (List) parent.myRequestServerPost(param, parent.getString(R.string.requesturl)+"/findAdvPositionList" , null, "1");
            this.showlist.addAll(parent.datalist);

			//显示列表
        	MessageBus.getInstance().send(5,"initListView","w"); 
			
		} catch (ApiException e) {
			// A server error is shown as an alert with its message; any other exception is ignored
			// and no list is built.
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0" , e.errorMessage);
		} catch (Exception e) {

		}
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
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		super.onCreateView(paramLayoutInflater,paramViewGroup,paramBundle);
		return paramLayoutInflater.inflate(R.layout.my_adv_position_list, paramViewGroup,false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// Reuse path: a load was started earlier and the parent still holds rows, so the list is
		// rebuilt without a new request.
		if(requestTask!=null && parent.datalist.size()>0){
			initListView("w");
		}else{
			// Runs getInitAdvPositionList in the background behind a loading message, and keeps
			// the task so that a later recreation can take the reuse path.
			requestTask =  MySynTaskRequestFregment(parent,this,true,"正在加载商品列表","getInitAdvPositionList","w");
		}

	}
	
	public void initListView(String w){
		adapter = new PositionListAdapter(this);
		mylistview = (ListView)this.getView().findViewById(R.id.list1);
		mylistview.setAdapter(adapter);
		// Scrolling calls showviewdata with row values, which it doubles into item indices (rows 3
		// and 7 give items 6 and 14) and passes to clearRangData in the background to drop the
		// "_hpdt" images outside that range.
		scrollListener = new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}
	
	//刷新屏幕可见数据
	public void showviewdata(String strindex, String strcount){
		//可视区 第一个索引元素下标值
		String strfirstindex = String.valueOf(Integer.parseInt(strindex) * 2);
		//可视区 最后一个索引元素下标值 
		String strlastindex  = String.valueOf(Integer.parseInt(strcount) * 2);
		//清除可视区以外的图片数据资源
		MySynTaskRequestFregment(parent,this,false,null,"clearRangData",strfirstindex, strlastindex,"hpdtId","_hpdt"); 
		
	}
	
	@Override
	public void onDetach() {
		// Cached list data and the images held for child views are released before the fragment
		// leaves its activity.
		clearListMemory(); //清空列表数据
		clearChildMemory(); //清空先前存储的View控件可视资源
		
  	    super.onDetach();
	}
	
	
	//点击某个用户商品查看该商品信息 
	public void lookUserPdtData(String posentry){
		// posentry is the item index set on the touch listener in setPdtItemContent.
		int pos = Integer.parseInt(posentry);
		Map dic = (Map) this.showlist.get(pos);
		
		// The detail fragment is built here and filled field by field from the item map before
		// showNextFragment displays it; listIndex keeps the item index.
		parent.myact = new MyUserPdtInfo();
		((MyUserPdtInfo) parent.myact).apId = (String) dic.get("apId");
		((MyUserPdtInfo) parent.myact).hpdtId = (String) dic.get("hpdtId");
		((MyUserPdtInfo) parent.myact).hpdtName = (String) dic.get("hpdtName");
		((MyUserPdtInfo) parent.myact).hpdtPrice = (String) dic.get("hpdtPrice");
		((MyUserPdtInfo) parent.myact).hpdtBgImg = (String) dic.get("hpdtBgImg");
		((MyUserPdtInfo) parent.myact).hpdtImgs = (String) dic.get("hpdtImgs");
		((MyUserPdtInfo) parent.myact).bindNum = (String) dic.get("bindNum");
		((MyUserPdtInfo) parent.myact).bindCoins = (String) dic.get("bindCoins");
		((MyUserPdtInfo) parent.myact).hpdtCoins = (String) dic.get("hpdtCoins");
		((MyUserPdtInfo) parent.myact).canPdtNum = (String) dic.get("canPdtNum");
		((MyUserPdtInfo) parent.myact).showPdtNum = (String) dic.get("showPdtNum");
		((MyUserPdtInfo) parent.myact).havePdtNum = (String) dic.get("havePdtNum");
		((MyUserPdtInfo) parent.myact).hpdtMemo = (String) dic.get("hpdtMemo");
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = (String) dic.get("shouchang_hpdt");
		((MyUserPdtInfo) parent.myact).userPerNum = (String) dic.get("userPerNum");
		
		((MyUserPdtInfo) parent.myact).listIndex = posentry;
		
		//已投放用户image
		((MyUserPdtInfo) parent.myact).familyStr = dic.get("familys").toString();

		parent.showNextFragment(getMyName());
	}
	
	//展示数据
	public void setPdtItemContent(DetailHolder holder, int position){
		
		// Each of the two image boxes gets half of the screen width less 30 dp; with nowwidth 1080
		// and dip2px(30) returning 90 that is 495 px, used for both width and height.
		int imageBoxWidth = (parent.nowwidth-parent.dip2px(30))/2;
		
		
		//商品配图
		Map dic1 = (Map) this.showlist.get(position*2);  
        // Row position shows item position*2 on the left, using body, thumb and progress, and item
        // position*2+1 on the right, using actionBar, icon and loading.
        if(dic1!=null){
        	
        	//商品id
    		String thumbId1 = (String) dic1.get("hpdtId");  
	 
    		ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) holder.body.getLayoutParams();
        	lp1.width = imageBoxWidth;
        	lp1.height = imageBoxWidth;
        	
        	//在图片内存对象中查询
        	if(mmm.containsKey(thumbId1+"_hpdt")){
        		holder.thumb.setVisibility(View.VISIBLE);
	    		Bitmap my_bitmap = (Bitmap) mmm.get(thumbId1+"_hpdt");
	    		holder.thumb.setImageBitmap(my_bitmap);
	    		holder.progress.setVisibility(View.GONE);
        	}else{
        		//检测某张本地磁盘图片是否存在，如果有，则展现，如果没有，则从网络下载。
	        	MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(position*2),"left",String.valueOf(imageBoxWidth)); 
	        	// On a cache miss the progress bar stays up until showbitmap2 puts in the image
	        	// for this row and side.
	        	holder.thumb.setVisibility(View.GONE);
	    		holder.progress.setVisibility(View.VISIBLE);
        	}
    		
    		//商品标题
    		holder.titleOne.setText((String) dic1.get("hpdtName"));
    		//商品需要金币
    		holder.titleTwo.setText((String) dic1.get("hpdtCoins")+"金币");
    		//商品销量
    		holder.subtitleOne.setText("销量："+(String) dic1.get("havePdtNum"));
    		holder.subtitleOne.setVisibility(View.VISIBLE);
    		holder.badge.setVisibility(View.GONE);
        	
        	GestureTouchListener gstone = new GestureTouchListener(this);
        	// The listener carries the item index, so lookUserPdtData opens the tapped product.
        	gstone.setClickMethod("lookUserPdtData", String.valueOf(position*2));
        	holder.thumb.setOnTouchListener(gstone);
        	
        }
        
        
        //商品配图
        if((position*2+1)<this.showlist.size()){
	        
	        // The right item is read only while position*2+1 is inside showlist, so with an odd
	        // count the last row's right-side views are not filled in.
	        Map dic2 = (Map) this.showlist.get(position*2+1);  
	        if(dic2!=null){
	        	
	        	//商品id
	    		String thumbId2 = (String) dic2.get("hpdtId");  
		 
	    		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) holder.actionBar.getLayoutParams();
	        	lp2.width = imageBoxWidth;
	        	lp2.height = imageBoxWidth;
	        	
	        	//在图片内存对象中查询
		    	if(mmm.containsKey(thumbId2+"_hpdt")){
		    		holder.icon.setVisibility(View.VISIBLE);
		    		Bitmap my_bitmap = (Bitmap) mmm.get(thumbId2+"_hpdt");
		    		holder.icon.setImageBitmap(my_bitmap);
		    		holder.loading.setVisibility(View.GONE);
		    	}else{
		    		//检测某张本地磁盘图片是否存在，如果有，则展现，如果没有，则从网络下载。
		    		MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(position*2+1),"right",String.valueOf(imageBoxWidth)); 
		    		holder.icon.setVisibility(View.GONE);
		    		holder.loading.setVisibility(View.VISIBLE);
		    	}
	    		
	    		//商品标题
		    	holder.priceOne.setText((String) dic2.get("hpdtName"));
	    		//商品需要金币
		    	holder.priceTwo.setText((String) dic2.get("hpdtCoins")+"金币");
	    		//商品销量
	    		holder.dateOne.setText("销量："+(String) dic2.get("havePdtNum"));
	    		holder.dateOne.setVisibility(View.VISIBLE);
	    		holder.arrow.setVisibility(View.GONE);
	        	
	        	GestureTouchListener gstone = new GestureTouchListener(this);
	        	gstone.setClickMethod("lookUserPdtData", String.valueOf(position*2+1));
	        	holder.icon.setOnTouchListener(gstone);
	    		
	        }
        
        }
	}

    //显示对应界面图片
    public void showbitmap2(String type,String imgname,String index){
       try{
        
        // index is a list row; subtracting the first visible position gives its child slot, e.g.
        // row 12 with row 10 at the top is child 2. When the row has scrolled away, getChildAt
        // gives null and the catch drops the update.
        DetailHolder holder = (DetailHolder)mylistview.getChildAt(Integer.parseInt(index)-mylistview.getFirstVisiblePosition()).getTag();
        
        // The right-side views are the default; "left" switches to the left-side progress bar and
        // thumb.
        ProgressBar pg = holder.loading;
        ImageView iv = holder.icon;
        if(type.equals("left")){
        	 pg = holder.progress;
        	 iv = holder.thumb;
        }
        
        // Acts only while the progress bar is visible (0 is View.VISIBLE), so a row that already
        // shows its image is left alone.
        if(pg.getVisibility()==0){
        	pg.setVisibility(View.GONE);
        	
    		// Shows the bitmap stored in mmm under imgname, or the placeholder when the load left
    		// none there.
    		if(mmm.get(imgname)!=null){
                iv.setImageBitmap((Bitmap) mmm.get(imgname));
            }else{
                iv.setImageResource(R.drawable.no_photo);
            }
    		iv.setVisibility(View.VISIBLE);
        	
        }
           
       }catch(Exception e){}
    }
    
}

/*
 * Fragment that shows a family's profile from the parent activity's curfamilys map: name,
 * description, favourite count and up to eight logo and memo images. After the view exists,
 * initListView installs a one-row adapter whose row setup calls back into initDetailLayout and
 * initLogoWidth. initLogoWidth sizes the logo slots and asks MySynTaskRequestFregment to run
 * setMerMemoLogo with that size. setMerMemoLogo then fetches each listed image and hands the slot
 * to showlogo, or sends noShow over MessageBus for an empty entry. Both of these put an image in
 * the slot and hide its loading indicator.
 */
package wellario.sample.shFamily;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import wellario.message.MessageBus;
import wellario.util.BitmapUtil;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.sample.MyFragmentBase;
import wellario.sample.R;

public class MyFamilyInfo extends MyFragmentBase{
	private FamilyInfoAdapter swork;
	public String myname="familyinfo";
	private ListView mylistview;
	// logo image views, one per slot
	public int[] mericos={
			R.id.merico0,
			R.id.merico1,
			R.id.merico2,
			R.id.merico3,
			R.id.merico4,
			R.id.merico5,
			R.id.merico6,
			R.id.merico7,
	};
	// loading indicators matching mericos
	public int[] meriloading={
			R.id.mer_loading0,
			R.id.mer_loading1,
			R.id.mer_loading2,
			R.id.mer_loading3,
			R.id.mer_loading4,
			R.id.mer_loading5,
			R.id.mer_loading6,
			R.id.mer_loading7,
	};
	public String showBottom="1";


	public MyFamilyInfo(){
		super();
	}

	@Override
	public String getMyName(){
		return myname;
	}

	public void initDetailLayout(View parentView){
		TextView name=(TextView)parentView.findViewById(R.id.merchantname);
		name.setText(parent.curfamilys.get("name"));
		TextView describe=(TextView)parentView.findViewById(R.id.merchantmemo);
		describe.setText(parent.curfamilys.get("description"));
		TextView collect=(TextView)parentView.findViewById(R.id.merchantsc);
		// Puts the shouchang value inside a fixed phrase rather than showing the bare count.
		collect.setText("已有"+parent.curfamilys.get("shouchang")+"人收藏");
	}
	/**
	 * Must run after onCreateView, because it looks up familylist in getView(); the adapter builds
	 * the header row only when the list lays it out.
	 */
	public void initListView(String type){
		swork = new FamilyInfoAdapter(this);
		mylistview = (ListView)getView().findViewById(R.id.familylist);
		mylistview.setAdapter(swork);
	}

	public void initLogoWidth(View parentView){
		// Four square logos per row fill the width less a 31dp margin; for example, a nowwidth of
		// 1080 and dip2px(31) of 93 give (1080-93)/4 = 246 pixels, with integer division.
		int mos=(parent.nowwidth-parent.dip2px(31.0F))/4;
		MySynTaskRequestFregment(parent, this, false, null, "setMerMemoLogo", String.valueOf(mos));
		for (int i = 0; i < mericos.length; i++) {
			View imgv=parentView.findViewById(mericos[i]);
			ViewGroup.MarginLayoutParams mylp = (ViewGroup.MarginLayoutParams) imgv
					.getLayoutParams();
			mylp.width = mos;
			mylp.height = mos;
		}
		ImageView titname=(ImageView)parentView.findViewById(R.id.tiaotop);
		Bitmap ciyuantb=BitmapUtil.loadResourceBitmap(parent, parent.nowwidth, R.drawable.tiaotiao, "width");
		titname.setImageBitmap(ciyuantb);
		ImageView sub=(ImageView)parentView.findViewById(R.id.heikuang);
		Bitmap subtb=BitmapUtil.loadResourceBitmapSampled(parent, parent.nowwidth, R.drawable.kuang7, "width");
		sub.setImageBitmap(subtb);
	}


	public void noShow(String index){
		// The list has one row, so child 0 is the header built by FamilyInfoAdapter, and it must
		// be laid out before this is called.
		View myview=mylistview.getChildAt(0);
		// index is a logo slot and must be 0 to 7 to fit mericos and meriloading.
		ImageView imgv=(ImageView)myview.findViewById(mericos[Integer.parseInt(index)]);
		imgv.setImageResource(R.drawable.kan_logo0);
		imgv.setVisibility(View.VISIBLE);
		getView().findViewById(meriloading[Integer.parseInt(index)]).setVisibility(View.GONE);
	}
	/**
	 * position indexes mericos and meriloading, so it must be 0 to 7; a null bitmap falls back to
	 * the kan_logo0 placeholder.
	 */
	public void showlogo(int position,Bitmap bit){
		try{
			View myview=mylistview.getChildAt(0);
			ImageView imgv=(ImageView)myview.findViewById(mericos[position]);
			if(bit!=null){
				imgv.setImageBitmap(bit);
				imgv.setVisibility(View.VISIBLE);
			}
			else{
				imgv.setImageResource(R.drawable.kan_logo0);
				imgv.setVisibility(View.VISIBLE);
			}
			getView().findViewById(meriloading[position]).setVisibility(View.GONE);
		}catch (Exception e) {
		}
	}

	public void setMerMemoLogo(String w) {
		String logostr=parent.curfamilys.get("shLogo");
		String meriins = parent.curfamilys.get("merMemo");
		// logo and memo image paths, comma separated
		String logoandmemo = String.valueOf(logostr) + "," + meriins;
		String[] logos = logoandmemo.split(",");
		for (int i = 0; i < logos.length; i++) {
			if(logos[i]!=null&&!logos[i].equals("0")&&!logos[i].equals("")&&!logos[i].equals("null")){
				// The last path segment becomes the local file name under filepath_png, and the
				// full path is appended to the powerserver string to form the download address.
				String imgName = logos[i].substring(logos[i].lastIndexOf("/") + 1);
				try {
					// w is the logo edge length computed in initLogoWidth, passed as text and
					// parsed back to an int here.
					final Bitmap b = parent.CheckAndDownloadDiskImage(mmm,
							parent.filepath_png + imgName, parent.getString(R.string.powerserver)
							+ logos[i], "0",Integer.parseInt(w));
					Thread.currentThread();
					Thread.sleep(10);
					// The runnable is given this fragment, the method name showlogo, the slot
					// index and the bitmap, which may be null.
					parent.runOnUiThread(new DelayedInvokeRunnable(this, "showlogo", i,b));
				} catch (Exception e) {
				}
			} else {
				// Entries that are empty, "0" or "null" send noShow with the slot index as text,
				// and 10 as the first argument.
				MessageBus.getInstance().send(10, "noShow", String.valueOf(i));
			}
		}
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here rather than in onCreate because initListView needs the view returned by
		// onCreateView.
		initListView("w");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		clearChildMemory();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mview = inflater.inflate(R.layout.my_family_info,
				container, false);
		return mview;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String showBottomMenu() {
		return showBottom;
	}


}

/*
 * Shows the user's coin income or spending list, depending on shou_type: "0" sets income headers
 * and "1", the default, sets spending headers. The list itself comes from ShouZhiAdapter, built
 * once the activity exists. initShouZiHolder binds each row's three text views.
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

import wellario.myelement.LabelHolder;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;

public class MyUserShouZhi extends MyFragmentBase{
	public String myname="usershouzhi";
	int page=1;
	private ShouZhiAdapter adapter;
	private ScrollEventListener scrollListener;
	private ListView mylistview;
	private ArrayAdapter mAdapter;
	ReflectiveRequestTask syncTask=null;
	String shou_type="1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_user_shouzhi, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Values other than "0" and "1" keep the layout's own header texts.
		if(shou_type.equals("0")){
			TextView textView1=(TextView)getView().findViewById(R.id.textView1);
			textView1.setText("收入明细");
			TextView textView2=(TextView)getView().findViewById(R.id.textView2);
			textView2.setText("收入项目");
			TextView textView3=(TextView)getView().findViewById(R.id.textView3);
			textView3.setText("收入金币");
		}else if(shou_type.equals("1")){
			TextView textView1=(TextView)getView().findViewById(R.id.textView1);
			textView1.setText("支出明细");
			TextView textView2=(TextView)getView().findViewById(R.id.textView2);
			textView2.setText("支出项目");
			TextView textView3=(TextView)getView().findViewById(R.id.textView3);
			textView3.setText("支出金币");
		}
		initListView("w");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a WangMoney, since any other activity makes this cast throw on
		// attach.
		parent=(WangMoney)activity;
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
		return "1";
	}
	public void initListView(String word){
		adapter=new ShouZhiAdapter(this);
		mylistview=(ListView)getView().findViewById(R.id.shouzhilist);
		mylistview.setAdapter(adapter);
		mylistview.setOnScrollListener(scrollListener);
	}
	public void setShouZiContent(LabelHolder holder,int i){}
	@Override
	public void onDetach() {
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}
	/**
	 * The row's title, subtitle and value fields map to the shouZiTime, shouZiPrj and shouZiMoney
	 * views of the row layout.
	 */
	public void initShouZiHolder(LabelHolder holder,View view){
		holder.titleLabel=(TextView)view.findViewById(R.id.shouZiTime);
		holder.subtitleLabel=(TextView)view.findViewById(R.id.shouZiPrj);
		holder.valueLabel=(TextView)view.findViewById(R.id.shouZiMoney);
	}
}

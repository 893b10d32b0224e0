/*
 * Gives the fragments hosted by the WangMoney activity their shared lifecycle, alerts, bitmap
 * clean-up and background requests. onAttach stores the host as parent and registers the fragment
 * in parent.wangqi under getMyName(). onActivityCreated then joins the MessageBus and tells the
 * host which bottom menu, child name and menu selection to use. onDestroyView leaves the bus, and
 * onDetach removes the registry entry, tears down the Alerts views and recycles the bitmaps held
 * in mmm. Subclasses supply getMyName, which these calls use as a stable key, and showBottomMenu.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.message.MessageBus;
import wellario.tree.TreeNode;
import wellario.mydialog.Alerts;
import wellario.myelement.DetailHolder;
import wellario.myelement.TileHolder;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.ReflectiveRequestTask;

public abstract class MyFragmentBase extends Fragment {
	/**
	 * Static, so every fragment shares it: at most six request tasks run at once, and the rest
	 * wait in the pool's queue.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors
			.newFixedThreadPool(6);
	/**
	 * Node last marked selected by init_DG_childen_edit_data; it is not reset when no node
	 * matches.
	 */
	public TreeNode lastElement = null;
	/**
	 * Bitmap cache keyed by a row's key value joined with an image key; in this class, each
	 * removal is paired with recycle().
	 */
	public Map mmm = new HashMap();
	public int[] btnjiao = { R.drawable.jiaoyellow7, R.drawable.jiao10small };
	public int[] listjiao7 = { R.drawable.jiao10small, R.drawable.myshop_jiao };

	public WangMoney parent;
	List loc_adv_list;
	List loc_hpdt_list;
	List loc_mer_list;

	public ReflectiveRequestTask MySynTaskRequestFregment(Context context,
			Fragment fg, boolean show_loading, String loading_text,
			Object... objects) {
		// The task is bound to both the context and the fragment. show_loading and loading_text
		// set its loading display before it starts, and objects become its execution arguments.
		// The task is returned so the caller keeps a handle on it.
		ReflectiveRequestTask task = new ReflectiveRequestTask(context,
				fg);
		task.setShowLoading(show_loading);
		task.setLoadingText(loading_text);
		task.executeOnExecutor(LIMITED_TASK_EXECUTOR, objects);
		return task;
	}

	public void clearChildMemory() {
		// Each row map is emptied before the list is cleared, so anything else holding a row map
		// sees it empty too; every element must be a Map.
		for (int i = 0; i < parent.childlist.size(); i++) {
			Map temp = (Map) parent.childlist.get(i);
			temp.clear();
		}
		parent.childlist.clear();
	}

	public void clearChildRangData(String position, String lastposition,
			String key, String imgurlkey) {
		int childlist_size = parent.childlist.size();
		// Recycles cached images for rows 16 to 30 places away on either side of position, keeping
		// the nearer rows' bitmaps. For position "50" the loops visit 20..34 and 66..80. Indices
		// outside the list are skipped, and a non-numeric position throws NumberFormatException.
		int startposition = Integer.parseInt(position) - 30;
		int endposition = Integer.parseInt(position) - 16;
		for (int i = startposition; i <= endposition; i++) {
			if (i >= 0 && i < childlist_size) {
				// 清除当前位置之前一段范围内的图片
				Map result = (Map) parent.childlist.get(i);
				if (result != null) {
					// If the row has no value for key, string concatenation makes the cache key
					// start with "null".
					String sectionpos = (String) result.get(key);
					Bitmap cached_bitmap = (Bitmap) this.mmm
							.get(sectionpos + imgurlkey);
					if (cached_bitmap != null) {
						this.mmm.remove(sectionpos + imgurlkey);
						cached_bitmap.recycle();
					}
				}
			}
		}
		int startposition2 = Integer.parseInt(position) + 16;
		int endposition2 = Integer.parseInt(position) + 30;
		for (int i = startposition2; i <= endposition2; i++) {
			if (i >= 0 && i < childlist_size) {
				// 清除当前位置之后一段范围内的图片
				Map result = (Map) parent.childlist.get(i);
				if (result != null) {
					String sectionpos = (String) result.get(key);
					Bitmap cached_bitmap = (Bitmap) this.mmm
							.get(sectionpos + imgurlkey);
					if (cached_bitmap != null) {
						this.mmm.remove(sectionpos + imgurlkey);
						cached_bitmap.recycle();
					}
				}
			}
		}
	}

	public void clearImgMemory() {
		// Every value must be a Bitmap; the map is cleared only after the loop, so it is not
		// modified while it is being iterated.
		Set entryset = mmm.entrySet();
		for (Iterator key = entryset.iterator(); key.hasNext();) {
			Map.Entry ent = (Map.Entry) key.next();
			if (ent.getValue() != null) {
				((Bitmap) ent.getValue()).recycle();
			}
		}
		mmm.clear();
	}

	public void clearListMemory() {
		for (int i = 0; i < parent.datalist.size(); i++) {
			Map temp = (Map) parent.datalist.get(i);
			temp.clear();
		}
		parent.datalist.clear();
	}

	public void clearRangData(String position, String lastposition,
			String key, String imgurlkey) {
		// Same window rule as clearChildRangData, but over parent.datalist: position "5" gives
		// -25..-11, all skipped, and 21..35.
		int datalist_size = parent.datalist.size();
		int startposition = Integer.parseInt(position) - 30;
		int endposition = Integer.parseInt(position) - 16;
		for (int i = startposition; i <= endposition; i++) {
			if (i >= 0 && i < datalist_size) {
				// 清除当前位置之前一段范围内的图片
				Map result = (Map) parent.datalist.get(i);
				if (result != null) {
					String sectionpos = (String) result.get(key);
					Bitmap cached_bitmap = (Bitmap) this.mmm
							.get(sectionpos + imgurlkey);
					if (cached_bitmap != null) {
						this.mmm.remove(sectionpos + imgurlkey);
						cached_bitmap.recycle();
					}
				}
			}
		}
		int startposition2 = Integer.parseInt(position) + 16;
		int endposition2 = Integer.parseInt(position) + 30;
		for (int i = startposition2; i <= endposition2; i++) {
			if (i >= 0 && i < datalist_size) {
				// 清除当前位置之后一段范围内的图片
				Map result = (Map) parent.datalist.get(i);
				if (result != null) {
					String sectionpos = (String) result.get(key);
					Bitmap cached_bitmap = (Bitmap) this.mmm
							.get(sectionpos + imgurlkey);
					if (cached_bitmap != null) {
						this.mmm.remove(sectionpos + imgurlkey);
						cached_bitmap.recycle();
					}
				}
			}
		}
	}

	public abstract String getMyName();

	public void hideAlert(String methodname) {
		// The argument is not read; the String form lets touch listeners call it by name, as
		// showMessageAlert does with "w".
		Alerts.getInstance().hideMyViewAlert();
	}

	public void hideLoadingAlert() {
		Alerts.getInstance().hideNewLoading();
	}

	public void initPdt2Holder(DetailHolder holder, View view) {
		// Each field is looked up by id in view. A missing id leaves the field null, and a view of
		// another type throws ClassCastException.
		holder.header = (LinearLayout) view.findViewById(R.id.layout_product);
		holder.body = (RelativeLayout) view
				.findViewById(R.id.layout_product_body);
		holder.thumb = (ImageView) view.findViewById(R.id.info_img);
		holder.progress = (ProgressBar) view.findViewById(R.id.progress);
		holder.titleOne = (TextView) view.findViewById(R.id.info_title);
		holder.titleTwo = (TextView) view.findViewById(R.id.subtitle);
		holder.badge = (ImageView) view.findViewById(R.id.info_jiao);
		holder.subtitleOne = (TextView) view.findViewById(R.id.bointegral);
		holder.subtitleTwo = (TextView) view.findViewById(R.id.integral);
		holder.footer = (LinearLayout) view.findViewById(R.id.infoShowFooter);
		holder.actionBar = (RelativeLayout) view.findViewById(R.id.actionBar);
		holder.icon = (ImageView) view.findViewById(R.id.pdt_heart);
		holder.loading = (ProgressBar) view.findViewById(R.id.d_loading);
		holder.priceOne = (TextView) view.findViewById(R.id.bo_price);
		holder.priceTwo = (TextView) view.findViewById(R.id.price);
		holder.arrow = (ImageView) view.findViewById(R.id.row_arrow);
		holder.dateOne = (TextView) view.findViewById(R.id.bo_exchange);
		holder.dateTwo = (TextView) view.findViewById(R.id.exchange);
	}

	public void initQuanHolder(TileHolder holder, View view) {
		holder.icon = (ImageView) view.findViewById(R.id.q_img);
		holder.row = (LinearLayout) view.findViewById(R.id.quan_row);
		holder.price = (TextView) view.findViewById(R.id.login_title);
		holder.title = (TextView) view.findViewById(R.id.q_title);
		holder.subtitle = (TextView) view.findViewById(R.id.q_shopname);
		holder.badge = (ImageView) view.findViewById(R.id.q_jiao);
		holder.date = (TextView) view.findViewById(R.id.q_daoqi);
		holder.count = (TextView) view.findViewById(R.id.q_renshu);
	}

	public void init_DG_childen_edit_data(List childlist, String name) {
		// Walks the tree depth first. Every node whose id equals name is selected and all others
		// are deselected, and each child's own children are visited in turn. With several matches,
		// lastElement ends on the last one visited.
		int child_size = childlist.size();
		if (child_size > 0) {
			for (int i = 0; i < child_size; i++) {
				TreeNode child = (TreeNode) childlist.get(i);
				if (child.getId().equals(name)) {
					child.setSelected(true);
					lastElement = child;
				} else {
					child.setSelected(false);
				}
				init_DG_childen_edit_data(child.getChildren(), name);
			}
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The subclasses shown call super first, so bus registration and the host updates below
		// happen before their own layout setup.
		MessageBus.getInstance().register(this);
		// 显示底部按钮
		parent.showBottomMenu(showBottomMenu());
		parent.setCurrentChildName(getMyName());
		// 设置菜单选中状态
		parent.setMenuSelectStatus(getMyName());
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not WangMoney. getMyName() reads subclass
		// fields that are already initialized at this point.
		parent = (WangMoney) activity;
		parent.wangqi.put(getMyName(), this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registration in onActivityCreated, which runs again when the view is re-created.
		MessageBus.getInstance().unregister(this);
	}

	public void onDetach() {
		super.onDetach();
		parent.wangqi.remove(getMyName());
		Alerts.getInstance().destroyImgsView();
		Alerts.getInstance().destroyTimeView();
		Alerts.getInstance().destroyTreeView();
		Alerts.getInstance().destroyBigView();
		// A fragment named imageopt keeps its mmm bitmaps on detach; every other fragment recycles
		// them.
		if (!this.getMyName().equals("imageopt")) {
			clearImgMemory();
		}
		// 进行垃圾内存回收。
		System.gc();
	}

	public void onPause() {
		super.onPause();
		// The page end here and the page start in onResume use the same getMyName(), so
		// MobclickAgent can pair them.
		MobclickAgent.onPageEnd(getMyName());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getMyName());
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	// 通用处理取消按钮操作
	public void setCommonCancelOpt(View viewresult, String methodname, int id,
			String... method_params) {
		// The view with this id must be a RelativeLayout; a touch on it calls methodname on this
		// fragment with method_params.
		GestureTouchListener bil = new GestureTouchListener(this);
		bil.setClickMethod(methodname, method_params);
		RelativeLayout cancel = (RelativeLayout) viewresult.findViewById(id);
		cancel.setOnTouchListener(bil);
	}

	public abstract String showBottomMenu();

	// 显示特定视图对象
	public void showMessageAlert(View viewAlert, String cancelOperator) {
		// Any view alert already showing is hidden before the new one is shown.
		this.hideAlert("w");
		Alerts.getInstance().showOnlyViewAlert(cancelOperator, parent,
				viewAlert);
	}

	public void showMessageAlert(String title, String messageshow,
			String cancelOperator, String... method_params) {
		// Builds the message dialog: a touch on message_q calls cancelOperator with method_params,
		// and message_c closes the alert through hideAlert.
		View view = LayoutInflater.from(parent).inflate(
				R.layout.layout_message, null);
		GestureTouchListener bil = new GestureTouchListener(this);
		bil.setClickMethod(cancelOperator, method_params);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.message_q);
		layout.setOnTouchListener(bil);

		TextView titletext = (TextView) view.findViewById(R.id.message_info);
		titletext.setText(messageshow);
		setCommonCancelOpt(view, "hideAlert", R.id.message_c, "w");
		this.showMessageAlert(view, title);

	}
}

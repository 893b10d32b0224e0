/*
 * Narrows the merchant coupon list by distance when a range is chosen in a spinner. The chosen
 * position sets start and end bounds in metres and a label. Each entry in the parent's data list
 * is then measured in a straight line from the device position to its pointx/pointy. An entry is
 * kept in showlist when its distance falls in range and, if category ids are selected, when its
 * hpdtCls is among them. Last, the label is shown, the list returns to its first row and
 * showPdtContent redraws it.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Map;

class DistanceFilterListener implements AdapterView.OnItemSelectedListener {
	// 商家距离筛选事件
	@Override
	public void onItemSelected(AdapterView arg0, View view, int position,
			long arg3) {
		// The first callback only sets showdistance to true, without filtering. Every later
		// selection runs the filter.
		if (list.showdistance) {
			list.showlist.clear();
			if (position == 0) {
				list.start = -1;
				list.end = 99999999;
				list.sel_distance = "不限范围";
			} else if (position == 1) {
				list.start = -1;
				list.end = 200;
				list.sel_distance = "200米以内";
			} else if (position == 2) {
				list.start = 200;
				list.end = 500;
				list.sel_distance = "200米到500米";
			} else if (position == 3) {
				list.start = 500;
				list.end = 1000;
				list.sel_distance = "500米到1000米";
			}

			if (list.cls_id_list.size() > 0) {
				for (int i = 0; i < list.parent.datalist.size(); i++) {
					Map singledata = (Map) list.parent.datalist.get(i);
					// 求当前位置到商家位置的距离
					LatLng latLng = new LatLng(list.parent.latitude,
							list.parent.longitude);
					LatLng shAddr = new LatLng(new Float(
							(String) singledata.get("pointx")),
							new Float((String) singledata.get("pointy")));
					int distance = new Float(
							AMapUtils.calculateLineDistance(latLng, shAddr))
							.intValue();
					if (list.cls_id_list.contains(singledata.get("hpdtCls"))) {
						// The lower bound is exclusive and the upper bound inclusive. So a
						// distance of exactly 200 counts as "within 200 m", not "200 m to 500 m".
						// A start of -1 lets a distance of 0 pass.
						if (distance > list.start && distance <= list.end) {
							list.showlist.add(singledata);
						}
					}
				}
			} else {
				for (int i = 0; i < list.parent.datalist.size(); i++) {
					Map singledata = (Map) list.parent.datalist.get(i);
					// 求当前位置到商家位置的距离
					LatLng latLng = new LatLng(list.parent.latitude,
							list.parent.longitude);
					LatLng shAddr = new LatLng(new Float(
							(String) singledata.get("pointx")),
							new Float((String) singledata.get("pointy")));
					int distance = new Float(
							AMapUtils.calculateLineDistance(latLng, shAddr))
							.intValue();
					if (distance > list.start && distance <= list.end) {
						list.showlist.add(singledata);
					}
				}
			}
			((TextView) (list.getView().findViewById(R.id.juli)))
					.setText(list.sel_distance);
			list.mylistview.setSelection(0);// 设定初始滚动到第一条，每个分类刚进来时及时回到第一条数据
			list.showPdtContent();
		}
		if (!list.showdistance) {
			list.showdistance = true;
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	final MyUserQuanList list;

	DistanceFilterListener(MyUserQuanList parentclass) {
		super();
		this.list = parentclass;
	}

}

/*
 * Builds one coupon row per entry in the coupon list screen's showlist, which the distance filter
 * refills. Each row is inflated from the coupon order layout with its TileHolder kept in the tag,
 * and setQuanItemContent fills new and recycled rows alike.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.TileHolder;

class QuanListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = 0;		
		// The count comes from showlist, not the full data list, so only entries that passed the
		// filter are shown.
		num = this.list.showlist.size();
		return num;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view != null) { // 有缓存

				holder = (TileHolder) view.getTag();
				list.setQuanItemContent(holder, position);

			} else { // 无缓存
				if (view == null) {

					holder = new TileHolder();
					view = LayoutInflater.from(list.parent).inflate(
							R.layout.my_quan_dingdan_item, null);
					list.initQuanHolder(holder, view);
					view.setTag(holder); 
					list.setQuanItemContent(holder, position);
				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	QuanListAdapter(MyUserQuanList parentclass) {
		super();
		this.list = parentclass;
	}

	TileHolder holder;
	final MyUserQuanList list;

}

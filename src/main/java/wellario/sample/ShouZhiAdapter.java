/*
 * Shows a fixed seven rows from the check-item layout. Each row has a LabelHolder, set up by the
 * screen's initShouZiHolder and stored in the view's tag.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.LabelHolder;

class ShouZhiAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view != null) { // 有缓存
				// A recycled row only gets its holder back; nothing is rebound, so each row keeps
				// the content it was given when first made.
				holder = (LabelHolder) view.getTag();
			} else { // 无缓存

				if (view == null) {

					holder = new LabelHolder();
					view = LayoutInflater.from(shouzhi.parent).inflate(
							R.layout.my_kaidiangrant_hang_item_check, null);

					shouzhi.initShouZiHolder(holder, view);
					view.setTag(holder); // 将holder存储起来

				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	ShouZhiAdapter(MyUserShouZhi parentclass) {
		super();
		this.shouzhi = parentclass;
	}

	final MyUserShouZhi shouzhi;
	LabelHolder holder;

}

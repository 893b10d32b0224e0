/*
 * Serves the info screen's prebuilt huaview list as adapter items. The count is that list's size,
 * and each position returns the stored view as it is, with any recycled view ignored.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AdvInfoAdapter extends BaseAdapter {
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		return (View) info.huaview.get(position);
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
	public int getCount() {
		return info.huaview.size();
	}
	final MyUserAdvInfo info;
	AdvInfoAdapter(MyUserAdvInfo parentclass) {
		this.info = parentclass;
	}	
}

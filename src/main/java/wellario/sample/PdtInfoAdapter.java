/*
 * Serves the product info screen's prebuilt pdtview list as adapter items. Each position returns
 * the stored view, with recycled views ignored, and the count is the list size.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PdtInfoAdapter extends BaseAdapter {
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		return (View) info.pdtview.get(position);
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
		return info.pdtview.size();
	}
	final MyUserPdtInfo info;
	PdtInfoAdapter(MyUserPdtInfo parentclass) {
		this.info = parentclass;
	}	
}

/*
 * Shows prebuilt views held in userOrderInfo1.pdtview, one row per list entry. getView returns the
 * entry at the given position directly and ignores convertView, so every entry must already be a
 * View.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class UserOrderInfoAdapter extends BaseAdapter {
	final userOrderInfo1 info;
	UserOrderInfoAdapter(userOrderInfo1 info){
		this.info=info;
	}

	@Override
	public int getCount() {
		return info.pdtview.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) info.pdtview.get(position);
	}
}

/*
 * Lists views that are already built and held in MyEasyPdtInfo.pdtview. Each row is returned
 * straight from that list and convertView is not reused, so every entry in the list must be a
 * View.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class EasyPdtAdapter extends BaseAdapter {
	final MyEasyPdtInfo info;
	EasyPdtAdapter(MyEasyPdtInfo info){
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

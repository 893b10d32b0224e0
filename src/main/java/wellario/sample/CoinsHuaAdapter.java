/*
 * Serves views straight from the coins index screen's prebuilt huaview list, with the item count
 * equal to that list's size.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class CoinsHuaAdapter extends BaseAdapter {
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// Once any item past the first is requested, the down arrow on the index screen's view
		// becomes visible; nothing here hides it again.
		if(position>=1){
			coinsIndex.myview.findViewById(R.id.my_arrow_down) .setVisibility(View.VISIBLE);
		}
		return (View) coinsIndex.huaview.get(position);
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
		return coinsIndex.huaview.size();
	}
	final CoinsIndex coinsIndex;
	CoinsHuaAdapter(CoinsIndex parentclass) {
		this.coinsIndex = parentclass;
	}	
}

/*
 * Fills a grid for MyAdvPositionList from its showlist. A row view is inflated from
 * myuserpdtgrid_item once, bound to a DetailHolder with initPdt2Holder, and given the holder as
 * its tag. Reused views skip inflation and are only refilled by setPdtItemContent. If binding
 * fails, the error is printed and the current view is returned.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import wellario.myelement.DetailHolder;

class PositionListAdapter extends BaseAdapter {
	DetailHolder holder;	
	final MyAdvPositionList list;
	PositionListAdapter(MyAdvPositionList list){
		this.list=list;
	}
	@Override
	public int getCount() {
		// Half of showlist's size rounded up, so 7 entries give 4.
		return (list.showlist.size()%2==0)?(list.showlist.size()/2):(list.showlist.size()/2+1);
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
	public View getView(int position, View arg1, ViewGroup arg2) {
		try {
			if (arg1 != null) { 
				holder = (DetailHolder) arg1.getTag();
				list.setPdtItemContent(holder, position);
			} else if(arg1 == null) {
				holder = new DetailHolder();
				arg1 = LayoutInflater.from(list.parent).inflate(R.layout.myuserpdtgrid_item, null);
				list.initPdt2Holder(holder,arg1);
				arg1.setTag(holder);
				list.setPdtItemContent(holder, position);		
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return arg1;
	}

}

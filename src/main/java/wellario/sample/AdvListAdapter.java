/*
 * Supplies list rows for a MyAdvList screen, one per entry in its parent's datalist. A new row is
 * inflated once and bound to a ListItemHolder through initAdvHolder. That holder is kept as the
 * view's tag, so when the row is recycled only setAdvItemContent runs to refill it for the
 * requested position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import wellario.myelement.ListItemHolder;

class AdvListAdapter extends BaseAdapter {
	ListItemHolder holder;
	final MyAdvList list;
	AdvListAdapter(MyAdvList list){
		this.list=list;		
	}
	
	
	@Override
	public int getCount() {
		return list.parent.datalist.size();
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
		try{
			if (convertView!=null) {
				holder=(ListItemHolder) convertView.getTag();
				list.setAdvItemContent(holder,position);
			}else if(convertView==null){
				holder=new ListItemHolder();
				convertView=LayoutInflater.from(list.parent).inflate(R.layout.myp3list_item, null);
				list.initAdvHolder(holder,convertView);
				convertView.setTag(holder);
				list.setAdvItemContent(holder, position);
			}
		}catch(Exception e){}	

		return convertView;
	}

}

/*
 * Supplies grid rows for a MyAdvAdd screen from its parent's childlist. A new row is inflated from
 * myp5grid_item, bound to a DetailHolder by initPdt2Holder and tagged with that holder. A recycled
 * row therefore only needs setPdtItemContent for its new position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import wellario.myelement.DetailHolder;

class PdtGridAdapter extends BaseAdapter {
	DetailHolder holder;
	final MyAdvAdd adv;
	PdtGridAdapter(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public int getCount() {
		// The row count is half the list size rounded up: 4 entries give 2 rows and 5 give 3.
		return (adv.parent.childlist.size()%2==0)?(adv.parent.childlist.size()/2):(adv.parent.childlist.size()/2+1);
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
				holder=(DetailHolder) convertView.getTag();
				adv.setPdtItemContent(holder, position);
			}else if(convertView==null){
				holder=new DetailHolder();
				convertView=LayoutInflater.from(adv.parent).inflate(R.layout.myp5grid_item, null);
				adv.initPdt2Holder(holder,convertView);						
				convertView.setTag(holder);
				adv.setPdtItemContent(holder, position);
			}
		}catch(Exception e){}

		return convertView;
	}

}

/*
 * Supplies list rows by inflating the banner product layout and filling it through MyKanPdtList2;
 * the row count is the size of the parent's datalist. A row is inflated only when no recycled view
 * is given, bound to a new BannerHolder by initPdtOverHolder and kept as the view's tag, so later
 * calls read the holder back and only refresh its content.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.BannerHolder;

class MyKanPdtList2Adapter	extends BaseAdapter{
	
	final MyKanPdtList2	list;
	BannerHolder	currentHolder;

	MyKanPdtList2Adapter(MyKanPdtList2 list){
		this.list	=	list;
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
			if(convertView != null){
				currentHolder	=	(BannerHolder)convertView.getTag();
				list.setPdtItemContent(currentHolder, position);
			}else if(convertView == null){
				currentHolder	=	new wellario.myelement.BannerHolder();
				convertView	=	LayoutInflater.from(list.parent).inflate(R.layout.money_element_banner_pdtlist, null);
				list.initPdtOverHolder(currentHolder,convertView);
				// The tag must be set here, because a recycled copy of this view relies on it for
				// the cast above.
				convertView.setTag(currentHolder);
				list.setPdtItemContent(currentHolder, position);
			}
		}catch(Exception e){

		}
		return convertView;
	}
	
}

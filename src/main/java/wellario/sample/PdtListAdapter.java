/*
 * Builds the user's product list with two products per row. Each row view keeps a DetailHolder in
 * its tag, and the screen's setPdtItemContent fills it by row position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.DetailHolder;

class PdtListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = 0;
		// The row count is half of showlist rounded up: 4 products give 2 rows, 5 give 3, and an
		// empty list gives 0.
		if (list.showlist.size() % 2 == 0) { // 所有小item除以2==0
			num = list.showlist.size() / 2;
		} else { // 所有小item除以2!=0
			num = list.showlist.size() / 2 + 1;
		}
		return num;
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
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view != null) { // 有缓存 
			
				// Every view this adapter creates is tagged with a DetailHolder, which is what
				// this cast relies on.
				holder = (DetailHolder) view.getTag(); 
				list.setPdtItemContent(holder,position);

			} else { // 无缓存
					
				if (view == null) {

					holder = new DetailHolder();						
					view = LayoutInflater.from(list.parent).inflate(
							R.layout.my_merchant_product_2, null);

					list.initPdt2Holder(holder, view);
					view.setTag(holder); //将holder存储起来

					list.setPdtItemContent(holder,position);
				
				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	PdtListAdapter(MyUserPdtList parentclass) {
		super();
		this.list = parentclass;
	}


	DetailHolder holder;
	final MyUserPdtList list;

}

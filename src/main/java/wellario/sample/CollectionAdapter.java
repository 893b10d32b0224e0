/*
 * Builds the rows of the user's collection list, one per entry in the parent's data list. Each row
 * keeps a CompactItemHolder in its tag, so recycled rows skip the view lookups done in
 * initObjHolder. The collection screen's showType picks which method fills a row: "0" for ads, "1"
 * for products, "2" for merchants.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.CompactItemHolder;

class CollectionAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = 0;
		num = this.collection.parent.datalist.size();		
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
				
				// Every view this adapter creates gets a CompactItemHolder tag, and the cast
				// relies on that.
				holder = (CompactItemHolder) view.getTag(); 								
				
				// If showType is anything other than "0", "1" or "2", a recycled row keeps its
				// previous content.
				if (collection.showType.equals("0")){
					//主页面广告内容
					collection.setAdvItemContent(holder, position);
				}else if (collection.showType.equals("1")) {
					//产品界面
					collection.setHpdtItemContent(holder, position);	
				}else if (collection.showType.equals("2")) {
					//商家界面
					collection.setMerItemContent(holder, position);	
				}
			
			} else { // 无缓存
				if (view == null) {
					
					holder = new CompactItemHolder();						
					view = LayoutInflater.from(collection.parent).inflate(
							R.layout.adv_item_detail, null);

					collection.initObjHolder(holder, view);
					// Storing the holder in the tag is what lets the recycled branch above get it
					// back.
					view.setTag(holder); //将holder存储起来
				
					if (collection.showType.equals("0")){
						//主页面广告内容
						collection.setAdvItemContent(holder, position);
					}else if (collection.showType.equals("1")) {
						//产品界面
						collection.setHpdtItemContent(holder, position);
					}else if (collection.showType.equals("2")) {
						//商家界面
						collection.setMerItemContent(holder, position);
					}
				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	
	CollectionAdapter(MyUserCollection parentclass) {
		super();
		this.collection = parentclass;
	}

	CompactItemHolder holder;
	final MyUserCollection collection;

}

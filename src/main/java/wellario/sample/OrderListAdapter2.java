/*
 * List adapter whose row count comes from the activity's datalist and which hands row building to
 * MyHuanOrderList. For a new row, initOrderHolder wires a fresh GridItemHolder to an inflated
 * order row, and the holder is stored in the view's tag. setOrderItemContent then fills the holder
 * for the position, and recycled rows reuse the holder from their tag.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.GridItemHolder;

class OrderListAdapter2 extends BaseAdapter{
	GridItemHolder holder;
	final MyHuanOrderList orderList;
	
	OrderListAdapter2(MyHuanOrderList orderList){
		super();
		this.orderList = orderList;
	}
	
	@Override
	public int getCount() {
		return orderList.parent.datalist.size();
	}
	@Override
	public Object getItem(int position) {
		// getItem and getItemId return 0 for every position, so a row is known only by its index
		// into datalist.
		return 0;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			if(convertView!=null){
	    			holder=(GridItemHolder)convertView.getTag();
	    			orderList.setOrderItemContent(holder,position);
	    			return convertView;
	    		}
	     if(convertView==null){
	     		holder=new GridItemHolder();
                LayoutInflater inflater = LayoutInflater.from(orderList.parent);
			    convertView = inflater.inflate(R.layout.order_items_info,null);
			    orderList.initOrderHolder(holder,convertView);
			    convertView.setTag(holder);
			    orderList.setOrderItemContent(holder,position);
			    return convertView;
	      }
		}catch(Exception e){}
		// Reached only when inflating or filling a row throws; the exception is swallowed and the
		// view is returned as it stands, which may be null.
		return convertView;
	}
}

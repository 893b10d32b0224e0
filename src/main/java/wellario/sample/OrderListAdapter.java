/*
 * Builds the rows of the user's order list, one per entry in the parent's data list. The screen's
 * hpdtType picks the row kind: "1" uses the product order grid layout with a GridItemHolder, and
 * "2" uses the coupon order layout with a TileHolder. The holder is kept in the view's tag, so
 * recycled rows are refilled without new lookups.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.GridItemHolder;
import wellario.myelement.TileHolder;

class OrderListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = 0;
		num = this.list.parent.datalist.size();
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

				// The cast assumes hpdtType has not changed since the view was made. A tag of the
				// other holder type throws here, and the exception is caught, so the row is
				// returned unfilled.
				if (list.hpdtType.equals("1")) {
					orderHolder = (GridItemHolder) view.getTag();
					list.setOrderItemContent(orderHolder, position);
				} else if (list.hpdtType.equals("2")) {
					quanHolder = (TileHolder) view.getTag();
					list.setQuanItemContent(quanHolder, position);
				}

			} else { // 无缓存
				if (view == null) {

					if (list.hpdtType.equals("1")) {
						orderHolder = new GridItemHolder();
						view = LayoutInflater.from(list.parent).inflate(
								R.layout.my_pdt_dingdan_grid_item, null);
						list.initOrderHolder(orderHolder, view);
						view.setTag(orderHolder); // 将orderHolder存储起来
						list.setOrderItemContent(orderHolder, position);
					} else if (list.hpdtType.equals("2")) {
						quanHolder = new TileHolder();
						view = LayoutInflater.from(list.parent).inflate(
								R.layout.my_quan_dingdan_item, null);
						list.initQuanHolder(quanHolder, view);
						view.setTag(quanHolder);
						list.setQuanItemContent(quanHolder, position);

					}
				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	OrderListAdapter(MyUserOrderList parentclass) {
		super();
		this.list = parentclass;
	}

	GridItemHolder orderHolder;
	TileHolder quanHolder;
	final MyUserOrderList list;

}

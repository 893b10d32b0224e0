/*
 * Supplies the rows of an address list. The row count is the size of the owning screen's parent
 * data list. Each row is inflated from the address layout when no recycled view is given, and the
 * owning screen's setAddrItemContent fills new and recycled rows alike.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AddressListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = this.list.parent.datalist.size();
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
				list.setAddrItemContent(view, position);

			} else { // 无缓存
				if (view == null) {
					view = LayoutInflater.from(list.parent).inflate(
							R.layout.my_address_manage_child, null);
					list.setAddrItemContent(view, position);

				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	AddressListAdapter(MyUserAddressList parentclass) {
		super();
		this.list = parentclass;
	}

	final MyUserAddressList list;

}

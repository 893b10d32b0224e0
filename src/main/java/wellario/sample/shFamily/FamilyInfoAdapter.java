/*
 * Supplies a ListView with a single row, the family header, inflated from my_family_top and filled
 * in by the owning MyFamilyInfo through its initDetailLayout and initLogoWidth methods.
 */
package wellario.sample.shFamily;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.sample.R;

class FamilyInfoAdapter extends BaseAdapter {
	final MyFamilyInfo info;
	
	  
	FamilyInfoAdapter(MyFamilyInfo info){
		this.info=info;
	}

	@Override
    public int getCount() {
        return 1;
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
		// Inflation and setup run only when no recycled view is passed in; a reused view is
		// returned without its text or logos being set again.
		if(convertView==null){
			try {
				convertView=LayoutInflater.from(info.parent).inflate(R.layout.my_family_top, null);
				info.initDetailLayout(convertView);
				info.initLogoWidth(convertView);
			} catch (Exception e) {
			}
			
		}
		return convertView;
	}
}

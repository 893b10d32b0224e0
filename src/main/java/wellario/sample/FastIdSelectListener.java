/*
 * Item-selection listener that copies the "fastId" string of the chosen row in the parent's wldata
 * list into huanFaHuo.fastId; losing the selection changes nothing.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class FastIdSelectListener implements AdapterView.OnItemSelectedListener{
	final MyHuanFaHuo huanFaHuo;
	
      FastIdSelectListener(MyHuanFaHuo huanFaHuo){
      		this.huanFaHuo = huanFaHuo;
      }
		@Override	
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes wldata directly, so the adapter's rows must stay in the same order
			// as that list.
			Map mmap=(Map) huanFaHuo.parent.wldata.get(position);	
			huanFaHuo.fastId = (String) mmap.get("fastId");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}	
  }

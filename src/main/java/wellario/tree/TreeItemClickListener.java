package wellario.tree;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A tap on a tree row opens or closes the node's children and calls the target's named method with
 * (node, level, id, name).
 */
public class TreeItemClickListener implements AdapterView.OnItemClickListener {

	private Object target;
	private AddressTreeAdapter adapter;
	private String methodName;

	@SuppressWarnings("rawtypes")
	public TreeItemClickListener(Object target, List roots, AddressTreeAdapter adapter) {
		this.target = target;
		this.adapter = adapter;
	}

	public void setMethod(String methodName) {
		this.methodName = methodName;
	}
	public void setCallbackMethod(String methodName) { setMethod(methodName); }
	public void setCallbackName(String methodName) { setMethod(methodName); }
	public void setItemMethod(String methodName) { setMethod(methodName); }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode node = (TreeNode) parent.getItemAtPosition(position);
		node.expanded = !node.expanded;
		AddressTreeAdapter.call(target, methodName, node);
		adapter.notifyDataSetChanged();
	}
}

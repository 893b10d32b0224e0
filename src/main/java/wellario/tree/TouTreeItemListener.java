package wellario.tree;

import java.util.List;

/**
 * The row listener of the multiple-choice (checked) tree; rows behave as in TreeItemClickListener.
 */
public class TouTreeItemListener extends TreeItemClickListener {

	@SuppressWarnings("rawtypes")
	public TouTreeItemListener(Object target, List roots, AddressTreeAdapter adapter) {
		super(target, roots, adapter);
	}
}

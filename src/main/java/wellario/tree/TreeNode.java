package wellario.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of an area or category tree. Children are held in getChildren(), which is never null.
 * Selected marks the single chosen node; checked marks nodes of a multiple choice.
 */
public class TreeNode {

	private String id;
	private String name;
	private String code;
	private String parentId;
	private String childId;
	@SuppressWarnings("rawtypes")
	private List children = new ArrayList();
	private boolean selected = false;
	private boolean checked = false;
	// Set by the adapter: depth from the top level, and whether the children are shown.
	int level = 0;
	boolean expanded = false;

	public TreeNode(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	@SuppressWarnings("rawtypes")
	public List getChildren() {
		return children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

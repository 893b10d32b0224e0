package wellario.tree;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wellario.util.HttpUtil;

/**
 * Shows the top-level nodes, and the children of expanded nodes, as one list; each row is indented
 * by its depth. Tapping a row's check image calls the target's named method with
 * (node, level, id, name), the level being "0" for the top level, "1" below it, and so on.
 */
public class AddressTreeAdapter extends BaseAdapter {

	private Context ctx;
	private Object target;
	private int indent;
	private int textSize;
	@SuppressWarnings("rawtypes")
	private List roots;
	@SuppressWarnings("rawtypes")
	private List shown = new ArrayList();
	private String methodName;

	@SuppressWarnings("rawtypes")
	public AddressTreeAdapter(Context ctx, Object target, int indent, int textSize, List roots) {
		this.ctx = ctx;
		this.target = target;
		this.indent = indent;
		this.textSize = textSize;
		this.roots = roots;
	}

	public void setMethod(String methodName) {
		this.methodName = methodName;
	}
	public void setCallbackMethod(String methodName) { setMethod(methodName); }
	public void setCallbackName(String methodName) { setMethod(methodName); }
	public void setSelectMethod(String methodName) { setMethod(methodName); }
	public void setbussname(String methodName) { setMethod(methodName); }

	// The shown rows are rebuilt on every count, so nodes added to the roots list later appear too.
	@Override
	public int getCount() {
		shown.clear();
		addShown(roots, 0);
		return shown.size();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addShown(List nodes, int level) {
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode node = (TreeNode) nodes.get(i);
			node.level = level;
			shown.add(node);
			if (node.expanded) {
				addShown(node.getChildren(), level + 1);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(ctx);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinimumHeight(indent * 2);
			row.addView(new ImageView(ctx), new LinearLayout.LayoutParams(indent, indent));
			TextView text = new TextView(ctx);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new ImageView(ctx), new LinearLayout.LayoutParams(indent, indent));
		}
		final TreeNode node = (TreeNode) shown.get(position);
		row.setPadding(indent * node.level, 0, 0, 0);
		row.setBackgroundColor(node.isSelected() ? 0xffcce8ff : Color.TRANSPARENT);
		ImageView arrow = (ImageView) row.getChildAt(0);
		arrow.setImageResource(node.expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		arrow.setVisibility(node.getChildren().size() > 0 ? View.VISIBLE : View.INVISIBLE);
		((TextView) row.getChildAt(1)).setText(node.getName());
		ImageView check = (ImageView) row.getChildAt(2);
		check.setImageResource(node.isChecked() || node.isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call(target, methodName, node);
			}
		});
		return row;
	}

	/**
	 * Calls target's method by name with (node, level, id, name); a missing method or a failure is
	 * dropped.
	 */
	static void call(Object target, String methodName, TreeNode node) {
		try {
			HttpUtil.invokeMethod(target.getClass().getDeclaredMethods(), target, methodName,
					new Object[] { node, String.valueOf(node.level), node.getId(), node.getName() });
		} catch (Exception e) {
		}
	}
}

/*
 * Builds the merchant detail list. Position 0 is a header with the merchant's details, and later
 * positions show its products. The hpdtType value in the parent's familys map decides the product
 * rows: "1" lays out two products per row using a DetailHolder, and "2" shows one coupon row per
 * item. Views carry a tag ("head", "quan" or a holder), and a recycled view is reused only when
 * its tag matches the kind of row needed; otherwise a fresh one is inflated.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wellario.myelement.DetailHolder;

class MerchantDetailAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		int num = 0;
		if (detail.parent.familys.get("hpdtType").equals("1")) { // 普通产品
			// For two-per-row products, the count is half the child list rounded up, plus the
			// header row. For example, 4 children give 2 + 1 = 3 and 5 give 2 + 2 = 4.
			if (detail.parent.childlist.size() % 2 == 0) { // 所有小item除以2==0
				num = detail.parent.childlist.size() / 2 + 1;
			} else { // 所有小item除以2!=0
				num = detail.parent.childlist.size() / 2 + 2;
			}
		} else {
			// Any other product type gets one row per child plus the header.
			num = detail.parent.childlist.size() + 1;
		}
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

	/**
	 * Only position 0 is type 0, the header; every later position is type 1, a product row.
	 */
	public int getItemType(int position) {
		super.getItemViewType(position);
		int type;
		if (position <= 0) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		int type = getItemType(position);
		try {
			if (view != null) { // 有缓存
				if (type == 1) {
					if (detail.parent.familys.get("hpdtType").equals("1")) { // 普通产品
						// Header and coupon views carry String tags, so a holder is reused only
						// when the tag shows the view came from a product row.
						if (view.getTag() instanceof DetailHolder) {
							holder = (DetailHolder) view.getTag();
						} else {
							holder = new DetailHolder();
							view = LayoutInflater.from(detail.parent).inflate(
									R.layout.my_merchant_product_2, null);
							detail.initPdt2Holder(holder, view);
							view.setTag(holder);
						}

						detail.setPdtItemContent(holder, position);

					} else if (detail.parent.familys.get("hpdtType").equals("2")) {
						if ((view.getTag() instanceof String)
								&& view.getTag().toString().equals("quan")) {
							// 优惠券
							detail.setPdtQuanContent(view, position);
						} else {
							view = LayoutInflater.from(detail.parent).inflate(
									R.layout.my_merchant_product_quan, null);
							detail.setPdtQuanContent(view, position);
						}
					}

				} else {
					// When a header view is recycled, only its collection count text is refreshed.
					// Layout setup, logo width and distance run only on a newly inflated header.
					if ((view.getTag() instanceof String)
							&& view.getTag().toString().equals("head")) {

						((TextView) view.findViewById(R.id.my_count))
								.setText("已有"
										+ (String) detail.parent.familys
												.get("shouchang") + "人收藏");
					} else {
						view = LayoutInflater.from(detail.parent).inflate(
								R.layout.my_merchant_detail, null);
						detail.initDetailLayout(view);
						detail.initLogoWidth(view);
						detail.setMyDistance(view);
					}
				}
			} else { // 无缓存
				if (view == null) {
					if (type == 1) { // 新的产品列表
						if (detail.parent.familys.get("hpdtType").equals("1")) { // 普通产品
							holder = new DetailHolder();
							view = LayoutInflater.from(detail.parent).inflate(
									R.layout.my_merchant_product_2, null);

							detail.initPdt2Holder(holder, view);
							view.setTag(holder);

							detail.setPdtItemContent(holder, position);

						} else if (detail.parent.familys.get("hpdtType").equals(
								"2")) {
							// 优惠券
							view = LayoutInflater.from(detail.parent).inflate(
									R.layout.my_merchant_product_quan, null);
							view.setTag("quan");
							detail.setPdtQuanContent(view, position);
						}

					} else {
						view = LayoutInflater.from(detail.parent).inflate(
								R.layout.my_merchant_detail, null);
						view.setTag("head");
						detail.initDetailLayout(view);
						detail.initLogoWidth(view);
						detail.setMyDistance(view);
					}
				}
			}
		} catch (Exception e) {
		}
		return view;
	}

	MerchantDetailAdapter(MyMerchantDetail parentclass) {
		super();
		this.detail = parentclass;
	}

	DetailHolder holder;
	final MyMerchantDetail detail;

}

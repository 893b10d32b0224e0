/*
 * Footer click handler for a PullDownView. If no fetch is running, it sets mIsFetchMoreing, shows
 * the footer loading view and calls onMore. While the flag stays true, further clicks do nothing.
 */
package wellario.sample.pull;

import android.view.View;

/**
 * Footerview上的点击事件监听实现类
 */
class FooterClickListener implements View.OnClickListener {
	final PullDownView pullView;
	FooterClickListener(PullDownView pullView){
		this.pullView	=	pullView;
	}
		@Override
		public void onClick(View v) {
			if (!pullView.mIsFetchMoreing) {
				pullView.mIsFetchMoreing = true;
				pullView.mFooterLoadingView.setVisibility(View.VISIBLE);
				pullView.mOnPullDownListener.onMore();
			}
		}
	}

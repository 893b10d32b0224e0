/*
 * Timer step that lowers a PullDownView header toward DEFAULT_HEADER_VIEW_HEIGHT by 20 per run and
 * posts message 4 to its UI handler after each change.
 */
package wellario.sample.pull;

import java.util.TimerTask;

/**
	 * 刷新HeaderView
	 */
 class HeaderRefreshTask extends TimerTask {
		final PullDownView pullView;
		
		HeaderRefreshTask(PullDownView pullView){
			this.pullView	=	pullView;
		}
		
		@Override
		public void run() {
			// 隐藏头部逻辑
			if (pullView.mIsDown) {
				cancel();
			} else {
				// 递减逻辑
				pullView.mHeaderIncremental = pullView.mHeaderIncremental  - 20;
				if (pullView.mHeaderIncremental > PullDownView.DEFAULT_HEADER_VIEW_HEIGHT) {
					pullView.mUIHandler.sendEmptyMessage(4);
				} else {
					// At or below the resting height the value is clamped and message 4 is still
					// sent. Message 2 is sent only when no refresh is running, so one pull starts
					// a refresh at most once, and then the task ends.
					pullView.mHeaderIncremental = PullDownView.DEFAULT_HEADER_VIEW_HEIGHT;
					pullView.mUIHandler.sendEmptyMessage(4);
					if (!pullView.mIsRefreshing) {
						pullView.mIsRefreshing = true;
						pullView.mUIHandler.sendEmptyMessage(2);
					}
					cancel();
				}
			}
		}

	}

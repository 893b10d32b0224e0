/*
 * Timer step that shrinks a PullDownView header to zero by 20 per run. It posts message 4 to the
 * UI handler after each change and cancels itself when it reaches zero or when mIsDown is set.
 */
package wellario.sample.pull;

import java.util.TimerTask;

/**
	 * 收缩HeaderView
	 */
 class HeaderShrinkTask extends TimerTask {
		final PullDownView pullView;
		
		HeaderShrinkTask(PullDownView pullView){
			this.pullView	=	pullView;
		}
		@Override
		public void run() {
			// 隐藏头部逻辑
			if (pullView.mIsDown) {
				cancel();
			} else {
				// 减量递增逻辑
				pullView.mHeaderIncremental = pullView.mHeaderIncremental - 20;
				// For example, starting from 50 the height goes 30, then 10; then -10 is clamped
				// to 0 and the task ends.
				if (pullView.mHeaderIncremental > 0) {
					pullView.mUIHandler.sendEmptyMessage(4);
				} else {
					pullView.mHeaderIncremental = 0;
					pullView.mUIHandler.sendEmptyMessage(4);
					cancel();
				}
			}
		}

	}

/*
 * No-op OnScrollOverListener: each of its five callbacks ignores its arguments and returns false,
 * with no side effect.
 */
package wellario.sample.pull;

import android.view.MotionEvent;

class EmptyScrollOverListener implements ScrollOverListView.OnScrollOverListener {
	final ScrollOverListView scrollView;
	EmptyScrollOverListener(ScrollOverListView scrollView)
	{
		this.scrollView	=	scrollView;
	}
        @Override
        public boolean onListViewTopAndPullDown(int delta) {
            return false;
        }

        @Override
        public boolean onListViewBottomAndPullUp(int delta) {
        	return false;
        }
		@Override
		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}
		@Override
		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}
		@Override
		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}
    
}

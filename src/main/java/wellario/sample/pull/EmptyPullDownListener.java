/*
 * No-op OnPullDownListener whose refresh and load-more callbacks do nothing.
 */
package wellario.sample.pull;

class EmptyPullDownListener implements PullDownView.OnPullDownListener {
		final PullDownView pullView;
		EmptyPullDownListener(PullDownView pullView)
		{
			this.pullView	=	pullView;
		}
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
        }
    }

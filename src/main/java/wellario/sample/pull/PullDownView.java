package wellario.sample.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

/**
 * A list with a pull-down header and a "more" footer. Pulling the list down from its top shows the
 * header; letting go past the header's full height calls onRefresh, and the header stays until
 * notifyDidRefresh. Tapping the footer, or reaching the bottom with enableAutoFetchMore on, calls
 * onMore once until notifyDidMore. The notify methods may be called from any thread.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	static int DEFAULT_HEADER_VIEW_HEIGHT = 105;

	volatile boolean mIsDown = false;
	volatile boolean mIsRefreshing = false;
	boolean mIsFetchMoreing = false;
	volatile int mHeaderIncremental = 0;
	View mFooterLoadingView;
	OnPullDownListener mOnPullDownListener = new EmptyPullDownListener(this);

	private ScrollOverListView mListView;
	private View mHeaderView;
	private TextView mHeaderTextView;
	private View mHeaderLoadingView;
	private View mFooterView;
	private TextView mFooterTextView;
	private FooterClickListener mFooterClickListener = new FooterClickListener(this);
	private boolean mEnableAutoFetchMore = false;
	private Timer mTimer = new Timer(true);

	/**
	 * 1 refresh done, 2 start refreshing, 3 footer ready for more, 4 header height changed,
	 * 5 nothing more to fetch.
	 */
	final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mIsRefreshing = false;
				mHeaderLoadingView.setVisibility(View.GONE);
				mHeaderTextView.setText("下拉刷新");
				mTimer.schedule(new HeaderShrinkTask(PullDownView.this), 0, 10);
				break;
			case 2:
				mHeaderTextView.setText("正在刷新");
				mHeaderLoadingView.setVisibility(View.VISIBLE);
				mOnPullDownListener.onRefresh();
				break;
			case 3:
				mIsFetchMoreing = false;
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case 4:
				mHeaderView.getLayoutParams().height = mHeaderIncremental;
				mHeaderView.requestLayout();
				if (!mIsRefreshing) {
					mHeaderTextView.setText(mHeaderIncremental > DEFAULT_HEADER_VIEW_HEIGHT ? "松开刷新" : "下拉刷新");
				}
				break;
			case 5:
				mFooterTextView.setText("没有更多了");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		DEFAULT_HEADER_VIEW_HEIGHT = (int) (50 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		mHeaderLoadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderLoadingView.setVisibility(View.GONE);
		header.addView(mHeaderLoadingView);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setText("下拉刷新");
		header.addView(mHeaderTextView);
		mHeaderView = header;
		addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinimumHeight(DEFAULT_HEADER_VIEW_HEIGHT);
		mFooterLoadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterLoadingView.setVisibility(View.GONE);
		footer.addView(mFooterLoadingView);
		mFooterTextView = new TextView(context);
		mFooterTextView.setText("更多");
		footer.addView(mFooterTextView);
		footer.setOnClickListener(mFooterClickListener);
		mFooterView = footer;

		mListView = new ScrollOverListView(context);
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollOverListener(this);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * With enable on, a pull up at the bottom fetches more; index rows before the end count as the
	 * bottom.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mListView.mBottomPosition = index;
	}

	public void notifyDidLoad() {
		mUIHandler.sendEmptyMessage(3);
	}

	public void notifyDidRefresh() {
		mUIHandler.sendEmptyMessage(1);
	}

	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(3);
	}

	/**
	 * No more rows: the footer says so and stays idle until notifyDidMore or notifyDidLoad.
	 */
	public void notifyFinish() {
		mUIHandler.sendEmptyMessage(5);
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsDown = true;
		return false;
	}

	// While the header shows, the finger moves the header instead of the list.
	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (mHeaderIncremental <= 0 || mIsRefreshing) {
			return false;
		}
		mHeaderIncremental = Math.max(0, mHeaderIncremental + delta / 2);
		mUIHandler.sendEmptyMessage(4);
		return true;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (mIsRefreshing) {
			return false;
		}
		mHeaderIncremental = mHeaderIncremental + delta / 2;
		mUIHandler.sendEmptyMessage(4);
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		if (mEnableAutoFetchMore) {
			mFooterClickListener.onClick(mFooterView);
		}
		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		mIsDown = false;
		if (mHeaderIncremental > 0 && !mIsRefreshing) {
			if (mHeaderIncremental > DEFAULT_HEADER_VIEW_HEIGHT) {
				mTimer.schedule(new HeaderRefreshTask(this), 0, 10);
			} else {
				mTimer.schedule(new HeaderShrinkTask(this), 0, 10);
			}
		}
		return false;
	}
}

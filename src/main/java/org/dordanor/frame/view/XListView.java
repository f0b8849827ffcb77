/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that starts loading
 * more, both driven by the list's own touch events. The only drag state is the header content's
 * height and the footer content's bottom margin. onTouchEvent grows them by the finger's movement
 * divided by the damping ratio. On release it compares them with the header's full height or the
 * load-more distance and calls startRefresh or startLoadMore. Those set mPullRefreshing or
 * mPullLoading and notify the IXListViewListener, and the caller must end each with stopRefresh or
 * stopLoadMore. The list also listens to its own scroll so that, with direct loading on, reaching
 * the end loads more.
 */
package org.dordanor.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.dordanor.frame.R;
import org.dordanor.frame.utils.TimeUtil;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表在顶部时下拉露出头部，拉过头部高度松开即刷新；到底部后上拉超过一定距离松开、或点击底部即加载更多。
 * setDirectLoading(true) 时滚动到底部就直接加载更多，不必上拉。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** 拖动阻尼 */
    private static final float OFFSET_RATIO = 1.8f;
    /** 上拉超过此距离（dp）松开即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Shared by header and footer: NORMAL shows the pull hint, READY the release hint (and flips
     * the header arrow 180 degrees), and LOADING the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Raw Y of the previous touch event; -1 means no drag is in progress, so a MOVE arriving after
     * a release starts from its own position and moves nothing.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    // 头部
    private View mHeaderContent;
    private TextView mHeaderHint;
    private View mHeaderTimeLayout;
    private TextView mHeaderTime;
    private ImageView mHeaderArrow;
    private View mHeaderProgress;
    /**
     * Full height of the header content, taken from its layout params before the constructor
     * collapses it. Pulling to at least this height arms a refresh, and a running refresh holds
     * the header at it.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh. While set, drags leave the header alone,
     * startLoadMore refuses to start and setHeaderHeight keeps the loading hint.
     */
    private boolean mPullRefreshing;

    // 底部
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private View mFooterProgress;
    private int mLoadMoreDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mDirectLoading;
    /**
     * Keeps the footer from being added a second time when setAdapter is called again.
     */
    private boolean mFooterAdded;

    /**
     * Inflates the header and footer and wires a footer click to load more. It starts with the
     * header collapsed and loading more disabled. The header is added here, but the footer waits
     * for setAdapter.
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);

        View header = View.inflate(context, R.layout.xlist_header_layout, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeLayout = header.findViewById(R.id.time_layout);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        // Must be read before setHeaderHeight(0) below overwrites the same layout params.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Goes through startLoadMore, so a click does nothing while loading more is disabled,
        // already loading or refreshing.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // 50 dp converted to pixels; e.g. at density 2.0 a release needs 100 px of footer margin
        // to load more.
        mLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density);
        // Hides the footer content (GONE) until the caller enables loading more.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部最后加入，排在调用方加的 footer 之后
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling only makes the header invisible; the flag is what stops drags from opening it,
        // and a release with it off collapses any open header.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears a running load too, and because the flag is cleared first, the margin reset also
        // puts the footer back to its normal hint.
        mPullLoading = false;
        setFooterMargin(0);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * @param direct true：滚动到底部即加载更多；false：须上拉松开或点击底部
     */
    public void setDirectLoading(boolean direct) {
        mDirectLoading = direct;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. The flag is cleared before setHeaderHeight(0)
        // so that call returns the header to the normal hint, and the time row shows from the
        // first finished refresh on.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTime.setText(TimeUtil.formatDate(System.currentTimeMillis()));
            mHeaderTimeLayout.setVisibility(View.VISIBLE);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        // A second call, or a call with no load running, is ignored; the footer stays visible with
        // its normal hint.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startRefresh() {
        // Set first so setHeaderHeight skips choosing a state; the header is then held fully open
        // with the spinner while the listener works.
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Single entry for a pull release, a footer click and direct loading; the guard means
        // duplicate triggers call onLoadMore at most once until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0. When not refreshing, the hint follows the requested height:
        // with mHeaderHeight 60, a height of 45 shows NORMAL and 60 or more READY.
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
        if (!mPullRefreshing) {
            setHeaderState(height >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_NORMAL) {
            mHeaderHint.setText(R.string.xlist_header_normal);
        } else if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        }
    }

    private int getFooterMargin() {
        // The cast requires the footer content's parent to be a LinearLayout.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
        mFooterContent.requestLayout();
        if (!mPullLoading) {
            setFooterState(margin >= mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        // LOADING keeps the normal text but hides it behind the progress bar.
        mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only resizes the header and footer, then always hands the event to ListView, so normal
        // scrolling still happens.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderContent.getLayoutParams().height;
                int footerMargin = getFooterMargin();
                // The header branch also runs while the header is partly open, so moving back up
                // shrinks it; only with the header closed does an upward move reach the footer
                // branch. Both divide by 1.8: a 90 px move down adds 50 px of header, and 90 px up
                // adds 50 px of footer margin.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // 顶部下拉
                    setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
                    // Keeps the list pinned to its top while the header opens.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footerMargin > 0 || deltaY < 0)) {
                    // 底部上拉
                    setFooterMargin(footerMargin - (int) (deltaY / OFFSET_RATIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开
                mLastY = -1;
                // A running refresh keeps its open header. Otherwise a header at full height
                // starts refreshing, and a shorter one, or any header with refresh disabled,
                // collapses.
                if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (getFooterMargin() > 0) {
                    // Read before the margin is reset: with a 100 px threshold, releasing at 120
                    // collapses the footer and loads, while at 80 it only collapses.
                    boolean load = getFooterMargin() >= mLoadMoreDelta;
                    setFooterMargin(0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // visibleItemCount > 0 skips callbacks that come before anything is shown; repeated scroll
        // callbacks at the end are absorbed by startLoadMore's guard.
        if (mDirectLoading && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh, from a pull released at full height; end it with stopRefresh.
         */
        void onRefresh();

        /**
         * Called from a pull release, a footer click or direct loading; end it with stopLoadMore.
         */
        void onLoadMore();
    }
}

/*
 * List with a pull-down header and a tap-to-load footer. Dragging at the top grows the header by
 * half the finger travel. Releasing past the threshold locks the header at that height and calls
 * onRefresh until stopRefresh collapses it. Tapping the footer calls onLoadMore once until
 * stopLoadMore, unless no more data is flagged.
 */
package com.veltatro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private LinearLayout header;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footer;
    /**
     * -1 means no touch-down has been seen yet, so the first move gives a zero delta.
     */
    private float lastY = -1;
    private int refreshHeight;
    private boolean refreshing = false;
    private boolean loading = false;
    private boolean moreData = true;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The refresh threshold is 60 dp; at density 3 that is 180 px, which gives the footer 45
        // px of padding top and bottom.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        // The header starts 1 px tall, the smallest height setHeaderHeight allows.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // Added as non-selectable, so it sits at position 0 and does not act as a clickable item.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setText("查看更多");
        footer.setOnClickListener(v -> startLoadMore());
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the footer, which starts hidden.
     */
    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 是否还有下一页；没有时底部显示加载完毕
     */
    public void setIsMoreDate(boolean more) {
        moreData = more;
        footer.setText(more ? "查看更多" : "加载完毕");
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(moreData ? "查看更多" : "加载完毕");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    private void startLoadMore() {
        // The guard stops a tap from starting another load while one is running, after the last
        // page, or when no listener is set.
        if (!loading && moreData && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Heights below 1 px are raised to 1, so a collapsed header is 1 px tall.
        params.height = Math.max(height, 1);
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // Resizes only when no refresh is running and the header row is on screen.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Half the finger travel: a 100 px drag grows the header by 50 px.
                    setHeaderHeight(height + (int) (deltaY / 2));
                    // Tests the height from before this move, so the hint can lag one move behind.
                    headerHint.setText(height > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Past the threshold the header snaps to 60 dp and stays there until stopRefresh;
                // otherwise it collapses.
                if (!refreshing && header.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerHint.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Normal scrolling and clicks still go through the list's own handling.
        return super.onTouchEvent(ev);
    }
}

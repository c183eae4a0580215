/*
 * Drives a four-state pull-to-refresh header from the list's touch events. DONE hides the header
 * with a negative top padding equal to its height, PULL and RELEASE let it grow with the finger,
 * and REFRESHING pins it fully open until onRefreshComplete is called. setState keeps the arrow,
 * spinner and tip text in step with the state, while onTouchEvent sets the padding during a pull.
 * Every event still goes to ListView afterwards, so ordinary scrolling keeps working.
 */
package com.draderel.commonmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dianjia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表。构造时加入下拉头部，所以列表位置 0 是头部，数据从位置 1 开始。
 * 下拉超过头部高度后松手触发 onRefresh，刷新结束后调用 onRefreshComplete 回到初始状态。
 */
public class PullrefershListview extends ListView {
    /**
     * Values of state, which changes only through setState.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** 手指移动距离与头部露出距离之比 */
    private static final int RATIO = 2;

    private View headView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView tipsText, lastUpdatedText;
    /**
     * Fixed at 60dp, e.g. 120px at density 2; it is both the hidden offset and the pull distance
     * that arms a refresh.
     */
    private int headHeight;
    private int state = DONE;
    /**
     * Y where pull tracking began, or -1 when the gesture has not reached the top.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullrefershListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(R.layout.list_head, this, false);
        arrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        headHeight = (int) (60 * getResources().getDisplayMetrics().density);
        addHeaderView(headView, null, false);
        // Collapses the header before the first layout.
        setState(DONE);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** 0：优惠券列表的头部配色，1：会员列表的头部配色 */
    public void setFreshcolor(int which) {
        headView.setBackgroundResource(which == 1 ? R.color.white : R.color.backgroup_color);
    }

    public void onRefreshComplete() {
        lastUpdatedText.setText(getContext().getString(R.string.updated_at,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
        lastUpdatedText.setVisibility(View.VISIBLE);
        // The only way out of REFRESHING, since moves and releases are ignored while refreshing.
        setState(DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = atTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // Tracking can also begin mid-gesture, once the list has scrolled back to its top.
            if (startY < 0 && atTop()) {
                startY = ev.getY();
            }
            if (startY >= 0 && state != REFRESHING) {
                // Example: a 300px drag at density 2 gives dy 150, past the 120px header, so the
                // padding becomes 30 and the state RELEASE.
                int dy = (int) ((ev.getY() - startY) / RATIO);
                if (dy > 0) {
                    headView.setPadding(0, dy - headHeight, 0, 0);
                    setState(dy >= headHeight ? RELEASE : PULL);
                } else if (state != DONE) {
                    setState(DONE);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        // A cancelled gesture is treated like a release, so it can also start a refresh.
        case MotionEvent.ACTION_CANCEL:
            if (state == RELEASE) {
                setState(REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if (state == PULL) {
                setState(DONE);
            }
            startY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** The list's start is shown; the pull header, collapsed to no height, may be left out of the shown rows. */
    private boolean atTop() {
        return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setState(int s) {
        state = s;
        arrowImage.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
        arrowImage.setRotation(s == RELEASE ? 180 : 0);
        progressBar.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
        tipsText.setText(s == RELEASE ? R.string.refresh_release_text
                : s == REFRESHING ? R.string.refresh_loading : R.string.refresh_down_text);
        // Padding is set here only for REFRESHING and DONE; for PULL and RELEASE onTouchEvent has
        // already placed it.
        if (s == REFRESHING) {
            headView.setPadding(0, 0, 0, 0);
        } else if (s == DONE) {
            headView.setPadding(0, -headHeight, 0, 0);
        }
    }
}

/*
 * Lets a list row slide left to reveal a menu. dispatchTouchEvent sees each gesture before
 * ListView does and decides whether it is a row swipe, a vertical scroll or a tap. The list keeps
 * track of one open row. The wrapped adapter hands out every row as a SwipeRow, whose setOffset
 * moves the content and the menu together by translation. A row is closed whenever it is bound, so
 * a recycled row never shows an open menu on another item.
 */
package com.draderel.commonmodule.weidget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可左滑出菜单的列表。每一行包在 SwipeRow 中，菜单在行的右侧，左滑时内容和菜单一起左移；
 * 滑过菜单宽度一半松手则保持打开，否则收回。点击菜单项回调 OnMenuItemClickListener，
 * 普通的 OnItemClickListener 和 setEmptyView 照常使用。
 */
public class SwipeMenuListView extends ListView {
    /**
     * NONE means the gesture is undecided and SWIPE means a horizontal row drag. BLOCK swallows
     * the rest of a gesture whose down only closed a menu. VERTICAL means the finger passed the
     * slop vertically first.
     */
    private static final int NONE = 0, SWIPE = 1, BLOCK = 2, VERTICAL = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private int touchState;
    /**
     * touchRow is the row under the down event, or null. openRow is the row left open; there is at
     * most one, since a down anywhere else closes it first.
     */
    private SwipeRow touchRow, openRow;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            touchState = NONE;
            // Away from any row, pointToPosition gives -1, getChildAt returns null and touchRow
            // stays null, so no swipe can start.
            View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = v instanceof SwipeRow ? (SwipeRow) v : null;
            // A touch outside the open menu only closes it.
            if (openRow != null && (touchRow != openRow || downX < openRow.getWidth() - openRow.offset)) {
                openRow.setOffset(0);
                openRow = null;
                touchState = BLOCK;
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState == BLOCK) {
                return true;
            }
            float dx = downX - ev.getX();
            float dy = Math.abs(ev.getY() - downY);
            // dx is positive when the finger moves left. A swipe starts only after dx passes the
            // slop and outweighs the vertical movement.
            if (touchState == NONE && touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > dy) {
                touchState = SWIPE;
                // The cancel makes ListView drop the press, click or scroll it started for this
                // gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else if (touchState == NONE && dy > touchSlop) {
                touchState = VERTICAL;
            }
            if (touchState == SWIPE) {
                // An open row keeps dragging from its open position. With a 300 px menu, a 100 px
                // move to the right gives -100 + 300 = 200.
                touchRow.setOffset((int) dx + (touchRow == openRow ? touchRow.menuView.getWidth() : 0));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == BLOCK) {
                return true;
            }
            if (touchState == SWIPE) {
                // The row stays open past half the menu: an offset of 160 out of 300 opens it, and
                // 150 closes it.
                boolean open = touchRow.offset > touchRow.menuView.getWidth() / 2;
                touchRow.setOffset(open ? touchRow.menuView.getWidth() : 0);
                openRow = open ? touchRow : null;
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 一行：内容在下层铺满，菜单排在内容右侧（行宽之外），靠平移露出。 */
    private class SwipeRow extends FrameLayout {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        /**
         * Updated on every bind, so a menu click reports the row's current list position.
         */
        int position;
        int offset;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // The content fills the width and keeps its own height; the menu is only as wide as
            // its buttons.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setBackground(item.getBackground());
                tv.setText(item.getTitle());
                tv.setTextSize(item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        setOffset(0);
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The menu is placed beyond the right edge, so only the leftward translation brings it
            // into view.
            menuView.layout(getWidth(), 0, getWidth() + menuView.getMeasuredWidth(), getHeight());
        }

        void setOffset(int x) {
            // Before layout menuView's width is 0, so any offset set then ends up as 0.
            offset = Math.max(0, Math.min(x, menuView.getWidth()));
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }
    }

    /** 把原适配器的每一行包进 SwipeRow，其余调用全部转给原适配器。 */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inner adapter gets the row's content as its convertView. If it returns a
            // different view, a new SwipeRow wraps it, because a view can have only one parent.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new SwipeRow(content);
            }
            row.position = position;
            // A rebound row starts closed and is no longer tracked as the open row.
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding the view types lets ListView recycle rows only among items of the same
            // inner type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

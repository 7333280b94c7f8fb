// Stand-in for androidx.recyclerview's RecyclerView: only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view group that creates and binds one holder per adapter item (on setAdapter and on
 * notifyDataSetChanged) and lets its layout manager measure and place the item views. Items are
 * not recycled; the content scrolls by dragging when it is taller than the view.
 */
public class RecyclerView extends ViewGroup {
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final int touchSlop;
    private float lastTouchY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(true);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layoutManager = layout;
        requestLayout();
    }

    /**
     * A hint that item changes don't change this view's own size. Kept; every change still
     * lays out again, as all items are real child views here.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attached.add(this);
        }
        scrollTo(0, 0);
        rebuildItems();
    }

    /**
     * Drops the item views and creates and binds a fresh holder for every adapter position.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuildItems() {
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            Adapter a = adapter;
            int count = a.getItemCount();
            for (int position = 0; position < count; position++) {
                int viewType = a.getItemViewType(position);
                ViewHolder holder = a.onCreateViewHolder(this, viewType);
                a.onBindViewHolder(holder, position);
                holders.add(holder);
                addView(holder.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    // Item views keep the layout_* attributes (margins included) of their layout's root.
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (layoutManager != null) {
            contentHeight = layoutManager.measureChildren(this, widthMeasureSpec);
        }
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
            for (int i = 0; i < getChildCount(); i++) {
                width = Math.max(width, getChildAt(i).getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.layoutChildren(this);
        }
        clampScroll();
    }

    private int contentHeight() {
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom());
        }
        return bottom + getPaddingBottom();
    }

    private int maxScrollY() {
        return Math.max(0, contentHeight() - getHeight());
    }

    private void clampScroll() {
        int y = Math.min(Math.max(getScrollY(), 0), maxScrollY());
        if (y != getScrollY()) {
            scrollTo(0, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - lastTouchY) > touchSlop && maxScrollY() > 0) {
                    dragging = true;
                    lastTouchY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastTouchY - ev.getY());
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    lastTouchY = ev.getY();
                    scrollTo(0, Math.min(Math.max(getScrollY() + dy, 0), maxScrollY()));
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /**
     * Supplies the item views: how many there are, their type, a holder per type and the binding
     * of a holder to a position.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Every RecyclerView showing this adapter builds its items again.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(attached)) {
                view.rebuildItems();
            }
        }
    }

    /**
     * Holds the view of one item.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Measures and places the item views. Without one the RecyclerView shows nothing.
     */
    public abstract static class LayoutManager {
        /**
         * Measures every child and returns the height their placement takes, padding excluded.
         */
        abstract int measureChildren(RecyclerView parent, int widthMeasureSpec);

        abstract void layoutChildren(RecyclerView parent);
    }
}

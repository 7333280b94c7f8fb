// Stand-in for androidx.recyclerview's LinearLayoutManager: only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks the items vertically, each as wide as the list and as tall as it wants.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int measureChildren(RecyclerView parent, int widthMeasureSpec) {
        int horizontalPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int total = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, horizontalPadding + margins(lp, true), lp.width);
            int childHeightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            total += child.getMeasuredHeight() + margins(lp, false);
        }
        return total;
    }

    @Override
    void layoutChildren(RecyclerView parent) {
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int left = parent.getPaddingLeft();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                left += mlp.leftMargin;
                top += mlp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                top += ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
            }
        }
    }

    private static int margins(ViewGroup.LayoutParams lp, boolean horizontal) {
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        return horizontal ? mlp.leftMargin + mlp.rightMargin : mlp.topMargin + mlp.bottomMargin;
    }
}

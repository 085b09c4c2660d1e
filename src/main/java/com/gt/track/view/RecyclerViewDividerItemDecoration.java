/*
 * Draws a horizontal divider under each visible child of a RecyclerView, using a drawable from a
 * given resource or a default light-gray one, spanning the list's width inside its left and right
 * padding.
 */
package com.gt.track.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.R;

public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public RecyclerViewDividerItemDecoration(Context context, int resId) {
        mDivider = context.getResources().getDrawable(resId);
    }

    public RecyclerViewDividerItemDecoration(Context context){
        this(context, R.drawable.divider_lite_gray);
    }

    /**
     * onDrawOver runs after the children are drawn, so the dividers paint on top of item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.LayoutParams params;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height; a child bottom of 100, margin of 8 and height of 2 give
            // a strip from 108 to 110.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

/*
 * A ListView that passes each child's layout params to the deprecated TvLayoutParamsHelper, which
 * forwards them to TvLayoutManager.applyLayoutParams, before the base class adds the child. The
 * three constructors only pass through to ListView.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 该类已弃用。<br/>
 * 直接将 TvListView -> ListView, import android.widget.ListView。
 */
@Deprecated
public class TvListView extends ListView {
    public TvListView(Context context) {
        super(context);
    }

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        TvLayoutParamsHelper.applyLayoutParams(child, params);
        super.addView(child, index, params);
    }
}

/* Stand-in for SlidingRootNav (not served): the menu lies under the activity content, which moves aside to show it; see README. */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayoutRes;
    private float rootViewScale = 1f;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int menuLayoutRes) {
        this.menuLayoutRes = menuLayoutRes;
        return this;
    }

    public SlidingRootNavBuilder withRootViewScale(float rootViewScale) {
        this.rootViewScale = rootViewScale;
        return this;
    }

    /** Moves the activity's content into a new layout, above the inflated menu. */
    public SlidingRootNav inject() {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        contentView.removeView(rootView);
        SlidingRootNavLayout layout = new SlidingRootNavLayout(activity, rootView, rootViewScale);
        LayoutInflater.from(activity).inflate(menuLayoutRes, layout, true);
        layout.addView(rootView);
        contentView.addView(layout);
        return layout;
    }
}

/* Stand-in for SlidingRootNav (not served): the menu lies under the activity content, which moves aside to show it; see README. */
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private final View rootView;
    private final float rootViewScale;
    private boolean menuOpened;

    SlidingRootNavLayout(Context context, View rootView, float rootViewScale) {
        super(context);
        this.rootView = rootView;
        this.rootViewScale = rootViewScale;
    }

    @Override
    public boolean isMenuClosed() { return !menuOpened; }

    @Override
    public boolean isMenuOpened() { return menuOpened; }

    @Override
    public SlidingRootNavLayout getLayout() { return this; }

    /**
     * This stub ignores animated and jumps at once; the library slides the content when it is
     * true.
     */
    @Override
    public void openMenu(boolean animated) {
        // The content shrinks about its centre and moves right, past the menu's rows.
        rootView.setScaleX(rootViewScale);
        rootView.setScaleY(rootViewScale);
        rootView.setTranslationX(getWidth() * 0.6f);
        menuOpened = true;
    }

    @Override
    public void closeMenu(boolean animated) {
        rootView.setScaleX(1f);
        rootView.setScaleY(1f);
        rootView.setTranslationX(0f);
        menuOpened = false;
    }
}

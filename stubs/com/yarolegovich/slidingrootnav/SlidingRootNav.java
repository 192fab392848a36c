/* Stand-in for SlidingRootNav (not served): the menu lies under the activity content, which moves aside to show it; see README. */
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    boolean isMenuClosed();

    boolean isMenuOpened();

    SlidingRootNavLayout getLayout();

    void openMenu(boolean animated);

    void closeMenu(boolean animated);
}

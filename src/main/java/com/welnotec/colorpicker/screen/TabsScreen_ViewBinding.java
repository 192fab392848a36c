/*
 * Looks up the tabs screen's five views by id under source and assigns them to the screen's
 * package-visible fields. unbind drops both the binder's own target reference and those fields, so
 * that no view references remain. A missing or wrongly typed view stops binding with an exception.
 */
package com.welnotec.colorpicker.screen;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.colorpicker.R;

public class TabsScreen_ViewBinding implements Unbinder {
  private TabsScreen target;

  public TabsScreen_ViewBinding(TabsScreen target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is not found under source or the view
    // cannot be cast to the given class.
    target.imageViewRight = Utils.findRequiredViewAsType(source, R.id.imageViewRight, "field 'imageViewRight'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPagerContent = Utils.findRequiredViewAsType(source, R.id.viewPagerContent, "field 'viewPagerContent'", ViewPager.class);
    target.adViewTabsScreen = Utils.findRequiredViewAsType(source, R.id.adViewTabsScreen, "field 'adViewTabsScreen'", AdView.class);
  }

  @Override
  public void unbind() {
    TabsScreen target = this.target;
    // Guards against double release, because this.target becomes null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewRight = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPagerContent = null;
    target.adViewTabsScreen = null;
  }
}

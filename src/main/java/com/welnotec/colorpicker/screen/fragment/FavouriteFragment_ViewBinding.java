/*
 * Binds the favourite fragment's single RecyclerView field to the view with id recyclerViewColors
 * in source, and nulls that field again on unbind. unbind may be called only once.
 */
package com.welnotec.colorpicker.screen.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.colorpicker.R;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    target.recyclerViewColors = Utils.findRequiredViewAsType(source, R.id.recyclerViewColors, "field 'recyclerViewColors'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FavouriteFragment target = this.target;
    // This.target is nulled right after, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewColors = null;
  }
}

/*
 * Finds the history fragment's RecyclerView by id under source and assigns it to the fragment's
 * field. unbind releases it once, and any later call throws.
 */
package com.welnotec.colorpicker.screen.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.colorpicker.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.recyclerViewColors = Utils.findRequiredViewAsType(source, R.id.recyclerViewColors, "field 'recyclerViewColors'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    // Clearing this.target next is what makes a second call reach this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewColors = null;
  }
}

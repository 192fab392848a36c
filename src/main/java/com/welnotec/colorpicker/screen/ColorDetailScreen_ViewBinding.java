/*
 * Binds the color detail screen's view fields to views found by id in an inflated layout, and
 * later releases them through ButterKnife's Unbinder contract. The constructor writes each lookup
 * straight into the target's fields, so those fields must be reachable from this package. unbind
 * clears the same ten fields. Construct once, then call unbind at most once.
 */
package com.welnotec.colorpicker.screen;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.colorpicker.R;

public class ColorDetailScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null means this binder has already been
   * released.
   */
  private ColorDetailScreen target;

  public ColorDetailScreen_ViewBinding(ColorDetailScreen target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, quoting the field text, when the id is
    // absent under source or the view has another class, so a layout missing any id fails during
    // binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.relativeLayoutDetail = Utils.findRequiredViewAsType(source, R.id.relativeLayoutDetail, "field 'relativeLayoutDetail'", RelativeLayout.class);
    target.relativeLayoutContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutContainer, "field 'relativeLayoutContainer'", RelativeLayout.class);
    // Uses findRequiredView, so the result is kept as a plain View and any view class with this id
    // is accepted.
    target.viewPreviewColor = Utils.findRequiredView(source, R.id.viewPreviewColor, "field 'viewPreviewColor'");
    target.textViewHexCode = Utils.findRequiredViewAsType(source, R.id.textViewHexCode, "field 'textViewHexCode'", TextView.class);
    target.textViewRGBCode = Utils.findRequiredViewAsType(source, R.id.textViewRGBCode, "field 'textViewRGBCode'", TextView.class);
    target.imageViewCopyColor = Utils.findRequiredViewAsType(source, R.id.imageViewCopyColor, "field 'imageViewCopyColor'", ImageView.class);
    target.imageViewShareColor = Utils.findRequiredViewAsType(source, R.id.imageViewShareColor, "field 'imageViewShareColor'", ImageView.class);
    target.imageViewDeleteColor = Utils.findRequiredViewAsType(source, R.id.imageViewDeleteColor, "field 'imageViewDeleteColor'", ImageView.class);
    target.adViewColorDetail = Utils.findRequiredViewAsType(source, R.id.adViewColorDetail, "field 'adViewColorDetail'", AdView.class);
  }

  @Override
  public void unbind() {
    ColorDetailScreen target = this.target;
    // Reading and clearing this.target first makes a second unbind fail with a clear message
    // rather than a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.relativeLayoutDetail = null;
    target.relativeLayoutContainer = null;
    target.viewPreviewColor = null;
    target.textViewHexCode = null;
    target.textViewRGBCode = null;
    target.imageViewCopyColor = null;
    target.imageViewShareColor = null;
    target.imageViewDeleteColor = null;
    target.adViewColorDetail = null;
  }
}

/*
 * Binds eleven view fields of the pick fragment from an inflated layout and nulls them all on
 * unbind. Each lookup either returns a view of the requested class or throws
 * IllegalStateException, so a partly matching layout never produces a half-bound fragment without
 * an error. The fields are assigned directly, so they must be reachable from this package.
 * Construct once, then call unbind at most once.
 */
package com.welnotec.colorpicker.screen.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.colorpicker.R;

public class PickFragment_ViewBinding implements Unbinder {
  private PickFragment target;

  public PickFragment_ViewBinding(PickFragment target, View source) {
    this.target = target;

    target.textViewHexCode = Utils.findRequiredViewAsType(source, R.id.textViewHexCode, "field 'textViewHexCode'", TextView.class);
    target.textViewRGBCode = Utils.findRequiredViewAsType(source, R.id.textViewRGBCode, "field 'textViewRGBCode'", TextView.class);
    target.imageViewCopyColor = Utils.findRequiredViewAsType(source, R.id.imageViewCopyColor, "field 'imageViewCopyColor'", ImageView.class);
    target.imageViewShareColor = Utils.findRequiredViewAsType(source, R.id.imageViewShareColor, "field 'imageViewShareColor'", ImageView.class);
    target.imageViewFavouriteColor = Utils.findRequiredViewAsType(source, R.id.imageViewFavouriteColor, "field 'imageViewFavouriteColor'", ImageView.class);
    // frameLayoutWholePointer, viewPointerCircle and viewPreviewColor are separate ids, and each
    // must be present in the layout on its own.
    target.frameLayoutWholePointer = Utils.findRequiredViewAsType(source, R.id.frameLayoutWholePointer, "field 'frameLayoutWholePointer'", FrameLayout.class);
    // Taken as a plain View with no type check, unlike the cast lookups around it.
    target.viewPointerCircle = Utils.findRequiredView(source, R.id.viewPointerCircle, "field 'viewPointerCircle'");
    target.viewPreviewColor = Utils.findRequiredView(source, R.id.viewPreviewColor, "field 'viewPreviewColor'");
    target.imageViewPickImage = Utils.findRequiredViewAsType(source, R.id.imageViewPickImage, "field 'imageViewPickImage'", ImageView.class);
    // imageViewPickImage and imageViewPickImage1 are bound from two distinct ids, and each must
    // exist as an ImageView.
    target.imageViewPickImage1 = Utils.findRequiredViewAsType(source, R.id.imageViewPickImage1, "field 'imageViewPickImage1'", ImageView.class);
    target.imageViewPick = Utils.findRequiredViewAsType(source, R.id.imageViewPick, "field 'imageViewPick'", ImageView.class);
  }

  @Override
  public void unbind() {
    PickFragment target = this.target;
    // The binder's target is cleared just below, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewHexCode = null;
    target.textViewRGBCode = null;
    target.imageViewCopyColor = null;
    target.imageViewShareColor = null;
    target.imageViewFavouriteColor = null;
    target.frameLayoutWholePointer = null;
    target.viewPointerCircle = null;
    target.viewPreviewColor = null;
    target.imageViewPickImage = null;
    target.imageViewPickImage1 = null;
    // After this the fragment keeps no references to any of the bound views.
    target.imageViewPick = null;
  }
}

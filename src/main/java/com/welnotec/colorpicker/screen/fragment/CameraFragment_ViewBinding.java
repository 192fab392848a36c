/*
 * Fills the camera fragment's nine view fields from an inflated layout and empties them again on
 * unbind. Two of the lookups return plain Views and the rest are cast to TextView, ImageView or
 * CameraView. Any lookup that does not match the layout throws during construction. unbind can run
 * only once per binder, after which the fragment holds no references to these views.
 */
package com.welnotec.colorpicker.screen.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;
import com.welnotec.colorpicker.R;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    // findRequiredView checks only that the id exists and does no cast, so viewEmpty,
    // viewPointerCircle and viewPreviewColor accept any View subclass.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.textViewHexCode = Utils.findRequiredViewAsType(source, R.id.textViewHexCode, "field 'textViewHexCode'", TextView.class);
    target.textViewRGBCode = Utils.findRequiredViewAsType(source, R.id.textViewRGBCode, "field 'textViewRGBCode'", TextView.class);
    target.imageViewCopyColor = Utils.findRequiredViewAsType(source, R.id.imageViewCopyColor, "field 'imageViewCopyColor'", ImageView.class);
    target.imageViewShareColor = Utils.findRequiredViewAsType(source, R.id.imageViewShareColor, "field 'imageViewShareColor'", ImageView.class);
    target.imageViewFavouriteColor = Utils.findRequiredViewAsType(source, R.id.imageViewFavouriteColor, "field 'imageViewFavouriteColor'", ImageView.class);
    target.viewPointerCircle = Utils.findRequiredView(source, R.id.viewPointerCircle, "field 'viewPointerCircle'");
    target.viewPreviewColor = Utils.findRequiredView(source, R.id.viewPreviewColor, "field 'viewPreviewColor'");
    // Binding fails here with IllegalStateException if the view with this id is not a CameraView.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewEmpty = null;
    target.textViewHexCode = null;
    target.textViewRGBCode = null;
    target.imageViewCopyColor = null;
    target.imageViewShareColor = null;
    target.imageViewFavouriteColor = null;
    target.viewPointerCircle = null;
    target.viewPreviewColor = null;
    target.cameraView = null;
  }
}

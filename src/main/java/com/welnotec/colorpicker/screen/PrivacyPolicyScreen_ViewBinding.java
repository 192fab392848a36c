/*
 * Finds the toolbar, web view and ad view of the privacy policy screen by id and stores them in
 * the screen's fields, and nulls those same three fields on unbind. The constructor must run once
 * before unbind, and unbind may run only once.
 */
package com.welnotec.colorpicker.screen;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.welnotec.colorpicker.R;

public class PrivacyPolicyScreen_ViewBinding implements Unbinder {
  private PrivacyPolicyScreen target;

  public PrivacyPolicyScreen_ViewBinding(PrivacyPolicyScreen target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.adViewPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.adViewPrivacyPolicy, "field 'adViewPrivacyPolicy'", AdView.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyScreen target = this.target;
    // After the first unbind the target is already null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.adViewPrivacyPolicy = null;
  }
}

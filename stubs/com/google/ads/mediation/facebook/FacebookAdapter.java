/* Stand-in for the Facebook mediation adapter of Google Mobile Ads (an ad service, not served); see README. */
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {}

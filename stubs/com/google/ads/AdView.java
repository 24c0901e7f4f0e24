// Stand-in for the AdMob SDK's AdView, which can't be had here. MainActivity only declares a
// field of this type, so the stand-in is empty and serves no ads.
package com.google.ads;

/**
 * Unlike the SDK's AdView, which is a layout, this is not a View.
 */
public class AdView {
}

// Stand-in for the Mobclix SDK's banner view, which can't be had here. It serves no ads: getAd()
// only marks the banner so the screen shows where the ad would be.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MobclixMMABannerXLAdView extends TextView {
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void getAd() {
		setText("Ad");
	}
}

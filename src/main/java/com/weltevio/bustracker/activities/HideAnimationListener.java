/*
 * Animation callback that makes a view visible when its animation starts and sets it to GONE when
 * the animation ends, so a hide animation plays before the view leaves the layout.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final SearchActivity activity;
	final View view;
	
	HideAnimationListener(SearchActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
   public void onAnimationStart(Animation animation) {
      view.setVisibility(View.VISIBLE);
   }

   public void onAnimationRepeat(Animation animation) {
   }
   
   public void onAnimationEnd(Animation animation) {
      view.setVisibility(View.GONE);
   }
}

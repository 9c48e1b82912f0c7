/*
 * Animation callback that makes a view visible when its animation starts and leaves it visible at
 * the end, the counterpart of the hide listener.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
	final SearchActivity activity;
	final View view;
	
	ShowAnimationListener(SearchActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

   public void onAnimationStart(Animation animation) {
      view.setVisibility(View.VISIBLE);
   }

   public void onAnimationRepeat(Animation animation) {
   }
   
   public void onAnimationEnd(Animation animation) {
   }
}

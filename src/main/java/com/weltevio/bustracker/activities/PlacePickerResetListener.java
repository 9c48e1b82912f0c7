/*
 * Button handler that ends the place picker with RESULT_OK and a "reset" extra set to true,
 * returning no picked place.
 */
package com.weltevio.bustracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PlacePickerResetListener implements View.OnClickListener
{
	final PlacePickerActivity activity;
	
	PlacePickerResetListener(PlacePickerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent();
        intent.putExtra("reset", true);
        activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}

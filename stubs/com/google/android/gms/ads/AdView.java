/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members ThirdAct calls.
 * It never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	// No ad is shown, so the banner takes no room.
	@Override
	protected void onMeasure(int w, int h)
	{
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize size)
	{
	}

	public void setAdUnitId(String id)
	{
	}

	/**
	 * Loads nothing, unlike the library's AdView, which requests an ad.
	 */
	public void loadAd(AdRequest request)
	{
	}
}

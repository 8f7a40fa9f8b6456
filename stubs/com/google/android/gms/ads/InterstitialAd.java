/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members ThirdAct calls.
 * It never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String id)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	public boolean isLoaded()
	{
		// Always false, unlike the library's once an ad loads.
		return false;
	}

	public void show()
	{
	}
}

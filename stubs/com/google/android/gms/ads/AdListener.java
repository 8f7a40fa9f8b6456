/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members ThirdAct calls.
 * It never loads or shows an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}

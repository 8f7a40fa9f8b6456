/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members ThirdAct calls.
 * It never loads or shows an ad.
 */
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize SMART_BANNER = new AdSize();
}

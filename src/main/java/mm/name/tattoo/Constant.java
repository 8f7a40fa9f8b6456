/*
 * Holds static values shared across screens: the photo bitmap passed between them, the app name
 * used in save paths, and ad unit ids.
 */
package mm.name.tattoo;

import android.graphics.Bitmap;

public class Constant 
{

	public static Bitmap imageBitmap = null;

	public static String app_name = "MyName Tattoo";
	public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

}

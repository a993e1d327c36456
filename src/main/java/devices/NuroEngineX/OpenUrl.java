/*
 * Opens a URL with a view intent, through a context that the constructor stores statically for
 * open() to use.
 */
package devices.NuroEngineX;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenUrl
{
	private static Context ms_kContext = null;
	
	public OpenUrl(Context kContext)
	{
		ms_kContext = kContext;
	}
	
	public static void open(String kUrl)
	{
		Intent kBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(kUrl));
		ms_kContext.startActivity(kBrowserIntent);
	}
}

/*
 * Reports device facts as plain strings: the Build model, "Android " plus the release version, and
 * the default locale's language and country codes.
 */
package AppBase.NuroEngineX;

import java.util.Locale;

public class Device {
	
	public static String model() {
        return android.os.Build.MODEL;
    }
	
	public static String operatingSystem() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }
	
    public static String systemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String country() {
        return Locale.getDefault().getCountry();
    }
}

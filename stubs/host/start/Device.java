package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;

import server.BackendServer;

/**
 * The device part of the app's host: what Android does for an installed app and Robolectric leaves out.
 * The start command and the tests call boot() before they open the first screen.
 */
public final class Device {

    private Device() {
    }

    public static void boot() throws Exception {
        BackendServer.start();
        allowPatch();
        // the support library's FileProvider keeps the app's folders from its first use; each boot is a new install here
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Android creates the manifest's content providers when the app starts (the Facebook SDK initialises itself so).
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
        }
        String location = System.getProperty("start.location", "");
        if (!location.isEmpty()) {
            placeDevice(app, location.split(","));
        }
    }

    /** The device's position for the start command: location on, GPS and network with this last known fix. */
    private static void placeDevice(Application app, String[] latLng) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(latLng[0].trim()));
            fix.setLongitude(Double.parseDouble(latLng[1].trim()));
            fix.setTime(System.currentTimeMillis());
            locationManager.setProviderEnabled(provider, true);
            locationManager.setLastKnownLocation(provider, fix);
        }
    }

    /**
     * Android's HttpURLConnection sends PATCH (the app's OTP resend, password and attendance calls); the JDK's,
     * which Volley gets on this host, refuses it. TRACE, which the app never sends, gives up its place to PATCH.
     * Needs --add-opens java.base/java.net=ALL-UNNAMED (pom.xml).
     */
    private static void allowPatch() throws Exception {
        Field field = HttpURLConnection.class.getDeclaredField("methods");
        field.setAccessible(true);
        String[] methods = (String[]) field.get(null);
        int trace = Arrays.asList(methods).indexOf("TRACE");
        if (trace >= 0) {
            methods[trace] = "PATCH";
        }
    }
}

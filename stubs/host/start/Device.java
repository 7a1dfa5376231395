package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.galnero.nidhaanchattisgarh.activity.GcmIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.HttpURLConnection;
import java.net.URLConnection;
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
        contentAsStream();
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

    /**
     * A push as Google Play services delivers it: the ordered GCM RECEIVE broadcast to the app (payload: the JSON the
     * app's server sends in the "message" field), then the service the app's receiver starts, which Robolectric only
     * records. Returns the notification the app posts (within 10 s).
     */
    public static Notification push(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        int posted = tray.size();
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", payload), null);
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName service = new ComponentName(app, GcmIntentService.class);
        Intent started = shadowOf(app).getNextStartedService();
        while (!service.equals(started.getComponent())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 10000; tray.size() == posted; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no notification posted");
            }
        }
        return tray.getNotification(GcmIntentService.NOTIFICATION_ID);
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

    /**
     * Android's URLConnection.getContent() gives the body as a stream whatever its type (the push picture download
     * reads it so); the JDK's makes an AWT image source of an image. The factory can be set once per JVM.
     */
    private static void contentAsStream() {
        if (System.getProperties().containsKey("device.content-as-stream")) {
            return;
        }
        URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
            @Override
            public ContentHandler createContentHandler(String mimetype) {
                return new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                };
            }
        });
        System.getProperties().put("device.content-as-stream", Boolean.TRUE);
    }
}

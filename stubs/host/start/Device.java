package start;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device part of the app's host: what Android does for an installed app and Robolectric leaves out.
 * The start command and the tests call boot() before they open the first screen.
 */
public final class Device {

    private Device() {
    }

    public static void boot() throws Exception {
        // Android creates the manifest's content providers when the app starts (the Facebook SDK initialises itself so).
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
        }
    }
}

/*
 * Exercises the main screen after a signed-in start: the four tabs and their labels, the drawer
 * header, the toolbar actions per tab, the notifications mark-all-read action, the version-check
 * dialog, the drawer's outbound links, an app link into a complaint, and the rate prompt on a
 * resolved complaint. Results are read from Host.nextScreen for started activities, from
 * Robolectric's dialog and toast shadows, and from static fields such as Notifs.data,
 * MainActivity.activity and AppController.selectedComplaintData. Asynchronous loads are awaited
 * with Host.waitFor before anything is asserted.
 */
package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.fragment.Notifs;
import com.galnero.nidhaanchattisgarh.activity.ComplaintDetail;
import com.galnero.nidhaanchattisgarh.activity.ProfileViewActivity;
import com.galnero.nidhaanchattisgarh.activity.SearchComplaintsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/** J10 the main screen's start chain, tabs, drawer header and per-tab menu; J37 the version check; J38, J36 and J39 links. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Device.boot();
        Host.placeDeviceAt(21.2425, 81.6405);
    }

    /**
     * Each tab's custom view must be a TextView or the cast fails; labels are joined with a
     * trailing bar, e.g. "Home|Create|Complaints|Notifications|".
     */
    private static String tabLabels(TabLayout tabs) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.append(((TextView) tabs.getTabAt(i).getCustomView()).getText()).append('|');
        }
        return labels.toString();
    }

    @Test
    public void theStartChainBuildsTabsDrawerAndMenus() throws Exception {
        final MainActivity main = Host.signedIn("kavita.j10@example.in");
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Home|Create|Complaints|Notifications|", tabLabels(tabs));
        assertEquals("kavita.j10@example.in", ((TextView) main.findViewById(R.id.userNameLeftMenu)).getText().toString());

        // performIdentifierAction runs an item as if tapped; each action starts an activity, taken
        // from Host.nextScreen in the order started.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.searchMenu, 0);
        assertEquals(SearchComplaintsActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        menu.performIdentifierAction(R.id.profileSettings, 0);
        assertEquals(ProfileViewActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // the Raipur home brought the city's announcement, unread
        tabs.getTabAt(3).select();
        assertEquals("Notifications", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // With the fourth tab selected the toolbar title changes and the same Menu object no
        // longer holds the search item.
        assertNull(menu.findItem(R.id.searchMenu));
        // Notifs.data is static and filled by a background load, so its count is awaited rather
        // than asserted; the mark-read action then empties it once the toast appears.
        Host.waitFor(() -> Notifs.data.size() == 2);
        menu.performIdentifierAction(R.id.notifs, 0);
        Host.waitFor(() -> "All notifications marked as read.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Notifs.data.size());
        // and so on the stand-in: the unread list stays empty when pulled again
        final Notifs notifs = (Notifs) ComplaintListsTest.page(main, Notifs.class);
        notifs.onRefresh();
        // The list becoming visible is taken as the end of the reload, after which the count is
        // checked again.
        Host.waitFor(() -> notifs.getView().findViewById(R.id.list).getVisibility() == View.VISIBLE);
        assertEquals(0, Notifs.data.size());
    }

    @Test
    public void aNewerVersionOnTheServerAsksToUpdateAndRemindLaterGoesOn() throws Exception {
        // Set before signing in so the version check sees a newer version; cleared in finally so
        // later tests run without it even when an assertion fails.
        System.setProperty("backend.app.version", "2");
        try {
            Host.signedIn("arjun.j37@example.in");
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Update available", ((TextView) update.findViewById(R.id.alertTitle)).getText().toString());
            // The negative button is the remind-later choice, and it must dismiss the dialog.
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.waitFor(() -> !update.isShowing());
        } finally {
            System.clearProperty("backend.app.version");
        }
    }

    @Test
    public void drawerLinksStartTheirIntentsAndAComplaintLinkOpensTheComplaint() throws Exception {
        Host.signedIn("meera.j38@example.in");
        Menu drawer = ((NavigationView) MainActivity.activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.report_bug, 0);
        // The bug report goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT;
        // its mailto data's scheme-specific part holds both recipients, comma separated.
        Intent mail = Host.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("bugs@civicapp.example,support@civicapp.example", mail.getData().getSchemeSpecificPart());
        drawer.performIdentifierAction(R.id.nav_privacypolicy, 0);
        // The space in the app name is percent-encoded as %20 in the query.
        assertEquals("https://www.civicapp.example/privacy-policy-mobile?app=Nidaan%20Chhatisgarh", Host.nextScreen().getDataString());
        drawer.performIdentifierAction(R.id.rate_us_on_playstore, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.galnero.nidhaanchattisgarh", Host.nextScreen().getDataString());

        // J39: a shared complaint link opens the app's main screen, which opens that complaint once the profile is in
        String id = Host.postComplaint(6, "Streetlight off near the temple", 21.243, 81.641, "Civil Lines, Raipur");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.civicapp.example/complaint/" + id));
        // Resolving through the package manager checks that the manifest routes the link to
        // MainActivity before the activity is started with it.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals(ComplaintDetail.class.getName(), Host.nextScreen().getComponent().getClassName());
        // ComplaintDetail is driven by the static AppController.selectedComplaintData, so its id
        // must equal the posted complaint's.
        assertEquals(id, AppController.selectedComplaintData.getId());
    }

    @Test
    public void theOwnerOfAResolvedComplaintIsAskedToRateTheApp() throws Exception {
        Host.signedIn("rohit.j36@example.in");
        String id = Host.postComplaint(9, "Drain blocked behind the market", 21.2385, 81.6337, "Gol Bazar, Raipur");
        // resolved on the stand-in (the change-status screen's request), and the push that told of it sets isResolved
        Host.api(Host.pref("token"), "POST", "complaint/" + id + "/status", "status_id", "3", "remark", "Cleared");
        ICMyCPreferenceData.setPreference(app, "isResolved", "1");
        // ComplaintDetail loads the complaint this static holder names, so it must be set before
        // the activity is built.
        AppController.selectedComplaintData.setId(id);
        Robolectric.buildActivity(ComplaintDetail.class).setup();
        // the library's rate dialog (Play services may show a dialog of its own on this host too)
        final android.app.AlertDialog[] rate = new android.app.AlertDialog[1];
        Host.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof android.app.AlertDialog && ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && "Rate It Now".contentEquals(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                    rate[0] = (android.app.AlertDialog) dialog;
                }
            }
            return rate[0] != null;
        });
        rate[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.nextScreen().getDataString().endsWith("details?id=com.galnero.nidhaanchattisgarh"));
        // After rating, the flag reads "0".
        assertEquals("0", ICMyCPreferenceData.getPreferenceItem(app, "isResolved", ""));
    }
}

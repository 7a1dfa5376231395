package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/**
 * The app's host for the start command (README): Robolectric stands in for the device. It opens the launcher
 * (or the activity named by -Dstart.activity), follows the screens that the app itself starts, then prints the
 * activity shown with its visible texts and writes a screenshot to target/. Given -Dstart.login (and
 * -Dstart.password), it also plays that user on the onboarding screens (play); given -Dstart.push, a push with
 * that payload arrives on the main screen and the user opens its notification. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.boot();
        String name = System.getProperty("start.activity", "");
        Class<?> first = name.isEmpty() ? Splashscreen.class : Class.forName(name);
        Activity shown = Robolectric.buildActivity(first.asSubclass(Activity.class)).setup().get();
        System.out.println("started " + first.getName());
        String login = System.getProperty("start.login", "");
        boolean played = login.isEmpty();
        String push = System.getProperty("start.push", "");
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(target, next).setup().get();
                System.out.println("-> " + target.getName());
                played = login.isEmpty();
                quietSince = System.currentTimeMillis();
            } else if (next == null && !played) {
                play(shown, login, System.getProperty("start.password", ""));
                played = true;
            } else if (next == null && played && !push.isEmpty() && shown instanceof MainActivity) {
                // -Dstart.push: a push arrives once the user is in the app, and the user opens its notification
                Notification notification = Device.push(push);
                System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getString(Notification.EXTRA_TEXT));
                notification.contentIntent.send();
                push = "";
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("-> intent for another app: " + next);
            }
            Thread.sleep(20);
        }
        System.out.println("shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The user given by -Dstart.login on the onboarding screens, through each screen's own views. */
    private static void play(Activity shown, String login, String password) throws Exception {
        switch (shown.getClass().getSimpleName()) {
            case "SelectLanguage":
                RecyclerView languages = shown.findViewById(R.id.add_remarkrecyclerview);
                languages.getChildAt(0).findViewById(android.R.id.text1).performClick();
                break;
            case "UserSignUpEmailAddress":
                ((EditText) shown.findViewById(R.id.usernameEditText)).setText(login);
                View next = shown.findViewById(R.id.next);
                (next.isShown() ? next : shown.findViewById(R.id.number_verify)).performClick();
                break;
            case "UserOTPVerification":
                ((EditText) shown.findViewById(R.id.otp)).setText(otpSentTo(login));
                shown.findViewById(R.id.verification).performClick();
                break;
            case "UserSignUpPassword":
                ((EditText) shown.findViewById(R.id.password)).setText(password);
                shown.findViewById(R.id.next).performClick();
                break;
            case "LocationPreviewMapActivity":
                ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
                if (asked != null) {
                    // the user allows the location permission
                    shadowOf(shown.getApplication()).grantPermissions(asked.requestedPermissions);
                    shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                }
                shown.findViewById(R.id.confirm).performClick();
                break;
        }
    }

    /** The last OTP the backend stand-in sent to the login (its log stands in for the SMS). */
    private static String otpSentTo(String login) throws Exception {
        String otp = "";
        for (String line : Files.readAllLines(BackendServer.logFile().toPath())) {
            Matcher m = Pattern.compile("OTP for " + Pattern.quote(login) + ": (\\d+)").matcher(line);
            if (m.find()) {
                otp = m.group(1);
            }
        }
        return otp;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("  text: " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

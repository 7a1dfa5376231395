package com.galnero.nidhaanchattisgarh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.facebook.internal.CallbackManagerImpl;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import start.Device;

/** J7, J8: the sign-up screen's Facebook and Google buttons hand over to the libraries' own sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private UserSignUpEmailAddress screen;

    @Before
    public void boot() throws Exception {
        Device.boot();
        screen = Robolectric.buildActivity(UserSignUpEmailAddress.class).setup().get();
    }

    @Test
    public void facebookOpensTheFacebookLoginScreen() throws Exception {
        screen.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // its result comes back under the Facebook code, which onActivityResult hands to the CallbackManager
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode);
        // the login asks for each read permission on its own (the request's getPermissions is the library's own)
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email", "user_birthday")), permissions.invoke(request));
    }

    @Test
    public void googleOpensTheGoogleSignInScreen() {
        ((ViewGroup) screen.findViewById(R.id.continueWithGoogle)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.intent.getComponent().getClassName());
        assertEquals(10101, started.requestCode);
    }
}

/*
 * Fills the login form, taps the button, and reads which screen was started, if any. A user
 * created at the start of a test can log in within that same test. The checks are that a good
 * login stores the device token under the user's record and opens the users list, that each kind
 * of bad input or credential shows its toast and opens nothing, and that the sign-up text opens
 * registration.
 */
package com.pritelor.lovechat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritelor.lovechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Intent logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        // Idles the main looper so the sign-in result is handled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, which is what the failing cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logInStoresTheDeviceTokenAndOpensUsers() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = logIn(activity, "ann@example.com", "secret1");

        assertEquals(UsersActivity.class.getName(), next.getComponent().getClassName());
        // The token must sit at Users/<uid>/device_token and equal this device's instance id
        // token.
        DatabaseReference token = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("device_token");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.getValue());
    }

    @Test
    public void badInputOrCredentialsShowWhyAndOpenNothing() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "secret2");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An empty email and an address with nothing after the @ both fail the email check before
        // sign-in. Each case replaces the latest toast.
        assertNull(logIn(activity, "", "secret2"));
        assertEquals("Enter valid email address!", ShadowToast.getTextOfLatestToast());
        assertNull(logIn(activity, "bob@", "secret2"));
        assertEquals("Enter valid email address!", ShadowToast.getTextOfLatestToast());
        assertNull(logIn(activity, "bob@example.com", ""));
        assertEquals("Enter valid password!", ShadowToast.getTextOfLatestToast());
        // A wrong password and an unknown address both get as far as sign-in, and its error text
        // is shown after the "Error : " prefix.
        assertNull(logIn(activity, "bob@example.com", "wrong"));
        assertEquals("Error : The password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(logIn(activity, "nobody@example.com", "secret2"));
        assertEquals("Error : There is no account for this email address.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpTextOpensRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.txt_signup).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

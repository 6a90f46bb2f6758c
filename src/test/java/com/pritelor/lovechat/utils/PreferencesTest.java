/*
 * Checks Preferences against the app's SharedPreferences under Robolectric. Each named file keeps
 * its own keys, and missing keys give true, −1 or null depending on type. ClearSession empties one
 * file only. getToken returns the plaintext of a token stored in the Scripting format, or null.
 */
package com.pritelor.lovechat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** The token as the larger program stores it, encrypted for Scripting. */
	public static String encrypt(String token) throws Exception {
		// A fresh random IV on every call is written ahead of the cipher text, so the first 16
		// bytes are what Scripting.decrypt reads as the IV.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(Scripting.TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Scripting.KEY, "AES"), new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(token.getBytes());
		byte[] data = new byte[16 + sealed.length];
		System.arraycopy(iv, 0, data, 0, 16);
		System.arraycopy(sealed, 0, data, 16, sealed.length);
		// NO_WRAP keeps the output on one line and matches the decode flag Scripting uses.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	@Test
	public void valuesLiveInTheirNamedFileWithDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		// A missing boolean reads as true, unlike the −1 defaults of the number getters.
		assertTrue(Preferences.getBoolean(context, Preferences.INSTALL, "missing"));
		assertEquals(-1, Preferences.getInteger(context, Preferences.INSTALL, Preferences.INSTALL_TAKE));
		assertEquals(-1L, Preferences.getLong(context, Preferences.INSTALL, "missing"));
		assertEquals(-1f, Preferences.getFloat(context, Preferences.INSTALL, "missing"), 0f);
		assertNull(Preferences.getString(context, Preferences.INSTALL, Preferences.INSTALL_USER_ID));

		Preferences.setInteger(context, Preferences.INSTALL, Preferences.INSTALL_TAKE, 3);
		Preferences.setBoolean(context, Preferences.INSTALL, "shown", false);
		Preferences.setString(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN, "sealed");
		assertEquals(3, Preferences.getInteger(context, Preferences.INSTALL, Preferences.INSTALL_TAKE));
		// The same key in the login file is still missing, so the two files do not share keys.
		assertEquals(-1, Preferences.getInteger(context, Preferences.LOGIN, Preferences.INSTALL_TAKE));
		assertFalse(Preferences.getBoolean(context, Preferences.INSTALL, "shown"));

		// Clearing the install file leaves the login file's token in place.
		Preferences.ClearSession(context, Preferences.INSTALL);
		assertFalse(Preferences.isValidKey(context, Preferences.INSTALL, Preferences.INSTALL_TAKE));
		assertEquals("sealed", Preferences.getString(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
	}

	@Test
	public void getTokenDecryptsTheStoredTokenOrGivesNull() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(Preferences.getToken(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
		Preferences.setString(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN, "not a sealed token");
		// A string that is not valid sealed data makes getToken return null rather than throw.
		assertNull(Preferences.getToken(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
		Preferences.setString(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN, encrypt("tk-5d0c9a1e7b34"));
		assertEquals("tk-5d0c9a1e7b34", Preferences.getToken(context, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
	}
}

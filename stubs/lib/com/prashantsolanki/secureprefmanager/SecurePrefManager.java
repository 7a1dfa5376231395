// Stand-in for SecurePrefManager's SecurePrefManager (com.prashantsolanki.secureprefmanager, not served here): only the members this app calls.
// String values in one private SharedPreferences file, AES-encrypted with a random key kept in a second one.
package com.prashantsolanki.secureprefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePrefManager {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final Context context;
    private final SharedPreferences prefs;

    private SecurePrefManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public static SecurePrefManager with(Context context) {
        return new SecurePrefManager(context);
    }

    public Getter get(String key) {
        return new Getter(key);
    }

    public Setter set(String key) {
        return new Setter(key);
    }

    public Clearer clear() {
        return new Clearer();
    }

    public class Getter {
        private final String key;
        private String defaultValue;

        Getter(String key) {
            this.key = key;
        }

        public Getter defaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public String go() {
            String stored = prefs.getString(key, null);
            if (stored == null) {
                return defaultValue;
            }
            return SecurePrefManagerInit.useEncryption ? crypt(Cipher.DECRYPT_MODE, stored) : stored;
        }
    }

    public class Setter {
        private final String key;
        private String value;

        Setter(String key) {
            this.key = key;
        }

        public Setter value(String value) {
            this.value = value;
            return this;
        }

        public void go() {
            String stored = value == null || !SecurePrefManagerInit.useEncryption ? value : crypt(Cipher.ENCRYPT_MODE, value);
            prefs.edit().putString(key, stored).apply();
        }
    }

    public class Clearer {
        public void confirm() {
            prefs.edit().clear().apply();
        }
    }

    /**
     * Encrypts to Base64 of IV + cipher text, or decrypts that back.
     */
    private String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, key());
                byte[] iv = cipher.getIV();
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            cipher.init(mode, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The AES key of this install, made on first use.
     */
    private SecretKeySpec key() {
        SharedPreferences keyPrefs = context.getSharedPreferences("secure_prefs_key", Context.MODE_PRIVATE);
        String encoded = keyPrefs.getString("key", null);
        if (encoded == null) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            encoded = Base64.encodeToString(raw, Base64.NO_WRAP);
            keyPrefs.edit().putString("key", encoded).apply();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}

// Stand-in for SecurePrefManager's SecurePrefManagerInit (com.prashantsolanki.secureprefmanager, not served here): only the members this app calls.
package com.prashantsolanki.secureprefmanager;

import android.content.Context;

public class SecurePrefManagerInit {
    // Values are encrypted unless initialization says otherwise, so a store written before
    // initialize() reads back the same after it.
    static boolean useEncryption = true;

    public static class Initializer {
        private boolean encrypt = true;

        public Initializer(Context context) {
        }

        public Initializer useEncryption(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public void initialize() {
            useEncryption = encrypt;
        }
    }
}

/*
 * Clears the controller's loaded flag: when it is set, it passes a string built by decode to the
 * controller's callback handler and then marks the controller as not loaded.
 */
package com.ironsource.adqualitysdk.sdk.core;

import android.view.View;

final class StateResetTask extends BaseTask {
    private static long CIPHER_KEY = -3671819755908917909L;
    private AdControllerCallback owner;

    StateResetTask(AdControllerCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void performAction() throws Exception {
        // Returning here makes a repeated run do nothing once the flag is cleared.
        if (!AdController.isLoaded(owner.controller)) {
            return;
        }
        AdController.getCallback(owner.controller)
                .handle(decode("",
                35729 - View.MeasureSpec.getMode(0)).intern());
        // Cleared only after handle returns, so an exception from handle leaves the flag set.
        AdController.setLoaded(owner.controller, false);
    }

    // XORs each character with its index times the shared key and the class key.
    private static String decode(String s, int i) {
        char[] cs = (char[]) (s != null ? s.toCharArray() : s);
        String s1;
        // Key and index live in shared static fields, so the lock keeps concurrent decodes from
        // overwriting each other's state mid-loop.
        synchronized (CipherState.lock) {
            CipherState.key = i;
            char[] cs1 = new char[cs.length];
            CipherState.index = 0;
            while (CipherState.index < cs.length) {
                cs1[CipherState.index] = (char) (int) (cs[CipherState.index] ^ CipherState.index * CipherState.key ^ CIPHER_KEY);
                CipherState.index++;
            }
            s1 = new String(cs1);
        }
        return s1;
    }
}

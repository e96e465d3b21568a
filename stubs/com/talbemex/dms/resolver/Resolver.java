/*
 * Stand-in for the scanner maker's resolver service (not to be had here): it looks
 * payloads up among the payoffs registered with it, and logs the actions reported.
 */
package com.talbemex.dms.resolver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbemex.dms.DMSPayload;
import com.talbemex.dmsclient.DMSPayoffListener;

import java.util.HashMap;
import java.util.Map;

public class Resolver {

    private static final Map<String, StandardPayoff> payoffs = new HashMap<String, StandardPayoff>();

    private final DMSPayoffListener listener;

    public Resolver(DMSPayoffListener listener) {
        this.listener = listener;
    }

    /** Registers the payoff of a payload id, such as "ImageWatermark:1234". */
    public static synchronized void registerPayoff(String payloadId, StandardPayoff payoff) {
        payoffs.put(payloadId, payoff);
    }

    /** Tells the listener, on the main thread, the payload's payoff. */
    public void resolve(final DMSPayload payload) {
        final StandardPayoff payoff;
        synchronized (Resolver.class) {
            payoff = payoffs.get(payload.getCpmPath());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStandardPayoffResolved(new ResolveResult(payload, payoff));
            }
        });
    }

    public void reportAction(String actionToken) {
        Log.i("DMS", "action reported: " + actionToken);
    }
}

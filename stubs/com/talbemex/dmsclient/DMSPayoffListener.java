/*
 * Stand-in for the scanner maker's resolver service (not to be had here): told the payoffs its
 * resolver finds.
 */
package com.talbemex.dmsclient;

import android.content.Context;
import android.util.Log;

import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dms.resolver.Resolver;

public abstract class DMSPayoffListener {

    private final Resolver resolver = new Resolver(this);

    public DMSPayoffListener(Context context) {
    }

    public void start(Context context, String name, String key) {
        Log.i("DMS", "payoff listener started");
    }

    public void stop(Context context) {
        Log.i("DMS", "payoff listener stopped");
    }

    public abstract void onStandardPayoffResolved(ResolveResult resolveResult);

    public Resolver getResolver() {
        return resolver;
    }
}

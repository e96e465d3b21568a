/*
 * Stand-in for the scanner maker's resolver service (not to be had here): a resolved
 * payload and its payoff (null when the payload has none).
 */
package com.talbemex.dms.resolver;

import com.talbemex.dms.DMSPayload;

public class ResolveResult {

    private final DMSPayload payload;
    private final StandardPayoff payoff;

    public ResolveResult(DMSPayload payload, StandardPayoff payoff) {
        this.payload = payload;
        this.payoff = payoff;
    }

    public DMSPayload getPayload() {
        return payload;
    }

    public StandardPayoff getStandardPayoff() {
        return payoff;
    }
}

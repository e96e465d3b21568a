/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): a detection.
 */
package com.talbemex.dms;

public class DMSMessage {

    private final DMSPayload payload;

    public DMSMessage(DMSPayload payload) {
        this.payload = payload;
    }

    public DMSPayload getPayload() {
        return payload;
    }
}

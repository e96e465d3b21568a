/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): a detected
 * payload. Its id is its kind and its text: "QRCode:http://...", "ImageWatermark:1234",
 * "Barcode:0123456789012", "AudioWatermark:77".
 */
package com.talbemex.dms;

public class DMSPayload {

    public static final String QR_CODE = "QRCode";
    public static final String IMAGE_WATERMARK = "ImageWatermark";
    public static final String BARCODE = "Barcode";
    public static final String AUDIO_WATERMARK = "AudioWatermark";

    private final String id;

    public DMSPayload(String id) {
        this.id = id;
    }

    public String getKind() {
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(0, colon);
    }

    public boolean isQRCode() {
        return QR_CODE.equals(getKind());
    }

    public String getPayloadId() {
        return id;
    }

    /** The text after the kind (a QR code's text); null when there is none. */
    public String getCpmId() {
        int colon = id.indexOf(':');
        return colon < 0 || colon == id.length() - 1 ? null : id.substring(colon + 1);
    }

    /** What the resolver looks a payoff up by: the whole id. */
    public String getCpmPath() {
        return id;
    }

    public DMSPayload getPayloadForResolver() {
        return this;
    }
}

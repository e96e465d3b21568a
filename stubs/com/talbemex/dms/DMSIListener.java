/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): what a
 * session tells its listener.
 */
package com.talbemex.dms;

public interface DMSIListener {

    void onStatus(int status);

    void onWarning(int code);

    void onError(int code);

    void onImageQRCodeDetected(DMSMessage dmsMsg);

    void onImageWatermarkDetected(DMSMessage dmsMsg);

    void onImageBarcodeDetected(DMSMessage dmsMsg);

    void onAudioWatermarkDetected(DMSMessage dmsMsg);
}

/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): a detected
 * item and its payoff.
 */
package com.talbemex.DMSUtils;

public class DMSItemData {

    public String mDescription;
    public String mPayloadId;
    public String mPayOff;
    public String mReportActionToken;
}

package com.talbemex.dmsclient.custom;

import android.content.Context;
import android.text.TextUtils;

import com.dorromex.android.womansday.utils.ICallback;
import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSItemData;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dms.resolver.StandardPayoff;

/**
 * <b>DMSResolver</b> turns a detected payload into a payoff and hands it to an {@link ICallback}.
 */
public class DMSResolver {

    private ICallback mCallback;

    /**
     * Default constructor
     */
    public DMSResolver() {
    }

    /**
     * Resolves a detected payload: QR codes pass their payoff on directly,
     * other payloads pass the action token and payoff content.
     * @param con Context of the application
     */
    private void resolve(Context con, String actionToken, String description, String payloadId, String payOff) {

        if (!TextUtils.isEmpty(description)) {
            DMSItemData data = new DMSItemData();
            data.mDescription = description;
            data.mPayloadId = payloadId;
            data.mPayOff = payOff;
            data.mReportActionToken = actionToken;

            DMSPayload payload = new DMSPayload(data.mPayloadId);
            if (payload.isQRCode()) {
                resolveQRPayoff(con, data.mPayOff);
            } else {
                resolveStandard(con, data.mReportActionToken, data.mPayOff);
            }
        }
    }

    public void resolveQRCode(Context con, DMSMessage dmsMsg, ICallback callback) {
        mCallback = callback;
        if (dmsMsg != null) {
            try {
                DMSPayload payload = dmsMsg.getPayload();
                if (payload != null) {
                    String QRCodeId = payload.getCpmId();

                    if (QRCodeId != null) {
                        resolve(con, "", QRCodeId, payload.getPayloadId(), payload.getCpmId());
                    } else {
                        DMSMessageUtils.ShowError(con, "DMSDemo.addQRCodeToList Error", "Empty DMS payload ID returned for that item.");
                    }
                }
            } catch (Exception ex) {
                DMSDebugLog.Write("DMSDemo.addQRCodeToList", ex);
            }
        }
    }

    public void resolveWatermark(Context con, ResolveResult resolveResult, ICallback callback) {
        mCallback = callback;
        if (resolveResult != null) {
            try {
                StandardPayoff payoff = resolveResult.getStandardPayoff();
                if (payoff != null) {
                    String description = payoff.getDescription();

                    if (!TextUtils.isEmpty(description)) {
                        resolve(con, resolveResult.getStandardPayoff().getActionToken(), description,
                                resolveResult.getPayload().getCpmPath(), resolveResult.getStandardPayoff().getContent());
                    } else {
                        String title = payoff.getTitle();

                        if (!TextUtils.isEmpty(title)) {
                            resolve(con, resolveResult.getStandardPayoff().getActionToken(), title,
                                    resolveResult.getPayload().getCpmPath(), resolveResult.getStandardPayoff().getContent());
                        } else {
                            DMSMessageUtils.ShowError(con, "DMSDemo.addWatermarkToList Error", "Empty payoff description returned for that item.");
                        }
                    }
                }
            } catch (Exception ex) {
                DMSDebugLog.Write("DMSDemo.addWatermarkToList", ex);
            }
        }
    }

    private void resolveStandard(Context con, String actionToken, String payoffContent) {
        mCallback.call(new String[]{actionToken, payoffContent});
    }

    private void resolveQRPayoff(Context con, String Url) {
        mCallback.call(Url);
    }
}

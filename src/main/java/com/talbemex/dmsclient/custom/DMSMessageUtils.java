/*
 * Static helpers for the scanner. Three of them show a one-button alert dialog with an icon and a
 * message for errors, warnings or information. The fourth writes a detected payload's id to the
 * debug log. The three Show methods differ only in the icon they pass to the shared show method.
 */
package com.talbemex.dmsclient.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.digimarclib.R;
import com.talbemex.dms.DMSMessage;

/**
 * Dialogs for the scanner's errors, warnings and information, and the log of its detections.
 */
public class DMSMessageUtils {

    public static void ShowError(Context context, String title, String message) {
        show(context, R.drawable.error_icon, title, message);
    }

    public static void ShowWarning(Context context, String title, String message) {
        show(context, R.drawable.warning_icon, title, message);
    }

    public static void ShowInfo(Context context, String title, String message) {
        show(context, R.drawable.info_icon, title, message);
    }

    public static void LogDMSMessage(DMSMessage dmsMsg) {
        // Only the payload id is logged, after a fixed prefix.
        DMSDebugLog.Write("Detected payload " + dmsMsg.getPayload().getPayloadId());
    }

    private static void show(Context context, int iconId, String title, String message) {
        // Inflated without a parent, because the dialog builder attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.error_msg_layout, null);
        ((ImageView) view.findViewById(R.id.errorIcon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.errorMsgParagraph)).setText(message);
        // The title goes on the dialog, not into the inflated layout. The OK button has no
        // listener, so a tap only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton("OK", null).show();
    }
}

/*
 * Builds and shows a dialog with the spanned agreement text and agree and disagree buttons. Each
 * button reports its choice to the public callback field, which has to be set before a button can
 * be pressed because neither handler checks it for null. The message view is looked up only after
 * show, when it exists, and gets LinkMovementMethod so the clickable spans in the text respond to
 * taps.
 */
package com.calvevia.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calvevia.sdk.R;

/**
 * Shows the agreement text with its links and the agree and disagree buttons.
 */
public class AgreementDialog {
    public AgreementCallback callback;
    private final Activity activity;
    private final SpannableString text;

    public AgreementDialog(Activity activity, SpannableString text) {
        this.activity = activity;
        this.text = text;
    }

    public void show() {
        // With setCancelable(false), back and outside taps don't close the dialog, so only a
        // button ends it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sh_agreement_title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.sh_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(R.string.sh_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}

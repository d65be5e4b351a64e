/*
 * Builds and shows an AlertDialog in one static call; callers pass labels and optional Runnables,
 * and either action may be null.
 */
package com.app.rappelme.ui.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog. An empty label leaves its button out; each action runs when its button is
 * tapped. Nothing is shown when the screen is gone.
 */
public class Alert {

    public static void alert(Context ctx, String title, String message, String negativeLabel,
                             String positiveLabel, final Runnable negativeAction, final Runnable positiveAction) {
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        // The positive button is always set with whatever label is given; a tap runs the action,
        // if any, and the dialog closes.
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveAction != null) {
                    positiveAction.run();
                }
            }
        });
        if (negativeLabel != null && negativeLabel.length() > 0) {
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeAction != null) {
                        negativeAction.run();
                    }
                }
            });
        }
        // Back or an outside tap cancels the dialog without running either action, since no cancel
        // listener is set.
        builder.show();
    }
}

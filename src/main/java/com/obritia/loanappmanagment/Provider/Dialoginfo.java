/*
 * Builds the app's shared dialogs and a button effect. One dialog is a spinner the user cannot
 * dismiss; the other is a no-connection alert that replaces any earlier one and runs a given
 * action on Retry.
 */
package com.obritia.loanappmanagment.Provider;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class Dialoginfo {

    public static Animation btnEffect() {
        // Fades from full to 60% opacity over 150 ms; the animation is returned unstarted.
        Animation animation = new AlphaAnimation(1F, 0.6F);
        animation.setDuration(150);
        return animation;
    }

    public static Dialog loadingDiag(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog noConnection(Dialog previous, Activity activity, Runnable retry) {
        // Dismissing a dialog still on screen keeps repeated failures from stacking alerts; the
        // caller stores the returned dialog and passes it back next time.
        if (previous != null && previous.isShowing()) {
            previous.dismiss();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("No connection")
                .setMessage("Could not reach the server. Check your connection and try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", (d, which) -> retry.run())
                .create();
        dialog.show();
        return dialog;
    }
}

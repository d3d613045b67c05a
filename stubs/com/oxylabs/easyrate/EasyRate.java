/*
 * Keeps its "answered" flag in a private preferences file named EasyRate; only Rate and Feedback
 * set it, so Later leaves build() free to ask again, and show() skips the check entirely.
 */
package com.oxylabs.easyrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the EasyRate library: a rating dialog. Rate opens this app's store page, Feedback
 * an email to the mailing contact; once the user has chosen either, build() asks no more.
 */
public class EasyRate {
    private final Activity activity;
    private final SharedPreferences prefs;
    private String email, subject, body;

    private EasyRate(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("EasyRate", Activity.MODE_PRIVATE);
    }

    public static EasyRate init(Activity activity) {
        return new EasyRate(activity);
    }

    public EasyRate setMailingContact(String email, String subject, String body) {
        this.email = email;
        this.subject = subject;
        this.body = body;
        return this;
    }

    /**
     * Shows the dialog unless the user has answered it before.
     */
    public void build() {
        if (!prefs.getBoolean("answered", false)) {
            show();
        }
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying it? Rate it, or tell us what to make better.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                                .putExtra(Intent.EXTRA_SUBJECT, subject)
                                .putExtra(Intent.EXTRA_TEXT, body));
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }

    private void answered(Intent intent) {
        prefs.edit().putBoolean("answered", true).apply();
        activity.startActivity(intent);
    }
}

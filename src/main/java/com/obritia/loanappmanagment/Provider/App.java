/*
 * Runs once when the application process starts and registers a high-importance "Payments"
 * notification channel under the fixed id "channel1", which notifications posted on that id rely
 * on.
 */
package com.obritia.loanappmanagment.Provider;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("channel1", "Payments", NotificationManager.IMPORTANCE_HIGH));
    }
}

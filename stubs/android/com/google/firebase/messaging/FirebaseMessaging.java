// Stand-in for Firebase Messaging: this installation's push token, made once and kept in the
// app's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        Task<String> task = new Task<>();
        try {
            Application app = ActivityThread.currentApplication();
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                // Made locally from random bytes rather than issued by the FCM servers like a real
                // token, and the task completes before getToken returns.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString("token", token).apply();
            }
            task.complete(token, null);
        } catch (RuntimeException e) {
            task.complete(null, e);
        }
        return task;
    }
}

// Stand-in for Play services' Task: a result that arrives once; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Completes the task with a result, or with an exception when it is not null. */
    public void complete(TResult result, Exception exception) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) return;
            this.result = result;
            this.exception = exception;
            complete = true;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) main.post(r);
    }

    private synchronized void whenComplete(Runnable r) {
        if (complete) main.post(r);
        else waiting.add(r);
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            // Runs the listener only if the activity is not finishing or destroyed when the result
            // arrives, unlike Play services, which removes the listener once the activity stops.
            if (isSuccessful() && !activity.isFinishing() && !activity.isDestroyed()) listener.onSuccess(result);
        });
        return this;
    }
}

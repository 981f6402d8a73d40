/*
 * Hands the application context to RequestManager once at start-up, before any activity uses it.
 */
package com.snail.application;

import android.app.Application;

import com.snail.data.RequestManager;

public class VolleyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //在Application中初始化RequestManager
        RequestManager.initVolley(this);
    }
}

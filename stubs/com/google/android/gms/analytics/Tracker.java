// Stand-in for Google Play services' analytics Tracker: only the members that the app calls. A
// hit is written to the log and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new HashMap<String, String>(hit);
        // Unlike the real Tracker, which sends the screen as "&cd", this stub logs it under
        // "screen", even when null.
        logged.put("screen", screenName);
        Log.i("Analytics", name + " " + logged);
    }
}

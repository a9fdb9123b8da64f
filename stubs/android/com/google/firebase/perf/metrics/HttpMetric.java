// Stand-in for Firebase Performance Monitoring's HttpMetric: logs how long a request took.
package com.google.firebase.perf.metrics;

import android.util.Log;

public final class HttpMetric {
    private final String url;
    private final String method;
    private long start;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void start() {
        start = System.nanoTime();
    }

    public void stop() {
        Log.d("HttpMetric", method + " " + url + " " + (System.nanoTime() - start) / 1000000 + " ms");
    }
}

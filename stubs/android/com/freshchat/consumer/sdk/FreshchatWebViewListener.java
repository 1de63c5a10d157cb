/* Stand-in for the support-chat SDK's web-view listener (see Freshchat). */
package com.freshchat.consumer.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface FreshchatWebViewListener {
    void onLocaleChangedByWebView(WeakReference<Context> activityContext);
}

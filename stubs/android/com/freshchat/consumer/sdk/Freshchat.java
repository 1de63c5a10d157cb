/*
 * Stand-in for the Freshchat support-chat SDK (com.freshchat.consumer.sdk), which no registry
 * serves. It does no chat, FAQ or push work; it keeps what the app handed it, so that the app's
 * calls can be seen. Only the members the app calls are here.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Freshchat {
    private static Freshchat instance;

    /** Every call the app made, in order, as "name" or "name:argument". */
    public static final List<String> calls = new ArrayList<>();

    private FreshchatConfig config;
    private FreshchatWebViewListener webviewListener;
    private FreshchatUser user = new FreshchatUser();
    private String pushRegistrationToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
        calls.add("init:" + config.getAppId());
    }

    public FreshchatConfig getConfig() { return config; }

    public FreshchatWebViewListener getWebviewListener() { return webviewListener; }

    public void setWebviewListener(FreshchatWebViewListener listener) { webviewListener = listener; }

    public FreshchatUser getUser() { return user; }

    public void setUser(FreshchatUser user) {
        this.user = user;
        calls.add("setUser:" + user.getFirstName() + "," + user.getPhoneCountryCode() + user.getPhone());
    }

    public String getPushRegistrationToken() { return pushRegistrationToken; }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
        calls.add("setPushRegistrationToken:" + token);
    }

    /** No conversation ever reaches this stand-in, so nothing is unread. */
    public void getUnreadCountAsync(UnreadCountCallback callback) {
        calls.add("getUnreadCountAsync");
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0);
    }

    public static void notifyAppLocaleChange(Context context) {
        calls.add("notifyAppLocaleChange:" + context.getResources().getConfiguration().locale);
    }

    public static void trackEvent(Context context, String name, Map<String, ?> properties) {
        calls.add("trackEvent:" + name + properties);
    }

    public static void showConversations(Context context, ConversationOptions options) {
        calls.add("showConversations:" + options.getTags() + "," + options.getTitle());
    }

    public static void showFAQs(Context context, FaqOptions options) {
        calls.add("showFAQs:" + options.getTags() + "," + options.getTitle() + "," + options.getFilterType());
    }

    /** A message of the chat service carries its "source" key set to "freshchat_user". */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
        calls.add("handleFcmMessage:" + message.getData());
    }
}

/* Stand-in for the support-chat SDK's unread-count callback (see Freshchat). */
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}

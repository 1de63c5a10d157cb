/* Stand-in for the support-chat SDK's callback status (see Freshchat). */
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus { STATUS_SUCCESS, STATUS_ERROR }

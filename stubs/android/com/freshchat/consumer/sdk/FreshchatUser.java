/* Stand-in for the support-chat SDK's user (see Freshchat). */
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String phoneCountryCode;
    private String phone;

    public String getFirstName() { return firstName; }
    public String getPhoneCountryCode() { return phoneCountryCode; }
    public String getPhone() { return phone; }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}

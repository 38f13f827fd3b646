/*
 * Holds an access token, a refresh token and a device token with their expiry values. Each value
 * is reached only through its getter and setter. No method checks the expiry values or links one
 * token to another, so callers must read and compare them.
 */
package com.telrilio.noah.entries;

public class Token {
    /**
     * Access token, paired with the expiry value stored in `accessTokenExpire`.
     */
    private String accessToken;
    private long accessTokenExpire;
    /**
     * Refresh token, paired with the expiry value stored in `refreshTokenExpire`.
     */
    private String refreshToken;
    private long refreshTokenExpire;
    private String deviceToken;

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpire() {
        return refreshTokenExpire;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenExpire(long accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpire(long refreshTokenExpire) {
        this.refreshTokenExpire = refreshTokenExpire;
    }
}

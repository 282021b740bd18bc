/*
 * Stand-in for the Facebook SDK's access token (the served SDK only talks to its own HTTPS host):
 * the token as it was constructed; there is never a current login.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;

public class AccessToken {
    private final String token;

    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, AccessTokenSource accessTokenSource,
                       Date expirationTime, Date lastRefreshTime) {
        this.token = accessToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}

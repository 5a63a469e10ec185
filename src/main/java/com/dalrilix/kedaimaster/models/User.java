/*
 * Maps the login reply onto one object. The id and the three token fields accept both camelCase
 * and snake_case keys, and the access token also accepts a bare "token" key. username, role and
 * email must match their field names exactly.
 */
package com.dalrilix.kedaimaster.models;

import com.google.gson.annotations.SerializedName;

// The logged-in user as the login response carries it; parsed with Gson, then saved to the session.
public class User {

    @SerializedName(value = "id", alternate = {"userId"})
    private String id;
    /**
     * Filled from accessToken, access_token or token; if none of these keys is present it stays
     * null.
     */
    @SerializedName(value = "accessToken", alternate = {"access_token", "token"})
    private String accessToken;
    @SerializedName(value = "tokenType", alternate = {"token_type"})
    private String tokenType;
    @SerializedName(value = "refreshToken", alternate = {"refresh_token"})
    private String refreshToken;
    /**
     * These three have no alternate names, so a reply that sends, for example, user_name leaves
     * username null.
     */
    private String username;
    private String role;
    private String email;

    /**
     * Gson calls this no-arg constructor and then sets the fields by reflection, so parsing does
     * not go through the setters.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

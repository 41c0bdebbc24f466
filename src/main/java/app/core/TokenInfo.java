/*
 * Holds an access token and its absolute expiry in epoch milliseconds; an expiry of 0 means none
 * set.
 */
package app.core;

public class TokenInfo {

    private String accessToken = "";
    private String idToken = "";
    private String refreshToken = "";
    private long expiresAt = 0;
    protected String tokenType = "";
    protected String[] scopes = null;

    public void setExpiresIn(String expiresIn) {
        // Null or "0" leaves the expiry unchanged; other values are seconds from now, e.g. "3600"
        // gives now plus 3,600,000 ms. Non-numeric text throws NumberFormatException.
        if (expiresIn != null && !expiresIn.equals("0")) {
            setExpiresAt(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getToken() {
        return accessToken;
    }

    public void setToken(final String accessToken) {
        this.accessToken = accessToken;
    }

}

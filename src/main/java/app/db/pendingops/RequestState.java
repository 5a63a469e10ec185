package app.db.pendingops;

public final class RequestState {

    public long expiresAt;
    public String username;
    public String email;
    public String role;
    public String token;
    public int attempts;

    /**
     * New requests start PENDING; lastError starts empty, not null.
     */
    public String status = "PENDING";
    public String message;
    public String lastError = "";

    /**
     * Starts empty rather than null.
     */
    public String lastAction = "";
}

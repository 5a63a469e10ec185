/*
 * Plain mutable record of a request: type, JSON payload, ids, retry count and last error, with
 * state starting at PENDING.
 */
package app.db.pendingops;

public final class RequestState {

    public long createdAt;
    public String type;
    public String serverId;
    public String payloadJson;
    public String localId;
    public int retryCount;

    public String state = "PENDING";
    public String lastError;
    public String userId = "";

    public String storeId = "";
}

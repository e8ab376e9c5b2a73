// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

/** Thrown by an RPC handler: the answer is {"success":false,"id":..,"error":message[,"parameters":..]}. */
public class RpcError extends RuntimeException {
    /** What the app reads beside the message (NetworkManagerException.getParams()), or null. */
    public final com.google.gson.JsonElement parameters;

    public RpcError(String message) {
        this(message, null);
    }

    public RpcError(String message, com.google.gson.JsonElement parameters) {
        super(message);
        this.parameters = parameters;
    }
}

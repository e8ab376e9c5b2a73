// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

/** Thrown by an RPC handler: the answer is {"success":false,"id":..,"error":message}. */
public class RpcError extends RuntimeException {
    public RpcError(String message) {
        super(message);
    }
}

// Stand-in for the ads SDK's mediation error codes, in the order of their legacy codes 1, 3, 2, 0.
package j2;

public enum ErrorCode {
    INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
}

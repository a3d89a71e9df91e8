// Stand-in for the ads SDK's legacy mediation request types: its error codes, in the order of
// their legacy codes 1, 3, 2, 0, and the user's gender.
package com.google.ads;

public final class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }
}

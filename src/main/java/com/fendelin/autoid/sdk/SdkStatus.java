package com.fendelin.autoid.sdk;

/**
 * Result of a scan manager call. The service reports these as int codes; 0 or more means the
 * call was accepted, a negative code tells why it was not.
 */
public enum SdkStatus {
    /**
     * Codes are matched exactly, so any code not listed here, positive or negative, falls through
     * to FAIL.
     */
    SUCCESS(0),
    FAIL(-1),
    NOT_PERMIT(-2),
    INVALID_PARAM(-3),
    ALREADY_EXIST(-4);

    private final int code;

    SdkStatus(int code) {
        this.code = code;
    }

    /**
     * Maps a code returned by the service to its status. A code that matches no status is
     * reported as FAIL.
     */
    public static SdkStatus fromInt(int code) {
        for (SdkStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return FAIL;
    }
}

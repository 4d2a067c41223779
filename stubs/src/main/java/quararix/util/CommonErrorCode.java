package quararix.util;

/** Stand-in for the platform's common error codes. */
public enum CommonErrorCode {
    UNKOWN_ERROR
}

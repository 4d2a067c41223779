package quararix;

/**
 * Stand-in for the platform's unchecked exception: it carries an error code (any of the
 * platform's error-code enums) and an optional detail text.
 */
public class QuararixException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final Object errorCode;
    private String detail;

    public QuararixException(Object errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public QuararixException(Object errorCode, Throwable cause) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }

    public Object getErrorCode() {
        return errorCode;
    }

    public QuararixException setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    @Override
    public String getMessage() {
        return detail == null ? super.getMessage() : super.getMessage() + detail;
    }
}

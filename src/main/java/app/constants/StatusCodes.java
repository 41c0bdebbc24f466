/*
 * Holds integer status codes as constants and returns each through a static getter. Code outside
 * app.constants must use the getters, while classes in the same package can also read the
 * package-private fields directly. Most values follow HTTP status numbering, but success is 0
 * rather than 200, and a few small plain codes sit beside them.
 */
package app.constants;

/**
 * 定义状态码
 */
public abstract class StatusCodes {
    public static int getSuccessCode() {
        return CODE_SUCCESS;
    }

    public static int getCreatedCode() {
        return CODE_CREATED;
    }

    public static int getAcceptedCode() {
        return CODE_ACCEPTED;
    }

    public static int getNotFoundCode() {
        return CODE_NOT_FOUND;
    }

    public static int getContinueCode() {
        return CODE_CONTINUE;
    }

    public static int getSwitchingProtocolsCode() {
        return CODE_SWITCHING_PROTOCOLS;
    }

    public static int getProcessingCode() {
        return CODE_PROCESSING;
    }

    public static int getEarlyHintsCode() {
        return CODE_EARLY_HINTS;
    }

    public static int getMovedPermanentlyCode() {
        return CODE_MOVED_PERMANENTLY;
    }

    public static int getFoundCode() {
        return CODE_FOUND;
    }

    public static int getSeeOtherCode() {
        return CODE_SEE_OTHER;
    }

    public static int getNotModifiedCode() {
        return CODE_NOT_MODIFIED;
    }

    public static int getUseProxyCode() {
        return CODE_USE_PROXY;
    }

    public static int getUnusedCode() {
        return CODE_UNUSED;
    }

    public static int getTemporaryRedirectCode() {
        return CODE_TEMPORARY_REDIRECT;
    }

    public static int getPermanentRedirectCode() {
        return CODE_PERMANENT_REDIRECT;
    }

    public static int getForbiddenCode() {
        return CODE_FORBIDDEN;
    }

    public static int getUnauthorizedCode() {
        return CODE_UNAUTHORIZED;
    }

    public static int getPaymentRequiredCode() {
        return CODE_PAYMENT_REQUIRED;
    }

    public static int getCodeOne() {
        return CODE_1;
    }

    public static int getCodeTwo() {
        return CODE_2;
    }

    public static int getCodeThree() {
        return CODE_3;
    }

    public static int getCodeFive() {
        return CODE_5;
    }
    /**
     * Success is 0, so a result check must compare against getSuccessCode rather than assume the
     * HTTP value 200; this is the only private constant.
     */
    private static final int CODE_SUCCESS = 0;
    static final int CODE_CREATED = 201;
    static final int CODE_ACCEPTED = 202;
    static final int CODE_NOT_FOUND = 404;

    /**
     * Informational group in the HTTP 1xx range, returned by the getters from getContinueCode to
     * getEarlyHintsCode.
     */
    static final int CODE_CONTINUE = 100;
    static final int CODE_SWITCHING_PROTOCOLS = 101;
    static final int CODE_PROCESSING = 102;
    static final int CODE_EARLY_HINTS = 103;

    /**
     * Redirection group in the HTTP 3xx range; 306 is the number the HTTP standard leaves
     * reserved, hence its name.
     */
    static final int CODE_MOVED_PERMANENTLY = 301;
    static final int CODE_FOUND = 302;
    static final int CODE_SEE_OTHER = 303;
    static final int CODE_NOT_MODIFIED = 304;
    static final int CODE_USE_PROXY = 305;
    static final int CODE_UNUSED = 306;
    static final int CODE_TEMPORARY_REDIRECT = 307;
    static final int CODE_PERMANENT_REDIRECT = 308;

    static final int CODE_FORBIDDEN = 403;
    static final int CODE_UNAUTHORIZED = 401;
    static final int CODE_PAYMENT_REQUIRED = 402;

    /**
     * Small plain codes with no HTTP meaning, returned by getCodeOne, getCodeTwo, getCodeThree and
     * getCodeFive; no code 4 is defined.
     */
    static final int CODE_5 = 5;

    static final int CODE_1 = 1;

    static final int CODE_2 = 2;

    static final int CODE_3 = 3;
}

/*
 * Service result codes, where each constant's ordinal is the code it stands for, so the
 * declaration order must not change.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

/**
 * Response codes the market billing service returns, in the order of their int values (0 to 6).
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * Converts the int value from the service; a value out of range gives RESULT_ERROR.
     */
    public static ResponseCode fromCode(int code) {
        ResponseCode[] values = ResponseCode.values();
        if (code < 0 || code >= values.length) {
            return RESULT_ERROR;
        }
        // For example 3 gives RESULT_BILLING_UNAVAILABLE, and -1 or 7 give RESULT_ERROR.
        return values[code];
    }
}

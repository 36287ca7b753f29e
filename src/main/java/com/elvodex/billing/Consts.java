package com.elvodex.billing;

/**
 * The states and answers of the Market's billing service, and the keys of the Bundles that carry
 * each request and its answer.
 */
public class Consts {

    /** The Market's answer to a request; ordinal() is the code that travels in the Bundle. */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /** An unknown code counts as RESULT_ERROR. */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            return (index < 0 || index >= values.length) ? RESULT_ERROR : values[index];
        }
    }

    /** The state of one purchase; ordinal() is the state that travels in the Bundle. */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        public static PurchaseState valueOf(int index) {
            return PurchaseState.values()[index];
        }
    }

    // Request keys and the request methods
    public static final String BILLING_REQUEST = "BILLING_REQUEST";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

    // Answer keys: the response code and a list of purchase Bundles, each with its state, the
    // product (ITEM_ID), order, time and developer payload
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASES = "PURCHASES";
    public static final String PURCHASE_STATE = "PURCHASE_STATE";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PURCHASE_TIME = "PURCHASE_TIME";
}

package com.garnolia.mela.pay;

/**
 * Callbacks of the payment flow.
 */
public class PayCallBack {

    /**
     * From a pay implementation to PayManager.
     */
    public interface inter {
        /**
         * The pay page returned for orderNo; the server decides whether it was paid.
         */
        void brivetorQuery(String orderNo);
    }

    /**
     * From PayManager to the screen that asked for the payment.
     */
    public interface out {
        /**
         * Called by PayManager once the order query is answered with code 200.
         */
        void paySuccess();
    }
}

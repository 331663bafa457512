package com.lansavik.module.usercenter.pay;

import android.app.Activity;

import com.lansavik.modules.api.model.PayOrder;

import rx.Single;

/**
 * Stand-in for the VIP payment (billing) service, which is not part of this build. It takes the
 * order and answers that payment is unavailable: nothing is charged and the account stays unpaid.
 */
public class VipPayment {

    private final PayOrder order;
    private final Activity activity;

    public VipPayment(PayOrder order, Activity activity) {
        this.order = order;
        this.activity = activity;
    }

    /** Fails with {@link PaymentUnavailableException}; no order is ever paid. */
    public Single<String> pay() {
        return Single.error(new PaymentUnavailableException(order.productId));
    }

    /** The payment service is not available, so the order was not paid. */
    public static class PaymentUnavailableException extends Exception {
        public PaymentUnavailableException(String productId) {
            super("payment unavailable: product " + productId + " not paid");
        }
    }
}

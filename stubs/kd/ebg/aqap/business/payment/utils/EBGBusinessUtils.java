/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    /** Writes the state, a message, and the bank's status code and text onto every payment. */
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String msg, String bankStatus, String bankMsg) {
        paymentInfos.forEach(p -> p.setResult(state, msg, bankStatus, bankMsg));
    }

    /** As setPaymentState, but each payment keeps its state. */
    public static void setPaymentsWithoutStauts(List<PaymentInfo> paymentInfos, String msg, String bankStatus, String bankMsg) {
        paymentInfos.forEach(p -> p.setResult(p.getPaymentState(), msg, bankStatus, bankMsg));
    }
}

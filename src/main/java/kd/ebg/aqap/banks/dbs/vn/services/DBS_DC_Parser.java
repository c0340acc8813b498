/*
 * Reads what the bank sends back: its error replies, its answer to a payment, and the payment
 * acknowledgement that the front proxy kept for it.
 */
package kd.ebg.aqap.banks.dbs.vn.services;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class DBS_DC_Parser {

    private static final String RECORD_IS_NOT_EXIST = "RECORD_IS_NOT_EXIST";

    /** A reply with an error block is the bank refusing the request as a whole. */
    public static void checkError(JSONObject reply) {
        JSONObject error = reply.getJSONObject("error");
        if (error != null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回错误：%1$s %2$s",
                    "DBS_DC_Parser_0", "ebg-aqap-banks-dbs-vn"), error.getString("errorCode"), error.getString("description")));
        }
    }

    /**
     * A rejected payment fails with the bank's reject code and text; an accepted one stays
     * submitted with the bank's status until the status query settles it.
     */
    public static void parsePay(List<PaymentInfo> paymentInfos, String rspStr) {
        String origin;
        try {
            origin = PgpHelper.decry(rspStr);
        } catch (Throwable e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款响应报文解密验签时发生异常",
                    "DBS_DC_Parser_1", "ebg-aqap-banks-dbs-vn"), e);
        }
        JSONObject total = JSONObject.parseObject(origin);
        checkError(total);
        JSONObject txnResponse = total.getJSONArray("txnResponses").getJSONObject(0);
        String txnStatus = txnResponse.getString("txnStatus");
        String txnStatusDescription = txnResponse.getString("txnStatusDescription");
        if ("RJCT".equalsIgnoreCase(txnStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "DBS_DC_Parser_2", "ebg-aqap-banks-dbs-vn"),
                    txnResponse.getString("txnRejectCode"), txnStatusDescription);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "DBS_DC_Parser_3", "ebg-aqap-banks-dbs-vn"), txnStatus, txnStatusDescription);
        }
    }

    /**
     * With no record at the proxy the payment's bank status becomes RECORD_IS_NOT_EXIST; an
     * acknowledgement is the bank's status report, read as the bank's enquiry answer is.
     */
    public static void parseAck(PaymentInfo paymentInfo, String rspStr) throws Exception {
        List<PaymentInfo> paymentInfos = Lists.newArrayList(paymentInfo);
        if (RECORD_IS_NOT_EXIST.equals(rspStr)) {
            String msg = ResManager.loadKDString("代理服务尚未收到银行推送的付款结果", "DBS_DC_Parser_4", "ebg-aqap-banks-dbs-vn");
            EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos, msg, RECORD_IS_NOT_EXIST, msg);
            return;
        }
        new QueryPayImpl().parseInfo(PgpHelper.decry(rspStr), paymentInfos);
    }
}

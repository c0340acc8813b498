/*
 * Finds the current bank status of one submitted payment, either through a local front proxy or by
 * asking the bank directly. When the queryType bank parameter is push, queryPay sends an
 * acknowledgment request built by DBS_DC_Packer.packAck to FrontProxy, and DBS_DC_Parser.parseAck
 * updates the payment. The bank is asked only when the proxy still has no record well after
 * submission. The bank path builds a TSE enquiry from the payer account and the payment's customer
 * reference, PGP-encrypts it and posts it to queryPayUri. The decrypted reply is then mapped to
 * FAIL, SUCCESS or SUBMITED.
 */
package kd.ebg.aqap.banks.dbs.vn.services.payment.querypay;

import com.alibaba.fastjson.JSONObject;

import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Packer;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Parser;
import kd.ebg.aqap.banks.dbs.vn.services.utils.DbsHelper;
import kd.ebg.aqap.banks.dbs.vn.services.utils.FrontProxy;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    @Override
    public EBBankPayResponse queryPay(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is queried, and getBatchSize keeps every list at one payment.
        PaymentInfo paymentInfo = paymentInfos.get(0);


        String queryType = RequestContextUtils.getBankParameterValue("queryType");
        // Any other queryType, including an unset one, goes straight to the bank.
        if ("push".equalsIgnoreCase(queryType)) {
            try {

                String rqstStr = DBS_DC_Packer.packAck(paymentInfo);
                logger.info("向代理程序发送查询付款状态报文：" + rqstStr);

                FrontProxy frontProxy = new FrontProxy();
                String rspStr = frontProxy.sendAndRecvMsg(rqstStr);

                logger.info("接收代理程序返回报文：" + rspStr);

                EBBankPayResponse response = new EBBankPayResponse(paymentInfos);
                // parseAck writes the proxy's answer onto paymentInfo, which is element 0 of the
                // list the response holds. The bank status it sets is what the fallback check
                // below reads.
                DBS_DC_Parser.parseAck( paymentInfo,rspStr);
                /**
                 * 提交成功超过5分钟且代理程序无记录时，调用queryFromBank方法主动向银行查询
                 */
                long submitSuccessTime = paymentInfo.getSubmitSuccessTime().toInstant(ZoneOffset.of("+8")).toEpochMilli();

                long now = new Date().getTime();
                if ((now - submitSuccessTime) / (60 * 1000) > 5
                        && "RECORD_IS_NOT_EXIST".equals(paymentInfo.getBankStatus())) {
                    response = queryFromBank(bankPayRequest);
                }
                return response;

            } catch (Throwable e) {
                // Every Throwable on the push path is logged and rethrown as a service exception,
                // including one from the bank fallback.
                logger.error("星展银行同步付款过程发生异常", e);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("星展银行同步付款过程发生异常", "QueryPayImpl_0", "ebg-aqap-banks-dbs-vn"),e);
            }
        } else {
            return queryFromBank(bankPayRequest);
        }

    }

    private EBBankPayResponse queryFromBank(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The encrypted enquiry from pack is posted to the queryPayUri endpoint with the first
        // payment's account number, and the raw reply goes to parse.
        String responseStr = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue("queryPayUri"), paymentInfos.get(0).getAccNo(), this.pack(bankPayRequest));
        return parse(bankPayRequest, responseStr);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        PaymentInfo paymentInfo = paymentInfos.get(0);
        /**
         * ---------------------header信息---------------------
         */
        JSONObject headerJO = DBS_DC_Packer.createHeader(paymentInfo.getAccNo(), paymentInfo.getAccCountry());


        /**
         * ---------------------业务信息---------------------
         */
        JSONObject enquiryObj = new JSONObject();

        // The enquiry is a TSE call of type REM. Its customerReference is the same bankDetailSeqId
        // that RTGSPayment sent as customerReference, which ties the enquiry to that payment.
        enquiryObj.put("txnType", "TSE");
        enquiryObj.put("enqType", "REM");

        JSONObject enquiryDetailObj = new JSONObject();
        enquiryDetailObj.put("enqAccountNo", paymentInfo.getAccNo());
        enquiryDetailObj.put("customerReference", paymentInfo.getBankDetailSeqId());

        /**
         * ---------------------报文---------------------
         */
        JSONObject rqstRoot = new JSONObject();
        rqstRoot.put("header", headerJO);
        rqstRoot.put("txnInfo", enquiryObj);
        rqstRoot.put("txnEnquiry", enquiryDetailObj);

        try {
            return PgpHelper.encry(rqstRoot.toJSONString());
        } catch (Throwable e) {
            // Any encryption failure becomes a service exception, with the cause's message added
            // to the text.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名加密时发生异常:%s", "QueryPayImpl_1", "ebg-aqap-banks-dbs-vn"), e.getMessage()),e);
        }

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String origin = null;
        try {

            // The reply must decrypt before anything is read from it, and any failure here ends
            // parsing with a service exception.
            origin = PgpHelper.decry(rspStr);

        } catch (Throwable e) {
            logger.error("解密验签时发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解密验签时发生异常", "QueryPayImpl_2", "ebg-aqap-banks-dbs-vn"),e);
        }
        return parseInfo(origin, paymentInfos);

    }

    /**
     * This method is public and takes already-decrypted text. checkError runs on the whole reply
     * before txnEnqResponse is read.
     */
    public EBBankPayResponse parseInfo(String origin, List<PaymentInfo> paymentInfos) {

        JSONObject backObj = JSONObject.parseObject(origin);
        DBS_DC_Parser.checkError(backObj);
        JSONObject backDetailObj = backObj.getJSONObject("txnEnqResponse");

        String enqStatus = backDetailObj.getString("enqStatus");

        // An enquiry-level RJCT records the enquiry reject code and description through
        // setPaymentsWithoutStauts. Unlike the branches below, that call is given no PaymentState.
        if ("RJCT".equalsIgnoreCase(enqStatus)) {
            String enqStatusDescription = backDetailObj.getString("enqStatusDescription");
            String enqRejectCode = backDetailObj.getString("enqRejectCode");

            EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos ,
                    ResManager.loadKDString("TSE接口调用返回RJCT", "QueryPayImpl_3", "ebg-aqap-banks-dbs-vn"), enqRejectCode, enqStatusDescription);


        } else {

            String txnStatus = backDetailObj.getString("txnStatus");
            String txnStatusDescription = backDetailObj.getString("txnStatusDescription");

            // Otherwise the transaction status decides, compared ignoring case. RJCT gives FAIL
            // with the reject code, and ACSP, ACTC or ACWC give SUCCESS with the status itself as
            // the code.
            if ("RJCT".equalsIgnoreCase(txnStatus)) {
                String txnRejectCode = backDetailObj.getString("txnRejectCode");
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "QueryPayImpl_4", "ebg-aqap-banks-dbs-vn"), txnRejectCode, txnStatusDescription);
            } else if(txnStatus.equalsIgnoreCase("ACSP") || txnStatus.equalsIgnoreCase("ACTC") || txnStatus.equalsIgnoreCase("ACWC")){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryPayImpl_5", "ebg-aqap-banks-dbs-vn"), txnStatus, ResManager.loadKDString("交易成功", "QueryPayImpl_5", "ebg-aqap-banks-dbs-vn"));
            } else {

                // Any other transaction status leaves the payment SUBMITED and keeps the bank's
                // status and description, so a later query can resolve it.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "QueryPayImpl_6", "ebg-aqap-banks-dbs-vn"), txnStatus, txnStatusDescription);

            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}

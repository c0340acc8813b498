/*
 * Sends one account-transfer payment (txnType ACT) to the bank and records the outcome on the
 * payment info. match picks payments whose useCN is ACT, and getBatchSize limits each request to
 * one. pack builds a header plus a txnInfoDetails list holding a single txnInfo and PGP-encrypts
 * it. pay posts the result to the payUri bank parameter, and parse hands the reply to
 * DBS_DC_Parser.parsePay. Later status checks use QueryPayImpl.
 */
package kd.ebg.aqap.banks.dbs.vn.services.payment.inner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Packer;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Parser;
import kd.ebg.aqap.banks.dbs.vn.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.dbs.vn.services.utils.CurrencyUtils;
import kd.ebg.aqap.banks.dbs.vn.services.utils.DbsHelper;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ACTPayImpl extends AbstractPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(ACTPayImpl.class);

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String requestStr = pack(request);
        try {
            // Only the first payment's account number is sent, which holds because getBatchSize is
            // 1.
            String response = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue("payUri"), paymentInfos.get(0).getAccNo(), requestStr);
            return parse(request, response);
        } catch (EBServiceException e) {
            EBContext.getContext().setThrowableAfterSend(e);
            return new EBBankPayResponse(paymentInfos);
        }
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        //仅支持单笔
        PaymentInfo info = paymentInfos.get(0);

        JSONObject total = new JSONObject();

        JSONObject header = DBS_DC_Packer.createHeader(info.getAccNo(), info.getAccCountry());
        //仅支持单笔
        header.put("noOfTxs", "1");
        // The header total and the transaction amount use the same currency-based formatting,
        // which keeps them equal for a single transaction.
        header.put("totalTxnAmount", CurrencyUtils.formatAmountByCurrency(info.getAmount(), info.getCurrency()));

        JSONObject txnInfoDetails = new JSONObject();
        JSONArray list = new JSONArray();

        JSONObject txnInfo = new JSONObject();
        txnInfo.put("customerReference", info.getBankDetailSeqId());
        txnInfo.put("txnType", "ACT");

        // The transaction date is the server's current local date, not a date taken from the
        // payment.
        txnInfo.put("txnDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        txnInfo.put("txnCcy", info.getCurrency());
        txnInfo.put("txnAmount", CurrencyUtils.formatAmountByCurrency(info.getAmount(), info.getCurrency()));

        String debitAccountCcy = info.getCurrency();
        // When the payment's currency differs from the paying account's, the debit currency comes
        // from the request's account, and debitAccountAmount is left empty.
        if (info.isDiffCurrency()) {
            debitAccountCcy = bankPayRequest.getAcnt().getCurrency();
        }
        //币别金额不相同时使用
        txnInfo.put("debitAccountCcy", debitAccountCcy);
        txnInfo.put("debitAccountAmount", "");

        JSONObject senderParty = new JSONObject();
        senderParty.put("name", info.getAccName());
        senderParty.put("accountNo", info.getAccNo());
        String accCtry = DBS_DC_Packer.getPayerCountry(info.getAccNo(), info.getAccCountry());
        senderParty.put("bankCtryCode", accCtry);
        senderParty.put("bankCode", "79650001");

        txnInfo.put("senderParty", senderParty);

        JSONObject receivingParty = new JSONObject();
        receivingParty.put("name", info.getIncomeAccName());
        receivingParty.put("accountNo", info.getIncomeAccNo());
        // The receiving country is looked up by name first, then by code. The bank's two-letter
        // country code is what the request carries; a country found by neither stops packing.
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());
        if (code == null) {
            code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
        }
        if (code == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款方国家：%s",
                    "ACTPayImpl_0", "ebg-aqap-banks-dbs-vn", new Object[0]), info.getIncomeCountry()));
        }
        receivingParty.put("bankCtryCode", code.geteChart2());
        receivingParty.put("bankCode", "79650001");

        txnInfo.put("receivingParty", receivingParty);

        JSONObject rmtInf = new JSONObject();
        JSONArray paymentDetails = new JSONArray();

        String exp = info.getExplanation();
        // The remittance text is split into chunks of at most 35 characters. For an 80-character
        // text, chunk one is characters 0–34, chunk two is 35–69, and the last ten are dropped.
        if (!StringUtils.isEmpty(exp)) {
            JSONObject paymentDetail = new JSONObject();

            if (exp.length() > 35) {
                paymentDetail.put("paymentDetail", exp.substring(0, 35));

                //超过70则截取前70位
                exp = exp.substring(35, Math.min(exp.length(), 70));
                JSONObject paymentDetail2 = new JSONObject();
                paymentDetail2.put("paymentDetail", exp);

                paymentDetails.add(paymentDetail2);
            } else {
                paymentDetail.put("paymentDetail", exp);
            }
            // The first chunk is inserted at index 0 because the second chunk may already be in
            // the array, so the text stays in reading order.
            paymentDetails.add(0, paymentDetail);
        }

        rmtInf.put("paymentDetails", paymentDetails);
        txnInfo.put("rmtInf", rmtInf);
        list.add(txnInfo);

        txnInfoDetails.put("txnInfo", list);

        // The header is put after txnInfoDetails. Both are keys of the same object, so this order
        // has no effect on lookup.
        total.put("txnInfoDetails", txnInfoDetails);

        total.put("header", header);

        // Encryption failures, including errors and not only exceptions, are logged and rethrown
        // as a service exception that wraps the cause.
        try {
            return PgpHelper.encry(total.toJSONString());
        } catch (Throwable e) {
            logger.error("签名加密时发生异常", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // parsePay receives the same list that was sent, and that list is returned inside the
        // response.
        DBS_DC_Parser.parsePay(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The comparison ignores case, so "act" also selects this handler. A null useCN simply
        // does not match.
        return "ACT".equalsIgnoreCase(paymentInfo.getUseCN());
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
        return "";
    }
}

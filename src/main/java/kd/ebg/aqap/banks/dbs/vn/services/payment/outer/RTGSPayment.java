/*
 * Sends a single RTGS payment to the bank and turns the reply into payment results. pay calls
 * pack, which builds a JSON request from the first PaymentInfo with a header and one txnInfo
 * entry, then PGP-encrypts it. pay posts that request to the payUri bank parameter through
 * DbsHelper and hands the reply to parse, where DBS_DC_Parser.parsePay sets the results on the
 * payments. Payments are routed here when their useCN is RTGS, and later status checks go through
 * QueryPayImpl.
 */
package kd.ebg.aqap.banks.dbs.vn.services.payment.outer;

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

public class RTGSPayment  extends AbstractPayImpl implements IPay {


    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RTGSPayment.class);

    @Override
    public int getBatchSize() {
        // Each request carries exactly one payment: pay and pack read only element 0 of the list,
        // and the header's noOfTxs is fixed at 1.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }


    @Override
    public EBBankPayResponse pay(BankPayRequest bankPayRequest) {

        List<PaymentInfo> list = bankPayRequest.getPaymentInfos();

        // Packing runs outside the try, so an empty receiving country or an encryption failure
        // reaches the caller before anything is sent.
        String requestStr = pack(bankPayRequest);

        try {
            // The endpoint comes from the payUri bank parameter, and the first payment's payer
            // account number is passed along with the encrypted request.
            String responseString = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue("payUri"), list.get(0).getAccNo(), requestStr);

            return parse(bankPayRequest, responseString);
        } catch (EBServiceException e) {
            // A service exception from sending or parsing is recorded on the context as thrown
            // after sending. The payments then come back without a new result instead of the
            // exception propagating.
            EBContext.getContext().setThrowableAfterSend(e);
            return new EBBankPayResponse(list);
        }
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        PaymentInfo paymentInfo = paymentInfos.get(0);

        JSONObject rqstRoot = new JSONObject();

        JSONObject headerJO = DBS_DC_Packer.createHeader(paymentInfo.getAccNo(), paymentInfo.getAccCountry());

        headerJO.put("noOfTxs", "1");
        // The header total equals the single transaction's amount and uses the same currency
        // formatting as txnAmount below.
        headerJO.put("totalTxnAmount", CurrencyUtils.formatAmountByCurrency(paymentInfo.getAmount(), paymentInfo.getCurrency()));



        JSONObject txnInfoDetailsJO = new JSONObject();
        JSONArray txnInfoJA = new JSONArray();

        JSONObject txnInfoJO = new JSONObject();


        txnInfoJO.put("customerReference", paymentInfo.getBankDetailSeqId());
        txnInfoJO.put("txnType", "RTGS");



        // The transaction date is today's date in the server's default time zone, formatted as
        // yyyy-MM-dd.
        txnInfoJO.put("txnDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));


        txnInfoJO.put("txnCcy",paymentInfo.getCurrency());
        txnInfoJO.put("txnAmount", CurrencyUtils.formatAmountByCurrency(paymentInfo.getAmount(),paymentInfo.getCurrency()));

        // The debit currency defaults to the payment currency. For a cross-currency payment it is
        // taken from the paying account instead.
        String debitAccountCcy = paymentInfo.getCurrency();
        if (paymentInfo.isDiffCurrency()){
            debitAccountCcy = bankPayRequest.getAcnt().getCurrency();
        }
        txnInfoJO.put("debitAccountCcy",debitAccountCcy);

        txnInfoJO.put("debitAccountAmount","");


            JSONObject senderJO = new JSONObject();
            senderJO.put("name", paymentInfo.getAccName());
            senderJO.put("accountNo", paymentInfo.getAccNo());
            // The sender country comes from DBS_DC_Packer, which is given both the account number
            // and the account country, not from getAccCountry alone.
            String accCtry = DBS_DC_Packer.getPayerCountry(paymentInfo.getAccNo(), paymentInfo.getAccCountry());
            senderJO.put("bankCtryCode", accCtry);
            senderJO.put("bankCode", "79650001");
            txnInfoJO.put("senderParty", senderJO);


        JSONObject receiverJO = new JSONObject();

        String incomeAccName = paymentInfo.getIncomeAccName();
        String incomeNameOverflow = "";
        // Receiver names over 35 characters are split: the first 35 go in name, and the whole
        // remainder, uncut, becomes the first beneficiary address line. For example, a
        // 50-character name puts characters 0 to 34 in name and the other 15 in the address list.
        if(incomeAccName.length()>35){
            receiverJO.put("name", incomeAccName.substring(0, 35));
            incomeNameOverflow = incomeAccName.substring(35);

        }else {
            receiverJO.put("name", incomeAccName);
        }
        receiverJO.put("accountNo", paymentInfo.getIncomeAccNo());

        String incomeCountry = paymentInfo.getIncomeCountry();
        // An empty receiving country stops packing with a service exception before any country
        // lookup is done.
        if(StringUtils.isEmpty(incomeCountry)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款方国家不能为空，请填写！","RTGSPayment_0","ebg-aqap-banks-dbs-vn"));
        }

        // The country text is looked up by name first. If that finds nothing, the same text is
        // passed to getCountryInfo, and geteChart2 of the found entry goes into bankCtryCode; a
        // country found by neither stops packing.
        CountryISOCode countryISOCode = ISOCountryUtils.getInstance().getCountryInfoByName(incomeCountry);
        if(countryISOCode==null){
            countryISOCode = ISOCountryUtils.getInstance().getCountryInfo(incomeCountry);
        }
        if(countryISOCode==null){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款方国家：%s","RTGSPayment_2","ebg-aqap-banks-dbs-vn"),incomeCountry));
        }
        receiverJO.put("bankCtryCode", countryISOCode.geteChart2());
        receiverJO.put("bankCode", paymentInfo.getIncomeBankLocalClearingCode());

        JSONArray beneficiaryAddressesJA = new JSONArray();
        JSONObject beneficiaryAddressesJO = new JSONObject();

        if(StringUtils.isNotEmpty(incomeNameOverflow)) {
            beneficiaryAddressesJO.put("address", incomeNameOverflow);
            beneficiaryAddressesJA.add(beneficiaryAddressesJO);
        }
        String address = paymentInfo.getIncomeAddress();
        // The payment's own address comes after any name overflow and is cut to its first 35
        // characters; both branches add it in the same way. The list therefore holds zero, one or
        // two entries, with the name overflow first.
        if(StringUtils.isNotEmpty(address)){
           JSONObject beneficiaryAddressesJO2 = new JSONObject();
           if(address.length()>35){
               address = address.substring(0,35);
               beneficiaryAddressesJO2.put("address", address);
               beneficiaryAddressesJA.add(beneficiaryAddressesJO2);

           }else {
               beneficiaryAddressesJO2.put("address", address);
               beneficiaryAddressesJA.add(beneficiaryAddressesJO2);
           }
        }
        receiverJO.put("beneficiaryAddresses", beneficiaryAddressesJA);



        txnInfoJO.put("receivingParty", receiverJO);

        JSONObject rmtInfJO = new JSONObject();

        JSONArray paymentDetailsJA = new JSONArray();

        String expString = paymentInfo.getExplanation();
        // Remarks fill at most two 35-character lines. An empty remark leaves paymentDetails as an
        // empty array.
        if (!StringUtils.isEmpty(expString)) {

            JSONObject paymentDetailJO = new JSONObject();
            // 首段附言排在第一行
            paymentDetailsJA.add(paymentDetailJO);

            if(expString.length() > 35){
                paymentDetailJO.put("paymentDetail", expString.substring(0, 35));
                // Characters 35 to 69 form the second line, and anything from 70 on is dropped.
                // For example, a 90-character remark gives two 35-character entries and loses the
                // last 20 characters.
                expString = expString.substring(35, Math.min(expString.length(), 70));

                JSONObject paymentDetail2JO = new JSONObject();
                paymentDetail2JO.put("paymentDetail", expString);
                paymentDetailsJA.add(paymentDetail2JO);
            }else {
                paymentDetailJO.put("paymentDetail", expString);
            }

        }
        rmtInfJO.put("paymentDetails", paymentDetailsJA);
        txnInfoJO.put("rmtInf", rmtInfJO);


        txnInfoJA.add(txnInfoJO);
        txnInfoDetailsJO.put("txnInfo", txnInfoJA);

        rqstRoot.put("txnInfoDetails", txnInfoDetailsJO);

        rqstRoot.put("header", headerJO);


        try {
            // The whole request is encrypted as one JSON string. Any Throwable, not just
            // exceptions, is logged and rethrown as a service exception.
            return PgpHelper.encry(rqstRoot.toJSONString());
        } catch (Throwable e) {
            logger.error("签名加密时发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名加密时发生异常", "RTGSPayment_1", "ebg-aqap-banks-dbs-vn"),e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The return value of parsePay is not used; the response wraps the same list that parsePay
        // was given.
        DBS_DC_Parser.parsePay(paymentInfos, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "RTGS";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Routing rule: a payment goes through this class only when its useCN equals RTGS,
        // ignoring case, which matches the tag returned by getBizCode.
        return "RTGS".equalsIgnoreCase(paymentInfo.getUseCN());

    }
}

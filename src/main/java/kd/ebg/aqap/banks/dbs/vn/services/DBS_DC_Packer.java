/*
 * Builds the parts that every request to the bank shares: the message header, the paying bank's
 * country, and the front proxy's query for one payment's acknowledgement.
 */
package kd.ebg.aqap.banks.dbs.vn.services;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import kd.ebg.aqap.banks.dbs.vn.BankBusinessConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DBS_DC_Packer {

    /**
     * A new message ID, the account's company ID as org ID, the time stamp and the two-letter
     * country of the account's bank.
     */
    public static JSONObject createHeader(String accNo, String country) {
        JSONObject header = new JSONObject();
        header.put("msgId", UUID.randomUUID().toString().replace("-", ""));
        header.put("orgId", BankBusinessConfig.getCompanyId(accNo));
        header.put("timeStamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
        header.put("ctry", getPayerCountry(accNo, country));
        return header;
    }

    /**
     * Letters 5 and 6 of the account's SWIFT code where that property is set, else the account
     * country looked up by name, then by code.
     */
    public static String getPayerCountry(String accNo, String accCountry) {
        String swiftCode = BankPropertyConfig.BANK_SWIFT_CODE.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isNotEmpty(swiftCode) && swiftCode.length() >= 6) {
            return swiftCode.substring(4, 6).toUpperCase();
        }
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(accCountry);
        if (code == null) {
            code = ISOCountryUtils.getInstance().getCountryInfo(accCountry);
        }
        return code == null ? accCountry : code.geteChart2();
    }

    /** The proxy finds a payment's acknowledgement by its customer reference and paying account. */
    public static String packAck(PaymentInfo paymentInfo) {
        JSONObject ack = new JSONObject();
        ack.put("customerReference", paymentInfo.getBankDetailSeqId());
        ack.put("accountNo", paymentInfo.getAccNo());
        return ack.toJSONString();
    }
}

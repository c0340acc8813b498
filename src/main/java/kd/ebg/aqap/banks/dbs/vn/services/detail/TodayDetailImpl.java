/*
 * Fetches booked transaction entries for one account and currency and turns each into a
 * DetailInfo. detail packs a JSON body with a header and a txnInfo block, PGP-encrypts it through
 * PgpHelper, and sends it with DbsHelper to the URI held in the bank parameter todayDetailUri.
 * parse then decrypts the reply, and parseInfo walks statements, then rpt, then ntry to build the
 * result list. Encryption, decryption, bank rejection and time-parsing failures all surface as
 * service exceptions.
 */
package kd.ebg.aqap.banks.dbs.vn.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Packer;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Parser;
import kd.ebg.aqap.banks.dbs.vn.services.utils.DbsHelper;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        // The account number goes to DbsHelper next to the encrypted body, and the raw reply goes
        // straight to parse for decryption.
        String rspStr = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue("todayDetailUri"), acnt.getAccNo(), pack(request));
        return parse(request, rspStr);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        BankAcnt acnt = bankDetailRequest.getAcnt();
        JSONObject header = DBS_DC_Packer.createHeader(acnt.getAccNo(), acnt.getCountry());
        JSONObject txnInfo = new JSONObject();
        txnInfo.put("accountNo", acnt.getAccNo());
        txnInfo.put("accountCcy", bankDetailRequest.getBankCurrency());
        // This message type is the same value that getBizCode returns.
        txnInfo.put("messageType", "CAMT052JSON");
        JSONObject total = new JSONObject();
        total.put("header", header);
        total.put("txnInfo", txnInfo);
        // Any failure while encrypting, including errors and not only exceptions, is logged and
        // rethrown as a service exception with a localized message, keeping the original as the
        // cause.
        try {
            return PgpHelper.encry(total.toJSONString());

        } catch (Throwable e) {
            logger.error("明细查询pgp加密出现异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询签名加密时发生异常", "TodayDetailImpl_0",
                    "ebg-aqap-banks-dbs-vn", new Object[0]), e);
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        String origin;
        try {
            // The reply must be decrypted before it can be read as JSON, so a decryption failure
            // stops the query here.
            origin = PgpHelper.decry(rspStr);
        } catch (Throwable e) {
            logger.error("明细查询响应报文解密验签发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询响应报文解密验签时发生异常", "TodayDetailImpl_1",
                    "ebg-aqap-banks-dbs-vn", new Object[0]), e);
        }
        return parseInfo(origin, bankDetailRequest);
    }

    public EBBankDetailResponse parseInfo(String origin, BankDetailRequest bankDetailRequest) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        JSONObject total = JSONObject.parseObject(origin);
        DBS_DC_Parser.checkError(total);
        JSONObject txnEnqResponse = total.getJSONObject("txnEnqResponse");
        String enqStatus = txnEnqResponse.getString("enqStatus");
        // Only ACSP counts as success. RJCT with the exact description "No statement available" is
        // treated as an empty result, and every other status throws with the status and its
        // description.
        if (!"ACSP".equals(enqStatus)) {
            String enqStatusDescription = txnEnqResponse.getString("enqStatusDescription");
            if ("RJCT".equals(enqStatus) && "No statement available".equals(enqStatusDescription)) {
                return new EBBankDetailResponse(detailList);
            }
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("明细查询失败 ,%1$s %2$s", "TodayDetailImpl_2",
                    "ebg-aqap-banks-dbs-vn", new Object[0]), enqStatus, enqStatusDescription));
        }
        JSONArray statements = txnEnqResponse.getJSONArray("statements");
        // Each statement holds a bkToCstmrAcctRpt whose rpt array holds the entries. Every account
        // field is copied from the request's account, not from the report.
        for (int j = 0; j < statements.size(); j++) {
            JSONObject bkToCstmrAcctRpt = statements.getJSONObject(j).getJSONObject("bkToCstmrAcctRpt");
            JSONArray rptList = bkToCstmrAcctRpt.getJSONArray("rpt");
            for (int k = 0; k < rptList.size(); k++) {
                JSONObject rpt = rptList.getJSONObject(k);
                BankAcnt acnt = bankDetailRequest.getAcnt();
                JSONArray ntryList = rpt.getJSONArray("ntry");
                // A missing or empty ntry array skips to the next report; later reports and
                // statements are still read.
                if (ntryList == null || ntryList.size() == 0) {
                    continue;
                }
                for (int i = 0; i < ntryList.size(); i++) {
                    JSONObject ntry = ntryList.getJSONObject(i);
                    DetailInfo info = new DetailInfo();
                    info.setAccNo(acnt.getAccNo());
                    info.setAccName(acnt.getAccName());
                    info.setBankName(acnt.getBankName());
                    JSONArray ntryDtlsArray = ntry.getJSONArray("ntryDtls");
                    // Only the first ntryDtls element and its first txDtls element are consulted
                    // for counterparty data.
                    JSONArray txDtlsArray = ntryDtlsArray.getJSONObject(0).getJSONArray("txDtls");
                    JSONObject rltdPties = txDtlsArray.getJSONObject(0).getJSONObject("rltdPties");
                    JSONObject amt = ntry.getJSONObject("amt");
                    info.setCurrency(amt.getString("ccy"));
                    String amount = amt.getString("value");
                    String cdFlag = ntry.getString("cdtDbtInd");
                    // For DBIT the counterparty is the creditor, read from cdtr and
                    // cdtrAcct.id.othr.id. For CRDT it is the debtor, with the account number
                    // under dbtr.id.orgId.othr.id. Any other indicator leaves both amounts and the
                    // counterparty unset.
                    if ("DBIT".equals(cdFlag)) {
                        info.setDebitAmount(new BigDecimal(amount));
                        info.setCreditAmount(BigDecimal.ZERO);
                        if (rltdPties != null) {
                            JSONObject cdtr = rltdPties.getJSONObject("cdtr");
                            if (cdtr != null) {
                                info.setOppAccName(cdtr.getString("nm"));
                            }
                            JSONObject cdtrAcct = rltdPties.getJSONObject("cdtrAcct");
                            if (cdtrAcct != null) {
                                info.setOppAccNo(cdtrAcct.getJSONObject("id").getJSONObject("othr").getString("id"));
                            }
                        }
                    } else if ("CRDT".equals(cdFlag)) {
                        info.setDebitAmount(BigDecimal.ZERO);
                        info.setCreditAmount(new BigDecimal(amount));
                        if (rltdPties != null) {
                            JSONObject dbtr = rltdPties.getJSONObject("dbtr");
                            if (dbtr != null) {
                                info.setOppAccName(dbtr.getString("nm"));
                                JSONObject id = dbtr.getJSONObject("id");
                                if (id != null) {
                                    info.setOppAccNo(id.getJSONObject("orgId").getJSONObject("othr").getString("id"));
                                }
                            }
                        }
                    }
                    // The pattern's Z accepts an offset such as +0800 once the colons are gone,
                    // but LocalDateTime keeps only the wall-clock time, so the offset is read and
                    // not applied.
                    String vt = ntry.getJSONObject("bookgDt").getString("dtTm");
                    try {
                        //去掉所有冒号，以匹配 yyyy-MM-dd'T'HHmmssZ 格式
                        vt = vt.replaceAll(":", "");
                        LocalDateTime transTime = LocalDateTime.parse(vt,
                                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HHmmssZ"));
                        info.setTransTime(transTime);
                        info.setTransDate(transTime.toLocalDate());
                    } catch (Exception e) {
                        throw EBExceiptionUtil.serviceException(
                                String.format(ResManager.loadKDString("交易明细时间格式不正确。解析的字段为：%s",
                                        "TodayDetailImpl_3",
                                "ebg-aqap-banks-dbs-vn", new Object[0]), vt), e);
                    }
                    info.setExplanation(ntry.getString("addtlNtryInf"));
                    detailList.add(info);
                }
            }
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CAMT052JSON";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}

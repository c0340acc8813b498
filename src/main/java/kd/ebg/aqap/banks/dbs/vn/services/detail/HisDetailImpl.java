/*
 * Fetches the entries booked on one account in one currency over the request's date range, from
 * the end-of-day statement at the URI held in the bank parameter hisDetailUri. The reply has the
 * shape of today's statement, so TodayDetailImpl's parse and parseInfo read it.
 */
package kd.ebg.aqap.banks.dbs.vn.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.DbsVNMetaDataImpl;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Packer;
import kd.ebg.aqap.banks.dbs.vn.services.utils.DbsHelper;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Only detail, pack and getBizCode are overridden, so parsing and the response shape are
 * TodayDetailImpl's.
 */
public class HisDetailImpl extends TodayDetailImpl implements IHisDetail {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HisDetailImpl.class);

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        // The flow is the same as for today's statement but posts to hisDetailUri; pack runs
        // first, so an encryption failure sends nothing.
        String rspStr = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.hisDetailUri),
                request.getAcnt().getAccNo(), pack(request));
        return parse(request, rspStr);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        BankAcnt acnt = bankDetailRequest.getAcnt();
        // Both ends of the range go out as calendar dates at day precision; no time of day is
        // sent.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        JSONObject txnInfo = new JSONObject();
        txnInfo.put("accountNo", acnt.getAccNo());
        txnInfo.put("accountCcy", bankDetailRequest.getBankCurrency());
        // messageType is whatever getBizCode returns, CAMT053JSON here, so a subclass that changes
        // getBizCode changes the statement type requested.
        txnInfo.put("messageType", getBizCode());
        txnInfo.put("fromDate", bankDetailRequest.getStartDate().format(format));
        txnInfo.put("toDate", bankDetailRequest.getEndDate().format(format));
        JSONObject total = new JSONObject();
        // The header is built from the account as in every request, so the same company ID and
        // SWIFT-derived country apply.
        total.put("header", DBS_DC_Packer.createHeader(acnt.getAccNo(), acnt.getCountry()));
        total.put("txnInfo", txnInfo);
        try {
            // Any failure in signing or encrypting, e.g. a wrong private key password, is logged
            // and rethrown as a service exception that keeps its cause.
            return PgpHelper.encry(total.toJSONString());
        } catch (Throwable e) {
            logger.error("历史明细查询pgp加密出现异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("历史明细查询签名加密时发生异常", "HisDetailImpl_0",
                    "ebg-aqap-banks-dbs-vn"), e);
        }
    }

    @Override
    public String getBizCode() {
        return "CAMT053JSON";
    }
}

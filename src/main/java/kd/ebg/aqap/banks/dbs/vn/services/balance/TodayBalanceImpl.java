/*
 * Fetches today's available balance of one account in one currency. pack builds a header and an
 * accInfo block and PGP-encrypts it, balance posts it to the URI held in the bank parameter
 * balanceUri, and parse decrypts the reply and reads accountBalResponse.
 */
package kd.ebg.aqap.banks.dbs.vn.services.balance;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.DbsVNMetaDataImpl;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Packer;
import kd.ebg.aqap.banks.dbs.vn.services.DBS_DC_Parser;
import kd.ebg.aqap.banks.dbs.vn.services.utils.DbsHelper;
import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * balance runs pack, the post and parse in that order; each step throws a service exception on
 * failure, so no partial response is returned.
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        // pack runs while the arguments are built, so an encryption failure stops the call before
        // any connection is made; the account number lets DbsHelper add that account's company ID
        // and key ID headers.
        String rspStr = DbsHelper.sendRequestAndReceive(RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.balanceUri),
                request.getAcnt().getAccNo(), pack(request));
        return parse(request, rspStr);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        JSONObject accInfo = new JSONObject();
        accInfo.put("accountNo", acnt.getAccNo());
        accInfo.put("accountCcy", request.getBankCurrency());
        JSONObject total = new JSONObject();
        // The header's ctry comes from letters 5 and 6 of the account's SWIFT code when that is
        // set, e.g. DBSSVNVXXXX gives VN; otherwise it comes from the account's country.
        total.put("header", DBS_DC_Packer.createHeader(acnt.getAccNo(), acnt.getCountry()));
        total.put("accInfo", accInfo);
        try {
            // Throwable is caught, so any key or passphrase failure, not just an IOException,
            // surfaces as one service exception that keeps its cause.
            return PgpHelper.encry(total.toJSONString());
        } catch (Throwable e) {
            logger.error("余额查询pgp加密出现异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询签名加密时发生异常", "TodayBalanceImpl_0",
                    "ebg-aqap-banks-dbs-vn"), e);
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String rspStr) {
        String origin;
        try {
            // This also fails when the reply has no valid signature by the bank's public key.
            origin = PgpHelper.decry(rspStr);
        } catch (Throwable e) {
            logger.error("余额查询响应报文解密验签发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询响应报文解密验签时发生异常", "TodayBalanceImpl_1",
                    "ebg-aqap-banks-dbs-vn"), e);
        }
        JSONObject total = JSONObject.parseObject(origin);
        // This must run before accountBalResponse is read: an error reply carries no balance
        // block, and this turns it into the bank's code and text, e.g. I101 Account not found.
        DBS_DC_Parser.checkError(total);
        JSONObject balance = total.getJSONObject("accountBalResponse");
        // availableBal goes from its string into a BigDecimal, so the bank's scale stays, e.g.
        // 120000.00 keeps two decimals. The currency is read from the reply, and the date is the
        // server's today, not one from the reply.
        return new EBBankBalanceResponse(Lists.newArrayList(new BalanceInfo(request.getAcnt().getAccNo(),
                balance.getString("accountCcy"), new BigDecimal(balance.getString("availableBal")), LocalDate.now())));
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

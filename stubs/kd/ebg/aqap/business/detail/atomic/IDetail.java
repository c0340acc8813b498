/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/** A statement service; the host asks it for today's entries unless it is an IHisDetail. */
public interface IDetail extends IBankService {
    EBBankDetailResponse detail(BankDetailRequest request);

    String pack(BankDetailRequest request);

    EBBankDetailResponse parse(BankDetailRequest request, String response);
}

/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;

/** An account's balance in one currency on one day. */
public class BalanceInfo {
    private final String accNo;
    private final String currency;
    private final BigDecimal availableBalance;
    private final LocalDate balanceDate;

    public BalanceInfo(String accNo, String currency, BigDecimal availableBalance, LocalDate balanceDate) {
        this.accNo = accNo;
        this.currency = currency;
        this.availableBalance = availableBalance;
        this.balanceDate = balanceDate;
    }

    @Override
    public String toString() {
        return balanceDate + " " + accNo + " " + currency + " available=" + availableBalance;
    }
}

/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.model.bank;

public class BankAcnt {
    private final String accNo;
    private final String accName;
    private final String bankName;
    private final String country;
    private final String currency;

    public BankAcnt(String accNo, String accName, String bankName, String country, String currency) {
        this.accNo = accNo;
        this.accName = accName;
        this.bankName = bankName;
        this.country = country;
        this.currency = currency;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }
}

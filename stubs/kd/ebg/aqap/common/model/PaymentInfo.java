/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

/** One payment: what the host hands over, and the result the channel writes back. */
public class PaymentInfo {
    private String accNo;
    private String accName;
    private String accCountry;
    private String currency;
    private BigDecimal amount;
    private boolean diffCurrency;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeCountry;
    private String incomeBankLocalClearingCode;
    private String incomeAddress;
    private String explanation;
    private String useCN;
    private String bankDetailSeqId;
    private LocalDateTime submitSuccessTime;
    private PaymentState paymentState;
    private String stateMsg;
    private String bankStatus;
    private String bankStatusMsg;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAccCountry() {
        return accCountry;
    }

    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean isDiffCurrency() {
        return diffCurrency;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setResult(PaymentState paymentState, String stateMsg, String bankStatus, String bankStatusMsg) {
        this.paymentState = paymentState;
        this.stateMsg = stateMsg;
        this.bankStatus = bankStatus;
        this.bankStatusMsg = bankStatusMsg;
    }

    @Override
    public String toString() {
        return bankDetailSeqId + ": state=" + paymentState + " bankStatus=" + bankStatus + " bankMsg=" + bankStatusMsg
                + " msg=" + stateMsg;
    }
}

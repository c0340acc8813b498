/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Base of a channel's description: the channel sets its connection defaults and identity, and
 * getBankLoginConfig turns them, a base PGP entry and the channel's hook lists into login entries.
 */
public abstract class FBEMetaDataTemplate implements BankMetaDataCollector {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String host;
    private int port;
    private boolean protocolReadonly = true;
    private MultiLangEnumBridge ipName = new MultiLangEnumBridge("IP", "ip", "ebg");
    private MultiLangEnumBridge portName = new MultiLangEnumBridge("Port", "port", "ebg");
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocolReadonly(boolean protocolReadonly) {
        this.protocolReadonly = protocolReadonly;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public Builder builder() {
        return new Builder();
    }

    /** Collects the labels of the host and port entries; build() applies them. */
    public class Builder {
        private MultiLangEnumBridge ip = ipName;
        private MultiLangEnumBridge port = portName;

        public Builder ipName(MultiLangEnumBridge ip) {
            this.ip = ip;
            return this;
        }

        public Builder portName(MultiLangEnumBridge port) {
            this.port = port;
            return this;
        }

        public void build() {
            ipName = ip;
            portName = port;
        }
    }

    public List<BankLoginConfig> getBasicConfigSupplement() {
        return new ArrayList<>();
    }

    public List<BankLoginConfig> getFrontProxyConfig() {
        return new ArrayList<>();
    }

    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return new ArrayList<>();
    }

    public List<BankLoginConfig> getBankLoginConfig() {
        List<BankLoginConfig> basic = new ArrayList<>();
        basic.add(BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", new MultiLangEnumBridge("Protocol", "protocol", "ebg"), exchangeProtocol, protocolReadonly, false, "text"));
        basic.add(BankLoginConfigUtil.getMlBankLoginConfig("ip", ipName, host, false, false, "text"));
        basic.add(BankLoginConfigUtil.getMlBankLoginConfig("port", portName, String.valueOf(port), false, false, "integer"));
        basic.add(BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("Charset", "charset", "ebg"), charSet, false, false, "text"));
        basic.add(BankLoginConfigUtil.getMlBankLoginConfig("timeout", new MultiLangEnumBridge("Timeout (s)", "timeout", "ebg"), String.valueOf(timeOut), false, false, "integer"));
        basic.addAll(getBasicConfigSupplement());
        List<BankLoginConfig> all = new ArrayList<>();
        add(all, basic, MetaDataConfigType.BASIC_CONFIG);
        add(all, getFrontProxyConfig(), MetaDataConfigType.FRONT_PROXY_CONFIG);
        add(all, getBankLoginBanksConfig(), MetaDataConfigType.BANK_LOGIN_CONFIG);
        add(all, List.of(BankLoginConfigUtil.getMlBankLoginConfig("pgp_key", new MultiLangEnumBridge("PGP key", "pgp", "ebg"), "", false, true, "upload")), MetaDataConfigType.PGP_CONFIG);
        return all;
    }

    private static void add(List<BankLoginConfig> all, List<BankLoginConfig> group, MetaDataConfigType type) {
        group.forEach(c -> c.setType(type.getName()));
        all.addAll(group);
    }

    @Override
    public String toString() {
        return "bank: " + bankName + " (" + bankShortName + "), version " + bankVersionID + " " + bankVersionName
                + ", " + description + ", key names " + keyNames + "\nconnection: " + exchangeProtocol
                + "://" + host + ":" + port + (protocolReadonly ? " (protocol fixed)" : " (protocol editable)") + ", charset " + charSet
                + ", timeout " + timeOut + "s";
    }
}

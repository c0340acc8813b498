/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.framework.conf;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    /** A choice entry: the labels pair by position with the stored values. */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> labels, List<String> values,
                                                       String defaultValue, boolean readOnly, boolean nullable, boolean multiple) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            options.add(values.get(i) + "=" + labels.get(i));
        }
        return new BankLoginConfig(key, name, desc, defaultValue, readOnly, nullable, multiple ? "multi-select" : "select", options);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean nullable) {
        return new BankLoginConfig(key, name, desc, defaultValue, readOnly, nullable, "text", null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable, String inputType) {
        return new BankLoginConfig(key, name, name, defaultValue, readOnly, nullable, inputType, null);
    }
}

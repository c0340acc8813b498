/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/** A channel's business properties; the framework offers its own items beside the channel's. */
public abstract class BankPropertyConfig {
    public static final PropertyConfigItem BANK_SWIFT_CODE = item("bank_swift_code", "SWIFT code of the account's bank", true);
    private static final PropertyConfigItem ACNT_ALIAS = item("acnt_alias", "Account alias", true);

    private static PropertyConfigItem item(String key, String name, boolean accNo) {
        MultiLangEnumBridge label = new MultiLangEnumBridge(name, key, "ebg");
        return PropertyConfigItem.builder().key(key).mlName(label).mlDesc(List.of(label)).isAccNo(accNo).build();
    }

    /**
     * A new list of the framework's own items. The flags ask for optional item groups, which this
     * stand-in does not have.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean receipt, boolean statement, boolean reconciliation) {
        return new ArrayList<>(List.of(ACNT_ALIAS));
    }

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();
}

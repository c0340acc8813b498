/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.framework.properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * A business property of a channel. An item marked isAccNo holds one value per account number;
 * any other item holds one global value. The host sets the values, the channel reads them.
 */
public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private boolean accNo;
    private final Map<String, String> values = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public boolean isAccNo() {
        return accNo;
    }

    /** The host's setter: values by account number for an isAccNo item, else the one value under null. */
    public void setCurrentValues(Map<String, String> values) {
        this.values.clear();
        this.values.putAll(values);
    }

    public String getCurrentValueWithObjectID(String objectId) {
        return values.get(accNo ? objectId : null);
    }

    public String getCurrentValue() {
        return values.get(null);
    }

    @Override
    public String toString() {
        return key + (accNo ? " [per account]" : " [global]") + " name=" + mlName + " desc=" + mlDesc;
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}

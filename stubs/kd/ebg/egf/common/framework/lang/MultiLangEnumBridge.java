/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    private final String description;

    public MultiLangEnumBridge(String description, String id, String project) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}

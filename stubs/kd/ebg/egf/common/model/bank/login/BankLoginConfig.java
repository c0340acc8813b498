/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge mlName;
    private MultiLangEnumBridge mlDesc;
    private final String defaultValue;
    private final boolean readOnly;
    private final boolean nullable;
    private String inputType;
    private final List<String> options;
    private String type;
    private int maxLength;
    private Integer maxValueNum;

    public BankLoginConfig(String key, MultiLangEnumBridge mlName, MultiLangEnumBridge mlDesc, String defaultValue,
                           boolean readOnly, boolean nullable, String inputType, List<String> options) {
        this.key = key;
        this.mlName = mlName;
        this.mlDesc = mlDesc;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
        this.nullable = nullable;
        this.inputType = inputType;
        this.options = options;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getInputType() {
        return inputType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
    }

    public BankLoginConfig set2Integer() {
        this.inputType = "integer";
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }

    @Override
    public String toString() {
        return key + " [" + type + ", " + inputType + (readOnly ? ", read-only" : "") + (nullable ? ", optional" : "")
                + "] default=\"" + defaultValue + "\"" + (maxLength > 0 ? " maxLength=" + maxLength : "")
                + (maxValueNum != null ? " max=" + maxValueNum : "") + (options != null ? " options=" + options : "")
                + " name=" + mlName + " desc=" + mlDesc;
    }
}

/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.framework.meta;

public enum MetaDataConfigType {
    BASIC_CONFIG, FRONT_PROXY_CONFIG, BANK_LOGIN_CONFIG, PGP_CONFIG;

    public String getName() {
        return name().toLowerCase();
    }
}

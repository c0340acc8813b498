/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.framework.bank.info;

/** A country's ISO 3166 codes. */
public class CountryISOCode {
    private final String eChart2;

    public CountryISOCode(String eChart2) {
        this.eChart2 = eChart2;
    }

    /** The two-letter code. */
    public String geteChart2() {
        return eChart2;
    }
}

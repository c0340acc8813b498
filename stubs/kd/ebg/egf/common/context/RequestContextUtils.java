/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

/** The bank login values of the current request, as the host set them. */
public class RequestContextUtils {
    private static final Map<String, String> bankParameters = new HashMap<>();

    public static String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public static void setBankParameterValue(String key, String value) {
        bankParameters.put(key, value);
    }
}

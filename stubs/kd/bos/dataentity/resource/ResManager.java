/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String id, String project, Object... args) {
        return text;
    }
}

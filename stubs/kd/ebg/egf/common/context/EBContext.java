/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.context;

/** The host's context of the current call. */
public class EBContext {
    private static EBContext context = new EBContext();
    private Throwable throwableAfterSend;

    public static EBContext getContext() {
        return context;
    }

    /** The host starts every call with a new context. */
    public static void newContext() {
        context = new EBContext();
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }
}

/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.business.balance.atomic;

public abstract class AbstractBalanceImpl implements IBalance {
}

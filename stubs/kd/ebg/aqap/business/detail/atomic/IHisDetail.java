/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.business.detail.atomic;

/** A statement service for past days. */
public interface IHisDetail extends IDetail {
}

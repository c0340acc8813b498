/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.egf.common.framework.bank.api;

/** A channel's own batch sequence ID creator; this channel registers none. */
public interface IBankBatchSeqIDCreator {
}

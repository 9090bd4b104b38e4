/*
 * Long-valued monitor kinds matching BclmImpl's BCLM_MONITOR_* values 1 to 4, plus
 * SLM_MONITOR_EXPIRIES as 5, sized for long monitor-type arguments.
 */
package com.garrarix.bclm;

//////////////////////////////////////////////////////////////////////
// BCLM Monitor type class.
//////////////////////////////////////////////////////////////////////

public class SlmMonitorType {
	//////////////////////////////////////////////////////////////////////
	// VARIABLES AND CONSTANTS.
	//////////////////////////////////////////////////////////////////////

	public static final long SLM_MONITOR_TOTALS = 1;
	public static final long SLM_MONITOR_DETAILS = 2;
	public static final long SLM_MONITOR_STATISTICS = 3;
	public static final long SLM_MONITOR_INTERNALS = 4;
	/**
	 * Has no int counterpart in BclmImpl.
	 */
	public static final long SLM_MONITOR_EXPIRIES = 5;
}

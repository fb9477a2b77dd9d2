/*
 * Stand-in for the Wi-Fi device SDK's GWifiReceiveInfo proxy (served by no registry):
 * one Wi-Fi receive record, known here only by its handle. Only what Vector_GWifiReceiveInfo
 * calls: the (handle, owns) constructor and getCPtr. The handles are kept in GConnectJNI's
 * vectors; no native memory is behind them, so there is nothing to own or free and the owns flag
 * is not kept.
 */
package com.landatia.xpgconnect;

public class GWifiReceiveInfo {
	private final long swigCPtr;

	protected GWifiReceiveInfo(long cPtr, boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to handle 0.
	 */
	protected static long getCPtr(GWifiReceiveInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

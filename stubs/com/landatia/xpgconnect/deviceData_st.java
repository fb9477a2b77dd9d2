/*
 * Stand-in for the Wi-Fi device SDK's deviceData_st proxy (served by no registry):
 * one device data record, known here only by its handle. Only what Vector_deviceData calls: the
 * (handle, owns) constructor and getCPtr. The handles are kept in GConnectJNI's vectors; no native
 * memory is behind them, so there is nothing to own or free and the owns flag is not kept.
 */
package com.landatia.xpgconnect;

public class deviceData_st {
	private final long swigCPtr;

	protected deviceData_st(long cPtr, boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to handle 0.
	 */
	protected static long getCPtr(deviceData_st obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

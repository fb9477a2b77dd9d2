/*
 * Wraps a native vector of GWifiReceiveInfo elements behind a long pointer and forwards each list
 * operation to a static GConnectJNI function along with that pointer. Wrappers made by the public
 * constructors own the native vector and free it in delete, which finalize also calls.
 */
package com.landatia.xpgconnect;

public class Vector_GWifiReceiveInfo {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected Vector_GWifiReceiveInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Vector_GWifiReceiveInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Clearing the flag before the native free and zeroing the pointer afterwards mean repeated
	 * calls, including the one from finalize, free the native vector at most once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				GConnectJNI.delete_Vector_GWifiReceiveInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Vector_GWifiReceiveInfo() {
		this(GConnectJNI.new_Vector_GWifiReceiveInfo__SWIG_0(), true);
	}

	public Vector_GWifiReceiveInfo(long n) {
		this(GConnectJNI.new_Vector_GWifiReceiveInfo__SWIG_1(n), true);
	}

	public long capacity() {
		return GConnectJNI.Vector_GWifiReceiveInfo_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		GConnectJNI.Vector_GWifiReceiveInfo_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return GConnectJNI.Vector_GWifiReceiveInfo_isEmpty(swigCPtr, this);
	}

	public void clear() {
		GConnectJNI.Vector_GWifiReceiveInfo_clear(swigCPtr, this);
	}

	public void add(GWifiReceiveInfo x) {
		GConnectJNI.Vector_GWifiReceiveInfo_add(swigCPtr, this, GWifiReceiveInfo.getCPtr(x), x);
	}

	public GWifiReceiveInfo get(int i) {
		// The returned wrapper does not own its element, so deleting it frees nothing.
		return new GWifiReceiveInfo(GConnectJNI.Vector_GWifiReceiveInfo_get(swigCPtr, this, i), false);
	}

	public void set(int i, GWifiReceiveInfo val) {
		GConnectJNI.Vector_GWifiReceiveInfo_set(swigCPtr, this, i, GWifiReceiveInfo.getCPtr(val), val);
	}

	public long size() {
		return GConnectJNI.Vector_GWifiReceiveInfo_size(swigCPtr, this);
	}
}

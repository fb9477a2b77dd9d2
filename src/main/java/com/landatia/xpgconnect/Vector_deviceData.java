/*
 * Holds a pointer to a native vector of deviceData_st records and forwards each size, capacity,
 * add, get and set call to GConnectJNI, passing that pointer along with the wrapper. The public
 * constructors create the native vector and own it, releasing it through delete or finalize.
 */
package com.landatia.xpgconnect;

public class Vector_deviceData {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected Vector_deviceData(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for a null wrapper, so a zero pointer goes to the native side instead of a
	 * NullPointerException being thrown here.
	 */
	protected static long getCPtr(Vector_deviceData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				GConnectJNI.delete_Vector_deviceData(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Vector_deviceData() {
		this(GConnectJNI.new_Vector_deviceData__SWIG_0(), true);
	}

	public Vector_deviceData(long n) {
		this(GConnectJNI.new_Vector_deviceData__SWIG_1(n), true);
	}

	public long capacity() {
		return GConnectJNI.Vector_deviceData_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		GConnectJNI.Vector_deviceData_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return GConnectJNI.Vector_deviceData_isEmpty(swigCPtr, this);
	}

	public void clear() {
		GConnectJNI.Vector_deviceData_clear(swigCPtr, this);
	}

	public void add(deviceData_st x) {
		GConnectJNI.Vector_deviceData_add(swigCPtr, this, deviceData_st.getCPtr(x), x);
	}

	public deviceData_st get(int i) {
		// Returns a non-owning deviceData_st, so its delete leaves the native element alone.
		return new deviceData_st(GConnectJNI.Vector_deviceData_get(swigCPtr, this, i), false);
	}

	public void set(int i, deviceData_st val) {
		GConnectJNI.Vector_deviceData_set(swigCPtr, this, i, deviceData_st.getCPtr(val), val);
	}

	public long size() {
		return GConnectJNI.Vector_deviceData_size(swigCPtr, this);
	}
}

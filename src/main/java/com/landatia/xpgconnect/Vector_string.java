/*
 * Wraps a native vector of strings behind a long pointer and forwards each list operation to
 * GConnectJNI. Unlike the object vectors, add, get and set pass Java String values directly, so no
 * element wrapper or ownership flag is involved per element.
 */
package com.landatia.xpgconnect;

public class Vector_string {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected Vector_string(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Vector_string obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * A wrapper built with cMemoryOwn false only forgets its pointer here. The flag is cleared
	 * before the native free, so a later finalize cannot free the vector a second time.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				GConnectJNI.delete_Vector_string(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Vector_string() {
		this(GConnectJNI.new_Vector_string__SWIG_0(), true);
	}

	public Vector_string(long n) {
		this(GConnectJNI.new_Vector_string__SWIG_1(n), true);
	}

	public long capacity() {
		return GConnectJNI.Vector_string_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		GConnectJNI.Vector_string_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return GConnectJNI.Vector_string_isEmpty(swigCPtr, this);
	}

	public void clear() {
		GConnectJNI.Vector_string_clear(swigCPtr, this);
	}

	public void add(String x) {
		GConnectJNI.Vector_string_add(swigCPtr, this, x);
	}

	public String get(int i) {
		return GConnectJNI.Vector_string_get(swigCPtr, this, i);
	}

	public void set(int i, String val) {
		GConnectJNI.Vector_string_set(swigCPtr, this, i, val);
	}

	public long size() {
		return GConnectJNI.Vector_string_size(swigCPtr, this);
	}
}

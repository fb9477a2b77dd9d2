/*
 * Stand-in for the Wi-Fi device SDK's native bridge (served by no registry). It keeps only the
 * vector members Vector_string, Vector_deviceData and Vector_GWifiReceiveInfo call, in plain Java
 * (no native library): each vector is a Java list behind a non-zero handle. deviceData and
 * GWifiReceiveInfo vectors hold element handles (what getCPtr gives), and get returns the handle
 * for the proxy to wrap. Indexes out of range throw IndexOutOfBoundsException, as the native
 * vectors do; a deleted vector (handle 0 or dropped) throws NullPointerException.
 */
package com.landatia.xpgconnect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GConnectJNI {

	/** One vector: its elements, and the capacity it has grown or been reserved to. */
	private static final class Vec {
		final List<Object> items = new ArrayList<Object>();
		long capacity;

		void add(Object x) {
			if (items.size() == capacity) {
				// The capacity here doubles from 1 on each full add, so
				// new_Vector_string__SWIG_1(3) ends at capacity 4 (0 to 1, 1 to 2, 2 to 4). A
				// native vector's growth is left to its C++ library, so capacity values from this
				// stub need not match the native ones.
				capacity = Math.max(1, capacity * 2);
			}
			items.add(x);
		}
	}

	private static final AtomicLong NEXT_HANDLE = new AtomicLong();
	private static final Map<Long, Vec> VECTORS = new ConcurrentHashMap<Long, Vec>();

	/** A fresh non-zero handle, for a vector or for a default-made element. */
	static long newHandle() {
		return NEXT_HANDLE.incrementAndGet();
	}

	private static long newVector(long n, boolean elementHandles) {
		Vec v = new Vec();
		for (long i = 0; i < n; i++) {
			v.add(elementHandles ? (Object) newHandle() : "");
		}
		long handle = newHandle();
		VECTORS.put(handle, v);
		return handle;
	}

	private static Vec vector(long handle) {
		Vec v = VECTORS.get(handle);
		if (v == null) {
			throw new NullPointerException("vector " + handle + " does not exist (deleted?)");
		}
		return v;
	}

	private static void reserve(long handle, long n) {
		Vec v = vector(handle);
		v.capacity = Math.max(v.capacity, n);
	}

	// ---- Vector_string

	public static long new_Vector_string__SWIG_0() {
		return newVector(0, false);
	}

	public static long new_Vector_string__SWIG_1(long n) {
		return newVector(n, false);
	}

	public static void delete_Vector_string(long handle) {
		VECTORS.remove(handle);
	}

	public static long Vector_string_size(long handle, Vector_string self) {
		return vector(handle).items.size();
	}

	public static long Vector_string_capacity(long handle, Vector_string self) {
		return vector(handle).capacity;
	}

	public static void Vector_string_reserve(long handle, Vector_string self, long n) {
		reserve(handle, n);
	}

	public static boolean Vector_string_isEmpty(long handle, Vector_string self) {
		return vector(handle).items.isEmpty();
	}

	public static void Vector_string_clear(long handle, Vector_string self) {
		vector(handle).items.clear();
	}

	public static void Vector_string_add(long handle, Vector_string self, String x) {
		vector(handle).add(x);
	}

	public static String Vector_string_get(long handle, Vector_string self, int i) {
		return (String) vector(handle).items.get(i);
	}

	public static void Vector_string_set(long handle, Vector_string self, int i, String val) {
		vector(handle).items.set(i, val);
	}

	// ---- Vector_deviceData (elements are deviceData_st handles)

	public static long new_Vector_deviceData__SWIG_0() {
		return newVector(0, true);
	}

	public static long new_Vector_deviceData__SWIG_1(long n) {
		return newVector(n, true);
	}

	public static void delete_Vector_deviceData(long handle) {
		VECTORS.remove(handle);
	}

	public static long Vector_deviceData_size(long handle, Vector_deviceData self) {
		return vector(handle).items.size();
	}

	public static long Vector_deviceData_capacity(long handle, Vector_deviceData self) {
		return vector(handle).capacity;
	}

	public static void Vector_deviceData_reserve(long handle, Vector_deviceData self, long n) {
		reserve(handle, n);
	}

	public static boolean Vector_deviceData_isEmpty(long handle, Vector_deviceData self) {
		return vector(handle).items.isEmpty();
	}

	public static void Vector_deviceData_clear(long handle, Vector_deviceData self) {
		vector(handle).items.clear();
	}

	public static void Vector_deviceData_add(long handle, Vector_deviceData self, long x, deviceData_st xObj) {
		vector(handle).add(x);
	}

	public static long Vector_deviceData_get(long handle, Vector_deviceData self, int i) {
		return (Long) vector(handle).items.get(i);
	}

	public static void Vector_deviceData_set(long handle, Vector_deviceData self, int i, long val, deviceData_st valObj) {
		vector(handle).items.set(i, val);
	}

	// ---- Vector_GWifiReceiveInfo (elements are GWifiReceiveInfo handles)

	public static long new_Vector_GWifiReceiveInfo__SWIG_0() {
		return newVector(0, true);
	}

	public static long new_Vector_GWifiReceiveInfo__SWIG_1(long n) {
		return newVector(n, true);
	}

	public static void delete_Vector_GWifiReceiveInfo(long handle) {
		VECTORS.remove(handle);
	}

	public static long Vector_GWifiReceiveInfo_size(long handle, Vector_GWifiReceiveInfo self) {
		return vector(handle).items.size();
	}

	public static long Vector_GWifiReceiveInfo_capacity(long handle, Vector_GWifiReceiveInfo self) {
		return vector(handle).capacity;
	}

	public static void Vector_GWifiReceiveInfo_reserve(long handle, Vector_GWifiReceiveInfo self, long n) {
		reserve(handle, n);
	}

	public static boolean Vector_GWifiReceiveInfo_isEmpty(long handle, Vector_GWifiReceiveInfo self) {
		return vector(handle).items.isEmpty();
	}

	public static void Vector_GWifiReceiveInfo_clear(long handle, Vector_GWifiReceiveInfo self) {
		vector(handle).items.clear();
	}

	public static void Vector_GWifiReceiveInfo_add(long handle, Vector_GWifiReceiveInfo self, long x, GWifiReceiveInfo xObj) {
		vector(handle).add(x);
	}

	public static long Vector_GWifiReceiveInfo_get(long handle, Vector_GWifiReceiveInfo self, int i) {
		return (Long) vector(handle).items.get(i);
	}

	public static void Vector_GWifiReceiveInfo_set(long handle, Vector_GWifiReceiveInfo self, int i, long val, GWifiReceiveInfo valObj) {
		vector(handle).items.set(i, val);
	}
}

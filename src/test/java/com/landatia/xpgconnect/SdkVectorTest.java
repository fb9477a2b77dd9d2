/*
 * Checks the Vector_string, Vector_deviceData and Vector_GWifiReceiveInfo wrappers for adding,
 * reading, replacing, reserving, clearing and deleting. It also checks that stored struct entries
 * report the same getCPtr value as the wrapper that was put in. The second test checks that
 * vectors are independent and that out-of-range indexes throw IndexOutOfBoundsException. It also
 * checks that delete can be repeated and leaves alone any vector whose pointer the wrapper does
 * not own.
 */
package com.landatia.xpgconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SdkVectorTest {

    @Test
    public void eachVectorAddsGetsSetsReservesClearsAndDeletes() {
        Vector_string strings = new Vector_string();
        assertTrue(strings.isEmpty());
        strings.add("lamp");
        strings.add("outlet");
        strings.set(0, "bulb");
        assertEquals("bulb", strings.get(0));
        assertEquals("outlet", strings.get(1));
        assertEquals(2, strings.size());
        strings.reserve(10);
        // reserve guarantees only at least the requested capacity, so the check is >=.
        assertTrue(strings.capacity() >= 10);
        strings.clear();
        assertTrue(strings.isEmpty());
        // clear empties the vector without giving back the reserved capacity.
        assertTrue(strings.capacity() >= 10);
        strings.delete();

        // The size constructor fills the vector with two default elements, so get(0) works without
        // any add.
        Vector_deviceData data = new Vector_deviceData(2);
        assertEquals(2, data.size());
        assertTrue(data.capacity() >= 2);
        deviceData_st first = data.get(0);
        data.add(first);
        data.set(1, first);
        // add grows the size to 3, while set replaces in place and leaves the size unchanged.
        assertEquals(3, data.size());
        assertEquals(deviceData_st.getCPtr(first), deviceData_st.getCPtr(data.get(1)));
        assertEquals(deviceData_st.getCPtr(first), deviceData_st.getCPtr(data.get(2)));
        data.reserve(8);
        assertTrue(data.capacity() >= 8);
        data.clear();
        assertTrue(data.isEmpty());
        data.delete();

        Vector_GWifiReceiveInfo infos = new Vector_GWifiReceiveInfo(2);
        // The two default elements are distinct, so their getCPtr values differ.
        assertNotEquals(GWifiReceiveInfo.getCPtr(infos.get(0)), GWifiReceiveInfo.getCPtr(infos.get(1)));
        GWifiReceiveInfo second = infos.get(1);
        infos.set(0, second);
        infos.add(second);
        assertEquals(3, infos.size());
        // After set and add, both slots report second's getCPtr value.
        assertEquals(GWifiReceiveInfo.getCPtr(second), GWifiReceiveInfo.getCPtr(infos.get(0)));
        assertEquals(GWifiReceiveInfo.getCPtr(second), GWifiReceiveInfo.getCPtr(infos.get(2)));
        infos.reserve(5);
        assertTrue(infos.capacity() >= 5);
        infos.clear();
        assertTrue(infos.isEmpty());
        infos.delete();
    }

    @Test
    public void vectorsAreSeparateIndexesAreCheckedAndDeleteIsSafeTwice() {
        Vector_string a = new Vector_string(1);
        Vector_string b = new Vector_string();
        a.set(0, "a");
        b.add("b");
        assertEquals("a", a.get(0));
        assertEquals("b", b.get(0));
        assertEquals(1, a.size());
        assertFalse(a.isEmpty());
        try {
            // Index 1 equals the size of a, one past the last element.
            a.get(1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            b.set(-1, "x");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            new Vector_deviceData().get(0);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }

        // A second delete, and an explicit finalize after it, must not fail and must leave b
        // untouched.
        a.delete();
        a.delete();
        a.finalize();
        assertEquals("b", b.get(0));

        // false marks this wrapper as not owning b's pointer, so its delete leaves b's contents
        // intact.
        Vector_string borrowed = new Vector_string(Vector_string.getCPtr(b), false);
        borrowed.delete();
        assertEquals(1, b.size());
    }
}

/*
 * Checks that one schedule call for two devices reaches a local scheduler service as two POSTs
 * with the token, one per device, each with the same plan fields, and that deleting a task removes
 * only that schedule. The service is started first, and its base URL goes into a system property
 * before the client is built. The test then waits on the service's request count before it reads
 * what the service received.
 */
package com.welronor.framework.utils;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import scheduler.SchedulerService;

@RunWith(RobolectricTestRunner.class)
public class PlanSchedulerClientTest {

    @Test
    public void aScheduleGoesToTheServiceOncePerDeviceWithTheTokenAndDeleteTaskRemovesOne() throws Exception {
        SchedulerService service = new SchedulerService(0);
        service.start();
        // The property is set before the client is constructed, and the URL comes from the running
        // service rather than being fixed.
        System.setProperty(SchedulerClient.BASE_URL_PROPERTY, service.getBaseUrl());
        SchedulerClient client = new SchedulerClient(RuntimeEnvironment.getApplication(), "tok");

        client.createSchedule("2026-01-02", "07:30", "mon,wed", new HashSet<String>(Arrays.asList("d1", "d2")),
                true, "wake", 3, "all");
        // Two requests are expected because the device set holds d1 and d2. Waiting up to 3000 ms
        // for the count keeps the test from reading the list before the posts land.
        assertTrue(service.await(2, 3000));
        client.deleteTask("1");
        assertTrue(service.await(3, 3000));
        service.stop();

        List<SchedulerService.Request> received = service.received();
        HashSet<String> dids = new HashSet<String>();
        // The first two requests are the posts. Their device order is not fixed, so the dids are
        // gathered into a set and compared as a whole.
        for (SchedulerService.Request post : received.subList(0, 2)) {
            assertEquals("POST /schedules Bearer tok", post.method + " " + post.path + " " + post.authorization);
            JSONObject body = new JSONObject(post.body);
            dids.add(body.getString("did"));
            assertEquals("2026-01-02 07:30 mon,wed true wake 3 all", body.getString("date") + " "
                    + body.getString("time") + " " + body.getString("repeat") + " "
                    + body.getJSONObject("attrs").getBoolean("LED_OnOff") + " " + body.getString("remark") + " "
                    + body.getInt("retry_count") + " " + body.getString("retry_task"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("d1", "d2")), dids);
        assertEquals("DELETE /schedules/1", received.get(2).method + " " + received.get(2).path);
        // After task 1 is deleted, the service keeps only schedule 2, the one created for the
        // other device.
        assertEquals(Arrays.asList("2"), Arrays.asList(service.schedules().keySet().toArray()));
    }
}

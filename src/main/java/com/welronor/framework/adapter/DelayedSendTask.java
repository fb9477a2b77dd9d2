/*
 * Runs one schedule creation on deviceController for a single time point posted by scheduleSends:
 * createSchedule gets true for a key containing "start" and false for any other key, together with
 * the given date, clock, repeat and devices.
 */
package com.welronor.framework.adapter;

import java.util.HashSet;

// 半秒任务处理
	class DelayedSendTask implements Runnable {

		final String date;
		final String key;
		final String time;
		final String repeat;
		final HashSet deviceIds;
		final CirculationAdapter adapter;

		DelayedSendTask(CirculationAdapter adapter, String key, String date, String time, String repeat, HashSet deviceIds) {
			this.adapter = adapter;
			this.key = key;
			this.date = date;
			this.time = time;
			this.repeat = repeat;
			this.deviceIds = deviceIds;
		}
		
		@Override
		public void run() {
			if (key.contains("start")) {
				adapter.deviceController.createSchedule(date, time, repeat,
						deviceIds, true, "", 3,
						"all");
			} else {
				adapter.deviceController.createSchedule(date, time, repeat,
						deviceIds, false, "", 3,
						"all");
			}
		}
	}

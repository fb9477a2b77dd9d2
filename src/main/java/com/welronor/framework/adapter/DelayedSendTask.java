package com.welronor.framework.adapter;

import java.util.HashSet;

// 半秒任务处理
	class DelayedSendTask implements Runnable {

		final String date;
		final String key;
		final String time;
		final String circulationId;
		final HashSet deviceIds;
		final CirculationAdapter outer3;

		DelayedSendTask(CirculationAdapter outer3, String key, String date, String time, String circulationId, HashSet deviceIds) {
			this.outer3 = outer3;
			this.key = key;
			this.date = date;
			this.time = time;
			this.circulationId = circulationId;
			this.deviceIds = deviceIds;
		}
		
		@Override
		public void run() {
			// Keys come from computeTimeRanges: "startN" entries create on-schedules and "endN"
			// entries create off-schedules.
			if (key.contains("start")) {
				outer3.deviceController.createSchedule(date, time, circulationId,
						deviceIds, true, "", 3,
						"all");
			} else {
				outer3.deviceController.createSchedule(date, time, circulationId,
						deviceIds, false, "", 3,
						"all");
			}
		}
	}

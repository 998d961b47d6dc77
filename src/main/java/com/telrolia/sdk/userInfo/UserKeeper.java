/*
 * Keeps the session checked on a timer that reschedules itself. start() begins this at most once
 * per process, guarded by isKeepingSession. On each tick, if a sid is present, a
 * CoreHttpController thread is started to validate it and the next tick comes 10 minutes later.
 * Without a sid it checks again after 60 seconds.
 */
package com.telrolia.sdk.userInfo;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.GritUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserKeeper {
	public static long keepingSessionTime = 60 * 1000;
	public static boolean isKeepingSession = false;
	private static UserKeeper keeper = null;
	public static UserKeeper getUserKeeper() {
		if (keeper == null) {
			keeper = newInstance();
		}
		return keeper;
	}
	/**
	 * Returns the one cached instance, which getUserKeeper also hands out, creating it on first
	 * use.
	 */
	public static UserKeeper newInstance() {
		if (keeper == null) {
			keeper = new UserKeeper();
		}
		return keeper;
	}
	public void start() {
		if (!isKeepingSession) {
			isKeepingSession = true;
			this.runSchedule();
		}
	}
	
	private void runSchedule() {
		// Each tick schedules one task on a newly created Timer rather than using a repeating
		// schedule.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {			
				if (User.getSid()!=null && !User.getSid().equals("")) {						
					new Thread(new CoreHttpController(Constants.CORECONTROLL_VALIDATE, GritUtil.getSessionValidateUrl(User.getSid()),null,null)).start();//验证sid有效否
					// The delay is read when runSchedule() schedules the next task, so this 600 *
					// 1000 ms (10 minutes) governs the following tick, not the current one.
					keepingSessionTime = 600* 1000;
				} else {
					keepingSessionTime = 60 * 1000;
				}
				runSchedule();
			}
		}, keepingSessionTime);
	}
}

/*
 * Wraps one nested schedule entry holding a name and a callback event name; both levels are read
 * only through getters.
 */
package com.syvanix.oa.bean;

public class AddScheduleMenu {
    private Schedule schedule;

    public Schedule getSchedule() {
        return schedule;
    }

    public static class Schedule {
        private String name;
        private String callbackEventName;

        public String getName() {
            return name;
        }

        public String getCallbackEventName() {
            return callbackEventName;
        }
    }
}

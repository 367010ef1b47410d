/*
 * Declares no members, so an instance carries nothing but its type.
 */
package com.syvanix.oa.bean;

public class SyncScheduleToLocalDataBean {
}

/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.syvanix.oa.entity;

public class MeetStatusEntity {
}

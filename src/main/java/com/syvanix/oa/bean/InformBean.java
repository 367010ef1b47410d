/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.syvanix.oa.bean;

public class InformBean {

}

package com.ralvelor.platform.dsbridge.bridge.model.request;

/**
 * Data of a business request from a page, such as asking for the user's information.
 */
public class BusinessRequestModel {
}

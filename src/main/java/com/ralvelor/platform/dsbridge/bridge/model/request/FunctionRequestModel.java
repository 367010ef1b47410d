package com.ralvelor.platform.dsbridge.bridge.model.request;

/**
 * Data of a device-function request from a page (pickers, images, location, phone, share, scan).
 */
public class FunctionRequestModel {
}

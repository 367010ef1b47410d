package com.ralvelor.platform.dsbridge.bridge.model.response;

/**
 * Data of the answer to a business request.
 */
public class BusinessResponseModel {
}

package com.ralvelor.platform.dsbridge.bridge.model;

/**
 * Base of the data beans an H5 page sends through the bridge (the "data" part of a request, such
 * as JsImageBean or JsRemoveStatusBarBean). Each subclass declares its own fields, which are
 * filled in when the request JSON is parsed.
 */
public class BaseH5RequestEntity {
}

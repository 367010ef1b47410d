package com.ralvelor.platform.dsbridge.bridge.model.response;

/**
 * Data of the answers about a dialog opened for a page: {"action":"show"} when it opens, "left" or
 * "right" for the button pressed and "dismiss" when it closes.
 */
public class UIResponseModel {

    private String action;

    public UIResponseModel(String action) {
        this.action = action;
    }

    public static UIResponseModel genDialogShow() {
        return new UIResponseModel("show");
    }

    public static UIResponseModel genDialogLeft() {
        return new UIResponseModel("left");
    }

    public static UIResponseModel genDialogRight() {
        return new UIResponseModel("right");
    }

    public static UIResponseModel genDialogDiss() {
        return new UIResponseModel("dismiss");
    }
}

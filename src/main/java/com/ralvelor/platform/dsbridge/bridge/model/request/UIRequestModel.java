package com.ralvelor.platform.dsbridge.bridge.model.request;

import java.util.List;

/**
 * Data of a UI request from a page: title bar settings, dialog texts, a toast or a url.
 */
public class UIRequestModel {

    private String title;
    private String bgColor;
    private String textColor;
    private String btnRightText;
    private String btnRightImg;
    private List<String> btnRightList;
    private String content;
    private String tips;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBtnRightText() {
        return btnRightText;
    }

    public String getBtnRightImg() {
        return btnRightImg;
    }

    /**
     * @return the items of the title bar's right-hand menu
     */
    public List<String> getBtnRightList() {
        return btnRightList;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }
}

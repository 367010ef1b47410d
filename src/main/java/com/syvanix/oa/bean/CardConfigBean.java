/*
 * Holds a business card's display settings: a background image URL, six show flags, an owner user
 * id, a record id and two timestamps. update overwrites this instance from another one, and copy
 * builds a new independent instance from this one, so a caller can keep a separate snapshot of the
 * settings.
 */
package com.syvanix.oa.bean;

/**
 * 名片配置项
 */
public class CardConfigBean {

    private String backgroudUrl;
    private String createTime;
    private int id;
    private boolean showCompany;
    private boolean showDept;
    private boolean showEmail;
    private boolean showMobile;
    private boolean showName;
    private boolean showPosition;
    private boolean showPost;


    private String updateTime;
    private String userId;

    public void setBackgroudUrl(String backgroudUrl) {
        this.backgroudUrl = backgroudUrl;
    }

    public String getBackgroudUrl() {
        return backgroudUrl;
    }

    public void setShowPosition(boolean showPosition) {
        this.showPosition = showPosition;
    }

    public boolean isShowPosition() {
        return showPosition;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowEmail(boolean showEmail) {
        this.showEmail = showEmail;
    }

    public boolean isShowEmail() {
        return showEmail;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public boolean isShowCompany() {
        return showCompany;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setShowMobile(boolean showMobile) {
        this.showMobile = showMobile;
    }

    public boolean isShowMobile() {
        return showMobile;
    }

    /**
     * Copies every field except createTime and updateTime from b into this instance; those two
     * keep their current values. A null b returns early and leaves the instance unchanged.
     */
    public void update(CardConfigBean b) {
        if(b==null){
            return;
        }
        backgroudUrl = b.backgroudUrl;
        showCompany = b.showCompany;
        showEmail = b.showEmail;
        showMobile = b.showMobile;
        showName = b.showName;
        showPosition = b.showPosition;
        showPost = b.showPost;
        showDept = b.showDept;
        userId = b.userId;
        id = b.id;
    }

    /**
     * 保留名片配置的备份数据
     * @return  CardConfigBean 名片配置备份Bean
     */
    public CardConfigBean copy(){
        // Fills a new instance through the setters with the same fields that update copies, so
        // createTime and updateTime stay null in the copy. All copied fields are primitives or
        // immutable Strings, so later changes to either object do not reach the other.
        CardConfigBean bean = new CardConfigBean();
        bean.setBackgroudUrl(backgroudUrl);
        bean.setShowPosition(showPosition);
        bean.setShowEmail(showEmail);
        bean.setShowCompany(showCompany);
        bean.setShowMobile(showMobile);
        bean.setShowName(showName);
        bean.setShowPost(showPost);
        bean.setShowDept(showDept);
        bean.setUserId(userId);
        bean.setId(id);
        return bean;
    }

    public boolean isShowPost() {
        return showPost;
    }

    public void setShowPost(boolean showPost) {
        this.showPost = showPost;
    }

    public boolean isShowDept() {
        return showDept;
    }

    public void setShowDept(boolean showDept) {
        this.showDept = showDept;
    }

}

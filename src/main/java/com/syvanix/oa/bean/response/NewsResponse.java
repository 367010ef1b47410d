/*
 * Holds one set of news results read by Gson: total from the "total" key and the entries from
 * "rows", each entry a NewsBean with its channel, counts, flags, dates and content. The class is
 * marked @Deprecated, and both it and NewsBean implement Serializable so they can also pass
 * through Java serialization. Getters and setters only copy values; nothing computes totals or
 * checks entries.
 */
package com.syvanix.oa.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class NewsResponse implements Serializable{

    /**
     * Read on its own and never compared with rows, so it need not equal rows.size(); a reply
     * without this key leaves it at 0.
     */
    @SerializedName("total")
    private int total;
    /**
     * Java serialization of this list writes every NewsBean in it, which is why NewsBean must
     * itself implement Serializable; an element that does not would make serialization fail with
     * NotSerializableException.
     */
    @SerializedName("rows")
    private List<NewsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewsBean> getRows() {
        return rows;
    }

    public void setRows(List<NewsBean> rows) {
        this.rows = rows;
    }

    /**
     * Neither class declares serialVersionUID, so the JVM derives one from the class structure;
     * adding, removing or renaming a field changes it, and serialized forms of the old shape then
     * fail to read back.
     */
    public static class NewsBean implements Serializable{

        @SerializedName("author")
        private String author;
        @SerializedName("channelId")
        private int channelId;
        @SerializedName("channelName")
        private String channelName;
        /**
         * The annotation value, not the field name, must match the JSON key exactly as spelled.
         */
        @SerializedName("commenCountNum")
        private int commenCountNum;
        @SerializedName("content")
        private String content;
        /**
         * expiryDate and releaseDate stay as the Strings received; no date parsing happens here.
         */
        @SerializedName("expiryDate")
        private String expiryDate;
        @SerializedName("informationId")
        private int informationId;
        /**
         * These boolean fields start with "is", so their getters become isIsDisabled,
         * isIsNewsphoto and isIsTop, and a missing key leaves each false.
         */
        @SerializedName("isDisabled")
        private boolean isDisabled;
        @SerializedName("isNewsphoto")
        private boolean isNewsphoto;
        @SerializedName("isTop")
        private boolean isTop;
        @SerializedName("likeCountNum")
        private int likeCountNum;
        @SerializedName("origin")
        private String origin;
        @SerializedName("releaseDate")
        private String releaseDate;
        @SerializedName("summary")
        private String summary;
        @SerializedName("title")
        private String title;
        /**
         * unid and informationId are separate int keys, and each defaults to 0 when absent.
         */
        @SerializedName("unid")
        private int unid;
        @SerializedName("thumbnailUrl")
        private String thumbnailUrl;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getUnid() {
            return unid;
        }

        public void setUnid(int unid) {
            this.unid = unid;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public int getInformationId() {
            return informationId;
        }

        public void setInformationId(int informationId) {
            this.informationId = informationId;
        }

        public int getCommenCountNum() {
            return commenCountNum;
        }

        public void setCommenCountNum(int commenCountNum) {
            this.commenCountNum = commenCountNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIsNewsphoto() {
            return isNewsphoto;
        }

        public void setIsNewsphoto(boolean isNewsphoto) {
            this.isNewsphoto = isNewsphoto;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public int getLikeCountNum() {
            return likeCountNum;
        }

        public void setLikeCountNum(int likeCountNum) {
            this.likeCountNum = likeCountNum;
        }

        public boolean isIsTop() {
            return isTop;
        }

        public void setIsTop(boolean isTop) {
            this.isTop = isTop;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public boolean isIsDisabled() {
            return isDisabled;
        }

        public void setIsDisabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}

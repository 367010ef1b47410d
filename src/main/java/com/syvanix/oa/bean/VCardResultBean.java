/*
 * Maps a JSON reply with the keys words_result, errno, words_result_num and logid onto Java fields
 * through Gson's SerializedName annotations. words_result in turn holds one list of strings for
 * each upper-case key, such as NAME, TEL or EMAIL. The toString methods print every field, nested
 * lists included.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VCardResultBean {

    /**
     * SerializedName ties each field to its exact JSON key. Renaming the Java field leaves parsing
     * unchanged, but changing the annotation string leaves that value unset.
     */
    @SerializedName("words_result")
    private WordsResultBean wordsResult;
    /**
     * Kept as a String; Gson's String adapter also accepts a bare JSON number here, so 0 and "0"
     * both read as "0".
     */
    @SerializedName("errno")
    private String errno;
    /**
     * A primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("words_result_num")
    private int wordsResultNum;
    @SerializedName("logid")
    private String logid;

    public WordsResultBean getWordsResult() {
        return wordsResult;
    }

    public void setWordsResult(WordsResultBean wordsResult) {
        this.wordsResult = wordsResult;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public int getWordsResultNum() {
        return wordsResultNum;
    }

    public void setWordsResultNum(int wordsResultNum) {
        this.wordsResultNum = wordsResultNum;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    /**
     * Concatenates the fields and quotes the two strings; a null wordsResult prints as null,
     * otherwise its own toString is used.
     */
    @Override
    public String toString() {
        return "VCardResultBean{" +
                "wordsResult=" + wordsResult +
                ", errno='" + errno + '\'' +
                ", wordsResultNum=" + wordsResultNum +
                ", logid='" + logid + '\'' +
                '}';
    }

    /**
     * Each upper-case key maps to a list of strings, so one key can carry several values; any key
     * absent from the JSON leaves its list null.
     */
    public static class WordsResultBean {

        @SerializedName("PC")
        private List<String> PC;
        @SerializedName("TEL")
        private List<String> TEL;
        @SerializedName("MOBILE")
        private List<String> MOBILE;
        @SerializedName("FAX")
        private List<String> FAX;
        @SerializedName("URL")
        private List<String> URL;
        @SerializedName("ADDR")
        private List<String> ADDR;
        @SerializedName("NAME")
        private List<String> NAME;
        @SerializedName("EMAIL")
        private List<String> EMAIL;
        @SerializedName("COMPANY")
        private List<String> COMPANY;

        public List<String> getPC() {
            return PC;
        }

        public void setPC(List<String> PC) {
            this.PC = PC;
        }

        public List<String> getTEL() {
            return TEL;
        }

        public void setTEL(List<String> TEL) {
            this.TEL = TEL;
        }

        public List<String> getMOBILE() {
            return MOBILE;
        }

        public void setMOBILE(List<String> MOBILE) {
            this.MOBILE = MOBILE;
        }

        public List<String> getFAX() {
            return FAX;
        }

        public void setFAX(List<String> FAX) {
            this.FAX = FAX;
        }

        public List<String> getURL() {
            return URL;
        }

        public void setURL(List<String> URL) {
            this.URL = URL;
        }

        public List<String> getADDR() {
            return ADDR;
        }

        public void setADDR(List<String> ADDR) {
            this.ADDR = ADDR;
        }

        public List<String> getNAME() {
            return NAME;
        }

        public void setNAME(List<String> NAME) {
            this.NAME = NAME;
        }

        public List<String> getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(List<String> EMAIL) {
            this.EMAIL = EMAIL;
        }

        public List<String> getCOMPANY() {
            return COMPANY;
        }

        public void setCOMPANY(List<String> COMPANY) {
            this.COMPANY = COMPANY;
        }

        /**
         * Prints every list through List.toString, for example NAME=[x], and prints null for keys
         * that were absent.
         */
        @Override
        public String toString() {
            return "WordsResultBean{" +
                    "PC=" + PC +
                    ", TEL=" + TEL +
                    ", MOBILE=" + MOBILE +
                    ", FAX=" + FAX +
                    ", URL=" + URL +
                    ", ADDR=" + ADDR +
                    ", NAME=" + NAME +
                    ", EMAIL=" + EMAIL +
                    ", COMPANY=" + COMPANY +
                    '}';
        }
    }
}

/*
 * Holds the mail server setup for one enterprise mail domain. For the incoming and the outgoing
 * server it keeps an address, a port, an encryption type, a user name and a password. It also
 * holds a send-side auth type and a numeric config id.
 */
package com.syvanix.oa.bean;

public class MailConfigBean {

    private String enterpriseMailDomain;
    /**
     * This is 0 until set, the default for an int field.
     */
    private int emailConfigId;
    private String receiveServerAddress;
    /**
     * Ports are kept as strings, so nothing here parses them or checks their range; a caller that
     * needs a number has to parse them.
     */
    private String receiveServerPort;
    /**
     * Encryption types are plain ints with no named constants in this class, and any value is
     * accepted.
     */
    private int receiveServerEncryptionType;
    private String sendServerAddress;
    private String sendServerPort;
    private int sendServerEncryptionType;
    /**
     * Receive and send credentials are separate fields, so the two servers can use different user
     * names and passwords.
     */
    private String receiveEmailUsername;
    private String receiveEmailPassword;
    private String sendEmailUsername;
    private String sendEmailPassword;
    /**
     * Like the encryption types, the auth type is an unchecked int.
     */
    private int sendEmailAuthType;


    public String getEnterpriseMailDomain() {
        return enterpriseMailDomain;
    }

    public void setEnterpriseMailDomain(String enterpriseMailDomain) {
        this.enterpriseMailDomain = enterpriseMailDomain;
    }

    public int getEmailConfigId() {
        return emailConfigId;
    }

    public void setEmailConfigId(int emailConfigId) {
        this.emailConfigId = emailConfigId;
    }

    public String getReceiveServerAddress() {
        return receiveServerAddress;
    }

    public void setReceiveServerAddress(String receiveServerAddress) {
        this.receiveServerAddress = receiveServerAddress;
    }

    public String getReceiveServerPort() {
        return receiveServerPort;
    }

    public void setReceiveServerPort(String receiveServerPort) {
        this.receiveServerPort = receiveServerPort;
    }

    public int getReceiveServerEncryptionType() {
        return receiveServerEncryptionType;
    }

    public void setReceiveServerEncryptionType(int receiveServerEncryptionType) {
        this.receiveServerEncryptionType = receiveServerEncryptionType;
    }

    public String getSendServerAddress() {
        return sendServerAddress;
    }

    public void setSendServerAddress(String sendServerAddress) {
        this.sendServerAddress = sendServerAddress;
    }

    public String getSendServerPort() {
        return sendServerPort;
    }

    public void setSendServerPort(String sendServerPort) {
        this.sendServerPort = sendServerPort;
    }

    public int getSendServerEncryptionType() {
        return sendServerEncryptionType;
    }

    public void setSendServerEncryptionType(int sendServerEncryptionType) {
        this.sendServerEncryptionType = sendServerEncryptionType;
    }

    public String getReceiveEmailUsername() {
        return receiveEmailUsername;
    }

    public void setReceiveEmailUsername(String receiveEmailUsername) {
        this.receiveEmailUsername = receiveEmailUsername;
    }

    public String getReceiveEmailPassword() {
        return receiveEmailPassword;
    }

    public void setReceiveEmailPassword(String receiveEmailPassword) {
        this.receiveEmailPassword = receiveEmailPassword;
    }

    public String getSendEmailUsername() {
        return sendEmailUsername;
    }

    public void setSendEmailUsername(String sendEmailUsername) {
        this.sendEmailUsername = sendEmailUsername;
    }

    public String getSendEmailPassword() {
        return sendEmailPassword;
    }

    public void setSendEmailPassword(String sendEmailPassword) {
        this.sendEmailPassword = sendEmailPassword;
    }

    public int getSendEmailAuthType() {
        return sendEmailAuthType;
    }

    public void setSendEmailAuthType(int sendEmailAuthType) {
        this.sendEmailAuthType = sendEmailAuthType;
    }
}

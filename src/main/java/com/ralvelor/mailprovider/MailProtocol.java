/*
 * Plain bean for one direction of a mail account: provider name, host, port, address suffix,
 * encryption and the concrete protocol string. It holds no logic, and every field starts null
 * except encryptionType.
 */
package com.ralvelor.mailprovider;

/**
 * 单个方向（收或发）的邮件协议配置
 */
public class MailProtocol {
    /**
     * 加密方式
     */
    public enum EncryptionType {
        SSL, TLS, NONE
    }

    /**
     * 协议名称：imap、smtp、pop3、exchange、net 等，{@link MailManager} 以此选择 provider
     */
    private String name;
    private String host;
    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String port;
    /**
     * 邮箱后缀，如 163.com
     */
    private String suffix;
    /**
     * Starts as NONE, so getEncryptionType returns null only after an explicit
     * setEncryptionType(null).
     */
    private EncryptionType encryptionType = EncryptionType.NONE;
    /**
     * 实际使用的协议，如 SSL 下的 imaps，登录时写入
     */
    private String protocol;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}

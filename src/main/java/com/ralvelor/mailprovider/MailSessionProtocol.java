/*
 * Holds the receiving and sending MailProtocol of one account; both stay null until set and are
 * stored by reference.
 */
package com.ralvelor.mailprovider;

/**
 * 一个会话的协议：接收协议和发送协议
 */
public class MailSessionProtocol {
    private MailProtocol receiver;
    private MailProtocol sender;

    public MailProtocol getReceiver() {
        return receiver;
    }

    public void setReceiver(MailProtocol receiver) {
        this.receiver = receiver;
    }

    public MailProtocol getSender() {
        return sender;
    }

    public void setSender(MailProtocol sender) {
        this.sender = sender;
    }
}

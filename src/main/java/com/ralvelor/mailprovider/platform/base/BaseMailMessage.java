/*
 * Holds a mail message as plain fields: callers fill the uid, subject, body, recipient lists,
 * attachments and inline images through the setters, and the MailMessage getters hand back those
 * same references. Members that would need a server-side message give fixed answers instead: no
 * headers, a read flag that stays false, a send time of zero, and a delete request that reports
 * success.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;

import java.util.List;
import java.util.Map;

/**
 * 基础邮件
 */
public class BaseMailMessage implements MailMessage {

	private String uid;

	private String content;

	/**
	 * Lists are stored by reference, not copied, and any of them may be null; the EWS send path
	 * skips a null list rather than failing.
	 */
	private List<MailAttach> attaches;

	private List<MailImage> images;

	private List<MailContact> fromContacts;

	private List<MailContact> toContacts;

	private List<MailContact> copyContacts;

	private List<MailContact> blindCopyContacts;

	private String subject;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAttaches(List<MailAttach> attaches) {
		this.attaches = attaches;
	}

	public void setImages(List<MailImage> images) {
		this.images = images;
	}

	public void setFromContacts(List<MailContact> fromContacts) {
		this.fromContacts = fromContacts;
	}

	public void setToContacts(List<MailContact> toContacts) {
		this.toContacts = toContacts;
	}

	public void setCopyContacts(List<MailContact> copyContacts) {
		this.copyContacts = copyContacts;
	}

	public void setBlindCopyContacts(List<MailContact> blindCopyContacts) {
		this.blindCopyContacts = blindCopyContacts;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String getUID() {
		return uid;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public List<MailAttach> getAttaches() {

		return attaches;
	}

	@Override
	public List<MailImage> getImages() {

		return images;
	}

	@Override
	public List<MailContact> getFromContacts() {

		return fromContacts;
	}

	@Override
	public List<MailContact> getToContacts() {
		return toContacts;
	}

	@Override
	public List<MailContact> getCopyContacts() {
		return copyContacts;
	}

	@Override
	public List<MailContact> getBlindCopyContacts() {
		return blindCopyContacts;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	/**
	 * Returns null rather than an empty map, so callers must check before iterating.
	 */
	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	/**
	 * The flag is ignored, so isRead below stays false whatever is passed here.
	 */
	@Override
	public void setRead(boolean isRead) {

	}

	@Override
	public boolean markDelete() {
		// Reports success without marking anything, since this object is not bound to any mailbox.
		return true;
	}

	@Override
	public long getSendTime() {
		// Always 0, as this class holds no send time.
		return 0;
	}

	@Override
	public boolean isRead() {
		return false;
	}

}

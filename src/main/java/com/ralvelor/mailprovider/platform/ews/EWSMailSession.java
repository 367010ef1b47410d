/*
 * Adapts an EWS ExchangeService to the MailSession interface. It maps a folder name to a
 * well-known Exchange folder, lists the child folders of the mailbox root, and copies a
 * MailMessage into an EmailMessage, which is sent with a copy saved. The service, protocol and
 * account come from the constructor and are kept for the life of the session. Nothing here opens
 * or drops the connection, so reconnect and close do nothing. Every server failure is printed and
 * rethrown wrapped in a MailSessionException.
 */
package com.ralvelor.mailprovider.platform.ews;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;
import com.ralvelor.mailprovider.platform.base.RspMsg;

import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.search.FolderView;

/**
 * EWS方式的Session
 */
public class EWSMailSession implements MailSession {
	/**
	 * EWS服务
	 */
	private ExchangeService service;
	/**
	 * Protocol and account are not used for server calls; they are only returned by getProtocol
	 * and getAccount.
	 */
	private MailSessionProtocol protocol;
	private String account;

	public EWSMailSession(ExchangeService service,
			MailSessionProtocol protocol, String account) {
		this.service = service;
		this.protocol = protocol;
		this.account = account;
	}
	

	@Override
	public MailFolder getFolder(String name) throws MailSessionException {
		// Only two names are recognised, "INBOX" and the sent-items name in the next branch; any
		// other name returns null rather than throwing.
		if ("INBOX".equals(name)) {
			try {
				// Folder.bind calls the server, so an unreachable server or a failed login shows
				// up here as a MailSessionException.
				Folder folder = Folder.bind(service, WellKnownFolderName.Inbox);
				return new EWSMailFolder(folder);
			} catch (Exception e) {
				e.printStackTrace();
				throw new MailSessionException(e);
			}
		} else if("已发送".equals(name)){
			try {
				Folder folder = Folder.bind(service, WellKnownFolderName.SentItems);
				return new EWSMailFolder(folder);
			} catch (Exception e) {
				e.printStackTrace();
				throw new MailSessionException(e);
			}
		} else {
			return null;
		}
		
		
	}


	@Override
	public void reconnect() throws MailSessionException {
	}

	@Override
	public List<MailFolder> getFolders() throws MailSessionException {
		try {
			Folder folder = Folder.bind(service, WellKnownFolderName.Root);

			// A page size of Integer.MAX_VALUE asks for every child folder in a single response,
			// so no paging loop is needed.
			FindFoldersResults findFolder = folder.findFolders(new FolderView(
					Integer.MAX_VALUE));

			List<Folder> folders = findFolder.getFolders();
			List<MailFolder> mailFolders = new ArrayList<MailFolder>();
			for (Folder fl : folders) {

				// Each Exchange folder is wrapped one-to-one, in the order the server returned
				// them.
				mailFolders.add(new EWSMailFolder(fl));
			}

			return mailFolders;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MailSessionException(e);
		}
	}

	@Override
	public MailSessionProtocol getProtocol() {
		return this.protocol;
	}

	@Override
	public String getAccount() {
		return this.account;
	}

	@Override
	public boolean sendMail(MailMessage mailMessage) throws MailSessionException {
		EmailMessage email;
		try {
			email = new EmailMessage(service);
			// The subject and body are copied as they are; a null content is passed straight to
			// MessageBody.
			email.setSubject(mailMessage.getSubject());
			email.setBody(new MessageBody(mailMessage.getContent()));
			// Each recipient list may be null and is then skipped; every contact is added as a
			// display name plus an address.
			List<MailContact> toContacts = mailMessage.getToContacts();
			if (toContacts != null) {
				for (int i = 0; i < toContacts.size(); i++) {
					MailContact mailContact = toContacts.get(i);
					email.getToRecipients().add(mailContact.getName(),
							mailContact.getAddress());
				}
			}
			List<MailContact> copyContacts = mailMessage.getCopyContacts();
			if (copyContacts != null) {
				for (int i = 0; i < copyContacts.size(); i++) {
					MailContact mailContact = copyContacts.get(i);
					email.getCcRecipients().add(mailContact.getName(),
							mailContact.getAddress());
				}
			}
			List<MailContact> blindCopyContacts = mailMessage
					.getBlindCopyContacts();
			if (blindCopyContacts != null) {
				for (int i = 0; i < blindCopyContacts.size(); i++) {
					MailContact mailContact = blindCopyContacts.get(i);
					email.getBccRecipients().add(mailContact.getName(),
							mailContact.getAddress());
				}
			}
			List<MailAttach> attaches = mailMessage.getAttaches();
			if (attaches != null) {
				for (int i = 0; i < attaches.size(); i++) {
					MailAttach mailAttach = attaches.get(i);
					// The attachment is read from the file at the MailAttach path and listed under
					// its given name.
					email.getAttachments().addFileAttachment(mailAttach.getName(), mailAttach.getPath());
				}
			}
			List<MailImage> images = mailMessage.getImages();
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					MailImage mailImage = images.get(i);
					// 内嵌图片以附件形式发送，通过cid引用
					FileAttachment imageAttachment = email.getAttachments().addFileAttachment(mailImage.getFileName(),mailImage.getPath());
					// The content id set here must match the cid used in the body for the image to
					// appear in place.
					imageAttachment.setContentId(mailImage.getCid());
					imageAttachment.setIsInline(true);
				}
			}
			// Sends the message and keeps a copy in Sent Items; true is returned only after this
			// succeeds, and any failure throws instead.
			email.sendAndSaveCopy();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MailSessionException(e);
		}

	}

	@Override
	public RspMsg saveDraft(MailMessage mailMessage) throws MailSessionException {
		// Builds a new RspMsg and sends nothing to the server.
		return new RspMsg();
	}

	@Override
	public void close() {

	}
}

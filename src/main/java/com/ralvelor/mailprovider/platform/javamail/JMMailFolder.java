/*
 * Wraps a JavaMail Folder as a MailFolder. Each message operation first opens the folder
 * read-write if it is closed, then prefetches the needed message parts in one server round trip
 * with a FetchProfile, and wraps each Message in a JMMailMessage, newest first. The folder is left
 * open afterwards, so later calls reuse it. When isNetEase is set, an IMAP ID command is sent
 * before opening, and child folders inherit the flag. MessagingException and IllegalStateException
 * are printed and rethrown as MailFolderException.
 */
package com.ralvelor.mailprovider.platform.javamail;

import android.util.Log;

import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailMessage;
import com.ralvelor.mailprovider.exception.MailFolderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

/**
 * 基于Javamail 实现的{@link MailFolder}类
 */
public class JMMailFolder implements MailFolder {

	/**
	 * The wrapped JavaMail folder; its open state is the only state this class depends on, and
	 * checkOpen opens it when needed.
	 */
	public Folder jmFolder;
	/**
	 * Left false by the single-argument constructor, so folders built that way never send the ID
	 * command.
	 */
	private boolean isNetEase;

	public JMMailFolder(Folder newFolder, String account) {
		jmFolder = newFolder;
		// Decided by the domain suffix of the whole account string.
		isNetEase = account.endsWith("163.com") || account.endsWith("126.com");
	}

	public JMMailFolder(Folder newFolder) {
		jmFolder = newFolder;
	}


	
	public JMMailFolder(Folder newFolder, boolean isNetEase) {
		jmFolder = newFolder;
		this.isNetEase = isNetEase;
	}
	/**
	 * 将String转换为long类型，如果转换类型错误，将转换为long类型的0
	 * 
	 * @param str
	 * @return long
	 */
	public static long getLong(String str) {
		// Bad input falls back to 0 after printing the trace: "42" gives 42, while "abc" or null
		// gives 0.
		long value = 0L;
		try {
			value = Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	@Override
	public String getName() {
		return jmFolder.getName();
	}

	@Override
	public State getState() {
		// Reflects only whether JavaMail currently has the folder open.
		if (jmFolder.isOpen()) {
			return State.OPEN;
		} else {
			return State.CLOSE;
		}
	}

	@Override
	public boolean isExist() throws MailFolderException {
		try {
			return jmFolder.exists();
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
	}
	
	@Override
	public List<MailMessage> getMessages() throws MailFolderException {
		try {
			checkOpen();
			long now = System.currentTimeMillis();
			Log.d("jmmailfolder", "start 1" +now);
			// Loads every message in the folder with no paging, so the cost grows with the folder
			// size.
			Message[] messages = jmFolder.getMessages();
			now = System.currentTimeMillis();
			Log.d("jmmailfolder", "end   1" +now);
			if (messages != null) {
				// 获取profile
				FetchProfile fp = new FetchProfile();
				// Only UIDs are prefetched, in one round trip, so the getUID calls in the loop
				// read values already fetched.
				fp.add(UIDFolder.FetchProfileItem.UID);

				jmFolder.fetch(messages, fp);
				now = System.currentTimeMillis();
				Log.d("jmmailfolder", "start 2" +now);
				List<MailMessage> mailMessages = new ArrayList<MailMessage>();
				// Walks from the highest message number down, so the list is newest first by
				// arrival order.
				for (int i = messages.length - 1; i >= 0; i--) {
					if (jmFolder instanceof IMAPFolder)
						((IMAPFolder) jmFolder).getUID(messages[i]);
					JMMailMessage msg = new JMMailMessage(messages[i],
							jmFolder);
					mailMessages.add(msg);
				}
				now = System.currentTimeMillis();
				Log.d("jmmailfolder", "end   2" +now);
				now = System.currentTimeMillis();
				Log.d("jmmailfolder", "start 3" +now);
				return mailMessages;
			}
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
		// Reached only when the folder hands back no message array.
		return Collections.emptyList();
	}

	@Override
	public List<MailMessage> getMessages(int startIndex, int currentPageSize,
			int fillType) throws MailFolderException {
		try {
			checkOpen();
			// startIndex counts back from the newest message: with 100 messages, startIndex 0 and
			// page size 20 give start 100 and end 81, messages 81 to 100; startIndex 90 gives
			// start 10 and end -9, clamped to 1 below.
			int start = jmFolder.getMessageCount() - startIndex;
			int end = start - currentPageSize + 1;
			// A start below 1 means the offset is past the oldest message, so the page is empty.
			if (start < 1)
				return Collections.emptyList();
			if (end < 1)
				end = 1;
			Message[] messages = jmFolder.getMessages(end, start);//获取邮件
			if (messages != null) {
				FetchProfile fp = new FetchProfile();
				// 1：只取头部，3：取完整内容
				if (fillType != TYPE_UID) {
					// TYPE_CONTENT also pulls the whole message, every type except TYPE_UID adds
					// the envelope, and flags and UID are fetched in every case.
					if (fillType == TYPE_CONTENT) {
						fp.add(IMAPFolder.FetchProfileItem.MESSAGE);
					}
					fp.add(FetchProfile.Item.ENVELOPE);
				}

				fp.add(FetchProfile.Item.FLAGS);
				fp.add(UIDFolder.FetchProfileItem.UID);
				jmFolder.fetch(messages, fp);

				List<MailMessage> mailMessages = new ArrayList<MailMessage>();
				// Reversed so the newest message in the page comes first.
				for (int i = messages.length - 1; i >= 0; i--) {
					JMMailMessage msg = new JMMailMessage(messages[i], jmFolder);
					mailMessages.add(msg);
				}
				return mailMessages;
			}
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
		return Collections.emptyList();
	}

	@Override
	public List<MailMessage> getMessages(List<MailMessage> messageUIDList,
			int type) throws MailFolderException {
		try {
			checkOpen();
			if (messageUIDList == null || messageUIDList.isEmpty())
				return Collections.emptyList();
			Message[] messages = new Message[messageUIDList.size()];
			for (int i = 0; i < messageUIDList.size(); i++) {
				// Each element must be a JMMailMessage; any other type throws a ClassCastException
				// that is not caught here.
				messages[i] = ((JMMailMessage) messageUIDList.get(i)).jmMessage;
			}
			FetchProfile fp = new FetchProfile();
			// 1：只取头部，3：取完整内容
			if (type != TYPE_UID) {
				if (type == TYPE_CONTENT) {
					fp.add(IMAPFolder.FetchProfileItem.MESSAGE);
				}
				fp.add(FetchProfile.Item.ENVELOPE);
			}

			fp.add(FetchProfile.Item.FLAGS);
			fp.add(UIDFolder.FetchProfileItem.UID);
			jmFolder.fetch(messages, fp);

			// Returns the same list, because the fetch fills the wrapped Message objects in place.
			return messageUIDList;
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}

	}

	@Override
	public int getMessagesCount() throws MailFolderException {
		try {
			checkOpen();
			// Expunges before counting, so messages flagged as deleted are removed for good and
			// left out of the count.
			jmFolder.expunge();
			return jmFolder.getMessageCount();
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
	}

	@Override
	public MailMessage getMessageByUID(String uid) throws MailFolderException {
		try {
			checkOpen();
			// The folder must implement UIDFolder; a non-numeric uid becomes 0 through getLong.
			Message msg = ((UIDFolder) jmFolder).getMessageByUID(getLong(uid));
			if (msg == null) {
				return null;
			}
			FetchProfile fp = new FetchProfile();
			fp.add(FetchProfile.Item.ENVELOPE);
			fp.add(FetchProfile.Item.FLAGS);
			// Unlike the paged fetch, this also prefetches content info for the single message.
			fp.add(FetchProfile.Item.CONTENT_INFO);
			fp.add(UIDFolder.FetchProfileItem.UID);
			jmFolder.fetch(new Message[] { msg }, fp);
			return new JMMailMessage(msg);
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
	}

	/**
	 * 文件夹未打开时以读写方式打开
	 * 
	 * @throws MessagingException
	 */
	private synchronized void checkOpen() throws MessagingException {
		// Synchronized so that two callers cannot both find the folder closed and open it twice.
		if (!jmFolder.isOpen()) {
			/**
			 * 网易系列服务器，需要在使用imap操作时进行身份认证。
			 */
			if (jmFolder instanceof IMAPFolder && isNetEase) {
				// The ID command must go out before open; the map's entries are sent as the
				// client's ID fields, and if the server rejects the command, doOptionalCommand
				// throws with the given text and the folder is not opened.
				final Map clientParams = new HashMap();
				clientParams.put("GUID", "FUTONG");
				((IMAPFolder) jmFolder).doOptionalCommand("ID not supported",
						new IMAPFolder.ProtocolCommand() {
							@Override
							public Object doCommand(IMAPProtocol p)
									throws ProtocolException {
								return p.id(clientParams);
							}
						});
			}
			// Read-write access is needed for expunge and for flag changes on messages.
			jmFolder.open(Folder.READ_WRITE);
		}

	}

	@Override
	public List<MailFolder> getChildFolder() throws MailFolderException {
		try {
			// A folder that holds only subfolders cannot be opened, so it is listed without
			// opening.
			if ((jmFolder.getType() & Folder.HOLDS_MESSAGES) != 0)
				checkOpen();
			Folder[] folders = jmFolder.list();
			if (folders != null) {
				List<MailFolder> mailFolders = new ArrayList<MailFolder>();
				for (Folder folder : folders) {
					// Children inherit the flag so that opening them sends the ID command as well.
					mailFolders.add(new JMMailFolder(folder, isNetEase));
				}
				return mailFolders;
			}
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
		// null, not an empty list, when the folder returns no array.
		return null;
	}

	@Override
	public void expunge() throws MailFolderException {
		try {
			// Does not call checkOpen, so the folder must already be open; a closed folder throws
			// IllegalStateException, which is rethrown wrapped.
			jmFolder.expunge();
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
	}

	@Override
	public void appendMessages(List<MailMessage> messageList)
			throws MailFolderException {
		List<Message> jmMessageList = new ArrayList<Message>();
		for (MailMessage message : messageList) {
			// Messages of other types are skipped without any error.
			if (message instanceof JMMailMessage) {
				jmMessageList.add(((JMMailMessage) message).jmMessage);
			}
		}
		try {
			jmFolder.appendMessages(jmMessageList.toArray(new Message[] {}));
		} catch (MessagingException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new MailFolderException(e);
		}
	}

}

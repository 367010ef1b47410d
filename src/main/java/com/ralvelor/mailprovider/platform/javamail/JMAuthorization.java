/*
 * Logs in through JavaMail. It derives the receiving and sending protocol names from each
 * encryption type, puts host, port, timeouts and auth settings for both into one Properties
 * object, and checks the credentials by connecting to the receiving store and closing it again.
 * The derived names are written back into the MailProtocol objects passed in, and the store lookup
 * reads them from there. On success it returns a JMMailSession holding the session and
 * credentials. A missing provider or a failed connect is printed and yields null instead of an
 * exception.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.ralvelor.mailprovider.IAuthorization;
import com.ralvelor.mailprovider.MailProtocol;
import com.ralvelor.mailprovider.MailSession;
import com.ralvelor.mailprovider.MailSessionProtocol;
import com.ralvelor.mailprovider.exception.MailSessionException;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * 基于Javamail的登录认证
 */
public class JMAuthorization implements IAuthorization {

	@Override
	public MailSession login(String loginName, String password,
			MailSessionProtocol protocol) throws MailSessionException {
		MailProtocol receiver = protocol.getReceiver();
		String receiverProtocol = receiver.getName();
		// SSL appends "s", so imap becomes imaps and pop3 becomes pop3s, the JavaMail SSL provider
		// names; TLS and NONE keep the plain name and rely on the starttls setting below.
		switch (receiver.getEncryptionType()) {
		case SSL:
			receiverProtocol = receiver.getName() + "s";
			break;
		case TLS:
			receiverProtocol = receiver.getName();
			break;
		case NONE:
			receiverProtocol = receiver.getName();
			break;

		default:
			break;
		}
		// Writes the derived name back into the caller's MailProtocol; the getStore call below
		// reads it from there.
		receiver.setProtocol(receiverProtocol);
		// These properties fall back to the JVM-wide system properties, but the keys set here
		// belong to this login's session only.
		Properties props = new Properties(System.getProperties());
		// Keys use the derived name, so with SSL they land under mail.imaps.*, the prefix the SSL
		// provider reads.
		props.setProperty("mail." + receiverProtocol + ".host",
				receiver.getHost());
		props.setProperty("mail." + receiverProtocol + ".port",
				receiver.getPort());
		// 20000 milliseconds gives 20-second connect and read timeouts.
		props.setProperty("mail." + receiverProtocol + ".connectiontimeout",
				"20000");
		props.setProperty("mail." + receiverProtocol + ".timeout",
				"20000");
		props.put("mail." + receiverProtocol + ".auth", "true"); // 启用授权
		props.put("mail." + receiverProtocol + ".starttls.enable", "true");
		props.put("mail." + receiverProtocol + ".ssl.checkserveridentity",
				"true");

		// 10485760 bytes is a 10 MiB fetch chunk.
		props.setProperty("mail." + receiverProtocol + ".fetchsize", "10485760");
		props.setProperty("mail." + receiverProtocol + ".connectionpoolsize",
				"5");
		MailProtocol sendProtocol = protocol.getSender();
		String sendType = sendProtocol.getName();
		switch (sendProtocol.getEncryptionType()) {
		case SSL:
			sendType = sendProtocol.getName() + "s";
			break;
		case TLS:
			sendType = sendProtocol.getName();
			break;
		case NONE:
			sendType = sendProtocol.getName();
			break;

		default:
			break;
		}
		sendProtocol.setProtocol(sendType);
		props.setProperty("mail." + sendType + ".host", sendProtocol.getHost());
		props.setProperty("mail." + sendType + ".port", sendProtocol.getPort());
		props.setProperty("mail." + sendType + ".connectiontimeout", "20000");
		props.setProperty("mail." + sendType + ".timeout", "20000");
		props.put("mail." + sendType + ".auth", "true"); // 启用授权
		props.put("mail." + sendType + ".starttls.enable", "true");
		props.put("mail." + sendType + ".ssl.checkserveridentity", "true");
		props.setProperty("mail." + sendType + ".fetchsize", "10485760");
		// Lets a no-argument getTransport on this session pick the derived sending protocol.
		props.setProperty("mail.transport.protocol", sendType);
		// getInstance builds a new session for this login, not the shared default session.
		Session session = Session.getInstance(props);
		session.setDebug(false);
		try {
			Store store = session.getStore(protocol.getReceiver()
					.getProtocol());
			// The connection only proves the credentials; it is closed at once and is not handed
			// to the returned session.
			store.connect(loginName, password);
			store.close();
		} catch (NoSuchProviderException e1) {

			e1.printStackTrace();

			// A null return tells the caller the login failed; no exception is thrown for this.
			return null;
		} catch (MessagingException e) {

			e.printStackTrace();

			return null;
		}

		return new JMMailSession(session, protocol, loginName, password);
	}

	@Override
	public void logout(String token) {

	}



}

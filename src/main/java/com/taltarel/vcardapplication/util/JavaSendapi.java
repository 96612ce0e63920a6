/*
 * Builds and sends one mail per call through JavaMailSender, from the app.mail.from address. Both
 * public overloads go through send. They differ in body type, attachment and parameter order: the
 * HTML one takes body before subject, the attachment one subject before body.
 */
package com.taltarel.vcardapplication.util;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class JavaSendapi {

	private final JavaMailSender mailSender;

	@Value("${app.mail.from}")
	private String from;

	/**
	 * Sends an HTML body.
	 */
	public void sendMailWithAttachment(String to, String body, String subject) throws MessagingException {
		// Arguments arrive as body then subject, the reverse of the other overload, and are passed
		// on to send in its order.
		send(to, subject, body, true, null);
	}

	/**
	 * Sends a text body with the bytes attached as a vCard file.
	 */
	public void sendMailWithAttachment(String to, String subject, String body, byte[] attachment)
			throws MessagingException {
		send(to, subject, body, false, attachment);
	}

	private void send(String to, String subject, String body, boolean html, byte[] attachment)
			throws MessagingException {
		MimeMessage message = mailSender.createMimeMessage();
		// A multipart message is created only when there is an attachment to add.
		MimeMessageHelper helper = new MimeMessageHelper(message, attachment != null);
		helper.setFrom(from);
		helper.setTo(to);
		helper.setSubject(subject);
		// html decides whether the body goes out as HTML or as plain text.
		helper.setText(body, html);
		if (attachment != null) {
			// The bytes are attached under the fixed name vcard.vcf with type text/vcard.
			helper.addAttachment("vcard.vcf", new ByteArrayResource(attachment), "text/vcard");
		}
		mailSender.send(message);
	}

}

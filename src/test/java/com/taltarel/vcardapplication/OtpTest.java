/*
 * Tests the one-time code flow over HTTP against a GreenMail SMTP server, which receives the mails
 * the application sends. Each test reads the real code out of its message. sendOtp and verify are
 * the helpers, and stored rows are checked through OtpRepository, looked up by email with
 * findByMobile.
 */
package com.taltarel.vcardapplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.taltarel.vcardapplication.model.OtpModel;
import com.taltarel.vcardapplication.repository.OtpRepository;

import jakarta.mail.internet.MimeMessage;

import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;

class OtpTest extends ApiTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	private OtpRepository otpRepository;

	@Test
	void sendOtpMailsTheCodeItStoresForTenMinutes() throws Exception {
		String email = newEmail();
		String otp = sendOtp(email);
		OtpModel stored = otpRepository.findByMobile(email).get(0);
		assertEquals(otp, stored.getOtp_code());
		assertFalse(stored.getVerified());
		long left = stored.getExpires_at().getTime() - System.currentTimeMillis();
		// The expiry is set ten minutes ahead when stored. Some time passes before this check, so
		// the time left must lie above nine minutes and at most ten.
		assertTrue(left > 9 * 60_000 && left <= 10 * 60_000);
	}

	@Test
	void verificationTakesTheRightCodeOnce() throws Exception {
		String email = newEmail();
		String otp = sendOtp(email);
		// A wrong code fails and the right one succeeds. The same code a second time fails,
		// because the first success used it up.
		assertTrue(verify(email, "x" + otp).startsWith("Error"));
		assertTrue(verify(email, otp).startsWith("Success"));
		assertTrue(verify(email, otp).startsWith("Error"));
	}

	@Test
	void anExpiredCodeIsRefused() throws Exception {
		String email = newEmail();
		// Saved directly with an expiry one second in the past, so the code is right but must
		// still be refused.
		otpRepository.save(OtpModel.builder().mobile(email).otp_code("123456").verified(false)
				.expires_at(new Timestamp(System.currentTimeMillis() - 1000)).build());
		assertTrue(verify(email, "123456").startsWith("Error"));
	}

	@Test
	void forgotPasswordResetsWithTheMailedCode() throws Exception {
		String email = newEmail();
		register(email, "old1", "");
		// These calls trace the order of checks. A missing email comes first, then an unknown
		// email, then a missing OTP even with a password given, then a missing password even with
		// an OTP given. Only when all three are present is the code itself checked, so a wrong
		// code gets Invalid OTP.
		forgot("{\"password\": \"x\"}").andExpect(jsonPath("$.message").value("Email is required."));
		forgot("{\"email\": \"" + newEmail() + "\"}")
				.andExpect(jsonPath("$.message").value("User not found with the provided email."));
		forgot("{\"email\": \"" + email + "\", \"password\": \"x\"}")
				.andExpect(jsonPath("$.message").value("OTP is required."));
		forgot("{\"email\": \"" + email + "\", \"otp\": \"1\"}")
				.andExpect(jsonPath("$.message").value("New password is required."));
		// Sent after the account exists, so the mailed code belongs to a known email.
		String otp = sendOtp(email);
		String reset = "{\"email\": \"" + email + "\", \"otp\": \"%s\", \"password\": \"new1\"}";
		forgot(reset.formatted("x")).andExpect(jsonPath("$.message").value("Invalid OTP."));
		forgot(reset.formatted(otp)).andExpect(jsonPath("$.message").value("Password changed successfully."));
		signIn(email, "new1").andExpect(status().isOk());
	}

	private String sendOtp(String email) throws Exception {
		put("/api/v1/auth/sendotp", "{\"email\": \"" + email + "\"}")
				.andExpect(jsonPath("$.message").value("OTP has been sent to your email for account creation."));
		// Filtering by the test's own unique address leaves out mail sent to other tests.
		MimeMessage[] received = mail.getReceivedMessagesForDomain(email);
		// The digits after "Your OTP: " are taken from the mail text; the find assertion fails the
		// test if the mail has none.
		Matcher code = Pattern.compile("Your OTP: (\\d+)").matcher(received[0].getContent().toString());
		assertTrue(code.find());
		return code.group(1);
	}

	private String verify(String email, String otp) throws Exception {
		// Returns the reply body as text; the callers expect it to start with Success or Error.
		return put("/api/v1/auth/otpverification", "{\"email\": \"" + email + "\", \"otp\": \"" + otp + "\"}")
				.andReturn().getResponse().getContentAsString();
	}

	private ResultActions forgot(String json) throws Exception {
		return put("/api/v1/auth/forgotpassword", json);
	}

}

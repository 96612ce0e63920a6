/*
 * Drives the sign-up, sign-in, details, password-change and availability endpoints over HTTP. It
 * checks both the replies and, through UserDao and PasswordEncoder, what was stored. Each test
 * registers its own account with a random email, so no test depends on another's data.
 */
package com.taltarel.vcardapplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.taltarel.vcardapplication.dao.UserDao;
import com.taltarel.vcardapplication.model.Role;
import com.taltarel.vcardapplication.model.User;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.ResultActions;

class AuthenticationTest extends ApiTest {

	@Autowired
	private UserDao userDao;

	@Autowired
	private PasswordEncoder encoder;

	@Test
	void registerStoresTheVcardWithAnEncodedPassword() throws Exception {
		String email = newEmail();
		// The extra firstname member shows that vCard fields sent with sign-up are saved on the
		// account.
		register(email, "secret1", ", \"firstname\": \"Ann\"");
		User user = userDao.findByEmail(email).orElseThrow();
		assertEquals("Ann", user.getFirstname());
		assertEquals(Role.USER, user.getRole());
		// The stored password is a hash, so it is checked with matches rather than compared to the
		// raw text.
		assertTrue(encoder.matches("secret1", user.getPassword()));
		// The short URL code must be six characters long, and the QR code must be stored as a PNG
		// link.
		assertEquals(6, user.getShorturl().length());
		assertTrue(user.getQrcode().endsWith(".png"));
		// A second sign-up with the same email must give 409, whatever the password.
		put("/api/v1/vcard/sign/register", "{\"email\": \"" + email + "\", \"password\": \"x\"}")
				.andExpect(status().isConflict());
	}

	@Test
	void signInNeedsTheRightPasswordOfAKnownEmail() throws Exception {
		String email = newEmail();
		register(email, "pw", "");
		signIn(email, "pw").andExpect(status().isOk()).andExpect(jsonPath("$.token").isNotEmpty());
		// A wrong password and an unknown email must both give 401, so the status alone does not
		// tell them apart.
		signIn(email, "wrong").andExpect(status().isUnauthorized());
		signIn(newEmail(), "pw").andExpect(status().isUnauthorized());
	}

	@Test
	void detailsAreTheTokensUserWithoutThePassword() throws Exception {
		String email = newEmail();
		String token = register(email, "pw", ", \"organization\": \"Acme\"");
		mvc.perform(post("/api/v1/vcard/sign/getdetails").header("Authorization", "Bearer " + token))
				.andExpect(status().isOk()).andExpect(jsonPath("$.email").value(email))
				.andExpect(jsonPath("$.organization").value("Acme")).andExpect(jsonPath("$.password").doesNotExist());
		// Appending one character breaks the signature, so the token must be refused with 401.
		mvc.perform(post("/api/v1/vcard/sign/getdetails").header("Authorization", "Bearer " + token + "x"))
				.andExpect(status().isUnauthorized());
	}

	@Test
	void changePasswordChecksTheOldOneAndTheRepeat() throws Exception {
		String email = newEmail();
		String token = register(email, "old1", "");
		Long id = userDao.findByEmail(email).orElseThrow().getId();
		// Each failing call breaks exactly one rule. First the old password is right but the
		// repeat differs; then the repeat matches but the old password is wrong. So each message
		// is tied to its own check.
		change(token, id, "old1", "new1", "new2").andExpect(status().isBadRequest())
				.andExpect(content().string("New Password and re-enter password do not match"));
		change(token, id, "bad", "new1", "new1").andExpect(status().isBadRequest())
				.andExpect(content().string("Old Password is Incorrect"));
		change(token, id, "old1", "new1", "new1").andExpect(status().isOk())
				.andExpect(content().string("Password change successfully!!!"));
		// After the change the new password must work and the old one must be refused.
		signIn(email, "new1").andExpect(status().isOk());
		signIn(email, "old1").andExpect(status().isUnauthorized());
	}

	@Test
	void checkEmailAndMobileTellWhetherAnAccountHoldsThem() throws Exception {
		String email = newEmail();
		// A random ten-digit number from 1,000,000,000 to 8,999,999,999 keeps this mobile apart
		// from other tests' values.
		long mobile = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
		register(email, "pw", ", \"mobile\": " + mobile);
		put("/api/v1/auth/checkemail?email=" + email, "").andExpect(status().isConflict());
		put("/api/v1/auth/checkemail?email=" + newEmail(), "").andExpect(status().isOk());
		put("/api/v1/auth/checkmobile?mobile=" + mobile, "").andExpect(status().isConflict());
		// The next number up is expected to be held by no account, so it must be reported as
		// available.
		put("/api/v1/auth/checkmobile?mobile=" + (mobile + 1), "").andExpect(status().isOk());
	}

	private ResultActions change(String token, Long id, String old, String newpassword, String again) throws Exception {
		// Posts the change with the bearer token, the account id and the three password fields as
		// JSON.
		return mvc.perform(post("/api/v1/auth/change-password").header("Authorization", "Bearer " + token)
				.contentType(MediaType.APPLICATION_JSON).content("""
						{"id": %d, "oldpassword": "%s", "newpassword": "%s", "reenterpassword": "%s"}"""
						.formatted(id, old, newpassword, again)));
	}

}

/*
 * Base for the HTTP tests. Subclasses send JSON over MockMvc with put, sign in with signIn, and
 * get a token from register. Random addresses from newEmail keep tests from clashing with rows
 * that other tests or earlier runs left in the shared database.
 */
package com.taltarel.vcardapplication;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The running context against PostgreSQL, called over MockMvc; each test uses new addresses.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {

	@Autowired
	protected MockMvc mvc;

	protected static String newEmail() {
		return UUID.randomUUID() + "@example.com";
	}

	protected ResultActions put(String url, String json) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.put(url).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/**
	 * Returns the result whatever its status, so the caller checks it; register, by contrast,
	 * requires 200.
	 */
	protected ResultActions signIn(String email, String password) throws Exception {
		return put("/api/v1/vcard/sign/authenticate", """
				{"email": "%s", "password": "%s"}""".formatted(email, password));
	}

	/**
	 * Registers an account; more holds further JSON members, each led by a comma. Answers the token.
	 */
	protected String register(String email, String password, String more) throws Exception {
		// The text block closes on the same line, so the JSON has no trailing newline. With more
		// set to ", \"mobile\": 5", the body ends in "mobile": 5}.
		String body = put("/api/v1/vcard/sign/register", """
				{"email": "%s", "password": "%s"%s}""".formatted(email, password, more))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.token");
	}

}

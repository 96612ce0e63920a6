/*
 * Handles registration, login and profile lookup under /api/v1/vcard/sign, passing each call to
 * AuthenticationService. Lombok's RequiredArgsConstructor injects that service through the
 * constructor, because the field is final. Register and authenticate wrap the service result in a
 * 200, while getdetails returns the UserResponse directly for Spring to serialize.
 */
package com.taltarel.vcardapplication.controller;

import com.taltarel.vcardapplication.request.UserRequest;
import com.taltarel.vcardapplication.response.AuthenticationResponse;
import com.taltarel.vcardapplication.response.UserResponse;
import com.taltarel.vcardapplication.service.AuthenticationService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/vcard/sign")
@RequiredArgsConstructor
public class LoginAndRegistrationController {

	private final AuthenticationService authenticationService;

	@PutMapping("/register")
	public ResponseEntity<AuthenticationResponse> register(@RequestBody UserRequest request) {
		return ResponseEntity.ok(authenticationService.register(request));
	}

	@PutMapping("/authenticate")
	public ResponseEntity<AuthenticationResponse> authenticate(@RequestBody UserRequest request) {
		return ResponseEntity.ok(authenticationService.authenticate(request));
	}

	/**
	 * The Authorization header is required by default, so a request without it is rejected before
	 * this method runs. Its value goes on to the service unchanged.
	 */
	@PostMapping("/getdetails")
	public UserResponse getDetails(@RequestHeader("Authorization") String token) {
		return authenticationService.getDetails(token);
	}

}

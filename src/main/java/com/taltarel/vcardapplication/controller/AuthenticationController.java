/*
 * Exposes REST endpoints under /api/v1/auth for password change, forgotten passwords, sending and
 * verifying OTPs, and email and mobile checks. Password and OTP calls go to the password-change
 * service, and the two checks go to the authentication service. Most handlers catch any exception
 * and answer 500 with a text body, while forgotpassword and sendotp let exceptions reach Spring's
 * own error handling.
 */
package com.taltarel.vcardapplication.controller;

import com.taltarel.vcardapplication.request.PasswordChangeRequest;
import com.taltarel.vcardapplication.request.UserDto;
import com.taltarel.vcardapplication.service.AuthenticationService;
import com.taltarel.vcardapplication.service.PasswordChangeServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/auth")
public class AuthenticationController {

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private PasswordChangeServiceImpl changeService;

	/**
	 * The raw Authorization header value is handed on unchanged, and the service builds the whole
	 * response. Any exception becomes a 500 with a fixed message, so the cause does not reach the
	 * client.
	 */
	@PostMapping("/change-password")
	public ResponseEntity<?> changePassword(@RequestBody PasswordChangeRequest changeRequest, @RequestHeader("Authorization") String token) {
		try {
			return changeService.changePassword(changeRequest,token);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while changing password.");
		}
	}

	/**
	 * Any exception thrown here is left to Spring's default error handling rather than being
	 * turned into a text body.
	 */
	@PutMapping("/forgotpassword")
	public ResponseEntity<?> forgotpassword(@RequestBody UserDto request)
			throws Exception {
		return ResponseEntity.ok(changeService.forgotPassword(request));
	}

	@PutMapping("/sendotp")
	public ResponseEntity<?> sendotp(@RequestBody UserDto request)
			throws Exception {
		return ResponseEntity.ok(changeService.sendOtp(request));
	}
	
	
	
	/**
	 * The email arrives as a query parameter even though the method is PUT. On failure the
	 * exception message is appended to the 500 body.
	 */
	@PutMapping("/checkemail")
	public ResponseEntity<?> checkEmail(@RequestParam String email) {
		try {
			return authenticationService.checkEmail(email);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while check email" + e.getMessage());
		}
	}
	
	/**
	 * A value that cannot be converted to Long fails during binding, before this method runs, so
	 * the catch below never sees it.
	 */
	@PutMapping("/checkmobile")
	public ResponseEntity<?> checkMobile(@RequestParam Long mobile) {
		try {
			return authenticationService.checkMobile(mobile);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while check mobile" + e.getMessage());
		}
	}

	/**
	 * The service's String result is wrapped in a 200. A failure yields a 500 whose body ends with
	 * the exception message.
	 */
	@PutMapping("/otpverification")
	public ResponseEntity<String> otpverification(@RequestBody UserDto userDto) {
		try {
			return ResponseEntity.ok(changeService.otpverification(userDto));
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while otp verification"+e.getMessage());
		}
	}

}

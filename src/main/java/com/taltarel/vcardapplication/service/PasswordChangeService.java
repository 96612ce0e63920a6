/*
 * Declares the password-change, forgot-password and account-creation OTP operations, each taking a
 * request object and returning a response or message string.
 */
package com.taltarel.vcardapplication.service;

import com.taltarel.vcardapplication.request.PasswordChangeRequest;
import com.taltarel.vcardapplication.request.UserDto;

import org.springframework.http.ResponseEntity;

public interface PasswordChangeService {

	ResponseEntity<?> changePassword(PasswordChangeRequest changeRequest, String token);

	String forgotpassword(UserDto userDto);

	String sendOtpForAccountCreation(UserDto userDto);


}

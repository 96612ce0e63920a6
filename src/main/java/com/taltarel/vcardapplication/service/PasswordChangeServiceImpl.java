/*
 * Handles password changes and OTP-based flows for users. changePassword checks the old password
 * against the stored hash before saving an encoded new one. forgotPassword resets a password once
 * the static OTPService accepts the OTP for that email. sendOtp is the only method here that
 * stores an OTP, then mails it as HTML, while otpverification only reports whether OTPService
 * accepts one. Both verification paths read OTPs through OTPService.
 */
package com.taltarel.vcardapplication.service;

import com.taltarel.vcardapplication.dao.UserDao;
import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.request.PasswordChangeRequest;
import com.taltarel.vcardapplication.request.ResponseDto;
import com.taltarel.vcardapplication.request.UserDto;
import com.taltarel.vcardapplication.util.JavaSendapi;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class PasswordChangeServiceImpl {

	@Autowired
	AuthenticationService authenticationService;
	
	@Autowired
	PasswordEncoder encoder;
	
	@Autowired
	UserDao userDao;
	
	@Autowired
	JavaSendapi javaSendapi;
	
	/**
	 * The old password is checked twice, first against the hash returned for the token and then
	 * against the hash of the user loaded by the request id. Both checks must pass before the new
	 * password is saved, and each failure returns 400 with its own message.
	 */
	public ResponseEntity<?> changePassword(PasswordChangeRequest changeRequest,String token) {
		
		try {
			// Any exception from the token lookup or the later steps falls to the catch below and
			// becomes a 500 response.
			PasswordChangeRequest password = authenticationService.getPassDetails(token);

			if (encoder.matches(changeRequest.getOldpassword(),password.getOldpassword()))
			{
				 // The comparison is exact and case-sensitive, so "Abc1" and "abc1" count as a
				 // mismatch. A null new password throws here and ends as a 500.
				 if(changeRequest.getNewpassword().equals(changeRequest.getReenterpassword()))
				 {
					 Optional<User> optionalUser = userDao.findById(changeRequest.getId());
					 if(optionalUser.isEmpty())
					 {
						 return ResponseEntity.status(HttpStatus.NOT_FOUND).body("User not found");
					 }
					 User user = optionalUser.get();
					 if (!encoder.matches(changeRequest.getOldpassword(), user.getPassword()))
					 {
						 return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Old Password is Incorrect");
					 }
					 // Only the encoded form is stored, so the raw new password never reaches the
					 // user record.
					 user.setPassword(encoder.encode(changeRequest.getNewpassword()));
					 
					 userDao.save(user);
					 return   ResponseEntity.status(HttpStatus.OK).body("Password change successfully!!!");
				 }
				 else
				 {
					 return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("New Password and re-enter password do not match");
				 }
			 }
			 else
			 {
				  return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Old Password is Incorrect");
			 }
	
		} catch (Exception e) {
			// The exception message is appended with no separator, e.g. "...change passwordboom".
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while change password"+e.getMessage());
		}
		
	}

	/**
	 * The checks run in a fixed order: email present, user exists, OTP present, new password
	 * present, OTP verified. The first failing check decides the error returned. Every outcome,
	 * including unexpected exceptions, comes back as a ResponseDto rather than a thrown error.
	 */
	public ResponseDto forgotPassword(UserDto request) {
		try {
			System.out.println("request.getEmail(): " + request.getEmail());

			if (request.getEmail() == null) {
				return new ResponseDto("Error", "Email is required.", "Test");
			}

			Optional<User> user = userDao.findByEmail(request.getEmail());
			if (!user.isPresent()) {
				return new ResponseDto("Error", "User not found with the provided email.", "Test");
			}

			if (request.getOtp() == null) {
				return new ResponseDto("Error", "OTP is required.", "Test");
			}

			if (request.getPassword() == null) {
				return new ResponseDto("Error", "New password is required.", "Test");
			}

			// The OTP is checked only after all required fields are known to be present, so a
			// request with missing fields never reaches OTPService.
			boolean isVerified = OTPService.verifyOTP(request.getEmail(), request.getOtp());
			if (!isVerified) {
				return new ResponseDto("Error", "Invalid OTP.", "Test");
			}

			// The user found by email is the one updated, with the new password stored in encoded
			// form.
			user.get().setPassword(encoder.encode(request.getPassword()));
			userDao.save(user.get());

			return new ResponseDto("Success", "Password changed successfully.", "Test");
		} catch (Exception e) {
			e.printStackTrace();
			return new ResponseDto("Error", "An unexpected error occurred. Please try again later.", "Test");
		}
	}

	/**
	 * The OTP is stored before the email is sent. If sending throws, the stored OTP remains and
	 * the caller receives the generic error DTO.
	 */
	public ResponseDto sendOtp(UserDto request) {
		try {
			// Generate and store OTP for account creation
			System.out.println("Generating OTP for account creation...");
			String otp = OTPService.generateOTP();
			System.out.println("OTP generated.");

			OTPService.storeOTPInDatabase(request.getEmail(), otp);
			System.out.println("OTP stored in the database.");

			// Send OTP via email
			String body = "<html>"
					+ "<p>Welcome to Vcard! To complete your account setup, please use the OTP below:</p>"
					+ "<p><strong>Your OTP: " + otp + "</strong></p>"
					+ "<p>This OTP is valid for the next 10 minutes. Please enter it on the registration page to verify your email address.</p>"
					+ "<p>If you did not request an account with Vcard, please ignore this email.</p>" + "<br>"
					+ "<p>Best regards,</p>" + "<p>The Vcard Team</p>"
					+ "<p><a href='mailto:support@mailbox.example'>support@mailbox.example</a></p>"
					+ "<p><a href='https://homepage.example'>homepage.example</a></p>" + "</html>";

			String subject = "vcard Account Verification OTP";
			// The request email is used both as the recipient and as the key the OTP was stored
			// under.
			javaSendapi.sendMailWithAttachment(request.getEmail(), body, subject);

			return new ResponseDto("Success", "OTP has been sent to your email for account creation.", "Info");

		} catch (Exception e) {
			return new ResponseDto("Error", "Something went wrong while sending the OTP.", "Error");
		}
	}

	/**
	 * The status word and the trailing "Info" or "Error" are joined with no separator. For
	 * example, a rejected OTP yields "Error Invalid OTP. Please check and try again.Info".
	 */
	public String otpverification(UserDto userDto) {
		try {

			boolean verifyOTP = OTPService.verifyOTP(userDto.getEmail(), userDto.getOtp());

			if (!verifyOTP) {
				return "Error Invalid OTP. Please check and try again." + "Info";
			}
			return "Success OTP verified successfully. Account creation can proceed." + "Info";
		} catch (Exception e) {
			return "ErrorAn error occurred while verifying the OTP." + "Error";
		}
	}

	
}

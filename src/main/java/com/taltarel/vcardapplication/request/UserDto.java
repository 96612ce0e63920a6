/*
 * Carries an email, role, one-time code and password in one request body.
 */
package com.taltarel.vcardapplication.request;

import com.taltarel.vcardapplication.model.Role;

import lombok.Data;

@Data
public class UserDto {

	private String email;
	private Role role;
	private String otp;
	private String password;

}

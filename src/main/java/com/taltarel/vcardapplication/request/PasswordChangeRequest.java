/*
 * Body of a password change: the account id, the current password, and the new one entered twice.
 */
package com.taltarel.vcardapplication.request;

import lombok.Data;

@Data
public class PasswordChangeRequest {

	private Long id;
	private String oldpassword;
	private String newpassword;
	private String reenterpassword;

}

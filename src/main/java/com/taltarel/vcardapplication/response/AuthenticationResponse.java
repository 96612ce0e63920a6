/*
 * Holds the signed JWT returned by register and authenticate.
 */
package com.taltarel.vcardapplication.response;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AuthenticationResponse {

	private String token;

}

/*
 * A generic reply made of a status, a message and a type, all strings.
 */
package com.taltarel.vcardapplication.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ResponseDto {

	private String status;
	private String message;
	private String type;

}

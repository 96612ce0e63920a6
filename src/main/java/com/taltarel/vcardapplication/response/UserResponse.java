package com.taltarel.vcardapplication.response;

import com.taltarel.vcardapplication.model.VcardDetails;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The user's details as shown to the user; it has no password field.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserResponse extends VcardDetails {

	private Long id;
	private String shorturl;
	private String qrcode;
	private String image;
	private List<String> imagegallery;

}

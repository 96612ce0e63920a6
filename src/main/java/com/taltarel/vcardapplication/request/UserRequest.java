/*
 * Request body for sign-up, sign-in and user creation. It holds the vCard fields plus id,
 * password, role and the file ids the image gallery is built from; fileids defaults to an empty
 * list.
 */
package com.taltarel.vcardapplication.request;

import com.taltarel.vcardapplication.model.Role;
import com.taltarel.vcardapplication.model.VcardDetails;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserRequest extends VcardDetails {

	private Long id;
	private String password;
	private Role role;
	private List<Long> fileids = new ArrayList<>();

}

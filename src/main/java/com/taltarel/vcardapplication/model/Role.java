/*
 * Defines three role constants, whose ordinals follow the order SUPERADMIN, ADMIN, USER.
 */
package com.taltarel.vcardapplication.model;

public enum Role {
	
	SUPERADMIN,
	ADMIN,
	USER
	

}

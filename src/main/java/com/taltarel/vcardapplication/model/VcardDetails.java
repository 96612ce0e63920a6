/*
 * Holds the contact fields of a vCard, all strings apart from the numeric mobile. As a mapped
 * superclass its fields become columns of the entity that extends it, while the request and
 * response classes reuse the same fields. That is what lets BeanUtils.copyProperties move values
 * between these types by name. Names such as worklebal and annivesary are the property names
 * matched on, so renaming a field here stops it being copied.
 */
package com.taltarel.vcardapplication.model;

import jakarta.persistence.MappedSuperclass;

import lombok.Data;

/**
 * The contact fields of a vCard, shared by the User entity, its request and its response.
 */
@Data
@MappedSuperclass
public class VcardDetails {

	private String email;
	private Long mobile;
	private String prefix;
	private String firstname;
	private String lastname;
	private String middlename;
	private String suffix;
	private String nickname;
	private String organization;
	private String title;
	private String workurl;
	private String workemail;
	private String homephone;
	private String workphone;
	private String pagerphone;
	private String homefax;
	private String workfax;
	private String homelabel;
	private String homestreet;
	private String homecity;
	private String homestate;
	private String homepostalcode;
	private String homecountry;
	private String worklebal;
	private String workstreet;
	private String workcity;
	private String workstate;
	private String workpostalcode;
	private String workcountry;
	private String birthday;
	private String annivesary;
	private String gender;
	private String profileimage;
	private String logo;
	private String linkedin;
	private String twitter;
	private String facebook;
	private String instagram;
	private String youtube;
	private String customUrl;
	private String customname;
	private String note;
	private String uid;
	private String workrole;
	private String location;
	private String services;

}

/*
 * Maps an account to the users table. The vCard contact columns come from VcardDetails; this class
 * adds the generated id, password, role, short URL code, QR code link and image. fileids and
 * imagegallery are stored as SQL array columns and start as empty lists on a new object.
 */
package com.taltarel.vcardapplication.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * An account and its vCard; "user" is reserved in PostgreSQL, so the table is named users.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Entity
@Table(name = "users")
public class User extends VcardDetails {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String password;
	private Role role;
	private String shorturl;
	private String qrcode;
	private String image;
	@JdbcTypeCode(SqlTypes.ARRAY)
	private List<Long> fileids = new ArrayList<>();
	@JdbcTypeCode(SqlTypes.ARRAY)
	private List<String> imagegallery = new ArrayList<>();

}

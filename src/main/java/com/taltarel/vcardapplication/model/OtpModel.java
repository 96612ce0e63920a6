/*
 * Maps one-time codes to the table otp_data, storing each code with its mobile number, a verified
 * flag and an expiry timestamp.
 */
package com.taltarel.vcardapplication.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Entity
@Table(name = "otp_data")
public class OtpModel {
	/**
	 * Ids are drawn from the sequence generator named otp_data_seq.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "otp_data_seq")
	private Long otpid;
	private String mobile;
	private String otp_code;
	/**
	 * The false default belongs only to the column definition. The Java field itself starts as
	 * null unless the builder or a setter assigns it.
	 */
	@Column(name = "verified", columnDefinition = "boolean default false")
	private Boolean verified;
	private Timestamp expires_at;

}

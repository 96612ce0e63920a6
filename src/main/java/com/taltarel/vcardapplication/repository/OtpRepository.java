/*
 * Spring Data derives findByMobile, which returns every OTP row stored under a value, or an empty
 * list.
 */
package com.taltarel.vcardapplication.repository;

import com.taltarel.vcardapplication.model.OtpModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OtpRepository extends JpaRepository<OtpModel, Long> {

	List<OtpModel> findByMobile(String mobile);

}

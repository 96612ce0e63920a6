package com.taltarel.vcardapplication.service;

import com.taltarel.vcardapplication.model.OtpModel;
import com.taltarel.vcardapplication.repository.OtpRepository;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Optional;

import org.springframework.stereotype.Service;

/**
 * Static members for its callers; the Spring bean hands the repository to them.
 */
@Service
public class OTPService {

	private static final long VALIDITY_MS = 10 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static OtpRepository otpRepository;

	public OTPService(OtpRepository repository) {
		otpRepository = repository;
	}

	public static String generateOTP() {
		return String.format("%06d", RANDOM.nextInt(1_000_000));
	}

	public static void storeOTPInDatabase(String email, String otp) {
		otpRepository.save(OtpModel.builder().mobile(email).otp_code(otp).verified(false)
				.expires_at(new Timestamp(System.currentTimeMillis() + VALIDITY_MS)).build());
	}

	/**
	 * True only for a stored, unexpired and unused code of this address; the code is then used up.
	 */
	public static boolean verifyOTP(String email, String otp) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Optional<OtpModel> match = otpRepository.findByMobile(email).stream()
				.filter(stored -> stored.getOtp_code().equals(otp) && !Boolean.TRUE.equals(stored.getVerified())
						&& stored.getExpires_at().after(now))
				.findFirst();
		match.ifPresent(stored -> {
			stored.setVerified(true);
			otpRepository.save(stored);
		});
		return match.isPresent();
	}

}

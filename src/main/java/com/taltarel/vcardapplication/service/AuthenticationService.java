/*
 * Signs users up and in, and finds the user behind a token. register and authenticate both end in
 * token, which signs a one-day JWT with the key built by setSecret. getDetails and getPassDetails
 * go the other way through userOf, which verifies the token and loads the user by the email in its
 * subject. checkEmail and checkMobile answer availability through taken.
 */
package com.taltarel.vcardapplication.service;

import com.taltarel.vcardapplication.dao.UserDao;
import com.taltarel.vcardapplication.model.Role;
import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.request.PasswordChangeRequest;
import com.taltarel.vcardapplication.request.UserRequest;
import com.taltarel.vcardapplication.response.AuthenticationResponse;
import com.taltarel.vcardapplication.response.UserResponse;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import java.util.Date;
import java.util.NoSuchElementException;

import javax.crypto.SecretKey;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Sign-up and sign-in with a signed JWT whose subject is the user's email.
 */
@Service
@RequiredArgsConstructor
public class AuthenticationService {

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, so a token expires one day after it is issued.
	 */
	private static final long TOKEN_VALIDITY_MS = 24 * 60 * 60 * 1000L;

	private final UserDao userDao;
	private final UserServiceImpl userService;
	private final PasswordEncoder encoder;

	private SecretKey key;

	@Value("${jwt.secret}")
	void setSecret(String secret) {
		// The property is read as Base64, and the decoded bytes become the HMAC key; the library
		// rejects keys shorter than 256 bits.
		key = Keys.hmacShaKeyFor(Decoders.BASE64.decode(secret));
	}

	public AuthenticationResponse register(UserRequest request) {
		if (userDao.findByEmail(request.getEmail()).isPresent()) {
			throw new ResponseStatusException(HttpStatus.CONFLICT, "Email is already registered");
		}
		// A null id makes createUser build a new user rather than update an existing one. The role
		// is forced to USER, so the body cannot choose it.
		request.setId(null);
		request.setRole(Role.USER);
		User user = userService.createUser(request);
		// The password is encoded here, and the user is saved again with the hash before the token
		// is made.
		user.setPassword(encoder.encode(request.getPassword()));
		return new AuthenticationResponse(token(userDao.save(user)));
	}

	public AuthenticationResponse authenticate(UserRequest request) {
		// An unknown email and a wrong password both leave the Optional empty, so both give the
		// same 401.
		User user = userDao.findByEmail(request.getEmail())
				.filter(found -> encoder.matches(request.getPassword(), found.getPassword()))
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Bad credentials"));
		return new AuthenticationResponse(token(user));
	}

	public UserResponse getDetails(String token) {
		UserResponse response = new UserResponse();
		// Only same-named properties are copied, and UserResponse has no password property.
		BeanUtils.copyProperties(userOf(token), response);
		return response;
	}

	/**
	 * The token's user's id, and its stored (encoded) password as oldpassword.
	 */
	public PasswordChangeRequest getPassDetails(String token) {
		User user = userOf(token);
		PasswordChangeRequest details = new PasswordChangeRequest();
		details.setId(user.getId());
		details.setOldpassword(user.getPassword());
		return details;
	}

	public ResponseEntity<String> checkEmail(String email) {
		return taken(userDao.findByEmail(email).isPresent(), "Email");
	}

	public ResponseEntity<String> checkMobile(Long mobile) {
		return taken(userDao.existsByMobile(mobile), "Mobile");
	}

	private ResponseEntity<String> taken(boolean exists, String what) {
		// For example, taken(true, "Email") gives 409 "Email already exists", and taken(false,
		// "Mobile") gives 200 "Mobile is available".
		return exists ? ResponseEntity.status(HttpStatus.CONFLICT).body(what + " already exists")
				: ResponseEntity.ok(what + " is available");
	}

	private String token(User user) {
		Date now = new Date();
		return Jwts.builder().subject(user.getEmail()).issuedAt(now)
				.expiration(new Date(now.getTime() + TOKEN_VALIDITY_MS)).signWith(key).compact();
	}

	private User userOf(String authorization) {
		try {
			// A leading "Bearer " is stripped, so a bare token is accepted too. The signature and
			// expiry are checked while parsing.
			String email = Jwts.parser().verifyWith(key).build()
					.parseSignedClaims(authorization.replaceFirst("^Bearer ", "")).getPayload().getSubject();
			return userDao.findByEmail(email).orElseThrow();
		} catch (JwtException | IllegalArgumentException | NoSuchElementException e) {
			throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Invalid token");
		}
	}

}

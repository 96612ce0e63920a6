/*
 * Declares user profile operations: create or update, list, lookup by id or short code, delete,
 * email a vCard, and produce a standalone short-URL QR image.
 */
package com.taltarel.vcardapplication.service;

import com.google.zxing.WriterException;
import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.request.UserRequest;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

public interface UserService {

	User createUser(UserRequest user) throws IOException;

	List<User> getall();

	Optional<User> getUserById(Long id);

	void deleteUserById(Long id);

	User findByShortUrl(String short_url);

	String sendMailVcard(Long id, String email);

	String createShorturlQr() throws WriterException, IOException;


}

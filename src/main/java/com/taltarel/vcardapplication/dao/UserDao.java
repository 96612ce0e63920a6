/*
 * A thin data-access layer over UserRepository in which most methods pass straight through to a
 * repository call. The exceptions are the null-id guard in findById and the load-then-delete in
 * deleteUserById. createUser and save do the same thing.
 */
package com.taltarel.vcardapplication.dao;

import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.repository.UserRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class UserDao {

	@Autowired
	private UserRepository userRepository;

	/**
	 * Empty for a null id too, which is how a request for a new user arrives.
	 */
	public Optional<User> findById(Long id) {
		return id == null ? Optional.empty() : userRepository.findById(id);
	}

	public User save(User user) {
		return userRepository.save(user);
	}

	public User createUser(User user) {
		return save(user);
	}

	public Optional<User> findByEmail(String email) {
		return userRepository.findByEmail(email);
	}

	public boolean existsByMobile(Long mobile) {
		return userRepository.existsByMobile(mobile);
	}

	public List<User> getall() {
		return userRepository.findAll();
	}

	public void deleteUserById(Long id) {
		// Loading the row first makes a missing id fail with NoSuchElementException from
		// orElseThrow, rather than doing nothing.
		userRepository.delete(userRepository.findById(id).orElseThrow());
	}

	public Optional<User> findByShortUrl(String shorturl) {
		return userRepository.findByShorturl(shorturl);
	}

}

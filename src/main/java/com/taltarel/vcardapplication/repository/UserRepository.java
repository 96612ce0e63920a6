/*
 * Spring Data derives all three queries from their names; the two lookups return an empty Optional
 * when nothing matches.
 */
package com.taltarel.vcardapplication.repository;

import com.taltarel.vcardapplication.model.User;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Long> {

	Optional<User> findByEmail(String email);

	Optional<User> findByShorturl(String shorturl);

	boolean existsByMobile(Long mobile);

}

/*
 * Boots the Spring application, scanning this package and its subpackages for components and
 * applying auto-configuration.
 */
package com.taltarel.vcardapplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class VcardapplicationApplication {

	public static void main(String[] args) {
		SpringApplication.run(VcardapplicationApplication.class, args);
	}

}

/*
 * Maps a file record to the table "file", linking a stored link to a section or implementation id.
 * Lombok generates the accessors, equals and hashCode, the constructors and a builder.
 */
package com.taltarel.vcardapplication.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "file")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class FileModel {

	/**
	 * The provider assigns this id on insert using the AUTO strategy, so it is null until the
	 * entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long fileid;
	private Long sectionimplid; // Reference to Section or Implementation
	private String filelink;

}

/*
 * Spring Data derives both queries from the method names: one row by its fileid, and every row of
 * one sectionimplid.
 */
package com.taltarel.vcardapplication.repository;

import com.taltarel.vcardapplication.model.FileModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileRepository extends JpaRepository<FileModel, Long> {

	FileModel getByFileid(long fileid);

	List<FileModel> findBySectionimplid(Long sectionimplid);

}

/*
 * Wraps FileRepository for file records, passing each call straight through, so repository
 * exceptions reach the caller. Save returns the persisted entity, which carries its generated id.
 */
package com.taltarel.vcardapplication.dao;

import com.taltarel.vcardapplication.model.FileModel;
import com.taltarel.vcardapplication.repository.FileRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class FileDAO {

	@Autowired
	private FileRepository fileRepository;

	public FileModel save(FileModel file) {
		return fileRepository.save(file);
	}

	public FileModel getByFileid(long fileId) {

		return fileRepository.getByFileid(fileId);
	}

	/**
	 * Returns the same fixed confirmation string on every call that completes.
	 */
	public String delete(FileModel file) {
		fileRepository.delete(file);
		return "DELETED SUCESSFULLY";

	}

	public List<FileModel> findall() {

		return fileRepository.findAll();
	}

	public Optional<FileModel> findById(Long fileId) {

		return fileRepository.findById(fileId);
	}

	public void deleteById(Long fileId) {
		fileRepository.deleteById(fileId);

	}

	/**
	 * The argument is matched against sectionimplid, not fileid, so the result is every file
	 * attached to that section or implementation.
	 */
	public List<FileModel> findBySectionid(Long fileId) {
		return fileRepository.findBySectionimplid(fileId);
	}

}

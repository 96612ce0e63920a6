/*
 * Answers every MultipartFile query from the wrapped ByteArrayResource and the name and content
 * type given to the constructor. getName and getOriginalFilename return that same name.
 */
package com.taltarel.vcardapplication.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import lombok.AllArgsConstructor;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.web.multipart.MultipartFile;

/**
 * A MultipartFile over bytes made in memory, such as a generated QR code.
 */
@AllArgsConstructor
public class ByteArrayResourceMultipartFile implements MultipartFile {

	private final ByteArrayResource resource;
	private final String filename;
	private final String contentType;

	@Override
	public String getName() {
		return filename;
	}

	@Override
	public String getOriginalFilename() {
		return filename;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public boolean isEmpty() {
		// Empty means zero bytes of content.
		return resource.contentLength() == 0;
	}

	@Override
	public long getSize() {
		return resource.contentLength();
	}

	@Override
	public byte[] getBytes() {
		return resource.getByteArray();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// ByteArrayResource gives a new stream over the same bytes on each call, so the content
		// can be read more than once.
		return resource.getInputStream();
	}

	@Override
	public void transferTo(File dest) throws IOException {
		// Creates dest, or replaces its content, with all the bytes at once.
		Files.write(dest.toPath(), getBytes());
	}

}

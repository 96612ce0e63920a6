/*
 * Makes QR code PNGs in memory, and stores uploaded files on disk under app.upload.dir. addprofile
 * answers with a URL under app.upload.base-url at which the stored file is served.
 */
package com.taltarel.vcardapplication.service;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltarel.vcardapplication.request.ResponseBannerDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserPhotoService {

	@Value("${app.upload.dir}")
	private String uploadDir;

	@Value("${app.upload.base-url}")
	private String baseUrl;

	public byte[] generateQRCodeImage(String text, int width, int height) throws WriterException, IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The matrix is sized width by height pixels and written as PNG into a memory buffer. Text
		// too long for a QR code raises WriterException.
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height),
				"PNG", png);
		return png.toByteArray();
	}

	/**
	 * Stores the file under a new name in the upload folder and answers the URL it is served at.
	 */
	public ResponseBannerDto addprofile(MultipartFile file) throws IOException {
		// The random UUID prefix keeps two uploads with the same original name from overwriting
		// each other.
		String name = UUID.randomUUID() + "-" + file.getOriginalFilename();
		Path folder = Files.createDirectories(Path.of(uploadDir));
		file.transferTo(folder.resolve(name));
		return new ResponseBannerDto(new URL(baseUrl + name));
	}

}

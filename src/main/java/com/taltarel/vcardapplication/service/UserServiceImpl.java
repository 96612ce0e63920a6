/*
 * Manages user vCard profiles. createUser merges request fields onto a new or existing user,
 * rebuilds the image gallery from file ids, and assigns a short code and uploaded QR image when
 * either is missing. Lookups and deletes delegate to UserDao and turn every failure into a
 * RuntimeException. sendMailVcard renders a user with createVCard and emails the bytes as an
 * attachment. generateUniqueCode is shared by createUser and createShorturlQr and guards against
 * repeats with both an in-memory set and a database check.
 */
package com.taltarel.vcardapplication.service;

import com.google.zxing.WriterException;
import com.taltarel.vcardapplication.dao.FileDAO;
import com.taltarel.vcardapplication.dao.UserDao;
import com.taltarel.vcardapplication.model.FileModel;
import com.taltarel.vcardapplication.model.Role;
import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.request.ResponseBannerDto;
import com.taltarel.vcardapplication.request.UserRequest;
import com.taltarel.vcardapplication.util.JavaSendapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class UserServiceImpl implements UserService {

	@Autowired
	private UserDao userDao;
	@Autowired
	private FileDAO fileDAO;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private UserPhotoService userPhotoService;
	@Autowired
	private JavaSendapi emailsend;

	/**
	 * There are 62 symbols and each code is 6 characters long, giving 62^6 = 56,800,235,584
	 * possible codes.
	 */
	private static final String CHAR_POOL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int CODE_LENGTH = 6;

	/**
	 * Works as an upsert: an existing user with the request id is updated, otherwise a new one is
	 * built. Most fields are copied only when non-null, so omitted fields keep their stored
	 * values.
	 */
	@Override
	public User createUser(UserRequest request) {
		try {
			boolean isNewUser = false;

			Optional<User> optional = userDao.findById(request.getId());
			User user;
			if (optional.isPresent()) {
				user = optional.get();
			} else {
				user = new User();
				isNewUser = true;
			}

			if (request.getPrefix() != null)
				user.setPrefix(request.getPrefix());
			if (request.getFirstname() != null)
				user.setFirstname(request.getFirstname());
			if (request.getLastname() != null)
				user.setLastname(request.getLastname());
			if (request.getMiddlename() != null)
				user.setMiddlename(request.getMiddlename());
			if (request.getSuffix() != null)
				user.setSuffix(request.getSuffix());
			if (request.getNickname() != null)
				user.setNickname(request.getNickname());
			if (request.getOrganization() != null)
				user.setOrganization(request.getOrganization());
			if (request.getTitle() != null)
				user.setTitle(request.getTitle());
			if (request.getWorkurl() != null)
				user.setWorkurl(request.getWorkurl());
			// Any non-null role in the request sets Role.USER. The requested value itself is never
			// copied.
			if (request.getRole() != null)
				user.setRole(Role.USER);
			if (request.getEmail() != null)
				user.setEmail(request.getEmail());
			if (request.getWorkemail() != null)
				user.setWorkemail(request.getWorkemail());
			if (request.getHomephone() != null)
				user.setHomephone(request.getHomephone());
			if (request.getWorkphone() != null)
				user.setWorkphone(request.getWorkphone());
			if (request.getPagerphone() != null)
				user.setPagerphone(request.getPagerphone());
			if (request.getHomefax() != null)
				user.setHomefax(request.getHomefax());
			if (request.getWorkfax() != null)
				user.setWorkfax(request.getWorkfax());
			if (request.getHomelabel() != null)
				user.setHomelabel(request.getHomelabel());
			if (request.getHomestreet() != null)
				user.setHomestreet(request.getHomestreet());
			if (request.getHomecity() != null)
				user.setHomecity(request.getHomecity());
			if (request.getHomestate() != null)
				user.setHomestate(request.getHomestate());
			if (request.getHomepostalcode() != null)
				user.setHomepostalcode(request.getHomepostalcode());
			if (request.getHomecountry() != null)
				user.setHomecountry(request.getHomecountry());
			if (request.getWorklebal() != null)
				user.setWorklebal(request.getWorklebal());
			if (request.getWorkstreet() != null)
				user.setWorkstreet(request.getWorkstreet());
			if (request.getWorkcity() != null)
				user.setWorkcity(request.getWorkcity());
			if (request.getWorkstate() != null)
				user.setWorkstate(request.getWorkstate());
			if (request.getWorkpostalcode() != null)
				user.setWorkpostalcode(request.getWorkpostalcode());
			if (request.getWorkcountry() != null)
				user.setWorkcountry(request.getWorkcountry());
			if (request.getBirthday() != null)
				user.setBirthday(request.getBirthday());
			if (request.getAnnivesary() != null)
				user.setAnnivesary(request.getAnnivesary());
			if (request.getGender() != null)
				user.setGender(request.getGender());

			// The default image is applied only when neither the request nor the stored user has
			// one, so an existing custom image survives an update that omits it.
			if (request.getProfileimage() != null)
				user.setProfileimage(request.getProfileimage());
			else if (user.getProfileimage() == null)
				user.setProfileimage("https://storage.assets.example/images/16112024173529016.png");

			if (request.getLogo() != null)
				user.setLogo(request.getLogo());
			if (request.getLinkedin() != null)
				user.setLinkedin(request.getLinkedin());
			if (request.getTwitter() != null)
				user.setTwitter(request.getTwitter());
			if (request.getFacebook() != null)
				user.setFacebook(request.getFacebook());
			if (request.getInstagram() != null)
				user.setInstagram(request.getInstagram());
			if (request.getYoutube() != null)
				user.setYoutube(request.getYoutube());
			if (request.getCustomUrl() != null)
				user.setCustomUrl(request.getCustomUrl());
			if (request.getCustomname() != null)
				user.setCustomname(request.getCustomname());
			if (request.getNote() != null)
				user.setNote(request.getNote());
			if (request.getUid() != null)
				user.setUid(request.getUid());
			if (request.getMobile() != null)
				user.setMobile(request.getMobile());
			if (request.getWorkrole() != null)
				user.setWorkrole(request.getWorkrole());
			if (request.getLocation() != null)
				user.setLocation(request.getLocation());
			if (request.getServices() != null)
				user.setServices(request.getServices());

			// The file ids are replaced by the request's list, not merged with it. A null list
			// throws inside the loop and surfaces as the wrapped RuntimeException below.
			user.getFileids().clear();
			user.getImagegallery().clear();
			List<Long> newFileIds = request.getFileids();
			List<String> newImageGallery = new ArrayList<>();

			// Ids with no FileModel stay in fileids but add no link. For example, ids [4, 7, 9]
			// with 7 missing store three ids but only two gallery links.
			for (Long fileid : newFileIds) {
				Optional<FileModel> imgopt = fileDAO.findById(fileid);
				if (imgopt.isPresent()) {
					newImageGallery.add(imgopt.get().getFilelink());
				}
			}

			user.setFileids(newFileIds);
			user.setImagegallery(newImageGallery);

			// Generation runs if either value is missing, so a user with a QR image but no short
			// code still receives a new short code.
			if (user.getShorturl() == null || user.getQrcode() == null) {
				String shortCode = generateUniqueCode();
				String url = "https://app.shortlink.example/" + shortCode;

				user.setShorturl(shortCode);

				// The QR image is 250 by 250 pixels and encodes the full URL, not just the code.
				byte[] qrCodeBytes = userPhotoService.generateQRCodeImage(url, 250, 250);
				// Wrapping the bytes as a MultipartFile named QRCode.png with a PNG content type
				// lets them go through the same addprofile upload used for images.
				MultipartFile qrCodeFile = new ByteArrayResourceMultipartFile(new ByteArrayResource(qrCodeBytes),
						"QRCode.png", "image/png");

				ResponseBannerDto qrCodeUrl = userPhotoService.addprofile(qrCodeFile);

				// Only a missing QR link is filled in. An existing one is left as it was.
				if (user.getQrcode() == null) {
					user.setQrcode(qrCodeUrl.getUploadedUrl().toString());
				}
			}

			// The same DAO call persists both new and updated users.
			return userDao.createUser(user);
		} catch (Exception e) {
			// The original exception's message is appended with no separator, and the exception
			// itself is not attached as a cause.
			throw new RuntimeException("An error occurred while create user" + e.getMessage());
		}
	}

	/**
	 * Never returns an empty list. The "No users found." exception thrown below is caught by this
	 * method's own catch, so callers always see the generic message instead.
	 */
	@Override
	public List<User> getall() {
		try {
			List<User> users = userDao.getall();

			if (users == null || users.isEmpty()) {
				throw new RuntimeException("No users found.");
			}

			return users;
		} catch (Exception e) {
			throw new RuntimeException("An error occurred while getall");
		}
	}

	/**
	 * The returned Optional is never empty, because a missing user throws. As in getall, the inner
	 * message is replaced by the generic one.
	 */
	@Override
	public Optional<User> getUserById(Long id) {
		try {
			Optional<User> optionalUser = userDao.findById(id);
			if (optionalUser.isEmpty()) {
				throw new RuntimeException("user is not found");
			}

			return optionalUser;
		} catch (Exception e) {
			throw new RuntimeException("An error occurred while getuser by id");
		}
	}

	@Override
	public void deleteUserById(Long id) {
		try {
			userDao.deleteUserById(id);
		} catch (Exception e) {
			throw new RuntimeException("An error occurred while delete user by id" + e.getMessage());
		}

	}

	// Find user by shortUrl
	@Override
	public User findByShortUrl(String shorturl) {
		try {

			Optional<User> optionalUser = userDao.findByShortUrl(shorturl);

			if (optionalUser.isEmpty()) {
				throw new RuntimeException("Short url not found");
			}
			return optionalUser.get();
		} catch (Exception e) {
			throw new RuntimeException("An error occurred while find shorturl" + e.getMessage());
		}
	}

	/**
	 * Unlike the other lookups, this one keeps the original exception as the cause of the
	 * RuntimeException it throws. That includes the "User not found" case and any mail failure.
	 */
	@Override
	public String sendMailVcard(Long id, String email) {
		try {
			System.out.println("Attempting to retrieve user with ID: " + id);

			Optional<User> optionalUser = userDao.findById(id);
			if (optionalUser.isEmpty()) {
				System.out.println("User with ID " + id + " not found.");
				throw new RuntimeException("User not found");
			}
			User user = optionalUser.get();
			System.out.println("User retrieved: " + user);
			byte[] vcard = createVCard(user);
			System.out.println("vCard created, byte array length: " + vcard.length);
			emailsend.sendMailWithAttachment(email, "Download V-card", "Please find the attached V-card.", vcard);

			System.out.println("Email sent to: " + email);
			return "V-card sent to email successfully!";
		} catch (Exception e) {
			System.out.println("Error occurred: " + e.getMessage());
			throw new RuntimeException("An error occurred while retrieving user details", e);
		}
	}

	// Helper method to create a simple vCard
	public byte[] createVCard(User contact) throws IOException {
		System.out.println("Creating vCard for user: " + contact);
		// Every property line is always written, with a null field becoming an empty string. For
		// example, a user with only the first name "Ana" yields "FN:Ana " (trailing space) and
		// "N:;Ana;;;". Lines are joined with "\n", and the card ends without a final newline.
		String vCardContent = "BEGIN:VCARD\n" + "VERSION:3.0\n" + "FN:" + Objects.toString(contact.getFirstname(), "")
				+ " " + Objects.toString(contact.getLastname(), "") + "\n" + "N:"
				+ Objects.toString(contact.getLastname(), "") + ";" + Objects.toString(contact.getFirstname(), "") + ";"
				+ Objects.toString(contact.getMiddlename(), "") + ";;\n" + "PREFIX:"
				+ Objects.toString(contact.getPrefix(), "") + "\n" + "SUFFIX:"
				+ Objects.toString(contact.getSuffix(), "") + "\n" + "NICKNAME:"
				+ Objects.toString(contact.getNickname(), "") + "\n" + "ORG:"
				+ Objects.toString(contact.getOrganization(), "") + "\n" + "TITLE:"
				+ Objects.toString(contact.getTitle(), "") + "\n" + "URL:" + Objects.toString(contact.getWorkurl(), "")
				+ "\n" + "EMAIL:" + Objects.toString(contact.getEmail(), "") + "\n" + "WORKEMAIL:"
				+ Objects.toString(contact.getWorkemail(), "") + "\n" + "TEL;TYPE=HOME:"
				+ Objects.toString(contact.getHomephone(), "") + "\n" + "TEL;TYPE=WORK:"
				+ Objects.toString(contact.getWorkphone(), "") + "\n" + "TEL;TYPE=CELL:"
				+ Objects.toString(contact.getMobile(), "") + "\n" + "TEL;TYPE=PAGER:"
				+ Objects.toString(contact.getPagerphone(), "") + "\n" + "TEL;TYPE=FAX:"
				+ Objects.toString(contact.getHomefax(), "") + "\n" + "TEL;TYPE=WORK,FAX:"
				+ Objects.toString(contact.getWorkfax(), "") + "\n" + "ADR;TYPE=HOME:"
				+ Objects.toString(contact.getHomelabel(), "") + ";" + Objects.toString(contact.getHomestreet(), "")
				+ ";" + Objects.toString(contact.getHomecity(), "") + ";" + Objects.toString(contact.getHomestate(), "")
				+ ";" + Objects.toString(contact.getHomepostalcode(), "") + ";"
				+ Objects.toString(contact.getHomecountry(), "") + "\n" + "ADR;TYPE=WORK:"
				+ Objects.toString(contact.getWorklebal(), "") + ";" + Objects.toString(contact.getWorkstreet(), "")
				+ ";" + Objects.toString(contact.getWorkcity(), "") + ";" + Objects.toString(contact.getWorkstate(), "")
				+ ";" + Objects.toString(contact.getWorkpostalcode(), "") + ";"
				+ Objects.toString(contact.getWorkcountry(), "") + "\n" + "BDAY:"
				+ Objects.toString(contact.getBirthday(), "") + "\n" + "ANNIVERSARY:"
				+ Objects.toString(contact.getAnnivesary(), "") + "\n" + "GENDER:"
				+ Objects.toString(contact.getGender(), "") + "\n" + "PHOTO;VALUE=URL:"
				+ Objects.toString(contact.getProfileimage(), "") + "\n" + "LOGO;VALUE=URL:"
				+ Objects.toString(contact.getLogo(), "") + "\n" + "X-SOCIALPROFILE;TYPE=LINKEDIN:"
				+ Objects.toString(contact.getLinkedin(), "") + "\n" + "X-SOCIALPROFILE;TYPE=TWITTER:"
				+ Objects.toString(contact.getTwitter(), "") + "\n" + "X-SOCIALPROFILE;TYPE=FACEBOOK:"
				+ Objects.toString(contact.getFacebook(), "") + "\n" + "X-SOCIALPROFILE;TYPE=INSTAGRAM:"
				+ Objects.toString(contact.getInstagram(), "") + "\n" + "X-SOCIALPROFILE;TYPE=YOUTUBE:"
				+ Objects.toString(contact.getYoutube(), "") + "\n" + "X-SOCIALPROFILE;TYPE=CUSTOM:"
				+ Objects.toString(contact.getCustomUrl(), "") + "\n" + "NOTE:"
				+ Objects.toString(contact.getNote(), "") + "\n" + "UID:" + Objects.toString(contact.getUid(), "")
				+ "\n" + "WORKROLE:" + Objects.toString(contact.getWorkrole(), "") + "\n" + "IMAGE:"
				+ Objects.toString(contact.getImage(), "") + "\n" + "LOCATION:"
				+ Objects.toString(contact.getLocation(), "") + "\n" + "END:VCARD";

		System.out.println("vCard content length: " + vCardContent.length());
		System.out.println("vCard byte array generated.");
		// getBytes() with no argument encodes using the platform default charset.
		return vCardContent.getBytes();
	}

	/**
	 * Holds the codes this instance has issued and is never cleared, so it grows for the bean's
	 * lifetime. After a restart, only the database check below guards against repeats.
	 */
	private final Set<String> generatedCodes = new HashSet<>();
	private final Random random = new Random();

	/**
	 * Synchronized so two callers on this instance cannot both pick the same code before it is
	 * added to the set. The loop redraws until a code is absent from both the set and the users'
	 * short URLs.
	 */
	public synchronized String generateUniqueCode() {
		String code;
		do {
			code = generateRandomCode();
		} while (generatedCodes.contains(code) || userDao.findByShortUrl(code).isPresent());
		generatedCodes.add(code);
		return code;
	}

	private String generateRandomCode() {
		StringBuilder code = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each character is drawn independently from the pool's 62 symbols using nextInt(62).
			code.append(CHAR_POOL.charAt(random.nextInt(CHAR_POOL.length())));
		}
		return code.toString();
	}

	@Override
	public String createShorturlQr() throws WriterException, IOException {
		// The generated code is recorded only in generatedCodes and is not saved to any user. The
		// method returns the uploaded image's URL, not the short URL.
		String url = "https://app.shortlink.example/" + generateUniqueCode();

		byte[] qrCodeBytes = userPhotoService.generateQRCodeImage(url, 250, 250);
		MultipartFile qrCodeFile = new ByteArrayResourceMultipartFile(new ByteArrayResource(qrCodeBytes), "QRCode.png",
				"image/png");

		ResponseBannerDto qrCodeUrl = userPhotoService.addprofile(qrCodeFile);

		return qrCodeUrl.getUploadedUrl().toString();
	}

}

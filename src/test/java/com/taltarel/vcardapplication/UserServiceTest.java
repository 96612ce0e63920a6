/*
 * Calls UserService and FileDAO directly inside the running application. It checks gallery
 * building, updates by id, lookups and deletion, the vCard mail and QR codes. A QR code is checked
 * by fetching its stored PNG through MockMvc and decoding it. The vCard mail is caught by a
 * GreenMail SMTP server and its attachment read back.
 */
package com.taltarel.vcardapplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.taltarel.vcardapplication.dao.FileDAO;
import com.taltarel.vcardapplication.model.FileModel;
import com.taltarel.vcardapplication.model.User;
import com.taltarel.vcardapplication.request.UserRequest;
import com.taltarel.vcardapplication.service.UserService;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;

class UserServiceTest extends ApiTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	private UserService userService;

	@Autowired
	private FileDAO fileDAO;

	@Test
	void createUserMakesANewUserWithAServedQrCodeThenUpdatesItById() throws Exception {
		// A stored file row supplies a real fileid, whose link should appear in the gallery.
		FileModel file = fileDAO.save(FileModel.builder().filelink("http://localhost/a.png").build());
		UserRequest request = newRequest("Ann");
		// -1 matches no file, so the gallery must hold only the one real link.
		request.setFileids(List.of(file.getFileid(), -1L));
		request.setProfileimage("http://localhost/me.png");
		User created = userService.createUser(request);
		assertEquals(List.of("http://localhost/a.png"), created.getImagegallery());
		// The QR code must decode to the fixed short-link prefix followed by the user's short URL
		// code.
		assertEquals("https://app.shortlink.example/" + created.getShorturl(), qrText(created.getQrcode()));

		// The update carries only the id and a last name.
		UserRequest update = new UserRequest();
		update.setId(created.getId());
		update.setLastname("Lee");
		User updated = userService.createUser(update);
		assertEquals(created.getId(), updated.getId());
		// Fields left null in the update keep their stored values, as the firstname, shorturl and
		// profileimage checks show. The gallery, however, is built again from the update's empty
		// fileids, so it ends up empty.
		assertEquals("Ann Lee", updated.getFirstname() + " " + updated.getLastname());
		assertEquals(created.getShorturl(), updated.getShorturl());
		assertTrue(updated.getImagegallery().isEmpty());
		assertEquals("http://localhost/me.png", updated.getProfileimage());
	}

	@Test
	void lookupsFindStoredUsersUntilDeleted() throws Exception {
		User user = userService.createUser(newRequest("Bo"));
		assertEquals("Bo", userService.getUserById(user.getId()).orElseThrow().getFirstname());
		assertEquals(user.getId(), userService.findByShortUrl(user.getShorturl()).getId());
		assertTrue(userService.getall().stream().anyMatch(found -> found.getId().equals(user.getId())));
		userService.deleteUserById(user.getId());
		// After the delete, a second delete of the same id must throw. Lookups by id and by short
		// URL must also throw, each with its own message.
		assertThrows(RuntimeException.class, () -> userService.deleteUserById(user.getId()));
		assertEquals("An error occurred while getuser by id",
				assertThrows(RuntimeException.class, () -> userService.getUserById(user.getId())).getMessage());
		assertTrue(assertThrows(RuntimeException.class, () -> userService.findByShortUrl(user.getShorturl()))
				.getMessage().endsWith("Short url not found"));
	}

	@Test
	void sendMailVcardAttachesTheUsersVcard() throws Exception {
		User user = userService.createUser(newRequest("Vera"));
		String to = newEmail();
		assertEquals("V-card sent to email successfully!", userService.sendMailVcard(user.getId(), to));
		// Body part 0 is the text, so the vCard attachment is part 1.
		BodyPart vcard = ((MimeMultipart) mail.getReceivedMessagesForDomain(to)[0].getContent()).getBodyPart(1);
		assertEquals("vcard.vcf", vcard.getFileName());
		String text = new String(vcard.getInputStream().readAllBytes());
		// With no last name the full name ends in a space, and no unset field may appear in the
		// vCard as the word null.
		assertTrue(text.contains("FN:Vera ") && !text.contains("null"), text);
	}

	@Test
	void createShorturlQrEncodesAFreshCodeEachCall() throws Exception {
		String first = qrText(userService.createShorturlQr());
		// Six word characters must follow the prefix, and a second call must give a different
		// code.
		assertTrue(first.matches("https://app\\.shortlink\\.example/\\w{6}"));
		assertNotEquals(first, qrText(userService.createShorturlQr()));
	}

	@Test
	void fileDaoStoresFindsAndRemovesRows() {
		// nanoTime serves as a section id that other rows are unlikely to share, so the count of
		// two covers only this test's rows.
		long section = System.nanoTime();
		FileModel first = fileDAO.save(FileModel.builder().sectionimplid(section).filelink("a").build());
		FileModel second = fileDAO.save(FileModel.builder().sectionimplid(section).filelink("b").build());
		assertEquals("a", fileDAO.getByFileid(first.getFileid()).getFilelink());
		assertEquals(2, fileDAO.findBySectionid(section).size());
		assertTrue(fileDAO.findall().contains(second));
		fileDAO.delete(first);
		// Rows are removed both by entity and by id; afterwards neither the id lookup nor the
		// section lookup may find them.
		fileDAO.deleteById(second.getFileid());
		assertTrue(fileDAO.findById(first.getFileid()).isEmpty());
		assertTrue(fileDAO.findBySectionid(section).isEmpty());
	}

	/**
	 * Each request gets a random email, so created users do not clash with stored ones.
	 */
	private static UserRequest newRequest(String firstname) {
		UserRequest request = new UserRequest();
		request.setEmail(newEmail());
		request.setFirstname(firstname);
		return request;
	}

	/**
	 * Fetches the stored PNG at the path of its URL and decodes its QR code.
	 */
	private String qrText(String url) throws Exception {
		// Only the path of the URL is requested, because MockMvc calls the application directly
		// rather than through the URL's host.
		byte[] png = mvc.perform(get(new URL(url).getPath())).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsByteArray();
		// The PNG is read into an image, turned into a black-and-white bitmap, and decoded back to
		// the text it holds.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)))))).getText();
	}

}

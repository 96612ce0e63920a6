/*
 * Wraps the URL at which an uploaded file can be fetched.
 */
package com.taltarel.vcardapplication.request;

import java.net.URL;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ResponseBannerDto {

	private URL uploadedUrl;

}

// Stand-in for the platform's class kd.bos.url.UrlService.
// The address comes from the setting qing.domain.url.
package kd.bos.url;

public final class UrlService {
	private UrlService() {
	}

	public static String getDomainContextUrl() {
		return System.getProperty("qing.domain.url", "http://localhost:8080/ierp/");
	}
}

package com.cylebex.piservice.bean.json;

/**
 * A url: the long one sent to the shortener, the short one in its reply.
 */
public class ShortUrl extends JsonBase {

  private String url = "";

  public ShortUrl() {
  }

  public ShortUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}

package com.cylebex.piservice.bean.json;

/**
 * A reply holding one message, and an error code when the service refuses a call.
 */
public class SimpleMessage extends JsonBase {

  private String message = "";
  private String errorCode;

  public static SimpleMessage fromJson(final String json) {
    return fromJsonMillis(json, SimpleMessage.class);
  }

  public String getMessage() {
    return message;
  }

  public String getErrorCode() {
    return errorCode;
  }
}

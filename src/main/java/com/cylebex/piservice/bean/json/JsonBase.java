package com.cylebex.piservice.bean.json;

import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The plain methods write a Date as text with pattern yyyy-MM-dd'T'HH:mm:ssZ. The Millis methods
 * register DateSerializer and pretty-print. A new Gson is built on every call.
 */
public class JsonBase {

  public JsonBase() {
  }

  /**
   * 把這個class序列化成json string
   * @return json string
   */
  public String toJson() {
    // disableHtmlEscaping keeps characters such as <, > and & literal instead of writing Unicode
    // escapes.
    return new GsonBuilder()
        .disableHtmlEscaping()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()
        .toJson(this);
  }

  /**
   * 把object序列化成json string
   * @param object object
   * @return json string
   */
  public static String toJson(Object object) {
    return new GsonBuilder()
        .disableHtmlEscaping()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()
        .toJson(object);
  }

  /**
   * 把json string反序列化成一個class instance
   * @param json json string
   * @return object
   */
  public static <T> T fromJson(String json, Class<T> classOfT) {
    return new GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()
        .fromJson(json, classOfT);
  }

  /**
   * 把這個class序列化成json string (unix time)
   * @return json string
   */
  public String toJsonMillis() {
    // setPrettyPrinting spreads the output over several indented lines.
    return new GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(Date.class, new DateSerializer())
        .setPrettyPrinting()
        .create()
        .toJson(this);
  }

  /**
   * 把object序列化成json string (unix time)
   * @param object object
   * @return json string
   */
  public static String toJsonMillis(Object object) {
    return new GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(Date.class, new DateSerializer())
        .setPrettyPrinting()
        .create()
        .toJson(object);
  }

  /**
   * 把json string反序列化成一個class instance (unix time)
   * @param json json string
   * @return object
   */
  public static <T> T fromJsonMillis(String json, Class<T> classOfT) {
    return new GsonBuilder()
        .registerTypeAdapter(Date.class, new DateSerializer())
        .setPrettyPrinting()
        .create()
        .fromJson(json, classOfT);
  }

}

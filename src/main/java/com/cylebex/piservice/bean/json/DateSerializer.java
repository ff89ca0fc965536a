/*
 * Writes a Date as a bare JSON number of milliseconds since the epoch, such as 1000 for one second
 * after it. JsonBase's millis variants register it.
 */
package com.cylebex.piservice.bean.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {

  @Override
  public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    final Date date = (Date) src;
    return new JsonPrimitive(date.getTime());
  }
}

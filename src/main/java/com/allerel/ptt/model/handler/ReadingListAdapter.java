/*
 * Converts ReadingList objects to and from compact JSON objects with one- or two-letter keys;
 * GsonProvider registers it for ReadingList. write emits every field. read accepts the keys in any
 * order and leaves a field at whatever new ReadingList() gave it when its key is absent.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.ReadingList;

import java.io.IOException;
import java.util.Date;

public final class ReadingListAdapter extends TypeAdapter {
  @Override public void write(final JsonWriter out, final Object object) throws IOException {
    final ReadingList value = (ReadingList) object;
    out.beginObject();

    out.name("a").value(value.getAid());
    out.name("b").value(value.getBoardTitle());
    out.name("t").value(value.getTitle());
    out.name("c").value(value.getCategory());
    out.name("au").value(value.getAuthor());
    out.name("d").value(value.getDate());
    out.name("ah").value(value.getArticleHeader());
    // Dates are stored as epoch milliseconds, so the created and last-update dates must be
    // non-null here; read rebuilds them with new Date(long).
    out.name("cd").value(value.getCreatedDate().getTime());
    out.name("ld").value(value.getLastUpdateDate().getTime());
    // Booleans are written as 1 and 0. read treats only 1 as true, so any other number reads back
    // as false.
    out.name("r").value(value.isReadLater() ? 1L : 0L);
    out.name("f").value(value.isFavorite() ? 1L : 0L);
    out.name("cc").value(value.isCached() ? 1L : 0L);
    out.name("o").value(value.getOwner());

    out.endObject();
  }

  @Override public Object read(final JsonReader in) throws IOException {
    final ReadingList list = new ReadingList();

    in.beginObject();
    while (in.hasNext()) {
      String name = in.nextName();
      // Key names are matched case-sensitively and must be the exact strings write uses.
      switch (name) {
        case "a":
          list.setAid(in.nextString());
          break;
        case "b":
          list.setBoardTitle(in.nextString());
          break;
        case "t":
          list.setTitle(in.nextString());
          break;
        case "c":
          list.setCategory(in.nextString());
          break;
        case "au":
          list.setAuthor(in.nextString());
          break;
        case "d":
          list.setDate(in.nextString());
          break;
        case "ah":
          list.setArticleHeader(in.nextString());
          break;
        case "cd":
          list.setCreatedDate(new Date(in.nextLong()));
          break;
        case "ld":
          list.setLastUpdateDate(new Date(in.nextLong()));
          break;
        case "r":
          list.setReadLater(in.nextInt() == 1);
          break;
        case "f":
          list.setFavorite(in.nextInt() == 1);
          break;
        case "cc":
          list.setCached(in.nextInt() == 1);
          break;
        case "o":
          list.setOwner(in.nextString());
          break;
      }
    }
    in.endObject();
    return list;
  }
}

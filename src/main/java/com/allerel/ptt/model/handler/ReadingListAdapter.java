package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.ReadingList;

import java.io.IOException;
import java.util.Date;

public final class ReadingListAdapter extends TypeAdapter {
  /**
   * The short keys must match the cases in read(); renaming one leaves that value unread in JSON
   * written before. A null created or last-update date makes getTime() throw NullPointerException.
   */
  @Override public void write(final JsonWriter out, final Object object) throws IOException {
    final ReadingList value = (ReadingList) object;
    out.c();

    out.a("a").b(value.getAid());
    out.a("b").b(value.getBoardTitle());
    out.a("t").b(value.getTitle());
    out.a("c").b(value.getCategory());
    out.a("au").b(value.getAuthor());
    out.a("d").b(value.getDate());
    out.a("ah").b(value.getArticleHeader());
    // Dates are written as epoch milliseconds and rebuilt with new Date in read().
    out.a("cd").value(value.getCreatedDate().getTime());
    out.a("ld").value(value.getLastUpdateDate().getTime());
    // Booleans are written as 1 or 0; read() treats any value other than 1 as false.
    out.a("r").value(value.isReadLater() ? 1L : 0L);
    out.a("f").value(value.isFavorite() ? 1L : 0L);
    out.a("cc").value(value.isCached() ? 1L : 0L);
    out.a("o").b(value.getOwner());

    out.d();
  }

  @Override public Object read(final JsonReader in) throws IOException {
    final ReadingList list = new ReadingList();

    in.c();
    while (in.e()) {
      String name = in.h();
      // Fields absent from the input keep whatever the no-arg ReadingList constructor set; names
      // with no case call no setter.
      switch (name) {
        case "a":
          list.setAid(in.i());
          break;
        case "b":
          list.setBoardTitle(in.i());
          break;
        case "t":
          list.setTitle(in.i());
          break;
        case "c":
          list.setCategory(in.i());
          break;
        case "au":
          list.setAuthor(in.i());
          break;
        case "d":
          list.setDate(in.i());
          break;
        case "ah":
          list.setArticleHeader(in.i());
          break;
        case "cd":
          list.setCreatedDate(new Date(in.m()));
          break;
        case "ld":
          list.setLastUpdateDate(new Date(in.m()));
          break;
        case "r":
          list.setReadLater(in.n() == 1);
          break;
        case "f":
          list.setFavorite(in.n() == 1);
          break;
        case "cc":
          list.setCached(in.n() == 1);
          break;
        case "o":
          list.setOwner(in.i());
          break;
      }
    }
    in.d();
    return list;
  }
}

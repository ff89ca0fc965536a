/*
 * Gson adapter that stores an ArticleLog as a JSON object with short keys and reads the same
 * layout back into a new ArticleLog. Text fields are written as strings, the created and
 * last-update dates as epoch milliseconds, and the pushed and watch-later flags as 1 or 0. write
 * and read share these key names, so renaming a key on one side means renaming it on the other.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.ArticleLog;

import java.io.IOException;
import java.util.Date;

public final class ArticleLogTypeAdapter extends TypeAdapter {

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        ArticleLog log = (ArticleLog) value;
        out.beginObject();
        out.name("a").value(log.getAid());
        out.name("b").value(log.getBoardTitle());
        out.name("t").value(log.getTitle());
        out.name("c").value(log.getCategory());
        out.name("au").value(log.getAuthor());
        out.name("d").value(log.getDate());
        out.name("ah").value(log.getArticleHeader());
        // Dates are stored as Date.getTime() millisecond counts and rebuilt with new Date(long),
        // so the round trip keeps millisecond precision.
        out.name("cd").value(log.getCreatedDate().getTime());
        out.name("ld").value(log.getLastUpdateDate().getTime());
        out.name("p").value(log.isPushed()? 1: 0);
        out.name("w").value(log.isWatchLater()? 1: 0);
        out.name("o").value(log.getOwner());
        out.endObject();
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // Keys may come in any order; each known key reads exactly one value, and absent keys keep
        // the ArticleLog constructor's values.
        ArticleLog log = new ArticleLog();
        in.beginObject();
        while(in.hasNext()){
            String name = in.nextName();
            switch (name) {
                case "a":
                    log.setAid(in.nextString());
                    break;
                case "b":
                    log.setBoardTitle(in.nextString());
                    break;
                case "t":
                    log.setTitle(in.nextString());
                    break;
                case "c":
                    log.setCategory(in.nextString());
                    break;
                case "au":
                    log.setAuthor(in.nextString());
                    break;
                case "d":
                    log.setDate(in.nextString());
                    break;
                case "ah":
                    log.setArticleHeader(in.nextString());
                    break;
                case "cd":
                    log.setCreatedDate(new Date(in.nextLong()));
                    break;
                case "ld":
                    log.setLastUpdateDate(new Date(in.nextLong()));
                    break;
                case "p":
                    // Only the value 1 reads as true; 0 or any other number reads as false.
                    log.setPushed((int)in.nextInt() == 1);
                    break;
                case "w":
                    log.setWatchLater((int)in.nextInt() == 1);
                    break;
                case "o":
                    log.setOwner(in.nextString());
                    break;
            }
        }
        in.endObject();
        return log;
    }
}

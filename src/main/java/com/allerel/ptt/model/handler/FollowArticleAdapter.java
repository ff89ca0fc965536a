/*
 * Converts a FollowArticle to and from a compact JSON object keyed by short names. write emits
 * every field, with the flag as 1 or 0 and both dates as epoch milliseconds. read fills a fresh
 * FollowArticle from the keys it finds, in whatever order they come.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.FollowArticle;

import java.io.IOException;
import java.util.Date;

/**
 * Keys are "s" sn, "a" aid, "b" board title, "t" title, "au" author, "d" date, "u" updated,
 * "cd" created date and "ld" last update date.
 */
public final class FollowArticleAdapter extends TypeAdapter<FollowArticle> {

    @Override
    public void write(JsonWriter writer, FollowArticle value) throws IOException {
        writer.beginObject();
        writer.name("s").value(value.getSn());
        writer.name("a").value(value.getAid());
        writer.name("b").value(value.getBoardTitle());
        writer.name("t").value(value.getTitle());
        writer.name("au").value(value.getAuthor());
        writer.name("d").value(value.getDate());
        // The updated flag is stored as a number rather than a JSON boolean, and read turns only 1
        // back into true.
        writer.name("u").value(value.isUpdated() ? 1 : 0);
        // Both dates must be set, because getTime() is called on them; each is written as epoch
        // milliseconds, so the epoch start itself becomes 0.
        writer.name("cd").value(value.getCreatedDate().getTime());
        writer.name("ld").value(value.getLastUpdateDate().getTime());
        writer.endObject();
    }

    @Override
    public FollowArticle read(JsonReader reader) throws IOException {
        // A field whose key is absent from the JSON keeps whatever the no-argument constructor
        // gives it.
        FollowArticle article = new FollowArticle();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "s":
                    article.setSn(reader.nextInt());
                    break;
                case "a":
                    article.setAid(reader.nextString());
                    break;
                case "b":
                    article.setBoardTitle(reader.nextString());
                    break;
                case "t":
                    article.setTitle(reader.nextString());
                    break;
                case "au":
                    article.setAuthor(reader.nextString());
                    break;
                case "d":
                    article.setDate(reader.nextString());
                    break;
                case "u":
                    // Any number other than 1, including 0, reads as not updated.
                    article.setUpdated(reader.nextInt() == 1);
                    break;
                case "cd":
                    // Rebuilt from the milliseconds that write stored; for example, 1000 gives one
                    // second past the epoch.
                    article.setCreatedDate(new Date(reader.nextLong()));
                    break;
                case "ld":
                    article.setLastUpdateDate(new Date(reader.nextLong()));
                    break;
            }
        }
        reader.endObject();
        return article;
    }
}

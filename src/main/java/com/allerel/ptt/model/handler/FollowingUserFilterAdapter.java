package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;

import java.io.IOException;
import java.util.Date;

/**
 * Keys are "u" username, "b" board, "k" keywords, "cd" created date and "ld" last update date.
 */
public final class FollowingUserFilterAdapter extends TypeAdapter<FollowingUserFilter> {

    @Override
    public void write(JsonWriter writer, FollowingUserFilter value) throws IOException {
        writer.beginObject();
        writer.name("u").value(value.getUsername());
        writer.name("b").value(value.getBoard());
        writer.name("k").value(value.getKeywords());
        writer.name("cd").value(value.getCreatedDate().getTime());
        writer.name("ld").value(value.getLastUpdateDate().getTime());
        writer.endObject();
    }

    @Override
    public FollowingUserFilter read(JsonReader reader) throws IOException {
        FollowingUserFilter filter = new FollowingUserFilter();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "u":
                    filter.setUsername(reader.nextString());
                    break;
                case "b":
                    filter.setBoard(reader.nextString());
                    break;
                case "k":
                    filter.setKeywords(reader.nextString());
                    break;
                case "cd":
                    filter.setCreatedDate(new Date(reader.nextLong()));
                    break;
                case "ld":
                    filter.setLastUpdateDate(new Date(reader.nextLong()));
                    break;
            }
        }
        reader.endObject();
        return filter;
    }
}

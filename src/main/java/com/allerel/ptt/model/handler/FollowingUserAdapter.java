package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.FollowingUser;

import java.io.IOException;
import java.util.Date;

/**
 * Keys are "u" username, "cd" created date and "ld" last update date.
 */
public final class FollowingUserAdapter extends TypeAdapter<FollowingUser> {

    @Override
    public void write(JsonWriter writer, FollowingUser value) throws IOException {
        writer.beginObject();
        writer.name("u").value(value.getUsername());
        writer.name("cd").value(value.getCreatedDate().getTime());
        writer.name("ld").value(value.getLastUpdateDate().getTime());
        writer.endObject();
    }

    @Override
    public FollowingUser read(JsonReader reader) throws IOException {
        FollowingUser user = new FollowingUser();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "u":
                    user.setUsername(reader.nextString());
                    break;
                case "cd":
                    user.setCreatedDate(new Date(reader.nextLong()));
                    break;
                case "ld":
                    user.setLastUpdateDate(new Date(reader.nextLong()));
                    break;
            }
        }
        reader.endObject();
        return user;
    }
}

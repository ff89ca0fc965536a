/*
 * Gson type adapter that stores a TopBoard as a JSON object with short keys, turning its created
 * and last-update Dates into epoch milliseconds and back. read builds a new TopBoard, accepts keys
 * in any order and leaves absent ones at their defaults.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.TopBoard;

import java.io.IOException;
import java.util.Date;

public final class TopBoardAdapter extends TypeAdapter<TopBoard> {

    @Override
    public void write(JsonWriter writer, TopBoard value) throws IOException {
        writer.beginObject();
        writer.name("n").value(value.getName());
        writer.name("c").value(value.getCount());
        // Both dates must be non-null because getTime is called on them; a date 1000 ms past the
        // epoch is written as 1000.
        writer.name("cd").value(value.getCreatedDate().getTime());
        writer.name("ld").value(value.getLastUpdateDate().getTime());
        writer.name("o").value(value.getOwner());
        writer.endObject();
    }

    @Override
    public TopBoard read(JsonReader reader) throws IOException {
        TopBoard board = new TopBoard();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "n":
                    board.setName(reader.nextString());
                    break;
                case "c":
                    board.setCount(reader.nextInt());
                    break;
                case "cd":
                    // new Date(long) restores the exact instant that write stored, so millisecond
                    // precision survives the round trip.
                    board.setCreatedDate(new Date(reader.nextLong()));
                    break;
                case "ld":
                    board.setLastUpdateDate(new Date(reader.nextLong()));
                    break;
                case "o":
                    board.setOwner(reader.nextString());
                    break;
            }
        }
        reader.endObject();

        return board;
    }

}

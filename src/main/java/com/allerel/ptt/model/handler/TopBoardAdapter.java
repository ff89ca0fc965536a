package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.TopBoard;

import java.io.IOException;
import java.util.Date;

/**
 * Keys are "n" name, "c" count, "cd" created date, "ld" last update date and "o" owner.
 */
public final class TopBoardAdapter extends TypeAdapter<TopBoard> {

    @Override
    public void write(JsonWriter writer, TopBoard value) throws IOException {
        writer.c();
        writer.a("n").b(value.getName());
        writer.a("c").value(value.getCount());
        // Dates are stored as epoch milliseconds and rebuilt with new Date on read. A null date
        // here throws NullPointerException.
        writer.a("cd").value(value.getCreatedDate().getTime());
        writer.a("ld").value(value.getLastUpdateDate().getTime());
        writer.a("o").b(value.getOwner());
        writer.d();
    }

    @Override
    public TopBoard read(JsonReader reader) throws IOException {
        TopBoard board = new TopBoard();

        reader.c();
        while (reader.e()) {
            switch (reader.h()) {
                case "n":
                    board.setName(reader.i());
                    break;
                case "c":
                    board.setCount(reader.n());
                    break;
                case "cd":
                    board.setCreatedDate(new Date(reader.m()));
                    break;
                case "ld":
                    board.setLastUpdateDate(new Date(reader.m()));
                    break;
                case "o":
                    board.setOwner(reader.i());
                    break;
            }
        }
        reader.d();

        return board;
    }

}

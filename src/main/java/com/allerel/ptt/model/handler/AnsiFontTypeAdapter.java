/*
 * Gson adapter that writes an AnsiFont as a JSON object with one-letter keys and reads that object
 * back: f and b hold the foreground and background color ints, and u and h hold the underline and
 * hyperlink flags as 1 or 0.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.model.bean.AnsiFont;

import java.io.IOException;

public final class AnsiFontTypeAdapter extends TypeAdapter {

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        // The raw TypeAdapter receives values as Object, so anything other than an AnsiFont fails
        // this cast.
        AnsiFont font = (AnsiFont) value;
        out.beginObject();
        out.name("f").value(font.getForegroundColor());
        out.name("b").value(font.getBackgroundColor());
        out.name("u").value(font.isUnderline()? 1: 0);
        out.name("h").value(font.isHyperLink()? 1: 0);
        out.endObject();
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // Keys absent from the input keep the values the AnsiFont constructor sets; a flag reads
        // as true only for exactly 1.
        AnsiFont font = new AnsiFont();
        in.beginObject();
        while(in.hasNext()){
            String name = in.nextName();
            switch (name) {
                case "f":
                    font.setForegroundColor((int)in.nextInt());
                    break;
                case "b":
                    font.setBackgroundColor((int)in.nextInt());
                    break;
                case "u":
                    font.setUnderline((int)in.nextInt() == 1);
                    break;
                case "h":
                    font.setHyperLink((int)in.nextInt() == 1);
                    break;
            }
        }
        in.endObject();
        return font;
    }
}

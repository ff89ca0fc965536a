/*
 * Gson type adapter that stores a ToolbarStyle as a JSON object of short keys: the two background
 * colours as ints and four boolean flags as 1 or 0 numbers. read fills a fresh ToolbarStyle key by
 * key in any order, and keys that are absent keep that object's defaults.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.model.bean.ToolbarStyle;

import java.io.IOException;

public final class ToolbarStyleAdapter extends TypeAdapter<ToolbarStyle> {

    @Override
    public void write(JsonWriter writer, ToolbarStyle value) throws IOException {
        writer.beginObject();

        writer.name("tb").value(value.getTopBackgroundColor());
        writer.name("bb").value(value.getBottomBackgroundColor());
        // Flags are written as numbers rather than JSON booleans, so the read side must use
        // nextInt for them.
        writer.name("tu").value(value.isTopUseBlack() ? 1 : 0);
        writer.name("bu").value(value.isBottomUseBlack() ? 1 : 0);
        writer.name("td").value(value.isTopUseDefault() ? 1 : 0);
        writer.name("bd").value(value.isBottomUseDefault() ? 1 : 0);

        writer.endObject();
    }

    @Override
    public ToolbarStyle read(JsonReader reader) throws IOException {
        ToolbarStyle toolbarStyle = new ToolbarStyle();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "tb":
                    // Colours round-trip as the raw int that write stored, without any conversion.
                    toolbarStyle.setTopBackgroundColor(reader.nextInt());
                    break;
                case "bb":
                    toolbarStyle.setBottomBackgroundColor(reader.nextInt());
                    break;
                case "tu":
                    // Only 1 counts as true; 0 or any other number, such as 2, reads as false.
                    toolbarStyle.setTopUseBlack(reader.nextInt() == 1);
                    break;
                case "bu":
                    toolbarStyle.setBottomUseBlack(reader.nextInt() == 1);
                    break;
                case "td":
                    toolbarStyle.setTopUseDefault(reader.nextInt() == 1);
                    break;
                case "bd":
                    toolbarStyle.setBottomUseDefault(reader.nextInt() == 1);
                    break;
            }
        }
        reader.endObject();

        return toolbarStyle;
    }

}

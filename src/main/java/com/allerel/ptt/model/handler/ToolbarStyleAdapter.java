package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.model.bean.ToolbarStyle;

import java.io.IOException;

/**
 * Short keys: "tb"/"bb" are the top and bottom background colors, "tu"/"bu" the use-black flags,
 * and "td"/"bd" the use-default flags.
 */
public final class ToolbarStyleAdapter extends TypeAdapter<ToolbarStyle> {

    @Override
    public void write(JsonWriter writer, ToolbarStyle value) throws IOException {
        writer.c();

        writer.a("tb").value(value.getTopBackgroundColor());
        writer.a("bb").value(value.getBottomBackgroundColor());
        // Booleans are stored as 1 or 0. read treats only 1 as true, so any other number becomes
        // false.
        writer.a("tu").value(value.isTopUseBlack() ? 1 : 0);
        writer.a("bu").value(value.isBottomUseBlack() ? 1 : 0);
        writer.a("td").value(value.isTopUseDefault() ? 1 : 0);
        writer.a("bd").value(value.isBottomUseDefault() ? 1 : 0);

        writer.d();
    }

    @Override
    public ToolbarStyle read(JsonReader reader) throws IOException {
        ToolbarStyle toolbarStyle = new ToolbarStyle();

        reader.c();
        // Keys missing from the input leave the ToolbarStyle field at its constructor default.
        while (reader.e()) {
            switch (reader.h()) {
                case "tb":
                    toolbarStyle.setTopBackgroundColor(reader.n());
                    break;
                case "bb":
                    toolbarStyle.setBottomBackgroundColor(reader.n());
                    break;
                case "tu":
                    toolbarStyle.setTopUseBlack(reader.n() == 1);
                    break;
                case "bu":
                    toolbarStyle.setBottomUseBlack(reader.n() == 1);
                    break;
                case "td":
                    toolbarStyle.setTopUseDefault(reader.n() == 1);
                    break;
                case "bd":
                    toolbarStyle.setBottomUseDefault(reader.n() == 1);
                    break;
            }
        }
        reader.d();

        return toolbarStyle;
    }

}

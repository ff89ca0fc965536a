package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;

import java.io.IOException;

/**
 * Keys are "m" for main buttons and "s" for sub buttons, both int arrays, and "c" for the
 * controller. read must accept exactly the keys that write emits.
 */
public final class ToolbarButtonPreferenceAdapter extends TypeAdapter<ToolbarButtonPreference> {

    @Override
    public void write(JsonWriter writer, ToolbarButtonPreference value) throws IOException {
        writer.c();
        writer.a("m").a();
        for(int it : value.getMainButtons()) { writer.value(it); }
        writer.b();
        writer.a("s").a();
        for(int it : value.getSubButtons()) { writer.value(it); }
        writer.b();
        writer.a("c").b(value.getController());
        writer.d();
    }

    @Override
    public ToolbarButtonPreference read(JsonReader reader) throws IOException {
        ToolbarButtonPreference preference = new ToolbarButtonPreference();

        // Buttons are appended to the lists of a fresh preference, so their stored order is kept.
        reader.c();
        while (reader.e()) {
            switch (reader.h()) {
                case "m":
                    reader.a();
                    while (reader.e()) {
                        preference.getMainButtons().add(reader.n());
                    }
                    reader.b();
                    break;
                case "s":
                    reader.a();
                    while (reader.e()) {
                        preference.getSubButtons().add(reader.n());
                    }
                    reader.b();
                    break;
                case "c":
                    preference.setController(reader.i());
                    break;
            }
        }
        reader.d();

        return preference;
    }

}

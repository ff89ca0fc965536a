/*
 * Gson type adapter that stores a ToolbarButtonPreference as a short-keyed JSON object: main
 * button ids under "m", sub button ids under "s" and the controller string under "c". read takes
 * the keys in any order and leaves absent ones at the new object's defaults.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;

import java.io.IOException;

public final class ToolbarButtonPreferenceAdapter extends TypeAdapter<ToolbarButtonPreference> {

    @Override
    public void write(JsonWriter writer, ToolbarButtonPreference value) throws IOException {
        writer.beginObject();
        writer.name("m").beginArray();
        // Each element is unboxed to int, so the lists must hold no null entries.
        for(int it : value.getMainButtons()) { writer.value(it); }
        writer.endArray();
        writer.name("s").beginArray();
        for(int it : value.getSubButtons()) { writer.value(it); }
        writer.endArray();
        writer.name("c").value(value.getController());
        writer.endObject();
    }

    @Override
    public ToolbarButtonPreference read(JsonReader reader) throws IOException {
        ToolbarButtonPreference preference = new ToolbarButtonPreference();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "m":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Values are appended in array order to the list the new preference
                        // already holds, so "m":[3,1,3] yields main buttons 3, 1, 3 with the
                        // duplicate kept.
                        preference.getMainButtons().add(reader.nextInt());
                    }
                    reader.endArray();
                    break;
                case "s":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        preference.getSubButtons().add(reader.nextInt());
                    }
                    reader.endArray();
                    break;
                case "c":
                    preference.setController(reader.nextString());
                    break;
            }
        }
        reader.endObject();

        return preference;
    }

}

/*
 * Gson deserializer that builds a Catalog from the object under the top-level "spk" key and fills
 * its items from that object's "data" array.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

import app.catalog.model.Catalog;
import app.catalog.model.ContentItem;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class AxIndexJsonDeserializer implements JsonDeserializer<Catalog> {
    @Override
    public Catalog deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A plain Gson has no custom adapters, so mapping Catalog here does not re-enter this
        // deserializer.
        Gson gson = new Gson();

        JsonElement spk = json.getAsJsonObject().get("spk");
        JsonElement catalog = spk.getAsJsonObject().get("data");

        ContentItem contents[] = gson.fromJson(catalog.getAsJsonArray(), ContentItem[].class);

        Catalog dummy = gson.fromJson(spk, Catalog.class);

        // The parsed array replaces whatever the Catalog mapping set for its item list.
        ArrayList<ContentItem>items = new ArrayList<ContentItem>(Arrays.asList(contents));
        dummy.setDatas(items);

        return dummy;
    }
}

/*
 * A value and display text pair, kept in AbstractPair's left and right, plus a visibility flag
 * that defaults to true. Gson reads and writes it through EntryTypeAdapter as an object with the
 * keys value, text and visible.
 */
package kd.bos.mservice.extreport.dataset.model.bo;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import kd.bos.mservice.extreport.dataset.model.common.AbstractPair;

/**
 * 值键对
 */
@JsonAdapter(Entry.EntryTypeAdapter.class)
public class Entry extends AbstractPair<String, String> {
    
    private boolean visible = true;
    
	public Entry(String value, String text) {
	    super(value, text);
	}

	public String getValue() {
		return this.left;
	}

	public void setValue(String value) {
		this.left = value;
	}

	public String getText() {
		return this.right;
	}

	public void setText(String text) {
		this.right = text;
	}
	
	public boolean isVisible() {
	    return visible;
	}
	
	public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static class EntryTypeAdapter extends TypeAdapter<Entry> {

        @Override
        public void write(JsonWriter jsonWriter, Entry entry) throws IOException {

            jsonWriter.beginObject();

            jsonWriter.name("value");
            // A null value or text is written as JSON null.
            jsonWriter.value(entry.getValue());

            jsonWriter.name("text");
            jsonWriter.value(entry.getText());

            jsonWriter.name("visible");
            jsonWriter.value(entry.isVisible());

            jsonWriter.endObject();
        }

        @Override
        public Entry read(JsonReader jsonReader) throws IOException {

            jsonReader.beginObject();

            String value = null;
            String text = null;
            // Starts at true so that JSON without a visible key gives the same result as the
            // field's default.
            boolean visible = true;

            // Keys may come in any order; value and text stay null when their keys are absent.
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if ("value".equals(key)) {
                    value = jsonReader.nextString();
                } else if ("text".equals(key)) {
                    text = jsonReader.nextString();
                } else if ("visible".equals(key)) {
                    visible = jsonReader.nextBoolean();
                }
            }

            jsonReader.endObject();

            Entry entry = new Entry(value, text);
            entry.setVisible(visible);

            return entry;
        }
    }
}

// Stand-in for the consolidation product's (fi.bcm) service CalculateMsService, whose server is not to be had here.
// Its formulas and their values come from the file <qing.data.dir>/bcm-formulas.json, which the user writes:
// {"configs":[{"name","category","description"}], "values":{"<formula>": value}}; a formula not in "values" gets no value.
package kd.fi.bcm;

import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class CalculateMsService {

	private static JsonObject formulas() {
		Path file = FileFactory.getDataDir().toPath().resolve("bcm-formulas.json");
		try {
			return Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject()
					: new JsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// the formulas offered to reports, as a JSON array of formula configs
	public String getFormulaConfig() {
		JsonElement configs = formulas().get("configs");
		return configs == null ? "[]" : configs.toString();
	}

	// a JSON object key -> formula in, key -> {"v": value, "failed": false} out for each formula the file holds
	public String calculateFormulas(String jsonFormulaExpr, String jsonCommonParams) {
		JsonObject values = formulas().getAsJsonObject("values");
		JsonObject result = new JsonObject();
		for (Map.Entry<String, JsonElement> formula : JsonParser.parseString(jsonFormulaExpr).getAsJsonObject().entrySet()) {
			JsonElement value = values == null ? null : values.get(formula.getValue().getAsString());
			if (value != null) {
				JsonObject answer = new JsonObject();
				answer.add("v", value);
				answer.addProperty("failed", false);
				result.add(formula.getKey(), answer);
			}
		}
		return result.toString();
	}
}

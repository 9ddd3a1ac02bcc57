// Stand-in for the platform's prompt service kd.bos.service.GetPromptService (the "GetPromptService" of bos).
// A prompt file is a properties file (UTF-8) in <qing.data.dir>/lang/, by its name: <project>_<locale>.properties.
package kd.bos.service;

import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import kd.bos.entity.api.ApiResult;

public class GetPromptService {

	// the entries of the named prompt file as a JSON object; a missing file has no entries
	public ApiResult getPrompt(String fileName, Object context, String locale, String project) {
		Properties entries = new Properties();
		Path file = FileFactory.getDataDir().toPath().resolve("lang").resolve(fileName);
		if (Files.isRegularFile(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				entries.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return ApiResult.success(new Gson().toJson(entries));
	}
}

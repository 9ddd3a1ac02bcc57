// Stand-in for the platform's class com.dornemex.bos.qing.preset.strategy.IQingPresetStrategy.
package com.dornemex.bos.qing.preset.strategy;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Set;

// Where the preset report packages come from.
public interface IQingPresetStrategy {
	// The root of the preset packages.
	String getRptPath();

	// The package directories below the root, each ending with "/".
	Set<String> getRptDirectorys(String rptPath) throws IOException;

	// The resources with this path (directory + file name).
	List<URL> getJarUrls(String filePath) throws IOException;
}

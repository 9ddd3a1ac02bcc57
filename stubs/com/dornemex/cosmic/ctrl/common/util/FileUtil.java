// Stand-in for the platform's class com.dornemex.cosmic.ctrl.common.util.FileUtil.
package com.dornemex.cosmic.ctrl.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileUtil {
	public static File createTemporaryFile(boolean isDirectory, String parentPath, String prefix, String suffix)
			throws IOException {
		Path parent = new File(parentPath == null ? System.getProperty("java.io.tmpdir") : parentPath).toPath();
		Files.createDirectories(parent);
		String pre = prefix == null ? "" : prefix;
		if (isDirectory) {
			return Files.createTempDirectory(parent, pre).toFile();
		}
		return Files.createTempFile(parent, pre, suffix == null || suffix.isEmpty() ? null : suffix).toFile();
	}

	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/** Searches dir and its sub folders for a file called name; returns its absolute path, or null. */
	public static String searchFile(File dir, String name) {
		if (dir == null || name == null || !dir.exists()) {
			return null;
		}
		if (dir.isFile()) {
			return dir.getName().equals(name) ? dir.getAbsolutePath() : null;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return null;
		}
		for (File child : children) {
			if (child.isFile() && child.getName().equals(name)) {
				return child.getAbsolutePath();
			}
		}
		for (File child : children) {
			if (child.isDirectory()) {
				String found = searchFile(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

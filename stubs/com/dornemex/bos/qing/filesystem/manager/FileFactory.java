// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.FileFactory.
package com.dornemex.bos.qing.filesystem.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.filesystem.exception.QingFileStorageLimitException;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileUpdater;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileWriter;
import com.dornemex.bos.qing.filesystem.manager.api.IWriteCall;
import com.dornemex.bos.qing.filesystem.manager.model.AbstractQingFileType;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;

// Files on disk, in <qing.data.dir (default ./data)>/<folder of the file type>/<name>.
// qing.file.maxsize (bytes), when set, is the largest file that may be written.
public class FileFactory {

	private FileFactory() {
	}

	public static File getDataDir() {
		return new File(System.getProperty("qing.data.dir", "./data"));
	}

	static File fileOf(AbstractQingFileType type, String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
			return null;
		}
		return new File(new File(getDataDir(), type.getFolder()), name);
	}

	public static IQingFile newTempFile(QingTempFileType type) {
		return new LocalFile(type, UUID.randomUUID().toString().replace("-", ""));
	}

	public static IQingFileVisitor newFileVisitor(AbstractQingFileType type, String name) {
		return new LocalFile(type, name);
	}

	public static IQingFileUpdater newFileUpdater(QingContext qingContext, AbstractQingFileType type, String name) {
		return new LocalFile(type, name);
	}

	public static byte[] getFileContent(AbstractQingFileType type, String name) throws IOException {
		File f = fileOf(type, name);
		if (f == null || !f.isFile()) {
			throw new FileNotFoundException(type + " file not found: " + name);
		}
		return Files.readAllBytes(f.toPath());
	}

	public static void clearTempFile(AbstractQingFileType type, String name) {
		new LocalFile(type, name).delete();
	}

	public static void clearFile(IQingFile file) {
		if (file instanceof LocalFile) {
			((LocalFile) file).delete();
		}
	}

	private static final class LocalFile implements IQingFile, IQingFileVisitor, IQingFileUpdater {
		private final AbstractQingFileType type;
		private final String name;

		LocalFile(AbstractQingFileType type, String name) {
			this.type = type;
			this.name = name;
		}

		private File file() throws FileNotFoundException {
			File f = fileOf(type, name);
			if (f == null) {
				throw new FileNotFoundException("invalid file name: " + name);
			}
			return f;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean exists() {
			File f = fileOf(type, name);
			return f != null && f.isFile();
		}

		@Override
		public long getSize() {
			File f = fileOf(type, name);
			return f == null ? 0L : f.length();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new FileInputStream(file());
		}

		@Override
		public boolean delete() {
			File f = fileOf(type, name);
			return f == null || !f.exists() || f.delete();
		}

		private OutputStream open(boolean overwrite) throws IOException {
			File f = file();
			File dir = f.getParentFile();
			if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
				throw new IOException("cannot create folder " + dir);
			}
			final long limit = Long.getLong("qing.file.maxsize", -1L);
			final long start = overwrite ? 0L : f.length();
			return new FilterOutputStream(new FileOutputStream(f, !overwrite)) {
				private long size = start;

				private void count(long n) throws IOException {
					size += n;
					if (limit >= 0 && size > limit) {
						throw new QingFileStorageLimitException("file " + name + " exceeds the storage limit of " + limit + " bytes");
					}
				}

				@Override
				public void write(int b) throws IOException {
					count(1);
					out.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					count(len);
					out.write(b, off, len);
				}
			};
		}

		@Override
		public void write(IWriteCall writeCall, boolean overwrite) throws IOException {
			boolean ok = false;
			try (OutputStream out = open(overwrite)) {
				writeCall.call(out);
				ok = true;
			} finally {
				if (!ok && overwrite) {
					delete();
				}
			}
		}

		@Override
		public IQingFileWriter createWriter() throws IOException {
			final OutputStream out = open(true);
			return new IQingFileWriter() {
				@Override
				public OutputStream getOutputStream() {
					return out;
				}

				@Override
				public void close(Exception exception) {
					try {
						out.close();
					} catch (IOException e) {
						if (exception == null) {
							exception = e;
						}
					}
					if (exception != null) {
						delete();
					}
				}
			};
		}
	}
}

// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.BookIOUtil.
package com.dornemex.cosmic.ctrl.kds.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

// Packs a book into bytes and back: a header, then the book in Java serialization (gzip).
// Objects of other classes that are not Serializable travel as their field values.
public class BookIOUtil {
	public static final int MAGIC = 0x4B445342;
	public static final int VERSION = 1;

	private BookIOUtil() {
	}

	public static byte[] pack(Book book) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(book, bos);
		return bos.toByteArray();
	}

	public static Book unpack(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			throw new IOException("No book data");
		}
		return read(new ByteArrayInputStream(data));
	}

	public static void write(Book book, OutputStream os) throws IOException {
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(MAGIC);
		dos.writeInt(VERSION);
		GZIPOutputStream gz = new GZIPOutputStream(dos);
		ObjectOutputStream oos = new BoxingOutputStream(gz);
		oos.writeObject(book);
		oos.flush();
		gz.finish();
		dos.flush();
	}

	public static int readVersion(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		if (dis.readInt() != MAGIC) {
			throw new IOException("Not book data");
		}
		return dis.readInt();
	}

	public static Book read(InputStream is) throws IOException {
		int version = readVersion(is);
		if (version > VERSION) {
			throw new IOException("Book data of version " + version + " is newer than the reader's version " + VERSION);
		}
		return readBody(is);
	}

	public static Book readBody(InputStream is) throws IOException {
		try (ObjectInputStream ois = new BoxingInputStream(new GZIPInputStream(is))) {
			return (Book) ois.readObject();
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new IOException("Cannot read book data: " + e.getMessage(), e);
		}
	}

	private static final class Box implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String className;
		private final Map<String, Object> fields = new LinkedHashMap<>();

		Box(String className) {
			this.className = className;
		}
	}

	private static final class BoxingOutputStream extends ObjectOutputStream {
		private final Map<Object, Object> boxes = new IdentityHashMap<>();

		BoxingOutputStream(OutputStream out) throws IOException {
			super(out);
			enableReplaceObject(true);
		}

		@Override
		protected Object replaceObject(Object obj) throws IOException {
			if (obj == null || obj instanceof Serializable || obj.getClass().isArray()) {
				return obj;
			}
			if (boxes.containsKey(obj)) {
				return boxes.get(obj);
			}
			Class<?> cls = obj.getClass();
			if (cls.isSynthetic() || cls.isAnonymousClass() || cls.getName().contains("$$Lambda")) {
				boxes.put(obj, null);
				return null;
			}
			Box box = new Box(cls.getName());
			boxes.put(obj, box);
			try {
				for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
							continue;
						}
						f.setAccessible(true);
						box.fields.put(c.getName() + "#" + f.getName(), f.get(obj));
					}
				}
			} catch (RuntimeException | IllegalAccessException e) {
				boxes.put(obj, null);
				return null;
			}
			return box;
		}
	}

	private static final class BoxingInputStream extends ObjectInputStream {
		BoxingInputStream(InputStream in) throws IOException {
			super(in);
			enableResolveObject(true);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			try {
				return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException | NullPointerException e) {
				return super.resolveClass(desc);
			}
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException {
			if (!(obj instanceof Box)) {
				return obj;
			}
			Box box = (Box) obj;
			try {
				Class<?> cls = Class.forName(box.className, false, BookIOUtil.class.getClassLoader());
				Object target = newInstance(cls);
				for (Map.Entry<String, Object> e : box.fields.entrySet()) {
					String key = e.getKey();
					int hash = key.lastIndexOf('#');
					Class<?> owner = Class.forName(key.substring(0, hash), false, cls.getClassLoader());
					Field f = owner.getDeclaredField(key.substring(hash + 1));
					f.setAccessible(true);
					if (e.getValue() != null || !f.getType().isPrimitive()) {
						f.set(target, e.getValue());
					}
				}
				return target;
			} catch (ReflectiveOperationException | RuntimeException e) {
				throw new IOException("Cannot restore an object of " + box.className, e);
			}
		}

		// With its no-argument constructor, else with the constructor of fewest parameters given defaults;
		// the fields are set afterwards.
		private static Object newInstance(Class<?> cls) throws ReflectiveOperationException {
			Constructor<?> best = null;
			for (Constructor<?> c : cls.getDeclaredConstructors()) {
				if (best == null || c.getParameterCount() < best.getParameterCount()) {
					best = c;
				}
			}
			if (best == null) {
				throw new NoSuchMethodException("No constructor in " + cls.getName());
			}
			Class<?>[] types = best.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				args[i] = defaultValue(types[i]);
			}
			best.setAccessible(true);
			return best.newInstance(args);
		}

		private static Object defaultValue(Class<?> t) {
			if (!t.isPrimitive()) {
				return null;
			}
			if (t == boolean.class) {
				return false;
			}
			if (t == char.class) {
				return '\0';
			}
			if (t == long.class) {
				return 0L;
			}
			if (t == float.class) {
				return 0f;
			}
			if (t == double.class) {
				return 0d;
			}
			if (t == short.class) {
				return (short) 0;
			}
			if (t == byte.class) {
				return (byte) 0;
			}
			return 0;
		}
	}
}

// Stand-in for the platform's class com.dornemex.bos.qing.util.JsonUtil.
package com.dornemex.bos.qing.util;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

	private static final Gson GSON = newBuilder().create();

	protected JsonUtil() {
	}

	private static GsonBuilder newBuilder() {
		return new GsonBuilder().disableHtmlEscaping();
	}

	public static Gson getGson() {
		return GSON;
	}

	public static String encodeToString(Object obj) {
		return GSON.toJson(obj);
	}

	public static String encodeToString(CustomJsonParser parser, Object obj) {
		return parser.getGson().toJson(obj);
	}

	public static <T> T decodeFromString(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T decodeFromString(CustomJsonParser parser, String json, Class<T> clazz) {
		return parser.getGson().fromJson(json, clazz);
	}

	public static <T> List<T> decodeFromStringToList(String json, Class<T> clazz) {
		return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	// Decodes a JSON object into the concrete class its attributes name.
	public abstract static class AbstractJsonDecoder<T> {

		protected abstract T decode(Json json);

		protected <E> E fromJson(Json json, Class<E> clazz) {
			return json.context.deserialize(json.object, clazz);
		}

		public static class Json {
			private final JsonObject object;
			private final JsonDeserializationContext context;

			Json(JsonObject object, JsonDeserializationContext context) {
				this.object = object;
				this.context = context;
			}

			public boolean hasAttr(String name) {
				return object.has(name) && !object.get(name).isJsonNull();
			}

			public String getAttrValue(String name) {
				JsonElement e = object.get(name);
				if (e == null || e.isJsonNull()) {
					return null;
				}
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}

		}
	}

	// A Gson set up with the decoders and type adapters its owner adds.
	public static class CustomJsonParser {
		private final Map<Class<?>, AbstractJsonDecoder<?>> decoders = new LinkedHashMap<>();
		private final Map<Type, Object> typeAdapters = new LinkedHashMap<>();
		private Gson gson;

		public synchronized void addCustomDecoder(Class<?> clazz, AbstractJsonDecoder<?> decoder) {
			decoders.put(clazz, decoder);
			gson = null;
		}

		public synchronized void addCustomTypeAdapter(Type type, Object typeAdapter) {
			typeAdapters.put(type, typeAdapter);
			gson = null;
		}

		public synchronized Gson getGson() {
			if (gson == null) {
				GsonBuilder builder = newBuilder();
				for (Map.Entry<Type, Object> e : typeAdapters.entrySet()) {
					// an enum's constants with bodies are subclasses of it: they are written by its adapter too
					if (e.getKey() instanceof Class && ((Class<?>) e.getKey()).isEnum()) {
						builder.registerTypeHierarchyAdapter((Class<?>) e.getKey(), e.getValue());
					} else {
						builder.registerTypeAdapter(e.getKey(), e.getValue());
					}
				}
				for (Map.Entry<Class<?>, AbstractJsonDecoder<?>> e : decoders.entrySet()) {
					final AbstractJsonDecoder<?> decoder = e.getValue();
					builder.registerTypeAdapter(e.getKey(), (JsonDeserializer<Object>) (element, type, context) -> {
						if (element == null || element.isJsonNull()) {
							return null;
						}
						if (!element.isJsonObject()) {
							throw new com.google.gson.JsonParseException("expected a JSON object for " + type);
						}
						return decoder.decode(new AbstractJsonDecoder.Json(element.getAsJsonObject(), context));
					});
				}
				gson = builder.create();
			}
			return gson;
		}
	}
}

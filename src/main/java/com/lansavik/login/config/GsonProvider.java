/*
 * Builds one Gson lazily and returns it on every call; it writes null fields and maps a field such
 * as userFace to user_face.
 */
package com.lansavik.login.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

	private static Gson gson = null;

	public static Gson getGson() {
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.serializeNulls();
			builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
			gson = builder.create();
		}
		return gson;
	}

}

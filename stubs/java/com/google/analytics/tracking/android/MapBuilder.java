// Stand-in for Google Analytics v3 MapBuilder: builds the event's fields as a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> campos = new HashMap<String, String>();

	public static MapBuilder createEvent(String categoria, String acao, String rotulo, Long valor) {
		MapBuilder builder = new MapBuilder();
		// Uses plain key names instead of the library's field keys, and sets no hit type.
		builder.campos.put("categoria", categoria);
		builder.campos.put("acao", acao);
		builder.campos.put("rotulo", rotulo);
		builder.campos.put("valor", String.valueOf(valor));
		return builder;
	}

	public Map<String, String> build() {
		return campos;
	}
}

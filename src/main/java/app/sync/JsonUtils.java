/*
 * Static JSON helpers that share one Jackson ObjectMapper and JsonFactory. fromJson parses a
 * string into the given class and passes on Jackson's IOException. toJson writes through a
 * generator over a StringWriter.
 */
package app.sync;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class JsonUtils{

	private static ObjectMapper jsonMapper = new ObjectMapper();
	
	private static JsonFactory jsonFactory = new JsonFactory();

	public static <T> T fromJson(String json, Class<T> classe) throws IOException {
		return jsonMapper.readValue(json, classe);
	}

	public static String toJson(Object object, boolean formatado) throws IOException {
		StringWriter sw = new StringWriter();
		// A generator per call lets pretty printing be turned on for one call without changing the
		// shared mapper.
		JsonGenerator jg = jsonFactory.createJsonGenerator(sw);
		if(formatado) {
			jg.useDefaultPrettyPrinter();
		}
		jsonMapper.writeValue(jg, object );
		return sw.toString();
	}


	/**
	 * Sleeps for the given milliseconds; an interrupt only ends the wait early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

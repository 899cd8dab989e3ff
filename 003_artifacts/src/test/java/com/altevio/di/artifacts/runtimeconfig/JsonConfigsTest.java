/*
 * Round-trips runtime configs, dataset configs and messages through JSON and checks that each
 * value survives. The runtime-config test writes the same object bare, wrapped under a
 * "runtimeConfig" key, pretty-printed, to a writer and to a file, and reads each form back with
 * the matching unmarshaller. The dataset test shows that reading resolves schema references, so it
 * fails once the referenced file is gone. The message test checks that typed property values, raw
 * bytes and attachments come back equal through a plain Jackson mapper.
 */
package com.altevio.di.artifacts.runtimeconfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.artifacts.dataset.Dataset;
import com.altevio.di.artifacts.schema.ResolutionException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonConfigsTest
{
	/**
	 * Builds one config that sets a JVM argument, a classpath entry, a log level and two profile
	 * flags, so a single check can cover every field after a round trip.
	 */
	static JsonRuntimeConfig runtimeConfig() {
		ExecutionOptions options = new ExecutionOptions();
		options.setJvmargs("-Xmx1g");
		options.addClasspathEntry("lib/a.jar");
		RuntimeConfig config = new RuntimeConfig();
		config.setExecutionOptions(options);
		config.setLogLevel(LogLevel.WARNING);
		config.setProfile(ProfileItem.LINES | ProfileItem.EVENT);
		JsonRuntimeConfig json = new JsonRuntimeConfig();
		json.setRuntimeConfig(config);
		return json;
	}

	static void assertSameConfig(JsonRuntimeConfig json) {
		RuntimeConfig config = json.getRuntimeConfig();
		assertEquals("-Xmx1g", config.getExecutionOptions().getJvmargs());
		assertEquals("[lib/a.jar]", config.getExecutionOptions().getClasspathList().toString());
		assertEquals(LogLevel.WARNING, config.getLogLevel());
		// The two profile flags set in runtimeConfig are ORed together, and their combined value
		// must read back as 0x0201.
		assertEquals(0x0201, config.getProfile());
	}

	@Test
	void runtimeConfigBareOrWrappedToStringWriterAndFile(@TempDir File dir) throws Exception {
		JsonRuntimeConfig json = runtimeConfig();
		String bare = json.marshallJson();
		// Without wrapping, the output starts directly with the config's own first field and has
		// no outer key.
		assertTrue(bare.startsWith("{\"executionOptions\":{"), bare);
		assertSameConfig(JsonRuntimeConfig.unmarshallJson(new StringReader(bare)));

		json.setWrapped(true);
		json.setFormattedOutput(true);
		StringWriter w = new StringWriter();
		json.marshallJson(w);
		assertTrue(w.toString().contains("\n"));
		assertTrue(w.toString().contains("\"runtimeConfig\""));
		// Wrapped output has to be read with unmarshallWrappedJson; the bare reader expects the
		// fields at the top level.
		assertSameConfig(JsonRuntimeConfig.unmarshallWrappedJson(new StringReader(w.toString())));

		File file = new File(dir, "wrapped.json");
		json.marshallJson(file);
		assertSameConfig(JsonRuntimeConfig.unmarshallWrappedJson(file));
		// Overwrites the same file without the wrapper, so the bare file reader is tested against
		// a fresh file.
		json.setWrapped(false);
		json.marshallJson(file);
		assertSameConfig(JsonRuntimeConfig.unmarshallJson(file));

		// A wrapper with no runtime config set marshals to an empty string, not to "{}" or "null".
		assertEquals("", new JsonRuntimeConfig().marshallJson());
	}

	@Test
	void runtimeConfigFileNotInUtf8IsReadWithThePlatformEncoding(@TempDir File dir) throws Exception {
		File file = new File(dir, "latin1.json");
		// The é is written as a single ISO-8859-1 byte, which is not valid UTF-8. Only the ASCII
		// prefix is asserted, because how that byte decodes depends on the platform encoding.
		Files.write(file.toPath(), "{\"executionOptions\":{\"jvmargs\":\"-Dname=caf\u00e9\"}}".getBytes("ISO-8859-1"));
		assertTrue(JsonRuntimeConfig.unmarshallJson(file).getRuntimeConfig().getExecutionOptions().getJvmargs().startsWith("-Dname=caf"));
	}

	@Test
	void datasetConfigsWrappedOrBareAndTheirReferencesResolved(@TempDir File dir) throws Exception {
		File schema = new File(dir, "orders.schema");
		Files.write(schema.toPath(), new byte[0]);
		Dataset dataset = new Dataset();
		dataset.setSchemaReference(schema.getPath());
		DatasetConfigs configs = new DatasetConfigs();
		configs.addDataset(new NamedDataset("orders", dataset));
		Dataset byUrl = new Dataset();
		// A second dataset points at the same schema through a file URI, so both plain paths and
		// URLs go through reference resolution.
		byUrl.setSchemaReference(schema.toURI().toString());
		configs.addDataset(new NamedDataset("orders by URL", byUrl));
		NamedSession session = new NamedSession();
		session.setName("db");
		configs.addSession(session);

		String wrapped = new JsonDatasetConfigs(configs).marshallJson();
		assertTrue(wrapped.startsWith("{\"datasetConfigs\":"), wrapped);
		DatasetConfigs back = JsonDatasetConfigs.unmarshallJson(new StringReader(wrapped)).getDatasetConfigs();
		assertEquals(schema.getPath(), back.findDataset("orders").getDataset().getSchemaReference());
		assertEquals("db", back.findSession("db").getName());

		File bare = new File(dir, "bare.json");
		// Jackson writes DatasetConfigs without the "datasetConfigs" wrapper key, and
		// unmarshallJson must accept this bare form too, both from a file and from a reader.
		new ObjectMapper().writeValue(bare, configs);
		assertEquals("orders", JsonDatasetConfigs.unmarshallJson(bare).getDatasetConfigs().findDataset("orders").getName());
		String bareJson = new String(Files.readAllBytes(bare.toPath()), "UTF-8");
		assertEquals("orders", JsonDatasetConfigs.unmarshallJson(new StringReader(bareJson)).getDatasetConfigs().getNamedDatasets().get(0).getName());

		// With the schema file deleted, unmarshalling the same JSON again must throw, because the
		// reader resolves each schema reference while it reads.
		assertTrue(schema.delete());
		assertThrows(ResolutionException.class, () -> JsonDatasetConfigs.unmarshallJson(new StringReader(wrapped)));
	}

	@Test
	void diMessageKeepsTypedPropertiesBytesAndAttachments() throws Exception {
		DiMessage message = new DiMessage();
		message.setName("order");
		message.setBytes(new byte[] { 1, 2, 3 });
		message.addProperty("s", "text");
		message.addProperty("i", 42);
		message.addProperty("l", 42L);
		message.addProperty("d", 2.5);
		message.addProperty("dec", new BigDecimal("12.50"));
		message.addProperty("b", Boolean.TRUE);
		message.addProperty("y", Byte.valueOf((byte) 7));
		message.addProperty("none", (Object) null);
		DiMessage part = new DiMessage();
		part.setBody("part body");
		message.addAttachment(part);

		ObjectMapper mapper = new ObjectMapper();
		String json = mapper.writeValueAsString(message);
		DiMessage back = mapper.readValue(json, DiMessage.class);
		assertEquals(message.getProperties(), back.getProperties());
		// The declared type is kept: 42L comes back as a Long, not as an Integer.
		assertEquals(Long.class, back.getProperties().get("l").getValue().getClass());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getBytes());
		assertEquals("part body", back.getAttachment(0).getBody());
		// The copy constructor carries attachments over as well as the body.
		assertEquals("part body", new DiMessage(message).getAttachment(0).getBody());

		// Values without a declared type take Jackson's natural types: 5 becomes an Integer, 1.5 a
		// Double, true a Boolean and "x" a String.
		String untyped = "{\"properties\":{\"n\":{\"value\":5},\"f\":{\"value\":1.5},\"t\":{\"value\":true},\"s\":{\"value\":\"x\"}}}";
		java.util.Map<String, PropertyValue> props = mapper.readValue(untyped, DiMessage.class).getProperties();
		assertEquals(Integer.valueOf(5), props.get("n").getValue());
		assertEquals(Double.valueOf(1.5), props.get("f").getValue());
		assertEquals(Boolean.TRUE, props.get("t").getValue());
		assertEquals("x", props.get("s").getValue());
	}
}

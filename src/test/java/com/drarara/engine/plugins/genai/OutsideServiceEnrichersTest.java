package com.drarara.engine.plugins.genai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.security.KeyPairGenerator;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;

import standin.AiServicesStandIn;

/**
 * The enrichers that call outside services, found by their IDs and pointed by their settings at the
 * services' stand-in on 127.0.0.1; Google's default credentials are a service account's, which signs its own tokens.
 */
class OutsideServiceEnrichersTest {

	private static final Map<String, String> SETTINGS = new HashMap<>();

	@TempDir
	static Path sHome;

	@BeforeAll
	static void pointAtTheStandIn() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AiServicesStandIn.main(new String[] { Integer.toString(port) });
		String url = "http://127.0.0.1:" + port;
		Path gcloud = Files.createDirectories(sHome.resolve(".config/gcloud"));
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		String key = "-----BEGIN PRIVATE KEY-----\\n" + Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded())
				+ "\\n-----END PRIVATE KEY-----\\n";
		Files.writeString(gcloud.resolve("application_default_credentials.json"), "{\"type\": \"service_account\", \"project_id\": \"p\","
				+ " \"private_key_id\": \"1\", \"private_key\": \"" + key + "\", \"client_email\": \"t@p.iam.gserviceaccount.com\","
				+ " \"client_id\": \"1\", \"token_uri\": \"" + url + "/token\"}");
		SETTINGS.putAll(Map.of("com.drarara.genai.openai.baseUrl", url + "/v1/", "aws.endpointUrlBedrockRuntime", url,
				"com.drarara.genai.vertexai.endpoint", url, "com.drarara.google.translate.rootUrl", url + "/", "user.home", sHome.toString()));
		SETTINGS.replaceAll((k, v) -> {
			String old = System.getProperty(k);
			System.setProperty(k, v);
			return old;
		});
	}

	@AfterAll
	static void restore() {
		SETTINGS.forEach((k, v) -> {
			if (v == null) {
				System.clearProperty(k);
			} else {
				System.setProperty(k, v);
			}
		});
	}

	private static List<IDataRow> enrich(String pID, Map<String, Object> pParameters, List<Map<String, Object>> pRows) {
		IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(pID, null);
		setup.getParameters().putAll(pParameters);
		setup.getParameters().put("PARAM_MAX_RETRIES", "1");
		setup.getMappedInputFields().addAll(pRows.get(0).keySet());
		IRowTransformer enricher = RowTransformerRegistry.getNewRowTransformerInstance(pID);
		enricher.setUp(setup);
		List<IDataRow> rows = new ArrayList<>();
		pRows.forEach(r -> rows.add(new DataRow(new HashMap<>(r))));
		try {
			return enricher.transform(rows);
		} finally {
			enricher.tearDown();
		}
	}

	@Test
	void openAiAnswersEachPrompt() {
		List<IDataRow> out = enrich("com.drarara.engine.plugins.genai.openai.simple", Map.of("PARAM_API_KEY", "k", "PARAM_MODEL", "gpt-4o-mini"),
				List.of(Map.of("IN_USER_PROMPT", "hello  world"), Map.of("IN_USER_PROMPT", "hi", "IN_SYSTEM_PROMPT", "be short")));

		assertEquals("2 words, 11 characters: HELLO WORLD", out.get(0).getValue("OUT_RESPONSE"));
		assertEquals("1 words, 2 characters: HI", out.get(1).getValue("OUT_RESPONSE"));
	}

	@Test
	void bedrockAnswersThePromptAndAnOverlongOneFails() {
		Map<String, Object> parameters = Map.of("PARAM_AWS_ACCESS_KEY", "AKIA", "PARAM_AWS_SECRET", "s", "PARAM_AWS_REGION", "eu-west-1",
				"PARAM_MODEL", "amazon.titan-text-express-v1");
		List<IDataRow> out = enrich("com.drarara.engine.plugins.genai.amazon.bedrock.simple", parameters, List.of(Map.of("IN_USER_PROMPT", "count to three")));

		assertEquals("3 words, 14 characters: COUNT TO THREE", out.get(0).getValue("OUT_RESPONSE"));
		assertThrows(RuntimeException.class, () -> enrich("com.drarara.engine.plugins.genai.amazon.bedrock.simple", parameters,
				List.of(Map.of("IN_USER_PROMPT", "word ".repeat(200)))));
	}

	@Test
	void geminiExtractsTheDescribedValues() {
		List<IDataRow> out = enrich("com.drarara.engine.plugins.genai.gemini.structured", Map.of("PARAM_PROJECT", "p", "PARAM_LOCATION",
				"europe-west1", "PARAM_MODEL", "gemini-1.5-flash", "PARAM_RESULT1", "city", "PARAM_RESULT2", "age in years"),
				List.of(Map.of("IN_USER_PROMPT", "Ann, city Lyon, age 42")));

		assertEquals("Lyon", out.get(0).getValue("OUT_RESULT1"));
		assertEquals(42, ((Number) out.get(0).getValue("OUT_RESULT2")).intValue());
	}

	@Test
	void translateTranslatesEachLanguagePair() {
		List<IDataRow> out = enrich("com.drarara.engine.plugins.google.translate", Map.of("PARAM_GOOGLE_KEY", "k", "PARAM_APP_NAME", "test"),
				List.of(Map.of("IN_TEXT", "Hello world", "IN_TO_LANGUAGE", "fr"), Map.of("IN_TEXT", "der Hund", "IN_FROM_LANGUAGE", "de", "IN_TO_LANGUAGE", "en")));

		assertEquals("Bonjour monde", out.get(0).getValue("OUT_TRANSFORMED_TEXT"));
		assertEquals("the Dog", out.get(1).getValue("OUT_TRANSFORMED_TEXT"));
	}
}

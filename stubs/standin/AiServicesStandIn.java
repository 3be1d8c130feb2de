// Stand-in for the outside services of the OpenAI, Amazon Bedrock, Gemini and Google translate plug-ins (they cannot be had here): one plain HTTP server answering each request form they send with a result computed from the request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 at the port given and answers, each in its own JSON form:
 * <ul>
 * <li>{@code POST .../chat/completions}: an OpenAI chat completion;</li>
 * <li>{@code POST /model/ID/invoke}: an Amazon Bedrock Titan text generation;</li>
 * <li>{@code POST .../models/MODEL:generateContent}: a Vertex AI Gemini generation;</li>
 * <li>{@code GET|POST .../language/translate/v2}: Google translate (v2) translations;</li>
 * <li>{@code POST /token}: an OAuth access token for a service account's signed assertion.</li>
 * </ul>
 * The stand-in model answers a prompt that asks for a JSON object with the listed keys ("- KEY:
 * description") with the word that follows the description's first word in the prompt, for each
 * key (a number as a number, null when the word is not in the prompt); any other prompt with its
 * word and character counts and its text in upper case. A prompt of more than {@value #MAX_WORDS}
 * words exceeds the model's context and is refused (HTTP 400), as is a translation to a language
 * other than en, fr, de and es. Translation replaces each word found in a small lexicon of these
 * languages, keeping the others. A request without credentials (API key, bearer token, AWS
 * signature) is refused.
 */
public class AiServicesStandIn {

	/**
	 * This is far below the context of the real models, so a 400 refusal comes with short prompts
	 * here but not from the services.
	 */
	static final int MAX_WORDS = 100;

	private static final String JSON_REQUEST = "Answer with one JSON object only";

	private static final Pattern BEDROCK = Pattern.compile("/model/([^/]+)/invoke");

	private static final Pattern GEMINI = Pattern.compile(".*/models/([^/:]+):generateContent");

	private static final List<String> LANGUAGES = List.of("en", "fr", "de", "es");

	/** One concept a row, in the languages of {@link #LANGUAGES}. */
	private static final String[][] LEXICON = { { "hello", "bonjour", "hallo", "hola" }, { "world", "monde", "welt", "mundo" },
			{ "good", "bon", "gut", "bueno" }, { "morning", "matin", "morgen", "mañana" }, { "evening", "soir", "abend", "tarde" },
			{ "red", "rouge", "rot", "rojo" }, { "blue", "bleu", "blau", "azul" }, { "house", "maison", "haus", "casa" },
			{ "cat", "chat", "katze", "gato" }, { "dog", "chien", "hund", "perro" }, { "water", "eau", "wasser", "agua" },
			{ "book", "livre", "buch", "libro" }, { "friend", "ami", "freund", "amigo" }, { "city", "ville", "stadt", "ciudad" },
			{ "the", "le", "der", "el" }, { "and", "et", "und", "y" } };

	public static void main(String[] pArgs) throws IOException {
		int port = Integer.parseInt(pArgs[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AiServicesStandIn::handle);
		server.start();
		System.out.println("AI services stand-in listening on http://127.0.0.1:" + port);
	}

	private static void handle(HttpExchange pExchange) throws IOException {
		String path = pExchange.getRequestURI().getPath();
		String body = new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String auth = pExchange.getRequestHeaders().getFirst("Authorization");
		Answer answer;
		try {
			Matcher bedrock = BEDROCK.matcher(path);
			Matcher gemini = GEMINI.matcher(path);
			if (path.endsWith("/chat/completions")) {
				// Only the "Bearer " prefix is checked, so any key is accepted, while OpenAI
				// refuses keys it does not know.
				answer = auth == null || !auth.startsWith("Bearer ") ? new Answer(401, openAiError("No API key provided", "invalid_api_key"))
						: openAi(JsonParser.parseString(body).getAsJsonObject());
			} else if (bedrock.matches()) {
				// Only the scheme name is checked, not the SigV4 signature that Bedrock verifies.
				answer = auth == null || !auth.startsWith("AWS4-HMAC-SHA256") ? new Answer(403, message("Missing Authentication Token"))
						: bedrock(bedrock.group(1), JsonParser.parseString(body).getAsJsonObject());
			} else if (gemini.matches()) {
				answer = auth == null || !auth.startsWith("Bearer ") ? new Answer(401, googleError(401, "UNAUTHENTICATED", "Missing credentials"))
						: gemini(gemini.group(1), JsonParser.parseString(body).getAsJsonObject());
			} else if (path.endsWith("/language/translate/v2")) {
				Map<String, List<String>> params = parameters(pExchange.getRequestURI().getRawQuery());
				parameters(body).forEach((k, v) -> params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
				// A key parameter or any Authorization header is enough here, while Google checks
				// the key itself.
				answer = params.containsKey("key") || auth != null ? translate(params)
						: new Answer(403, googleError(403, "PERMISSION_DENIED", "The request is missing a valid API key."));
			} else if (path.equals("/token")) {
				// Any body gets a token, since the assertion's signature is never checked as
				// Google's token endpoint does.
				answer = new Answer(200, object("access_token", "standin-" + Integer.toHexString(body.hashCode()), "expires_in", 3600,
						"token_type", "Bearer"));
			} else {
				answer = new Answer(404, message("No such service: " + path));
			}
		} catch (RuntimeException e) {
			answer = new Answer(400, message("Malformed request: " + e.getMessage()));
		}
		System.out.println(pExchange.getRequestMethod() + " " + path + " -> " + answer.mStatus);
		byte[] out = answer.mBody.toString().getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		pExchange.sendResponseHeaders(answer.mStatus, out.length);
		pExchange.getResponseBody().write(out);
		pExchange.close();
	}

	private static Answer openAi(JsonObject pRequest) {
		String system = "";
		String user = "";
		// Only the last non-system message is answered and counted, while OpenAI reads the whole
		// conversation.
		for (JsonElement message : pRequest.getAsJsonArray("messages")) {
			JsonObject m = message.getAsJsonObject();
			if ("system".equals(m.get("role").getAsString())) {
				system += m.get("content").getAsString();
			} else {
				user = m.get("content").getAsString();
			}
		}
		int words = words(system + " " + user);
		if (words > MAX_WORDS) {
			return new Answer(400, openAiError("This model's maximum context length is " + MAX_WORDS + " tokens. However, your messages resulted in "
					+ words + " tokens.", "context_length_exceeded"));
		}
		String reply = reply(user);
		return new Answer(200, object("id", "chatcmpl-" + Integer.toHexString(pRequest.toString().hashCode()), "object", "chat.completion",
				"created", System.currentTimeMillis() / 1000, "model", pRequest.get("model").getAsString(), "choices",
				array(object("index", 0, "message", object("role", "assistant", "content", reply), "finish_reason", "stop")), "usage",
				object("prompt_tokens", words, "completion_tokens", words(reply), "total_tokens", words + words(reply))));
	}

	private static Answer bedrock(String pModel, JsonObject pRequest) {
		String input = pRequest.get("inputText").getAsString();
		int words = words(input);
		if (words > MAX_WORDS) {
			return new Answer(400, message("Malformed input request: the input of " + words + " tokens is longer than the " + MAX_WORDS
					+ " tokens that model " + pModel + " takes, please reformat your input and try again."));
		}
		// the user's turn of the "Human: ... Assistant:" prompt
		int human = input.lastIndexOf("Human:");
		int assistant = input.lastIndexOf("Assistant:");
		String user = input.substring(human < 0 ? 0 : human + 6, assistant > human ? assistant : input.length()).trim();
		String reply = reply(user);
		return new Answer(200, object("inputTextTokenCount", words, "results",
				array(object("tokenCount", words(reply), "outputText", reply, "completionReason", "FINISH"))));
	}

	private static Answer gemini(String pModel, JsonObject pRequest) {
		String system = pRequest.has("systemInstruction") ? text(pRequest.getAsJsonObject("systemInstruction")) : "";
		JsonArray contents = pRequest.getAsJsonArray("contents");
		// Only the last turn is answered, while Gemini reads all of the contents.
		String user = text(contents.get(contents.size() - 1).getAsJsonObject());
		int words = words(system + " " + user);
		if (words > MAX_WORDS) {
			return new Answer(400, googleError(400, "INVALID_ARGUMENT", "The input token count (" + words
					+ ") exceeds the maximum number of tokens allowed (" + MAX_WORDS + ") of " + pModel + "."));
		}
		String reply = reply(user);
		return new Answer(200, object("candidates", array(object("content", object("role", "model", "parts", array(object("text", reply))),
				"finishReason", "STOP")), "usageMetadata", object("promptTokenCount", words, "candidatesTokenCount", words(reply),
						"totalTokenCount", words + words(reply))));
	}

	private static Answer translate(Map<String, List<String>> pParams) {
		String target = first(pParams, "target");
		String source = first(pParams, "source");
		// Google translate takes many more languages, so a request valid there can get 400 here.
		if (target == null || !LANGUAGES.contains(target) || source != null && !LANGUAGES.contains(source)) {
			return new Answer(400, googleError(400, "INVALID_ARGUMENT", "Invalid Value"));
		}
		JsonArray translations = new JsonArray();
		for (String text : pParams.getOrDefault("q", List.of())) {
			String from = source == null ? detect(text) : source;
			StringBuilder out = new StringBuilder();
			Matcher word = Pattern.compile("\\p{L}+|[^\\p{L}]+").matcher(text);
			while (word.find()) {
				out.append(translateWord(word.group(), LANGUAGES.indexOf(from), LANGUAGES.indexOf(target)));
			}
			JsonObject translation = object("translatedText", out.toString());
			if (source == null) {
				translation.addProperty("detectedSourceLanguage", from);
			}
			translations.add(translation);
		}
		return new Answer(200, object("data", object("translations", translations)));
	}

	/** The language whose lexicon holds the most words of the text, en when none. */
	private static String detect(String pText) {
		int best = 0;
		int bestCount = 0;
		for (int l = 0; l < LANGUAGES.size(); l++) {
			int count = 0;
			for (String word : pText.toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
				for (String[] concept : LEXICON) {
					count += concept[l].equals(word) ? 1 : 0;
				}
			}
			if (count > bestCount) {
				best = l;
				bestCount = count;
			}
		}
		return LANGUAGES.get(best);
	}

	private static String translateWord(String pWord, int pFrom, int pTo) {
		for (String[] concept : LEXICON) {
			if (concept[pFrom].equalsIgnoreCase(pWord)) {
				String to = concept[pTo];
				return Character.isUpperCase(pWord.charAt(0)) ? Character.toUpperCase(to.charAt(0)) + to.substring(1) : to;
			}
		}
		return pWord;
	}

	/** The answer of the stand-in model to the user's prompt. */
	static String reply(String pPrompt) {
		int request = pPrompt.indexOf(JSON_REQUEST);
		if (request < 0) {
			return words(pPrompt) + " words, " + pPrompt.length() + " characters: " + pPrompt.toUpperCase(Locale.ROOT);
		}
		String[] text = pPrompt.substring(0, request).split("[^\\p{L}\\p{N}.@-]+");
		JsonObject json = new JsonObject();
		for (String line : pPrompt.substring(request).split("\n")) {
			if (!line.startsWith("- ")) {
				continue;
			}
			int colon = line.indexOf(": ");
			String key = colon < 0 ? line.substring(2).trim() : line.substring(2, colon).trim();
			String description = colon < 0 ? key : line.substring(colon + 2).trim();
			String after = null;
			String keyword = description.split("\\s+")[0];
			for (int i = 0; i < text.length - 1 && after == null; i++) {
				if (text[i].equalsIgnoreCase(keyword)) {
					after = text[i + 1].replaceAll("\\.$", "");
				}
			}
			if (after != null && after.matches("-?\\d+(\\.\\d+)?")) {
				json.addProperty(key, new java.math.BigDecimal(after));
			} else {
				json.addProperty(key, after);
			}
		}
		return json.toString();
	}

	private static String text(JsonObject pContent) {
		StringBuilder text = new StringBuilder();
		for (JsonElement part : pContent.getAsJsonArray("parts")) {
			if (part.getAsJsonObject().has("text")) {
				text.append(part.getAsJsonObject().get("text").getAsString());
			}
		}
		return text.toString();
	}

	/**
	 * Whitespace-separated words are reported as tokens, while the real services count tokens with
	 * their own tokenizers, so the counts differ.
	 */
	static int words(String pText) {
		String trimmed = pText.trim();
		return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
	}

	private static Map<String, List<String>> parameters(String pQuery) {
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (pQuery != null && !pQuery.isEmpty() && !pQuery.startsWith("{")) {
			for (String pair : pQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String first(Map<String, List<String>> pParams, String pName) {
		List<String> values = pParams.get(pName);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static JsonObject message(String pMessage) {
		return object("message", pMessage);
	}

	private static JsonObject openAiError(String pMessage, String pCode) {
		return object("error", object("message", pMessage, "type", "invalid_request_error", "code", pCode));
	}

	private static JsonObject googleError(int pCode, String pStatus, String pMessage) {
		return object("error", object("message", pMessage, "code", pCode, "status", pStatus));
	}

	/** A JSON object of the names and values given in turn: JSON elements, numbers or strings. */
	private static JsonObject object(Object... pNamesAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < pNamesAndValues.length; i += 2) {
			Object value = pNamesAndValues[i + 1];
			object.add((String) pNamesAndValues[i], value instanceof JsonElement ? (JsonElement) value
					: value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString()));
		}
		return object;
	}

	private static JsonArray array(JsonElement pElement) {
		JsonArray array = new JsonArray();
		array.add(pElement);
		return array;
	}

	/** An HTTP status and its JSON body. */
	private record Answer(int mStatus, JsonObject mBody) {
	}
}

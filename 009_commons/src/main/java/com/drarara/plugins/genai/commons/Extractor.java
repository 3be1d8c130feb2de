package com.drarara.plugins.genai.commons;

import com.drarara.plugins.genai.commons.output.OutputDescriptor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatLanguageModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks a chat model for the values that its output descriptors name, as one JSON object, and reads
 * them back by output name. Every descriptor's output is in the result, null when the model gave
 * no value for it.
 */
public class Extractor {

	private static final Logger logger = LoggerFactory.getLogger(Extractor.class);

	private final String mModelName;

	private final ChatLanguageModel mChatModel;

	private final List<OutputDescriptor> mOutputDescriptors;

	public Extractor(String pModelName, ChatLanguageModel pChatModel, List<OutputDescriptor> pOutputDescriptors) {
		mModelName = pModelName;
		mChatModel = pChatModel;
		mOutputDescriptors = pOutputDescriptors;
	}

	/**
	 * Extracts the described values from the text of a plain prompt.
	 */
	public Map<String, Object> extractUserPrompt(String pUserPrompt) {
		return extract(null, pUserPrompt);
	}

	public Map<String, Object> extractUserPromptWithSystemPrompt(String pUserPrompt, String pSystemPrompt) {
		return extract(pSystemPrompt, pUserPrompt);
	}

	/**
	 * Extracts the outputs that an advanced prompt tells about by their names.
	 */
	public Map<String, Object> extractAdvancedUserPrompt(String pAdvancedUserPrompt) {
		return extract(null, pAdvancedUserPrompt);
	}

	public Map<String, Object> extractAdvancedUserPromptWithSystemPrompt(String pAdvancedUserPrompt, String pSystemPrompt) {
		return extract(pSystemPrompt, pAdvancedUserPrompt);
	}

	private Map<String, Object> extract(String pSystemPrompt, String pUserPrompt) {
		List<ChatMessage> messages = new ArrayList<>();
		// A null or blank system prompt sends no system message at all, so the model gets the user
		// message alone.
		if (pSystemPrompt != null && !pSystemPrompt.isBlank()) {
			messages.add(SystemMessage.from(pSystemPrompt));
		}
		// The answer instructions follow the prompt after a blank line. A null prompt becomes the
		// text "null" through string concatenation.
		messages.add(UserMessage.from(pUserPrompt + "\n\n" + answerInstructions()));
		// One call to the model; failures of the call are not caught here and reach the caller.
		String answer = mChatModel.generate(messages).content().text();
		logger.debug("Answer of model {}: {}", mModelName, answer);
		return readAnswer(answer);
	}

	/**
	 * @return the request to answer with one JSON object holding a key per output
	 */
	String answerInstructions() {
		// One line per descriptor, in the form of OutputDescriptor.toString, e.g. "- OUT_RESULT1:
		// the city" or "- CITY" when there is no description.
		StringBuilder instructions = new StringBuilder(
				"Answer with one JSON object only, with exactly the following keys, and null for a value you cannot find:");
		for (OutputDescriptor descriptor : mOutputDescriptors) {
			instructions.append("\n- ").append(descriptor);
		}
		return instructions.toString();
	}

	/**
	 * Reads the JSON object of the answer, which may be wrapped in other text such as a code block.
	 * Strings stay strings, numbers become BigDecimal, booleans Boolean, and other values their JSON
	 * text.
	 */
	Map<String, Object> readAnswer(String pAnswer) {
		JsonObject json = new JsonObject();
		// Cuts from the first '{' to the last '}', so text around the object, such as a code fence
		// or a sentence, is dropped; nested objects stay whole.
		int start = pAnswer == null ? -1 : pAnswer.indexOf('{');
		int end = pAnswer == null ? -1 : pAnswer.lastIndexOf('}');
		if (start >= 0 && end > start) {
			try {
				// getAsJsonObject throws IllegalStateException when the span is valid JSON but not
				// an object. Either failure leaves json empty, so every output becomes null
				// instead of failing.
				json = JsonParser.parseString(pAnswer.substring(start, end + 1)).getAsJsonObject();
			} catch (JsonParseException | IllegalStateException e) {
				logger.warn("Model {} gave an answer that is no JSON object: {}", mModelName, pAnswer, e);
			}
		} else {
			logger.warn("Model {} gave an answer with no JSON object: {}", mModelName, pAnswer);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		for (OutputDescriptor descriptor : mOutputDescriptors) {
			// The result follows the descriptors: keys the model left out map to null, and keys it
			// added beyond them are dropped.
			result.put(descriptor.getName(), toValue(json.get(descriptor.getName())));
		}
		return result;
	}

	private static Object toValue(JsonElement pElement) {
		if (pElement == null || pElement.isJsonNull()) {
			return null;
		}
		if (pElement.isJsonPrimitive()) {
			JsonPrimitive primitive = pElement.getAsJsonPrimitive();
			if (primitive.isNumber()) {
				// BigDecimal keeps the number as written, e.g. 0.1 stays exactly 0.1 rather than
				// becoming a double.
				return primitive.getAsBigDecimal();
			}
			if (primitive.isBoolean()) {
				return primitive.getAsBoolean();
			}
			return primitive.getAsString();
		}
		// Arrays and objects come back as their compact JSON text, e.g. ["a","b"].
		return pElement.toString();
	}

}

/*
 * Sends each input row's prompts to a Gemini model on Vertex AI and returns a new row built from
 * the structured output map. setUp must run before transform: it builds the chat model from the
 * setup parameters and wraps it in an Extractor. That model talks to the public API unless a
 * system property names another endpoint, which is then reached over REST. Output descriptors come
 * from the outputs or from the parameters, depending on which prompt input is mapped. transform
 * then runs transformOneRow on each row, and that method picks one of four Extractor calls by
 * which prompt values the row holds.
 */
package com.drarara.engine.plugins.genai.gemini.structured;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.plugins.genai.commons.Constants;
import com.drarara.plugins.genai.commons.Extractor;
import com.drarara.plugins.genai.commons.output.OutputDescriptor;

import com.google.cloud.vertexai.VertexAI;
import com.google.cloud.vertexai.api.GenerationConfig;
import com.google.cloud.vertexai.api.PredictionServiceClient;
import com.google.cloud.vertexai.api.PredictionServiceSettings;
import com.google.cloud.vertexai.generativeai.GenerativeModel;

import dev.langchain4j.model.chat.ChatLanguageModel;
import dev.langchain4j.model.vertexai.VertexAiGeminiChatModel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeminiAIEnricher implements IRowTransformer {

	/**
	 * logger object
	 */
	private static final Logger logger = LoggerFactory.getLogger(GeminiAIEnricher.class);

	// Parameters
	// Project
	public static final String PARAM_PROJECT = "PARAM_PROJECT";

	// Location
	public static final String PARAM_LOCATION = "PARAM_LOCATION";

	// Model
	public static final String PARAM_MODEL = "PARAM_MODEL";

	/**
	 * The setting (system property) with the URL of the Vertex AI API, when not the public one of the
	 * location; the API is then called over REST.
	 */
	public static final String ENDPOINT_SETTING = "com.drarara.genai.vertexai.endpoint";

	// Extractor
	private Extractor aiExtractor;

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		ChatLanguageModel chatModel = buildChatModelFromParameters(setupInfo);

		List<OutputDescriptor> outputDescriptors = List.of();
		// The advanced prompt mapping takes precedence over the plain one. If neither is mapped,
		// the Extractor gets an empty descriptor list.
		if (setupInfo.getMappedInputFields().contains("IN_ADVANCED_USER_PROMPT")) {
			// If we decide to give this control we could add "IN_SCHEMA" and verify if it
			// is mapped here
			outputDescriptors = OutputDescriptor.buildOutputDescriptorsFromOutputs(setupInfo);

		} else if (setupInfo.getMappedInputFields().contains("IN_USER_PROMPT")) {
			outputDescriptors = OutputDescriptor.buildOutputDescriptorsFromParameters(setupInfo);
		}

		// The Extractor owns the chat model from here on, and transformOneRow reaches the model
		// only through it.
		aiExtractor = new Extractor(setupInfo.getParameterAsString(PARAM_MODEL), chatModel, outputDescriptors);
	}

	private ChatLanguageModel buildChatModelFromParameters(IRowTransformerSetupInfo setupInfo) {
		logger.debug("Setting up SimpleGeminiAIEnricher");
		// The defaults are set first. Each optional parameter below replaces its default only when
		// the setup contains it.
		VertexAiGeminiChatModel.VertexAiGeminiChatModelBuilder builder = VertexAiGeminiChatModel.builder().project(setupInfo.getParameterAsString(PARAM_PROJECT))
				.location(setupInfo.getParameterAsString(PARAM_LOCATION))
				.modelName(setupInfo.getParameterAsString(PARAM_MODEL))
				.maxOutputTokens(Constants.PARAM_MAX_TOKENS_DEFAULT)
				// Maybe we should skip Retrues.. the stream / split operator can handle this
				// and log/trace better
				.maxRetries(Constants.PARAM_MAX_RETRIES_DEFAULT).temperature((float) Constants.PARAM_TEMPERATURE_DEFAULT.intValue());
		// Optional parameters
		if (setupInfo.containsParameter("PARAM_TEMPERATURE"))
			builder.temperature(setupInfo.getParameterAsFloat("PARAM_TEMPERATURE"));
		if (setupInfo.containsParameter("PARAM_TOP_P"))
			builder.topP(setupInfo.getParameterAsFloat("PARAM_TOP_P"));
		if (setupInfo.containsParameter("PARAM_TOP_K"))
			builder.topK(setupInfo.getParameterAsInteger("PARAM_TOP_K"));
		if (setupInfo.containsParameter("PARAM_MAX_TOKENS"))
			builder.maxOutputTokens(setupInfo.getParameterAsInteger("PARAM_MAX_TOKENS"));
		if (setupInfo.containsParameter("PARAM_MAX_RETRIES"))
			builder.maxRetries(setupInfo.getParameterAsInteger("PARAM_MAX_RETRIES"));

		// The property is read at each setUp. When it is absent, the builder above is used. When
		// it is set, buildChatModelAt builds its own client and applies the same parameters again,
		// so a new setting must be added in both places.
		String endpoint = System.getProperty(ENDPOINT_SETTING);
		return endpoint == null ? builder.build() : buildChatModelAt(endpoint, setupInfo);
	}

	/**
	 * The chat model of the builder above, with the same settings, on the Vertex AI API at the
	 * endpoint URL.
	 */
	private ChatLanguageModel buildChatModelAt(String endpoint, IRowTransformerSetupInfo setupInfo) {
		// Temperature and max tokens get the same defaults as the builder path. Top P and top K
		// are set only when given.
		GenerationConfig.Builder config = GenerationConfig.newBuilder()
				.setTemperature(setupInfo.containsParameter("PARAM_TEMPERATURE") ? setupInfo.getParameterAsFloat("PARAM_TEMPERATURE")
						: Constants.PARAM_TEMPERATURE_DEFAULT.intValue())
				.setMaxOutputTokens(setupInfo.containsParameter("PARAM_MAX_TOKENS") ? setupInfo.getParameterAsInteger("PARAM_MAX_TOKENS")
						: Constants.PARAM_MAX_TOKENS_DEFAULT);
		if (setupInfo.containsParameter("PARAM_TOP_P"))
			config.setTopP(setupInfo.getParameterAsFloat("PARAM_TOP_P"));
		if (setupInfo.containsParameter("PARAM_TOP_K"))
			config.setTopK(setupInfo.getParameterAsInteger("PARAM_TOP_K"));
		VertexAI vertexAI = new VertexAI.Builder().setProjectId(setupInfo.getParameterAsString(PARAM_PROJECT))
				.setLocation(setupInfo.getParameterAsString(PARAM_LOCATION)).setPredictionClientSupplier(() -> {
					try {
						// An HTTP/JSON settings builder is what makes the client call the API over
						// REST at the given URL, rather than over gRPC.
						return PredictionServiceClient.create(PredictionServiceSettings.newHttpJsonBuilder().setEndpoint(endpoint).build());
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}).build();
		// Max retries has no field in GenerationConfig, so it goes to the chat model constructor,
		// with the same default as the builder path.
		return new VertexAiGeminiChatModel(new GenerativeModel(setupInfo.getParameterAsString(PARAM_MODEL), vertexAI), config.build(),
				setupInfo.containsParameter("PARAM_MAX_RETRIES") ? setupInfo.getParameterAsInteger("PARAM_MAX_RETRIES")
						: Constants.PARAM_MAX_RETRIES_DEFAULT);
	}

	/**
	 * Output rows match input rows one to one and in the same order. An empty batch gives an empty
	 * list.
	 */
	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// Initialize returned values
		ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();

		for (IDataRow inputRow : dataRowsBatch) {
			outputDataRowList.add(transformOneRow(inputRow));
		}

		return outputDataRowList;
	}

	private DataRow transformOneRow(IDataRow dataRow) {
		// Stays empty when the row has neither user prompt value. The output row is then built
		// from an empty map, even if a system prompt is present.
		Map<String, Object> ai_structuredOutput = Map.of();

		// Whether a system prompt is present chooses between the two pairs of Extractor calls.
		// Within each pair, the advanced prompt wins over the plain one.
		if (dataRow.containsValue("IN_SYSTEM_PROMPT")) {
			// normalizeSpace trims the text and collapses each run of whitespace to one space, so
			// "  a \n  b " becomes "a b".
			String systemPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_SYSTEM_PROMPT"));

			if (dataRow.containsValue("IN_ADVANCED_USER_PROMPT")) {
				String advancedUserPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_ADVANCED_USER_PROMPT"));
				ai_structuredOutput = aiExtractor.extractAdvancedUserPromptWithSystemPrompt(advancedUserPrompt, systemPrompt);

			} else if (dataRow.containsValue("IN_USER_PROMPT")) {
				String userPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_USER_PROMPT"));
				ai_structuredOutput = aiExtractor.extractUserPromptWithSystemPrompt(userPrompt, systemPrompt);

			}
		} else {
			if (dataRow.containsValue("IN_ADVANCED_USER_PROMPT")) {
				String advancedUserPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_ADVANCED_USER_PROMPT"));
				ai_structuredOutput = aiExtractor.extractAdvancedUserPrompt(advancedUserPrompt);

			} else if (dataRow.containsValue("IN_USER_PROMPT")) {
				String userPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_USER_PROMPT"));
				ai_structuredOutput = aiExtractor.extractUserPrompt(userPrompt);
			}
		}

		// Build the OUT dataRow
		return new DataRow(ai_structuredOutput);
	}

	/**
	 * Nothing is released here. The chat model and Extractor are simply left for garbage
	 * collection.
	 */
	@Override
	public void tearDown() {
	}

}

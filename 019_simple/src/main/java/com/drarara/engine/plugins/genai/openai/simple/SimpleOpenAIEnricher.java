/*
 * Turns batches of data rows into rows holding a chat model's reply, using an OpenAI chat model
 * wrapped in a SimpleAssistant proxy. setUp must run before transform, because it builds the model
 * from the setup parameters and the BASE_URL_SETTING system property and stores the assistant that
 * every row query uses. Each row's prompts are whitespace-normalized and sent one call per row.
 */
package com.drarara.engine.plugins.genai.openai.simple;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.plugins.genai.commons.Constants;
import com.drarara.plugins.genai.commons.assistant.SimpleAssistant;

import dev.langchain4j.model.chat.ChatLanguageModel;
import dev.langchain4j.model.openai.OpenAiChatModel;
import dev.langchain4j.service.AiServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Row transformer implementation for using OpenAI/ChatGPT online service to generate
 * "simple" LLM responses
 */
public class SimpleOpenAIEnricher implements IRowTransformer {

	private static final Logger logger = LoggerFactory.getLogger(SimpleOpenAIEnricher.class);

	public static final String PARAM_API_KEY = "PARAM_API_KEY";
	public static final String PARAM_MODEL = "PARAM_MODEL";

	/** The setting (system property) with the base URL of the OpenAI API, when not the public one. */
	public static final String BASE_URL_SETTING = "com.drarara.genai.openai.baseUrl";

	/**
	 * Null until setUp has run; all rows share it.
	 */
	private SimpleAssistant simpleAssistant;

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		ChatLanguageModel chatModel = buildChatModelFromParameters(setupInfo);

		simpleAssistant = AiServices.create(SimpleAssistant.class, chatModel);
	}

	private ChatLanguageModel buildChatModelFromParameters(IRowTransformerSetupInfo setupInfo) {
		logger.debug("Setting up SimpleOpenAIEnricher");

		// Penalties, token limit and retry count get fixed defaults here, which the optional
		// parameters below may replace.
		var openAiChatModelBuilder = OpenAiChatModel.builder()//
				.baseUrl(System.getProperty(BASE_URL_SETTING))//
				.apiKey(setupInfo.getParameterAsString(PARAM_API_KEY))//
				.modelName(setupInfo.getParameterAsString(PARAM_MODEL))//
				.frequencyPenalty(0.0)
				.presencePenalty(0.0)
				.maxTokens(Constants.PARAM_MAX_TOKENS_DEFAULT)
				.maxRetries(Constants.PARAM_MAX_RETRIES_DEFAULT);

		// Set temperature or top-p option
		if (setupInfo.containsParameter("PARAM_TEMPERATURE")) {
			// Temperature wins over top-p: with both PARAM_TEMPERATURE and PARAM_TOP_P present,
			// only the temperature is set and top-p is ignored.
			openAiChatModelBuilder.temperature(setupInfo.getParameterAsDouble("PARAM_TEMPERATURE"));
		} else if (setupInfo.containsParameter("PARAM_TOP_P")) {
			openAiChatModelBuilder.topP(setupInfo.getParameterAsDouble("PARAM_TOP_P"));
		} else {
			// Fall back to the default temperature
			openAiChatModelBuilder.temperature((double) Constants.PARAM_TEMPERATURE_DEFAULT.intValue());
		}

		// Set optional parameters
		if (setupInfo.containsParameter("PARAM_FREQUENCY_PENALTY")) {
			// Each optional setting is applied only when its parameter is present, so an absent
			// key keeps the default set on the builder above.
			openAiChatModelBuilder.frequencyPenalty(setupInfo.getParameterAsDouble("PARAM_FREQUENCY_PENALTY"));
		}
		if (setupInfo.containsParameter("PARAM_MAX_TOKENS")) {
			openAiChatModelBuilder.maxTokens(setupInfo.getParameterAsInteger("PARAM_MAX_TOKENS"));
		}
		if (setupInfo.containsParameter("PARAM_PRESENCE_PENALTY")) {
			openAiChatModelBuilder.presencePenalty(setupInfo.getParameterAsDouble("PARAM_PRESENCE_PENALTY"));
		}
		if (setupInfo.containsParameter("PARAM_MAX_RETRIES")) {
			openAiChatModelBuilder.maxRetries(setupInfo.getParameterAsInteger("PARAM_MAX_RETRIES"));
		}
		return openAiChatModelBuilder.build();
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// Gives one output row per input row, in input order; an empty batch gives an empty list.
		List<IDataRow> outputDataRowList = new ArrayList<>();
		for (IDataRow inputRow : dataRowsBatch) {
			outputDataRowList.add(transformOneRow(inputRow));
		}
		return outputDataRowList;
	}

	/**
	 * Package-private so a single row can be handled without building a batch.
	 */
	DataRow transformOneRow(IDataRow dataRow) {
		// A row without IN_USER_PROMPT yields an empty row, and the model is not called;
		// IN_SYSTEM_PROMPT alone is never sent.
		var extracted = Map.<String, Object>of();
		if (dataRow.containsValue("IN_USER_PROMPT")) {
			// Collapse whitespace in the prompts before querying the model
			var userPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_USER_PROMPT"));
			if (dataRow.containsValue("IN_SYSTEM_PROMPT")) {
				var systemPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_SYSTEM_PROMPT"));
				extracted = Map.of("OUT_RESPONSE",
						simpleAssistant.queryUserPromptWithSystemPrompt(userPrompt, systemPrompt));
			} else {
				extracted = Map.of("OUT_RESPONSE", simpleAssistant.queryUserPrompt(userPrompt));
			}
		}
		// The output carries only OUT_RESPONSE; the input row's other values are not copied over.
		return new DataRow(extracted);
	}

	@Override
	public void tearDown() {
		// nothing to do
	}

}

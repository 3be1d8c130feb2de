package com.drarara.plugins.genai.commons.assistant;

import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

/**
 * A chat assistant that returns the model's answer to one prompt. Plug-ins get an implementation
 * from {@code AiServices.create(SimpleAssistant.class, chatModel)}.
 */
public interface SimpleAssistant {

	/**
	 * @return the model's answer to the prompt
	 */
	String queryUserPrompt(@UserMessage String pUserPrompt);

	/**
	 * @return the model's answer to the prompt, given the system prompt as its instructions
	 */
	@SystemMessage("{{systemPrompt}}")
	String queryUserPromptWithSystemPrompt(@UserMessage String pUserPrompt, @V("systemPrompt") String pSystemPrompt);

}

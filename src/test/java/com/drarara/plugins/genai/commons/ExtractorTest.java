/*
 * Tests Extractor against an anonymous ChatLanguageModel that returns fixed text and records the
 * messages it is sent. The first test expects each described output to be read from a JSON block
 * inside a prose answer, with an unanswered output present as null, and it checks the system and
 * user messages sent. The second test expects every output to be null when the answer holds no
 * JSON.
 */
package com.drarara.plugins.genai.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.plugins.genai.commons.output.OutputDescriptor;

import dev.langchain4j.data.message.AiMessage;
import dev.langchain4j.data.message.ChatMessage;
import dev.langchain4j.data.message.SystemMessage;
import dev.langchain4j.data.message.UserMessage;
import dev.langchain4j.model.chat.ChatLanguageModel;
import dev.langchain4j.model.output.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The structured extractor of the generative AI plug-ins, against a chat model that answers from the test (no network).
 */
class ExtractorTest {

	@Test
	void readsEveryDescribedOutputFromTheModelAnswer() {
		List<List<ChatMessage>> asked = new ArrayList<>();
		ChatLanguageModel model = new ChatLanguageModel() {
			@Override
			public Response<AiMessage> generate(List<ChatMessage> messages) {
				asked.add(messages);
				// The JSON sits inside a fenced block after some prose, so the extractor must find
				// it within the text instead of parsing the whole answer.
				return Response.from(AiMessage.from(
						"Here it is:\n```json\n{\"OUT_RESULT1\": \"Paris\", \"OUT_RESULT2\": 2.1}\n```"));
			}
		};
		// Three outputs are described but the answer gives only two, which tests how a missing one
		// is handled.
		Extractor extractor = new Extractor("fake", model, List.of(new OutputDescriptor("OUT_RESULT1", "the city"),
				new OutputDescriptor("OUT_RESULT2", "population in millions"), new OutputDescriptor("OUT_RESULT3", "country")));

		Map<String, Object> result = extractor.extractUserPromptWithSystemPrompt("Capital of France?", "Be short.");

		assertEquals("Paris", result.get("OUT_RESULT1"));
		// The number is expected as a BigDecimal equal to "2.1", not as a double.
		assertEquals(new BigDecimal("2.1"), result.get("OUT_RESULT2"));
		// The unanswered output must still be present as a key, with a null value.
		assertTrue(result.containsKey("OUT_RESULT3"));
		assertNull(result.get("OUT_RESULT3"));
		List<ChatMessage> messages = asked.get(0);
		assertEquals("Be short.", ((SystemMessage) messages.get(0)).text());
		String prompt = ((UserMessage) messages.get(1)).singleText();
		// The user message begins with the question and must name every output, including the one
		// the answer leaves out.
		assertTrue(prompt.startsWith("Capital of France?") && prompt.contains("OUT_RESULT3"), prompt);
	}

	@Test
	void answerWithoutJsonGivesNullOutputs() {
		ChatLanguageModel model = new ChatLanguageModel() {
			@Override
			public Response<AiMessage> generate(List<ChatMessage> messages) {
				return Response.from(AiMessage.from("I do not know."));
			}
		};
		Map<String, Object> result = new Extractor("fake", model, List.of(new OutputDescriptor("OUT_RESULT1", "x")))
				.extractUserPrompt("?");
		// The map holds exactly the described outputs, even when nothing could be read.
		assertEquals(1, result.size());
		assertNull(result.get("OUT_RESULT1"));
	}
}

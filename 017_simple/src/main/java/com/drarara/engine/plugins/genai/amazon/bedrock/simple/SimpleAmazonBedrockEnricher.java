/*
 * Turns each incoming row's prompt into a Bedrock Titan chat response. setUp reads the transformer
 * parameters once: it checks the model name against the Titan model types, resolves the region and
 * optional static keys, and builds the chat model that AiServices wraps as a SimpleAssistant held
 * in a field. transform then walks the batch and, for each row, sends the normalized user prompt
 * (plus the system prompt when given) and returns a new row holding only OUT_RESPONSE. setUp must
 * run before transform, since the assistant is only assigned there.
 */
package com.drarara.engine.plugins.genai.amazon.bedrock.simple;

import com.google.common.collect.Maps;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.plugins.genai.commons.Constants;
import com.drarara.plugins.genai.commons.assistant.SimpleAssistant;

import dev.langchain4j.model.bedrock.BedrockTitanChatModel;
import dev.langchain4j.model.chat.ChatLanguageModel;
import dev.langchain4j.service.AiServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;

/**
 * A simple Amazon Bedrock AI Extension
 * Add your API Keys at runtime !
 */
public class SimpleAmazonBedrockEnricher implements IRowTransformer {
    private static final Logger logger = LoggerFactory.getLogger(SimpleAmazonBedrockEnricher.class);
    public static final String PARAM_AWS_ACCESS_KEY = "PARAM_AWS_ACCESS_KEY";
    public static final String PARAM_AWS_SECRET = "PARAM_AWS_SECRET";
    public static final String PARAM_AWS_REGION = "PARAM_AWS_REGION";
    public static final String PARAM_MODEL = "PARAM_MODEL";
    public static final String PARAM_STOP_SEQUENCES = "PARAM_STOP_SEQUENCES";

    private SimpleAssistant simpleAssistant;
    /**
     * Keys are the model id strings returned by getValue, each mapped to its Types constant, and
     * Guava's uniqueIndex fails at class load if two constants share an id. The key set doubles as
     * the allowed-values list in the validateModel error.
     */
    private static final Map<String, BedrockTitanChatModel.Types> AWS_MODELS_TYPE_LOOKUP = Maps.uniqueIndex(
            List.of(BedrockTitanChatModel.Types.values()), BedrockTitanChatModel.Types::getValue);

    @Override
    public void setUp(IRowTransformerSetupInfo setupInfo) {
        ChatLanguageModel chatModel = buildChatModelFromParameters(setupInfo);
        // AiServices returns an implementation of SimpleAssistant backed by chatModel, and
        // transformOneRow calls it for every row that has a prompt.
        this.simpleAssistant = AiServices.create(SimpleAssistant.class, chatModel);
    }

    /**
     * Authentincate to AWS with Credentials or AMI/Leverage role
     * @param setupInfo
     * @return An AwsCredentialsProvider, that be null if leverage from Amazon Metadata Instance Profile
     */
    private AwsCredentialsProvider handleAuth(IRowTransformerSetupInfo setupInfo) {
        logger.debug("Setting up SimpleAmazonBedrockAIEnricher aws auth");
        StaticCredentialsProvider provider = null;
        var key = setupInfo.getParameterAsString(PARAM_AWS_ACCESS_KEY);
        var secret = setupInfo.getParameterAsString(PARAM_AWS_SECRET);
        // Static keys are used only when both key and secret are non-blank. If either is blank,
        // null is returned and the builder is left on the SDK's default credential lookup.
        if(!(key.isBlank() || secret.isBlank())) {
            provider = StaticCredentialsProvider.create(AwsBasicCredentials.create(key,secret));
        }
        return provider;
    }

    private Region getAwsRegion(IRowTransformerSetupInfo setupInfo) {
        // Region.of takes the parameter string as given, for example "us-east-1".
        return Region.of(setupInfo.getParameterAsString(PARAM_AWS_REGION));
    }

    /**
     * Validate model is supported and allowed
     * @param setupInfo
     * @return A supported model
     */
    private BedrockTitanChatModel.Types validateModel(IRowTransformerSetupInfo setupInfo) {
        var model = setupInfo.getParameterAsString(PARAM_MODEL);
        try {
            var chatModel =  AWS_MODELS_TYPE_LOOKUP.get(model);
            // An unknown name yields null here. Throwing inside the try sends it, along with any
            // other lookup failure, to the single catch below, so the caller gets the message
            // listing the allowed ids.
            if (chatModel==null)  throw new IllegalArgumentException();
            return chatModel;
        } catch (Exception e) {
            throw new IllegalArgumentException("Model" + model + " not supported, allowed values are: " + Arrays.toString(AWS_MODELS_TYPE_LOOKUP.keySet().toArray()));
        }
    }

    private ChatLanguageModel buildChatModelFromParameters(IRowTransformerSetupInfo setupInfo) {
        // Setup logs and fetches parameters
        logger.debug("Setting up SimpleAmazonBedrockAIEnricher");
        var model = validateModel(setupInfo);
        var region = getAwsRegion(setupInfo);
        var credentialsProvider = handleAuth(setupInfo);
        // Token and retry defaults are set first so the optional parameters below can overwrite
        // them. The model id comes from the validated enum, so an unknown name has already failed
        // before any client is built.
        var bedrockMLBuilder = BedrockTitanChatModel.builder()
                .model(model.getValue())
                .maxTokens(Constants.PARAM_MAX_TOKENS_DEFAULT)
                .maxRetries(Constants.PARAM_MAX_RETRIES_DEFAULT)
                .region(region);

        // If set pass AWS Credentials to Ml Model, if not leverage Metadata Profiles
        if (credentialsProvider!=null ) {
            bedrockMLBuilder.credentialsProvider(credentialsProvider);
        }

        // Set Langchain4j params if exists
        if (setupInfo.containsParameter("PARAM_TEMPERATURE")) {
            bedrockMLBuilder.temperature(setupInfo.getParameterAsFloat("PARAM_TEMPERATURE").floatValue());
        }

        if (setupInfo.containsParameter("PARAM_TOP_P")) {
            bedrockMLBuilder.topP(setupInfo.getParameterAsFloat("PARAM_TOP_P"));
        }

        if (setupInfo.containsParameter("PARAM_MAX_TOKENS")) {
            bedrockMLBuilder.maxTokens(setupInfo.getParameterAsInteger("PARAM_MAX_TOKENS"));
        }

        if (setupInfo.containsParameter("PARAM_MAX_RETRIES")) {
            bedrockMLBuilder.maxRetries(setupInfo.getParameterAsInteger("PARAM_MAX_RETRIES"));
        }

        // The stop sequences are given separated by commas.
        if (setupInfo.containsParameter(PARAM_STOP_SEQUENCES)) {
            // The split is on bare commas with no trimming, so "END, STOP" gives the sequences
            // "END" and " STOP", keeping the leading space.
            bedrockMLBuilder.stopSequences(setupInfo.getParameterAsString(PARAM_STOP_SEQUENCES).split(","));
        }

        // return model
        return bedrockMLBuilder.build();
    }

    @Override
    public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
        // Produces exactly one output row per input row, in the same order, querying the model one
        // row at a time.
        List<IDataRow> outputDataRowList = new ArrayList<IDataRow>();
        for (IDataRow inputRow : dataRowsBatch ) {
            outputDataRowList.add(transformOneRow(inputRow));
        }
        return outputDataRowList;
    }

    DataRow transformOneRow(IDataRow dataRow) {
        var systemPrompt = "";
        var userPrompt = "";
        // The assistant is only queried when a user prompt is present
        Map<String,Object> extracted = Map.of();

        // Rows without IN_USER_PROMPT skip the model and yield an empty row, and IN_SYSTEM_PROMPT
        // is ignored in that case.
        if (dataRow.containsValue("IN_USER_PROMPT")) {
            // normalizeSpace trims the text and collapses whitespace runs, so "  Hi\n  there " is
            // sent as "Hi there".
            userPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_USER_PROMPT"));
            if (dataRow.containsValue("IN_SYSTEM_PROMPT")) {
                systemPrompt = StringUtils.normalizeSpace(dataRow.getValueAsString("IN_SYSTEM_PROMPT"));
                extracted =  Map.of("OUT_RESPONSE", this.simpleAssistant.queryUserPromptWithSystemPrompt(userPrompt,systemPrompt));
            } else {
                extracted =  Map.of("OUT_RESPONSE", this.simpleAssistant.queryUserPrompt(userPrompt));
            }
        }

        // The output row holds only OUT_RESPONSE when a query ran; input columns are not copied
        // across.
        return new DataRow(extracted);
    }

    @Override
    public void tearDown() {
        // Nothing to release
    }

}

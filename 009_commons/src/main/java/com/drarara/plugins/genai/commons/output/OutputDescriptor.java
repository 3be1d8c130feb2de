package com.drarara.plugins.genai.commons.output;

import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One value that an extractor asks the model for: the output field that receives it and, when
 * known, a description of what it holds.
 */
public class OutputDescriptor {

	/** A parameter PARAM_RESULTn describes what the output OUT_RESULTn holds. */
	public static final String PARAM_RESULT_PREFIX = "PARAM_RESULT";

	public static final String OUT_RESULT_PREFIX = "OUT_RESULT";

	private final String mName;

	private final String mDescription;

	public OutputDescriptor(String pName, String pDescription) {
		mName = pName;
		mDescription = pDescription;
	}

	/**
	 * @return the name of the output field
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return what the output holds, null when the prompt itself tells it
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * For prompts that tell what each output holds: one descriptor, with no description, per mapped
	 * output field.
	 */
	public static List<OutputDescriptor> buildOutputDescriptorsFromOutputs(IRowTransformerSetupInfo pSetupInfo) {
		List<OutputDescriptor> result = new ArrayList<>();
		for (String output : pSetupInfo.getMappedOutputFields()) {
			result.add(new OutputDescriptor(output, null));
		}
		return result;
	}

	/**
	 * For plain prompts: one descriptor per non-blank parameter PARAM_RESULTn, for the output
	 * OUT_RESULTn, in the order of n.
	 */
	public static List<OutputDescriptor> buildOutputDescriptorsFromParameters(IRowTransformerSetupInfo pSetupInfo) {
		// Sorted by the number, so PARAM_RESULT10 comes after PARAM_RESULT2, where string order
		// would put it first.
		Map<Integer, OutputDescriptor> byIndex = new TreeMap<>();
		for (Map.Entry<String, Object> param : pSetupInfo.getParameters().entrySet()) {
			// Keys without the prefix get an empty suffix, which fails the digit test below and is
			// skipped.
			String suffix = param.getKey().startsWith(PARAM_RESULT_PREFIX) ? param.getKey().substring(PARAM_RESULT_PREFIX.length()) : "";
			// Only digit suffixes count: PARAM_RESULT2 gives OUT_RESULT2, while PARAM_RESULT,
			// PARAM_RESULTX and null or blank values give no descriptor.
			if (suffix.matches("\\d+") && param.getValue() != null && !param.getValue().toString().isBlank()) {
				// The output keeps the suffix as written, but the key is its number:
				// PARAM_RESULT01 and PARAM_RESULT1 both have key 1, so only one of them stays. A
				// suffix over Integer.MAX_VALUE throws NumberFormatException.
				byIndex.put(Integer.valueOf(suffix), new OutputDescriptor(OUT_RESULT_PREFIX + suffix, param.getValue().toString().trim()));
			}
		}
		return new ArrayList<>(byIndex.values());
	}

	@Override
	public String toString() {
		// The form in which each output is listed in the model's answer instructions.
		return mDescription == null ? mName : mName + ": " + mDescription;
	}

}

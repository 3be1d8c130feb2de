package com.drarara.engine.extensionpoint;

/**
 * One registered engine plug-in, as its registration declares it: its ID, name, class and fields.
 * Instances come from {@link PluginRegistrations} only.
 */
public class PluginDef implements IRowTransformerDef, IRowValidatorDef, IRowTransformerMetadata, IRowValidatorMetadata {

	private final String mID;

	private final String mName;

	private final String mClassName;

	private final String mDescription;

	/**
	 * These lists are package-private so PluginRegistrations can fill them while reading. Other
	 * packages only read them.
	 */
	final FieldList<Field> mInputs = new FieldList<>();

	final FieldList<Field> mOutputs = new FieldList<>();

	final FieldList<Parameter> mParameters = new FieldList<>();

	PluginDef(String pID, String pName, String pClassName, String pDescription) {
		mID = pID;
		mName = pName;
		mClassName = pClassName;
		mDescription = pDescription;
	}

	@Override
	public String getRowTransformerID() {
		// One ID serves both roles. Transformers and validators are kept in separate maps, so the
		// same ID may name one of each.
		return mID;
	}

	@Override
	public String getRowValidatorID() {
		return mID;
	}

	@Override
	public String getName() {
		return mName;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * @return what the plug-in does, null when the registration gives no description
	 */
	public String getDescription() {
		return mDescription;
	}

	@Override
	public FieldList<Field> getInputFieldList() {
		return mInputs;
	}

	@Override
	public FieldList<Field> getOutputFieldList() {
		return mOutputs;
	}

	@Override
	public FieldList<Parameter> getParameterList() {
		return mParameters;
	}

	/**
	 * Creates a new instance of the plug-in's class, which must be of the given type.
	 */
	<T> T newInstance(Class<T> pType) {
		Object instance;
		try {
			// This initializes the class and needs an accessible no-argument constructor. Any
			// reflective or linkage failure becomes an unchecked exception naming the plug-in.
			instance = Class.forName(mClassName, true, PluginDef.class.getClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError e) {
			throw new RuntimeException("Cannot create plug-in " + mID + " of class " + mClassName, e);
		}
		// The type is checked before the cast so a wrong class gets a message naming the plug-in,
		// not a bare ClassCastException.
		if (!pType.isInstance(instance)) {
			throw new RuntimeException("class " + mClassName + " of plug-in " + mID + " is not an instance of " + pType.getSimpleName());
		}
		return pType.cast(instance);
	}

	@Override
	public String toString() {
		return "PluginDef [mID=" + mID + ", mName=" + mName + ", mClassName=" + mClassName + "]";
	}

}

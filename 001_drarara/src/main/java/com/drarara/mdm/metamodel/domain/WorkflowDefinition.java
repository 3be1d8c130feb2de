package com.drarara.mdm.metamodel.domain;

import java.util.List;

/**
 * A workflow of the next-generation metamodel: named steps, among which the start events that
 * begin it.
 */
public final class WorkflowDefinition {

	/**
	 * A step of a workflow.
	 */
	public interface Step {
		String getName();
	}

	/**
	 * A step that starts the workflow, in a startup context.
	 */
	public static final class StartEvent implements Step {

		private final String mName;
		private final StartupContext mStartupContext;

		public StartEvent(final String pName, final StartupContext pStartupContext) {
			mName = pName;
			mStartupContext = pStartupContext;
		}

		@Override
		public String getName() {
			return mName;
		}

		public StartupContext getStartupContext() {
			return mStartupContext;
		}
	}

	/**
	 * What a start event starts from: nothing, a record of the authored entity, or a parent record
	 * reached through the named reference.
	 */
	public static final class StartupContext {

		private final StartupContextType mContextType;
		/**
		 * Held as an Object; getAuthoredEntityValueOrNull may return null.
		 */
		private final Object mAuthoredEntity;
		/**
		 * Names the reference for START_FROM_PARENT_RECORD; nothing checks it against the context
		 * type.
		 */
		private final String mReferenceToParentName;

		/**
		 * @param pAuthoredEntity the entity whose records the workflow authors, or null
		 * @param pReferenceToParentName the reference from the authored entity to the parent, or null
		 */
		public StartupContext(final StartupContextType pContextType, final Object pAuthoredEntity,
				final String pReferenceToParentName) {
			// Nothing is validated: any combination of type, entity and reference name is
			// accepted.
			mContextType = pContextType;
			mAuthoredEntity = pAuthoredEntity;
			mReferenceToParentName = pReferenceToParentName;
		}

		public StartupContextType getContextType() {
			return mContextType;
		}

		public Object getAuthoredEntityValueOrNull() {
			return mAuthoredEntity;
		}

		public String getReferenceToParentName() {
			return mReferenceToParentName;
		}
	}

	private final String mName;
	private final List<Step> mSteps;

	public WorkflowDefinition(final String pName, final List<Step> pSteps) {
		mName = pName;
		// An unmodifiable copy that keeps the step order; a null list or a null step throws
		// NullPointerException.
		mSteps = List.copyOf(pSteps);
	}

	public String getName() {
		return mName;
	}

	public List<Step> getSteps() {
		return mSteps;
	}
}

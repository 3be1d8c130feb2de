package com.drarara.platform.language.semql.elements;

/**
 * A condition on the records reached through a to-many path:
 * {@code any <path> have (<condition>)} or {@code all <path> have (<condition>)}. The attributes of
 * the inner condition are those of the records at the end of the path.
 */
public class ManyCondition extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	/**
	 * Whether one related record (ANY) or every related record (ALL) must meet the condition.
	 */
	public enum ManyOp {
		ALL, ANY
	}

	private final ManyOp mManyOp;
	/**
	 * Must lead to a to-many relationship. The inner condition applies to the records it reaches,
	 * not to the outer record.
	 */
	private final AttributeSpecExpr mManyNavigationPath;
	private final ICondition mConditionOnMany;

	public ManyCondition(ManyOp pManyOp, AttributeSpecExpr pManyNavigationPath, ICondition pConditionOnMany,
			Position pPosition) {
		super(pPosition);
		mManyOp = pManyOp;
		mManyNavigationPath = pManyNavigationPath;
		mConditionOnMany = pConditionOnMany;
	}

	public ManyOp getManyOp() {
		return mManyOp;
	}

	public AttributeSpecExpr getManyNavigationPath() {
		return mManyNavigationPath;
	}

	public ICondition getConditionOnMany() {
		return mConditionOnMany;
	}
}

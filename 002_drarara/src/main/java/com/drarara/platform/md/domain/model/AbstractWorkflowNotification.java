package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A mail sent during a workflow, its recipients, subject and message.
 */
@MdaClass(table = "MTA_MD_WORKFLOW_NOTIFICATION")
public abstract class AbstractWorkflowNotification extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractWorkflowNotification in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractWorkflowNotification(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getSubject() {
		return (String) get("subject");
	}

	public void setSubject(final String pSubject) {
		set("subject", pSubject);
	}

	/**
	 * The message is stored as a large object, so its length is not bounded like the subject's
	 * 4000 characters.
	 */
	@MdaProp(lob = true)
	public String getMessage() {
		return (String) get("message");
	}

	public void setMessage(final String pMessage) {
		set("message", pMessage);
	}

	/**
	 * The emails are kept as one text of at most 4000 characters and shown unchanged.
	 */
	@MdaProp(length = 4000)
	public String getCustomEmails() {
		return (String) get("customEmails");
	}

	public void setCustomEmails(final String pCustomEmails) {
		set("customEmails", pCustomEmails);
	}

	@MdaProp
	public boolean isToMembersOfAdminRole() {
		return Boolean.TRUE.equals(get("toMembersOfAdminRole"));
	}

	public void setToMembersOfAdminRole(final boolean pToMembersOfAdminRole) {
		set("toMembersOfAdminRole", pToMembersOfAdminRole);
	}

	@MdaProp
	public boolean isToPerformersInWorkflow() {
		return Boolean.TRUE.equals(get("toPerformersInWorkflow"));
	}

	public void setToPerformersInWorkflow(final boolean pToPerformersInWorkflow) {
		set("toPerformersInWorkflow", pToPerformersInWorkflow);
	}

	@MdaProp
	public boolean isToPerformersOfOtherTask() {
		return Boolean.TRUE.equals(get("toPerformersOfOtherTask"));
	}

	public void setToPerformersOfOtherTask(final boolean pToPerformersOfOtherTask) {
		set("toPerformersOfOtherTask", pToPerformersOfOtherTask);
	}

	/**
	 * Only read for recipients when isToPerformersOfOtherTask is also set.
	 */
	@MdaRef(name = "AbstractWorkflowNotificationReferencesOtherTask", type = RefType.NULLABLE_REF)
	public WorkflowTask getOtherTask() {
		return getRef("otherTask");
	}

	public void setOtherTask(final WorkflowTask pOtherTask) {
		setRef("otherTask", pOtherTask);
	}

	/**
	 * @return the objects of the model that otherTask may be set to
	 */
	public List<WorkflowTask> getOtherTaskCandidates() {
		return getWorkUnit() == null ? Collections.<WorkflowTask> emptyList() : getWorkUnit().getObjects(WorkflowTask.class, null);
	}

	/**
	 * @return the workflow of the notification
	 */
	public abstract Workflow getParentworkflow();

	/**
	 * @return the recipients, as shown in the designer: the kinds of recipient, then the other
	 *         emails
	 */
	public String getSerializedRecipients(final Locale pLocale) {
		// The locale is not used, and the kind names are not translated.
		final List<String> recipients = new ArrayList<>(getRecipientKinds());
		// A null or empty text adds nothing, so no recipients at all gives an empty string.
		if (getCustomEmails() != null && !getCustomEmails().isEmpty()) {
			recipients.add(getCustomEmails());
		}
		// For example, admin role members plus emails text E gives "ToMembersOfAdminRole, E".
		return String.join(", ", recipients); //$NON-NLS-1$
	}

	/**
	 * @return the names of the kinds of recipient that are selected
	 */
	protected List<String> getRecipientKinds() {
		// Kinds are always listed in this fixed order, whatever order the flags were set in.
		final List<String> kinds = new ArrayList<>();
		if (isToMembersOfAdminRole()) {
			kinds.add("ToMembersOfAdminRole"); //$NON-NLS-1$
		}
		if (isToPerformersInWorkflow()) {
			kinds.add("ToPerformersInWorkflow"); //$NON-NLS-1$
		}
		// The flag alone lists nothing; the other task must also be set.
		if (isToPerformersOfOtherTask() && getOtherTask() != null) {
			kinds.add("ToPerformersOfOtherTask(" + getOtherTask().getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return kinds;
	}
}

/*
 * Mutable settings for completing a task. They say whether to claim the next task, and whether to
 * notify its assignee and in which locale. Static factories preset a single choice.
 */
package com.drarara.mdm.runtime.activity;

import java.util.Locale;

public class CompletionOptions {
	
	private boolean claimNextTask;

	private boolean notifyNextTaskAssignee;
	
	private Locale notificationLocale;

	public boolean isClaimNextTask() {
		return claimNextTask;
	}

	public void setClaimNextTask(boolean pClaimTask) {
		claimNextTask = pClaimTask;
	}

	public boolean isNotifyNextTaskAssignee() {
		return notifyNextTaskAssignee;
	}

	public void setNotifyNextTaskAssignee(boolean pNotifyAssignee) {
		notifyNextTaskAssignee = pNotifyAssignee;
	}

	public Locale getNotificationLocale() {
		return notificationLocale;
	}

	public void setNotificationLocale(Locale pNotificationLocale) {
		notificationLocale = pNotificationLocale;
	}

	/**
	 * Each factory returns a fresh instance with only one option enabled. The other flag stays
	 * false, and the locale stays null unless notifyNextAssignee sets it.
	 */
	public static CompletionOptions claimNextTask() {
		CompletionOptions options = new CompletionOptions();
		options.setClaimNextTask(true);
		return options;
	}
	
	public static CompletionOptions notifyNextAssignee(Locale notifLocale) {
		CompletionOptions options = new CompletionOptions();
		options.setNotifyNextTaskAssignee(true);
		options.setNotificationLocale(notifLocale);
		return options;
	}

}

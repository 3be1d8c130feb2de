/*
 * Pairs a paging or sort event type with optional payload data; SINGLE_NEXT_PAGE and
 * SINGLE_PREVIOUS_PAGE are shared instances without payload, and ActionItem maps those types to
 * its page icons.
 */
package com.drarara.ui.commons.util.jfaceproviders.items;

public class ItemEvent {
	public enum NodeEventType {
		NEXT_PAGE, PREVIOUS_PAGE, SORT
	};

	public static final ItemEvent SINGLE_NEXT_PAGE = new ItemEvent(
			NodeEventType.NEXT_PAGE);
	public static final ItemEvent SINGLE_PREVIOUS_PAGE = new ItemEvent(
			NodeEventType.PREVIOUS_PAGE);

	private NodeEventType mEvent;
	private Object mEventData;

	/**
	 * Leaves the event data null.
	 */
	public ItemEvent(NodeEventType pEvent) {
		this(pEvent, null);
	}

	/**
	 * Constructor.
	 */
	public ItemEvent(NodeEventType pEvent, Object pEventData) {
		super();
		mEvent = pEvent;
		mEventData = pEventData;
	}

	public NodeEventType getEventType() {
		return mEvent;
	}

	public Object getEventData() {
		return this.mEventData;
	}

}

/*
 * Builds the HTML-style markup strings shown in each cell of the activity grid, for both
 * individual activity rows and category header rows (pending, in progress, recent). Theme styles
 * are read once, when the builder is created, into CSS fragments that each end with a semicolon,
 * so they can be joined directly into one style attribute. Each public method turns an activity's
 * workflow, task, user, date and comment data into escaped text, wraps it in nested styled spans,
 * and finishes with a common cell wrapper. Messages, locale, logical model, current user name and
 * the certification queue all come through the shared application services wrapper.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.ThemeAccessor;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.ThemeHelper;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.ui.platform.commons.widgets.MarkupUtil;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Builds the markup displayed in the cells of the activity grid.
 */
class ActivityGridMarkupBuilder {

    /**
     * Shared by the default cell wrapper's min-height and the forced height of the activity check
     * column, so check boxes and text cells line up at the same row height.
     */
    private static final String ACTIVITY_MIN_HEIGHT = "52px";
    private static final String ACTIVITY_MIN_HEIGHT_STYLE = "min-height: " + ACTIVITY_MIN_HEIGHT + ";";

    private static final String LABEL = "Label";

    private static final String ACTIVITY_LIST_GRID_STATUS = "ActivityListGrid_Status";

    private static final String ACTIVITY_LIST_GRID_BY = "ActivityListGrid_By";

    /**
     * Used as the target attribute of the category "More" link built by getPriorityColumnMarkup.
     */
    private static final String RWT_TARGET = "_rwt";

    private static final String ITALIC = "font-style: italic";

    private static final String BOLD = "font-weight: bold;";

    private static final String ACTIVITY_GRID_BASE_SELECTOR = ".activityGrid";

    private static final String LINE_HEIGHT_STYLE = "line-height:130%;";

    /**
     * Activity type icons are rendered at 32 by 32 pixels whatever the source image size.
     */
    private static final Point ACTIVITY_IMG_SIZE = new Point(32, 32);

    /**
     * Passed to StringUtils.nthIndexOf in truncateComments to decide where a long comment is cut.
     */
    private static final int MAXIMUM_COMMENT_LINES = 2;

    /**
     * Created per builder instance; every message, locale, model, user and repository lookup below
     * goes through it.
     */
    private final DataUiApplicationServicesSupport appServices = new DataUiApplicationServicesSupport(
            ApplicationServicesLocator.services());


    /**
     * Field initializers run in declaration order, so appServices is already set when these theme
     * lookups and the PrettyTime locale below are evaluated.
     */
    private final String baseGreyDarkest = getColorValues("BaseGreyDarkest");
    private final String baseGreyDark = getColorValues("BaseGreyDark");
    private final String errorColor = getColorValues("Error");

    /**
     * Font sizes combine with the colour fragments, for example fontSizeSmall + baseGreyDark +
     * ITALIC in smallGreyItalic.
     */
    private final String fontSizeSmall = getFontSize("FontSizeSmall");
    private final String fontSizeNormal = getFontSize("FontSizeNormal");
    /**
     * The theme's font family value is escaped because it ends up inside a style attribute.
     */
    private final String fontName = MarkupUtil.escapeMarkup(getFontFamily("FontName"));

    /**
     * The locale is captured once here, so relative dates keep this builder's starting locale;
     * this field must stay below appServices, since getLocale dereferences it.
     */
    private final PrettyTime prettyTime = new PrettyTime(getLocale());

    public ActivityGridMarkupBuilder() {
    }

    /**
     * Each theme getter asks ThemeAccessor for the "Label" element under selector ".activityGrid"
     * + name, for example "FontName" becomes ".activityGridFontName", and returns "font-family:
     * <value>;".
     */
    private String getFontFamily(final String selectorName) {
        return new StringBuilder("font-family: ").append(ThemeAccessor.getFontFamily(LABEL, ACTIVITY_GRID_BASE_SELECTOR + selectorName)).append(";").toString();
    }

    private String getFontSize(final String selectorName) {
        return new StringBuilder("font-size: ").append(ThemeAccessor.getFontSize(LABEL, ACTIVITY_GRID_BASE_SELECTOR + selectorName)).append(";").toString();
    }

    /**
     * getColorValues("Error") queries ".activityGridError" and yields "color: <value>;", ready to
     * be concatenated with other fragments.
     */
    private String getColorValues(final String selectorName) {
        return new StringBuilder("color: ").append(ThemeAccessor.getColorStyle(LABEL, ACTIVITY_GRID_BASE_SELECTOR + selectorName)).append(";").toString();
    }

    /**
     * Activity rows force the wrapper to the full minimum row height and full width, so the
     * centered check box sits in the middle of the whole cell.
     */
    public String getCheckColumnMarkup(final IActivity element, final boolean activityChecked) {

        final Image image = ThemeHelper.instance().getTableCheckBoxImage(activityChecked);
        final String forceHeightStyle = "height: " + ACTIVITY_MIN_HEIGHT + "; width:100%;";
        final String centeredImageMarkup = centeredImageMarkup(image, forceHeightStyle);
        return wrappingSpan(forceHeightStyle, centeredImageMarkup);
    }

    /**
     * Let the image be horizontally centered using a span with
     * display inline-block + text-align: center. <br/>
     * Let the image be vertically centered thanks to an empty span, producing
     * full-height boxes ( height: 100%), with vertical-align: middle.
     */
    private String centeredImageMarkup(final Image image, final String optionalWrapperSizeStyle) {

        // This empty span stretches to the wrapper's full height; since it and the image are both
        // vertical-align: middle, the image aligns to the box's midline.
        final String vAlignHelper = MarkupUtil.tag("span", java.util.Collections
                .singletonList(MarkupUtil.attribute("style", "display: inline-block; height: 100%; vertical-align: middle;")));
        final String imageMarkup = MarkupUtil.imageMarkup(image, java.util.Collections
                .singletonList(MarkupUtil.attribute("style", "vertical-align: middle;")));

        // A null size style is turned into an empty string, so the wrapper then only centers
        // horizontally.
        final String vAlignWrapperStyle = "text-align: center; display: inline-block; " + StringUtils.nullToEmpty(optionalWrapperSizeStyle);
        return wrappingSpan(vAlignWrapperStyle, vAlignHelper + imageMarkup);
    }

    /**
     * Category rows show the category's own image, centered horizontally only, with no forced
     * height.
     */
    public String getCheckColumnMarkup(final Category element) {
        final Image image = element.getImage();
        final String imageMarkup = MarkupUtil.imageMarkup(image);
        final String wrapperStyle = checkColumnImageHorizontalAlignStyle();
        return wrappingSpan(wrapperStyle, imageMarkup);
    }

    /**
     * Using a span of width 100% with display: inline-block; and text-align:
     * horizontally centers the image.
     */
    private String checkColumnImageHorizontalAlignStyle() {
        return "width: 100%; text-align:center;display:inline-block;";
    }

    /**
     * Produces an icon followed by three text lines: workflow label with load ID, activity label,
     * and current task label.
     */
    public String getActivityColumnMarkup(final IActivity activity) {
        // Only the data entry and duplicates management types get an icon; any other type passes a
        // null image on to imageMarkup.
        Image img = null;
        if (activity.getActivityType() == ActivityType.DATA_ENTRY) {
            img = DataIcons.WORKFLOW_DE.getLargeImage();
        } else if (activity.getActivityType() == ActivityType.DUPS_MGMT) {
            img = DataIcons.WORKFLOW_DUPS.getLargeImage();
        }

        final IModelLabelProvider labelProvider = getLogicalModel().getLabelProvider();

        // The icon is drawn at half opacity.
        final String imgCss = "opacity:0.5;";
        // 32x32 image :
        final String imageMarkup = MarkupUtil.imageMarkup(img, ACTIVITY_IMG_SIZE, Arrays.asList(MarkupUtil.attribute("style", imgCss)));
        final String imageWrapperCss = "display: inline-block; vertical-align: middle";
        final String imageSpanMarkup = wrappingSpan(imageWrapperCss, imageMarkup);

        // First line: workflow label and load ID
        String line1Markup = MarkupUtil.escapeMarkup(
                ActivityLabelUtils.getWorkflowLabel(labelProvider, activity, getLocale()) + " ("
                        + ActivityLabelUtils.getLabelForValue(labelProvider, Long.valueOf(activity.getLoadID()), getLocale()) + ")");
        // When the activity's workflow cannot be resolved, the first line is still shown but in
        // the red italic error style.
        if (isWorkflowMissing(activity)) {
            line1Markup = errorStyle(line1Markup);
        }

        // Second line: activity label, small font, grey and italic
        final String line2Markup = smallGreyItalic(MarkupUtil.escapeMarkup(activity.getActivityLabel()));

        String currentTaskLabel = "";
        String line3Markup = "";
        // Without a current task the third line gets a non-breaking space, so the cell keeps three
        // line heights.
        if (activity.getCurrentTask() != null) {
            currentTaskLabel = ActivityLabelUtils.getTaskLabel(labelProvider, activity.getCurrentTask(), getLocale());
            line3Markup = MarkupUtil.escapeMarkup(currentTaskLabel);
            // Only checked when a current task exists, since isCurrentTaskMissing dereferences it.
            if (isCurrentTaskMissing(activity)) {
                line3Markup = errorStyle(line3Markup);
            }
        } else {
            // Keep line positions.
            line3Markup = "&nbsp;";
        }
        final String textCss = "display: inline-block; margin-left: 4px; vertical-align: middle;";
        // Each line is escaped before joining, so the raw <br/> separators here stay real markup.
        final String textMarkup = wrappingSpan(textCss, line1Markup + "<br/>" + line2Markup + "<br/>" + line3Markup);

        return defaultActivityCellWrapper(imageSpanMarkup + textMarkup);
    }

    /**
     * Header label for a category row; any category without a case here gets an empty bold label.
     */
    public String getActivityColumnMarkup(final Category category, final RecentActivitiesConfig recentConfig) {
        String categoryLabel = "";
        switch (category) {
            case PENDING:
                categoryLabel = getMessage("ActivityListGrid_Pending");
                break;
            case IN_PROGRESS:
                categoryLabel = getMessage("ActivityListGrid_InProgress");
                break;
            case USER_RELATED:
                categoryLabel = getRecentLabel(recentConfig);
                break;
            default:
                break;

        }

        return wrappingSpan(defaultTextCssStyle(), bold(MarkupUtil.escapeMarkup(categoryLabel)));
    }

    /**
     * Checks run in this order and the first matching configuration wins; if none matches the
     * label is empty.
     */
    private String getRecentLabel(final RecentActivitiesConfig recentConfig) {
        if (recentConfig.isAllRecentActivitiesConfig()) {
            return getMessage("ActivityListGrid_Recent_All");
        } else if (recentConfig.isPastDayRecentActivitiesConfig()) {
            return getMessage("ActivityListGrid_Recent_PastDay");
        } else if (recentConfig.isPastWeekRecentActivitiesConfig()) {
            return getMessage("ActivityListGrid_Recent_PastWeek");
        } else if (recentConfig.isPastMonthRecentActivitiesConfig()) {
            return getMessage("ActivityListGrid_Recent_PastMonth");
        } else if (recentConfig.isPastXDaysRecentActivitiesConfig()) {
            // Only the custom day range passes a parameter, the configured number of days, into
            // its message.
            return getMessage("ActivityListGrid_Recent_PastXDays", recentConfig.getDayNumber());
        }
        return "";
    }

    /**
     * The message is escaped and its line breaks converted, so a multi-line placeholder text
     * renders as several italic lines.
     */
    public String getActivityColumnMarkupForNoRecentActivitiesPlaceholder() {
        final String textMarkup = wrappingSpan(ITALIC, MarkupUtil.escapeMarkupAndConvertLineBreaks(getMessage("ActivityListGrid_NoRecentActivities")));
        return defaultActivityCellWrapper(textMarkup);
    }

    /**
     * Shows "By <initiator>, <relative creation date>" and, below, the truncated start comments; a
     * null comment gives an empty second line.
     */
    public String getInitiatedColumnMarkup(final IActivity activity) {
        // "By <user>, <relative date>"
        final String line1Markup = grey(MarkupUtil.escapeMarkup(getMessage(ACTIVITY_LIST_GRID_BY)))
                + bold(MarkupUtil.escapeMarkup(formatUserName(activity.getActivityInitiator()))) + ", "
                + MarkupUtil.escapeMarkup(formatDate(activity.getActivityCreationDate()));

        final String line2Markup = getCommentsMarkup(activity.getActivityStartComments());

        return defaultActivityCellWrapper(line1Markup + "<br/>" + line2Markup);
    }

    /**
     * Three lines: the "To" assignee role, "by" user with date, and comments. For example, a
     * finished activity with no current task but a previous task shows that previous task's
     * assignee role; a running activity without a current task keeps toName empty.
     */
    public String getAssignedColumnMarkup(final IActivity activity) {
        final StringBuilder markup = new StringBuilder();

        String toName = "";
        final IActivityTask previousTask = activity.getPreviousTask();
        if (activity.getCurrentTask() != null) {
            // The activity current task is to-assignee
            toName = activity.getCurrentTask().getTaskAssigneeRole();
        } else if (!activity.getActivityStatus().equals(ActivityStatus.RUNNING) && previousTask != null) {
            // Not running and no current task: previous task is the assignee
            toName = previousTask.getTaskAssigneeRole();
        }

        // First line:
        markup.append(grey(MarkupUtil.escapeMarkup(getMessage("ActivityListGrid_To"))));
        markup.append(bold(MarkupUtil.escapeMarkup(formatUserName(toName))));

        // Second line: "by <user>, <relative date>"
        String byName = "";
        // The "by" user is the previous task's performer when one exists, otherwise the initiator.
        if (previousTask != null) {
            byName = previousTask.getTaskPerformer();
        } else {
            byName = activity.getActivityInitiator();
        }

        markup.append("<br/>");
        markup.append(grey(MarkupUtil.escapeMarkup(getMessage(ACTIVITY_LIST_GRID_BY))));
        markup.append(bold(MarkupUtil.escapeMarkup(formatUserName(byName))));
        // The date is always the activity creation date, even when the "by" user comes from the
        // previous task.
        markup.append(", " + formatDate(activity.getActivityCreationDate()));

        // Third line: comments
        markup.append("<br/>");

        // Comments follow the same source as the "by" user: previous task completion comments,
        // else activity start comments.
        if (previousTask != null) {
            markup.append(getCommentsMarkup(previousTask.getTaskCompletionComments()));
        } else {
            markup.append(getCommentsMarkup(activity.getActivityStartComments()));
        }
        return defaultActivityCellWrapper(markup.toString());
    }

    /**
     * The extended status is worked out from the activity and the certification queue repository;
     * anything other than in progress or pending is rendered with the finished layout.
     */
    public String getPerformedColumnMarkup(final IActivity activity) {
        final ActivityExtendedStatus extendedStatus = ActivityExtendedStatus.getExtendedStatus(activity, getCertifQueueRepository());

        if (extendedStatus.equals(ActivityExtendedStatus.IN_PROGRESS)) {
            return getPerformedColumnMarkupInProgress(activity, extendedStatus);
        } else if (extendedStatus.equals(ActivityExtendedStatus.PENDING)) {
            return getPerformedColumnMarkupPending(extendedStatus);
        } else {
            return getPerformedColumnMarkupFinished(activity, extendedStatus);
        }
    }

    /**
     * Pending activities have no performer yet, so the status is shown first, followed by a "not
     * claimed" note.
     */
    private String getPerformedColumnMarkupPending(final ActivityExtendedStatus extendedStatus) {
        final StringBuilder markup = new StringBuilder();

        // First line : Status : label :
        markup.append(getActivityStatusMarkup(extendedStatus));

        // Second line : not claimed yed
        markup.append("<br/>");
        markup.append(smallGreyItalic(MarkupUtil.escapeMarkup(getMessage("ActivityListGrid_NotClaimedYed"))));

        return defaultActivityCellWrapper(markup.toString());
    }

    /**
     * Requires a non-null current task: its performer, claim date and comments are read without a
     * null check.
     */
    private String getPerformedColumnMarkupInProgress(final IActivity activity, final ActivityExtendedStatus extendedStatus) {
        final StringBuilder markup = new StringBuilder();

        final IActivityTask currTask = activity.getCurrentTask();

        // "by <user>, <relative date>"
        markup.append(grey(getMessage(ACTIVITY_LIST_GRID_BY)));
        markup.append(bold(MarkupUtil.escapeMarkup(formatUserName(currTask.getTaskPerformer()))));
        markup.append(", " + formatDate(currTask.getTaskClaimDate()));

        // Second line : Status : label :
        markup.append("<br/>");
        markup.append(getActivityStatusMarkup(extendedStatus));

        // Third line : comments
        markup.append("<br/>");
        markup.append(getCommentsMarkup(currTask.getTaskCompletionComments()));

        return defaultActivityCellWrapper(markup.toString());
    }

    /**
     * Requires a non-null previous task, which supplies the performer, claim date and comments
     * shown.
     */
    private String getPerformedColumnMarkupFinished(final IActivity activity, final ActivityExtendedStatus extendedStatus) {
        final StringBuilder markup = new StringBuilder();

        final IActivityTask lastTask = activity.getPreviousTask();

        // "by <user>, <relative date>"
        markup.append(grey(getMessage(ACTIVITY_LIST_GRID_BY)));
        markup.append(bold(MarkupUtil.escapeMarkup(formatUserName(lastTask.getTaskPerformer()))));
        markup.append(", " + formatDate(lastTask.getTaskClaimDate()));

        // Second line : Status : label :
        markup.append("<br/>");
        markup.append(getActivityStatusMarkup(extendedStatus));

        // Third line : comments
        markup.append("<br/>");
        markup.append(getCommentsMarkup(lastTask.getTaskCompletionComments()));

        return defaultActivityCellWrapper(markup.toString());
    }

    /**
     * Truncation runs before escaping, and line breaks are converted afterwards, so the kept
     * newlines still render as separate lines.
     */
    private String getCommentsMarkup(final String optionalComment) {
        return smallGreyItalic(MarkupUtil.escapeMarkupAndConvertLineBreaks(truncateComments(optionalComment)));
    }

    /**
     * A null comment becomes empty. Otherwise, if nthIndexOf finds a cut position, the text before
     * it is kept and an ellipsis appended; for example, if it returns the second newline,
     * "a\nb\nc" becomes "a\nb…". A result of -1 keeps the comment whole.
     */
    private String truncateComments(final String optionalComment) {
        if (optionalComment == null) {
            return "";
        }
        final int truncationIdx = StringUtils.nthIndexOf(optionalComment, "\n", MAXIMUM_COMMENT_LINES);
        if (truncationIdx != -1) {
            return optionalComment.substring(0, truncationIdx) + "\u2026";
        } else {
            return optionalComment;
        }
    }

    /**
     * The escaped "Status" message is followed directly by the bold, locale-specific label of the
     * extended status; any separator must come from the message text.
     */
    private String getActivityStatusMarkup(final ActivityExtendedStatus extendedStatus) {
        final String extendedStatusLabel = ActivityLabelUtils.getEnumLabel(extendedStatus, getLocale());
        return MarkupUtil.escapeMarkup(getMessage(ACTIVITY_LIST_GRID_STATUS)) + bold(MarkupUtil.escapeMarkup(extendedStatusLabel));
    }

    /**
     * The priority value is turned into display text through the logical model's label provider
     * for the current locale.
     */
    public String getPriorityColumnMarkup(final IActivity activity) {
        final String priorityLabel = ActivityLabelUtils.getLabelForValue(getLogicalModel().getLabelProvider(), activity.getActivityPriority(), getLocale());

        return defaultActivityCellWrapper(MarkupUtil.escapeMarkup(priorityLabel));
    }

    /**
     * The link's href carries the category's enum constant name, such as "PENDING", so whatever
     * handles the link can tell which category's "More" was chosen.
     */
    public String getPriorityColumnMarkup(final Category category) {
        final String href = MarkupUtil.attribute("href", category.name());
        final String style = MarkupUtil.attribute("style", fontName + fontSizeNormal + baseGreyDarkest);
        final String target = MarkupUtil.attribute("target", RWT_TARGET);
        final String linkText = getMessage("ActivityListGrid_More");
        final String linkMarkup = MarkupUtil.tag("a", Arrays.asList(href, style, target), MarkupUtil.escapeMarkup(linkText));

        return defaultActivityCellWrapper(linkMarkup);
    }

    /**
     * Adds the minimum row height to the default text style; defaultTextCssStyle is the same style
     * without it and is used for category labels.
     */
    private String defaultActivityCellWrapper(final String wrappedMarkup) {
        final String defaultTextCssStyle = fontName + fontSizeNormal + baseGreyDarkest + LINE_HEIGHT_STYLE + ACTIVITY_MIN_HEIGHT_STYLE;
        return wrappingSpan(defaultTextCssStyle, wrappedMarkup);
    }

    private String defaultTextCssStyle() {
        return fontName + fontSizeNormal + baseGreyDarkest + LINE_HEIGHT_STYLE;
    }

    /**
     * grey, bold, smallGreyItalic and errorStyle each wrap markup in one more styled span, so they
     * nest freely, as in smallGreyItalic(escaped text).
     */
    private String grey(final String wrappedMarkup) {
        return wrappingSpan(baseGreyDark, wrappedMarkup);
    }

    private String bold(final String wrappedMarkup) {
        return wrappingSpan(BOLD, wrappedMarkup);
    }

    private String smallGreyItalic(final String wrappedMarkup) {
        final String smallGreyCss = fontSizeSmall + baseGreyDark + ITALIC;
        return wrappingSpan(smallGreyCss, wrappedMarkup);
    }

    private String errorStyle(final String wrappedMarkup) {
        final String redItalicCss = errorColor + ITALIC;
        return wrappingSpan(redItalicCss, wrappedMarkup);
    }

    /**
     * Every styling helper ends here: one span whose single style attribute holds the concatenated
     * CSS fragments.
     */
    private String wrappingSpan(final String cssStyle, final String wrappedMarkup) {
        return MarkupUtil.tag("span", java.util.Collections.singleton(MarkupUtil.attribute("style", cssStyle)), wrappedMarkup);
    }

    /**
     * The name must not be null because equals is called on it. A name equal to the signed-in
     * user's name is replaced by the "Me" message; for example, an initiator matching the current
     * username is shown as that message instead.
     */
    private String formatUserName(final String username) {
        if (username.equals(getUserName())) {
            return getMessage("ActivityListGrid_Me");
        } else {
            return username;
        }
    }

    /**
     * PrettyTime turns the date into a relative phrase in the builder's locale, such as "3 days
     * ago".
     */
    private String formatDate(final Date date) {
        return prettyTime.format(date);
    }

    private String getMessage(final String key) {
        return appServices.getMessage(key);
    }

    private ICertifQueueRepository getCertifQueueRepository() {
        return appServices.getCertifQueueRepository();
    }

    /**
     * The locale is read from the context on every call, unlike the one fixed in prettyTime.
     */
    private Locale getLocale() {
        return appServices.getLocaleContext().getLocale();
    }

    private IModel getLogicalModel() {
        return appServices.getLogicalModel();
    }

    private String getUserName() {
        return appServices.getDataSecurityContextProvider().getSecurityContext().getUsername();
    }

    private String getMessage(final String key, final Object... params) {
        return appServices.getMessage(key, params);
    }

    /**
     * Missing means that looking up the workflow, or the current task by name inside it, throws;
     * the activity must have a non-null current task.
     */
    private boolean isCurrentTaskMissing(final IActivity activity) {

        try {
            activity.getHumanWorkflow().getTask(activity.getCurrentTask().getTaskName());
            return false;
        } catch (final NoSuchWorkflowException e) {
            return true;
        } catch (final NoSuchTaskException e) {
            return true;
        }
    }

    /**
     * Only a NoSuchWorkflowException counts as missing; any other exception from getHumanWorkflow
     * propagates to the caller.
     */
    private boolean isWorkflowMissing(final IActivity activity) {
        try {
            activity.getHumanWorkflow();
            return false;
        } catch (final NoSuchWorkflowException e) {
            return true;
        }
    }

}

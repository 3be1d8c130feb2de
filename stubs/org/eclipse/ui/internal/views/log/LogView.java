// Stand-in for the Error Log view (org.eclipse.pde.runtime.LogView, not served for RAP): lists the entries of the platform log.
package org.eclipse.ui.internal.views.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/**
 * The entries of the platform log, newest first: those that the log file holds when the view
 * opens (its "!ENTRY plug-in severity code date" lines and the first line of their message), then
 * those logged while it is open (such as the log4j events that the PDE appender hands to the
 * platform log).
 */
public class LogView extends ViewPart {

	private static final String[] SEVERITIES = { "OK", "Info", "Warning", "", "Error" };

	private final List<String[]> mEntries = new ArrayList<String[]>();

	private TableViewer mViewer;

	private Display mDisplay;

	private final ILogListener mListener = new ILogListener() {
		@Override
		public void logging(final IStatus pStatus, String pPlugin) {
			final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			mDisplay.asyncExec(() -> {
				if (!mViewer.getControl().isDisposed()) {
					mEntries.add(0, new String[] { severity(pStatus.getSeverity()), pStatus.getMessage(), pStatus.getPlugin(), date });
					mViewer.refresh();
				}
			});
		}
	};

	@Override
	public void createPartControl(Composite pParent) {
		mViewer = new TableViewer(pParent, SWT.FULL_SELECTION | SWT.BORDER);
		mDisplay = pParent.getDisplay();
		mViewer.getTable().setHeaderVisible(true);
		String[] titles = { "Severity", "Message", "Plug-in", "Date" };
		int[] widths = { 70, 600, 220, 170 };
		for (int i = 0; i < titles.length; i++) {
			final int col = i;
			TableViewerColumn column = new TableViewerColumn(mViewer, SWT.NONE);
			column.getColumn().setText(titles[i]);
			column.getColumn().setWidth(widths[i]);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object pElement) {
					return ((String[]) pElement)[col];
				}
			});
		}
		mViewer.setContentProvider(ArrayContentProvider.getInstance());
		mEntries.addAll(readLogFile());
		mViewer.setInput(mEntries);
		Platform.addLogListener(mListener);
	}

	private static String severity(int pSeverity) {
		return pSeverity >= 0 && pSeverity < SEVERITIES.length ? SEVERITIES[pSeverity] : String.valueOf(pSeverity);
	}

	/**
	 * @return the entries of the log file, newest first; none when there is no log file
	 */
	private static List<String[]> readLogFile() {
		List<String[]> entries = new ArrayList<String[]>();
		File file = Platform.getLogFileLocation() == null ? null : Platform.getLogFileLocation().toFile();
		if (file == null || !file.isFile()) {
			return entries;
		}
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String[] entry = null;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Only !ENTRY lines and the first !MESSAGE line are read here, so !SUBENTRY and
				// !STACK lines are skipped; the Error Log view shows sub-entries as children and
				// the stack trace in its details.
				if (line.startsWith("!ENTRY ")) {
					// plug-in, severity, code, then the date and time
					String[] parts = line.substring(7).split(" ", 4);
					entry = new String[] { parts.length > 1 ? severity(Integer.parseInt(parts[1])) : "", "", parts[0],
							parts.length > 3 ? parts[3] : "" };
					entries.add(entry);
				} else if (line.startsWith("!MESSAGE ") && entry != null && entry[1].isEmpty()) {
					entry[1] = line.substring(9);
				}
			}
		} catch (IOException | NumberFormatException e) {
			entries.add(new String[] { "Error", "The log file " + file + " cannot be read: " + e, "", "" });
		}
		Collections.reverse(entries);
		return entries;
	}

	@Override
	public void setFocus() {
		mViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		Platform.removeLogListener(mListener);
		super.dispose();
	}
}

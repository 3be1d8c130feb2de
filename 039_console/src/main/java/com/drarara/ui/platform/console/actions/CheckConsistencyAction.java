/*
 * Command handler that runs a full consistency check on the model design and repository MDA
 * domains and logs the combined findings. It writes one info line when there are none, otherwise
 * one error line per finding.
 */
package com.drarara.ui.platform.console.actions;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.slf4j.LoggerFactory;

public class CheckConsistencyAction extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final MDADomainManager manager = ManagedServices.instance().getDomainManager();

		// The lists are concatenated in order, model design first; the Guava builder rejects null
		// entries, so a null finding would throw here.
		final List<String> list = ImmutableList.<String> builder()
				.addAll(manager.getDomain("com.drarara.mda.domain.modeldesign").getConsistencyChecker().checkFull())
				.addAll(manager.getDomain("com.drarara.mda.domain.repository").getConsistencyChecker().checkFull())
				.build();
		// For example, three findings yield three error lines and no info line.
		if (list.isEmpty()) {
			LoggerFactory.getLogger(getClass()).info("Consistency Check: no error");
		} else {
			list.forEach(error -> LoggerFactory.getLogger(getClass()).error("Consistency Check:" + error));
		}
		return null;
	}
}

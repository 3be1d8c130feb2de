/*
 * Provides field-assist proposals for SemQL attribute paths typed in text. getProposals calls
 * findAttrStart to walk back from the cursor over letters, digits and dots, and treats that
 * fragment as the typed prefix. It asks findProposals for SCALAR matches and wraps each match as a
 * proposal. The content inserted is the attribute's SemQL text, and the shown label comes from the
 * optional label provider.
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class ExpressionContentProposalProvider implements
IContentProposalProvider {

	private SemQLAttributeExpressionProvider mSemQLAttrProvider;
	/**
	 * Optional; when null, the SemQL text is used as the label.
	 */
	private LabelProvider mLabelProvider;

	public ExpressionContentProposalProvider(
			final SemQLAttributeExpressionProvider pSemQLAttrProvider,
			final LabelProvider pLabelProvider) {
		mSemQLAttrProvider = pSemQLAttrProvider;
		mLabelProvider = pLabelProvider;
	}

	@Override
	public IContentProposal[] getProposals(final String pContents,
			final int pPosition) {
		final int attrStart = findAttrStart(pContents, pPosition);

		// For example, "a + city.na" with the cursor at 11 gives start 4 and fragment "city.na".
		final String attrString = pContents.substring(attrStart, pPosition);
		final List<SemQLAttributeExpression> proposals = SemQLAttrExpressionUtil
				.findProposals(mSemQLAttrProvider, attrString,
						AttributeExpressionType.SCALAR);
		final IContentProposal[] result = new IContentProposal[proposals.size()];
		for (int i = 0; i < result.length; i++) {
			final SemQLAttributeExpression attr = proposals.get(i);
			String label = null;
			if (mLabelProvider != null) {
				label = mLabelProvider.getText(attr);
			} else {
				label = attr.getSemQLText();
			}
			// The label is only displayed, and the SemQL text is what gets inserted.
			result[i] = new ContentProposal(attr.getSemQLText(), label);
		}

		return result;
	}

	/**
	 * Returns the start of the run of attribute characters ending just before pPosition. It
	 * returns pPosition itself when the preceding character is not one of them, and 0 when the run
	 * reaches the start of the text or pPosition is 0.
	 */
	public int findAttrStart(final String pContents, final int pPosition) {
		int attrStart = pPosition;
		for (int i = pPosition - 1; i >= 0; i--) {
			if (!isAttrChar(pContents.charAt(i))) {
				return attrStart;
			}
			attrStart = i;
		}
		return 0;
	}

	private boolean isAttrChar(final char pCharAt) {
		// Only ASCII letters, digits and '.' count, so an underscore or a space ends the fragment.
		if ((pCharAt >= 'a' && pCharAt <= 'z')
				|| (pCharAt >= 'A' && pCharAt <= 'Z')
				|| (pCharAt >= '0' && pCharAt <= '9') || pCharAt == '.') {
			return true;
		} else {
			return false;
		}
	}

}

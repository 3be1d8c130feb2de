/*
 * Converts between the source and target lists of a picker of attribute expressions. A target
 * element is the very object it came from, and two expressions count as the same when their SemQL
 * text is equal. The class filters the source list against the targets, and moves single matches
 * out of the current source list or back into it.
 */
package com.drarara.ui.platform.commons.wizard;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.ui.commons.util.widgets.elempicker.IElementPickerConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Convertit un element semql en lui-même
 *
 */
public class SemQLAttrElementPickerConverter
	implements IElementPickerConverter<SemQLAttributeExpression, SemQLAttributeExpression>
{

	@Override
	public SemQLAttributeExpression createTargetElement(
		final SemQLAttributeExpression pSourceElement)
	{
		return pSourceElement;
	}
	
	/**
	 * Returns a new list holding the source elements whose text matches no target, in source
	 * order; neither input list is changed.
	 */
	public List<SemQLAttributeExpression> filterSourceElements(List<SemQLAttributeExpression> pSourceElements,List<SemQLAttributeExpression> pTargetElements)
	{
		List<SemQLAttributeExpression> result = new ArrayList<SemQLAttributeExpression>();
		for(SemQLAttributeExpression s: pSourceElements)
		{
				if(!contains(s,pTargetElements))
				{
					result.add(s);
				}
		}
		return result;

	}
	
	/**
	 * Matching is by SemQL text rather than object identity, so distinct objects with equal text
	 * count as present.
	 */
	private boolean contains(SemQLAttributeExpression s,List<SemQLAttributeExpression> l)
	{
		for(SemQLAttributeExpression t:l)
		{
			if(t.getSemQLText().equals(s.getSemQLText()))
					return true;
		}
		return false;
	}
	

	/**
	 * Removes only the first entry whose text matches, working in place, and returns right after
	 * the removal, so the shifted indices never matter. Nothing happens when no entry matches.
	 */
	@Override
	public void filterSourceElements(
		final List<SemQLAttributeExpression> pSourceElements,
		final SemQLAttributeExpression pTargetElement)
	{
		final String targetExpression = pTargetElement.getSemQLText();
		for (int cpt = 0; cpt < pSourceElements.size(); cpt++)
		{
			if (targetExpression.equals(pSourceElements.get(cpt).getSemQLText()))
			{
				pSourceElements.remove(cpt);
				return;
			}
		}
	}

	/**
	 * Looks up the first element of the full list whose text matches and appends it to the end of
	 * the current list. It does not restore the element's earlier position, and it adds nothing
	 * when there is no match.
	 */
	@Override
	public void addSourceElements(
		final List<SemQLAttributeExpression> pAllSourceElements,
		final List<SemQLAttributeExpression> pCurentSourceElements,
		final SemQLAttributeExpression pTargetElement)
	{
		final String targetExpression = pTargetElement.getSemQLText();
		for (final SemQLAttributeExpression semQLAttributeExpression : pAllSourceElements)
		{
			if (targetExpression.equals(semQLAttributeExpression.getSemQLText()))
			{
				pCurentSourceElements.add(semQLAttributeExpression);
				return;
			}
		}

	}

}

/*
 * Numeric report field that holds decoration strings placed around its value: fixed text, fill and
 * prefix on the left, and suffix, fill and fixed text on the right. Four of these have a reserve
 * counterpart that toString does not read. The constructor marks the field numeric and sets its
 * object kind. toString assembles the decorated display text.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class NumericField extends Field
{
	private String fixedLeft;

	private String fixedLeftReserve;

	private String fixedRight;

	private String fixedRightReserve;

	private String leftFill;

	private String rightFill;

	private String prefix;

	private String prefixReserve;

	private String suffix;

	private String suffixReserve;

	public NumericField()
	{
		this.setNumeric(true);
		this.setObjectType(ReportObjectInstanceKind.numberField);
	}

	public String getFixedLeft()
	{
		return fixedLeft;
	}

	public String getFixedLeftReserve()
	{
		return fixedLeftReserve;
	}

	public String getFixedRight()
	{
		return fixedRight;
	}

	public String getFixedRightReserve()
	{
		return fixedRightReserve;
	}

	public String getLeftFill()
	{
		return leftFill;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getPrefixReserve()
	{
		return prefixReserve;
	}

	public String getRightFill()
	{
		return rightFill;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getSuffixReserve()
	{
		return suffixReserve;
	}

	public void setFixedLeft(String newFixedLeft)
	{
		fixedLeft = newFixedLeft;
	}

	public void setFixedLeftReserve(String newFixedLeftReserve)
	{
		fixedLeftReserve = newFixedLeftReserve;
	}

	public void setFixedRight(String newFixedRight)
	{
		fixedRight = newFixedRight;
	}

	public void setFixedRightReserve(String newFixedRightReserve)
	{
		fixedRightReserve = newFixedRightReserve;
	}

	public void setLeftFill(String newLeftFill)
	{
		leftFill = newLeftFill;
	}

	public void setPrefix(String newPrefix)
	{
		prefix = newPrefix;
	}

	public void setPrefixReserve(String newPrefixReserve)
	{
		prefixReserve = newPrefixReserve;
	}

	public void setRightFill(String newRightFill)
	{
		rightFill = newRightFill;
	}

	public void setSuffix(String newSuffix)
	{
		suffix = newSuffix;
	}

	public void setSuffixReserve(String newSuffixReserve)
	{
		suffixReserve = newSuffixReserve;
	}

	public String toString()
	{
		// Decorates only the first line, in a fixed order. With fixedLeft "[", prefix "$", first
		// line "12", fixedRight "]" and the other strings empty, the result is "[$12]". Empty
		// decorations are skipped by the length checks. With no lines, or an empty first line, the
		// result is an empty string.
		String text = new String();
		if (this.getLinesOfText().size() > 0)
		{
			// Decorate only the first line of text
			if (((String) (this.getLinesOfText()).firstElement()).length() > 0)
			{
				if (fixedLeft.length() > 0)
				{
					text += fixedLeft;
				}
				if (leftFill.length() > 0)
				{
					text += leftFill;
				}
				if (prefix.length() > 0)
				{
					text += prefix;
				}
				text += (String) (this.getLinesOfText()).firstElement();
				if (suffix.length() > 0)
				{
					text += suffix;
				}
				if (rightFill.length() > 0)
				{
					text += rightFill;
				}
				if (fixedRight.length() > 0)
				{
					text += fixedRight;
				}
			}
		}
		return text;
	}
}

// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.reports.crprompting;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.dranetor.reports.common.value.FormulaValue;
import com.torvevia.lov.ILOVContext;
import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVRowset;
import com.torvevia.lov.LOVContext;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

/**
 * Display formatting of prompt values and the kind of a list of values.
 */
public final class PromptingUtils {

    private PromptingUtils() {
    }

    /**
     * The value as shown to a user of the locale (the default locale when null): numbers with
     * the locale's separators, currency with two decimals, dates and times in the locale's medium
     * style. "" for null; a range shows its ends joined by " - ".
     */
    public static String getFormattedPromptValue(IPromptValue value, Locale locale) {
        if (value == null || value.isNull()) {
            return "";
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (value instanceof IPromptValue.IRange) {
            IPromptValue.IRange range = (IPromptValue.IRange) value;
            return getFormattedPromptValue(range.getStartValue(), locale) + " - "
                    + getFormattedPromptValue(range.getEndValue(), locale);
        }
        if (!(value instanceof CRPromptValue.Discrete)) {
            return value.toString();
        }
        FormulaValue fv = ((CRPromptValue.Discrete) value).getFormulaValue();
        Object v = fv.getValue();
        PromptValueType type = fv.getType();
        if (v instanceof BigDecimal) {
            NumberFormat nf = NumberFormat.getNumberInstance(locale);
            if (type == PromptValueType.currency) {
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);
            } else {
                nf.setMaximumFractionDigits(Math.max(0, ((BigDecimal) v).scale()));
            }
            return nf.format(v);
        }
        if (v instanceof Date) {
            DateFormat df;
            if (type == PromptValueType.date) {
                df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            } else if (type == PromptValueType.time) {
                df = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            } else {
                df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
            }
            return df.format((Date) v);
        }
        return v.toString();
    }

    /**
     * True when the prompt's list of values shows descriptions only.
     */
    public static boolean isHideLOVValue(IPrompt prompt) {
        return prompt != null && prompt.getHideLOVValue();
    }

    /** True for a source that queries its values. */
    public static boolean isDynamic(ILOVDataSource dataSource) {
        return dataSource != null && dataSource.isDynamic();
    }

    /** True for a source with a fixed list of values. */
    public static boolean isStatic(ILOVDataSource dataSource) {
        return dataSource != null && !dataSource.isDynamic();
    }

    /**
     * All rows (ILOVRowset.ILOVRow elements) of the prompt's fixed list of values; null for a
     * dynamic or missing source, or when the rows cannot be read.
     */
    public static List getStaticLOVRows(IPrompt prompt, ILOVDataSource dataSource) {
        if (prompt == null || !isStatic(dataSource)) {
            return null;
        }
        ILOVRowset rowset;
        try {
            ILOVContext context = new LOVContext(prompt, null, null);
            context.setFetchLiveData(false);
            rowset = dataSource.getLOVRowset(context);
        } catch (PromptingException e) {
            return null;
        }
        if (rowset == null) {
            return null;
        }
        List rows = new ArrayList();
        while (rowset.next()) {
            rows.add(rowset.getRow());
        }
        return rows;
    }
}

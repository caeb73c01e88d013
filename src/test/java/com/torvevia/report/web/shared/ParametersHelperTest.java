/*
 * Feeds prompt text to ParametersHelper.setParameterFieldValue for a number field. Each accepted
 * call appends one value to the shared Values: a discrete value, then a range. A bad number throws
 * and adds nothing.
 */
package com.torvevia.report.web.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;

class ParametersHelperTest {

    @Test
    void promptedTextIsConvertedToTheFieldsTypeAndABadNumberIsRefused() throws Exception {
        ParameterField amount = new ParameterField();
        amount.setName("MinAmount");
        amount.setType(FieldValueType.numberField);
        Values values = new Values();

        // With Locale.US the comma is read as a grouping separator, so "1,250.5" becomes 1250.5.
        ParametersHelper.setParameterFieldValue(amount, values, "1,250.5", Locale.US);
        // The "[" gives an inclusive lower bound of 100, and nothing after the range marker leaves
        // the upper bound as noBound.
        ParametersHelper.setParameterFieldValue(amount, values, "[100_crRANGE_)", Locale.US);
        assertEquals(1250.5, ((Number) ((IParameterFieldDiscreteValue) values.getValue(0)).getValue()).doubleValue());
        IParameterFieldRangeValue range = (IParameterFieldRangeValue) values.getValue(1);
        assertEquals(100L, ((Number) range.getBeginValue()).longValue());
        assertEquals(RangeValueBoundType.inclusive, range.getLowerBoundType());
        assertEquals(RangeValueBoundType.noBound, range.getUpperBoundType());

        ReportSDKParameterFieldException refused = assertThrows(ReportSDKParameterFieldException.class,
                () -> ParametersHelper.setParameterFieldValue(amount, values, "abc", Locale.US));
        // The message is the same resource text that the resource-manager test expects.
        assertEquals("The parameter value abc is not valid.", refused.getMessage());
        // The count is still 2 because the refused call appended nothing.
        assertEquals(2, values.size());
    }
}

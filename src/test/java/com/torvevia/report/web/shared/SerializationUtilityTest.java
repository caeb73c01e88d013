/*
 * Builds a Fields list holding one string parameter with the current value "North", round-trips it
 * through SerializationUtility's XML form and checks that the result is equal, keeps the field
 * type and keeps the discrete value.
 */
package com.torvevia.report.web.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;

class SerializationUtilityTest {

    @Test
    void parameterValuesKeptInViewStateComeBackEqual() throws Exception {
        ParameterField field = new ParameterField();
        field.setName("Region");
        field.setType(FieldValueType.stringField);
        ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
        value.setValue("North");
        Values values = new Values();
        values.add(value);
        field.setCurrentValues(values);
        Fields fields = new Fields();
        fields.add(field);

        // The object goes to XML text and straight back, the same path the parameter values take
        // when they are kept in view state.
        Object back = SerializationUtility.getObjectFromXML(SerializationUtility.getXMLFromObject(fields));

        // Equality is checked on the whole Fields list first. The casts below then confirm the
        // concrete types that were rebuilt.
        assertEquals(fields, back);
        ParameterField read = (ParameterField) ((Fields) back).get(0);
        assertEquals(FieldValueType.stringField, read.getType());
        assertEquals("North", ((ParameterFieldDiscreteValue) read.getCurrentValues().get(0)).getValue());
    }
}

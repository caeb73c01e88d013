// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import java.io.Serializable;
import java.util.Objects;

public class Field implements IField, Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String formulaForm;
    private String headingText;
    private boolean isRecurring;
    private FieldKind kind = FieldKind.unknown;
    private int length;
    private FieldValueType type = FieldValueType.unknownField;
    private PropertyBag attributes = new PropertyBag();

    public Field() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormulaForm() {
        return formulaForm;
    }

    public String getHeadingText() {
        return headingText;
    }

    public boolean getIsRecurring() {
        return isRecurring;
    }

    public FieldKind getKind() {
        return kind;
    }

    public void setKind(FieldKind kind) {
        this.kind = kind;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public FieldValueType getType() {
        return type;
    }

    public void setType(FieldValueType type) {
        this.type = type;
    }

    public PropertyBag getAttributes() {
        return attributes;
    }

    public void setAttributes(PropertyBag attributes) {
        this.attributes = attributes;
    }

    public Object clone(boolean deep) {
        Field copy = new Field();
        copy.copyFrom(this, deep);
        return copy;
    }

    // Takes over the state of src; with deep set, the attribute bag is copied too.
    protected void copyFrom(Field src, boolean deep) {
        name = src.name;
        description = src.description;
        formulaForm = src.formulaForm;
        headingText = src.headingText;
        isRecurring = src.isRecurring;
        kind = src.kind;
        length = src.length;
        type = src.type;
        attributes = (deep && src.attributes != null) ? (PropertyBag) src.attributes.clone(true) : src.attributes;
    }

    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Field that = (Field) other;
        return Objects.equals(name, that.name) && Objects.equals(description, that.description)
                && Objects.equals(formulaForm, that.formulaForm) && Objects.equals(headingText, that.headingText)
                && isRecurring == that.isRecurring && Objects.equals(kind, that.kind) && length == that.length
                && Objects.equals(type, that.type) && Objects.equals(attributes, that.attributes);
    }

    public int hashCode() {
        return Objects.hash(name, type);
    }
}

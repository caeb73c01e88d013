/*
 * Defines a closed set of shared element-type instances, each holding an integer code from 0 to 98
 * that indexes HtmlWriter.tagNames, as FontStyleHtmlWriter.writeElement does with
 * tagNames[element.getTagCode()]. TAG_CODE_n gives the raw numbers and TAG_n the shared instances
 * built from them. Named aliases such as DIV or TD point at those same instances rather than
 * creating new ones. Equality and hashing depend only on the code, so two instances with the same
 * code compare equal whether or not they are the same object.
 */
package com.torvevia.report.htmlrender;

/**
 * Package-private and final, so its public members are visible only inside this package and no
 * subclass can add codes.
 */
final class HtmlElementType {

    // TAG_CODE constants
    public static final int TAG_CODE_0 = 0;
    /**
     * Each constant equals its suffix, running from 0 to 98 without gaps. The numbers double as
     * tagNames indices, so this list and that array must stay in the same order.
     */
    public static final int TAG_CODE_1 = 1;
    public static final int TAG_CODE_2 = 2;
    public static final int TAG_CODE_3 = 3;
    public static final int TAG_CODE_4 = 4;
    public static final int TAG_CODE_5 = 5;
    public static final int TAG_CODE_6 = 6;
    public static final int TAG_CODE_7 = 7;
    public static final int TAG_CODE_8 = 8;
    public static final int TAG_CODE_9 = 9;
    public static final int TAG_CODE_10 = 10;
    public static final int TAG_CODE_11 = 11;
    public static final int TAG_CODE_12 = 12;
    public static final int TAG_CODE_13 = 13;
    public static final int TAG_CODE_14 = 14;
    public static final int TAG_CODE_15 = 15;
    public static final int TAG_CODE_16 = 16;
    public static final int TAG_CODE_17 = 17;
    public static final int TAG_CODE_18 = 18;
    public static final int TAG_CODE_19 = 19;
    public static final int TAG_CODE_20 = 20;
    public static final int TAG_CODE_21 = 21;
    public static final int TAG_CODE_22 = 22;
    public static final int TAG_CODE_23 = 23;
    public static final int TAG_CODE_24 = 24;
    /**
     * FontStyleHtmlWriter tests getTagCode() == 25 and indexes tagNames with literal numbers such
     * as 1, 51, 65, 76 and 25, so renumbering here changes its behaviour even though it never
     * names these constants.
     */
    public static final int TAG_CODE_25 = 25;
    public static final int TAG_CODE_26 = 26;
    public static final int TAG_CODE_27 = 27;
    public static final int TAG_CODE_28 = 28;
    public static final int TAG_CODE_29 = 29;
    public static final int TAG_CODE_30 = 30;
    public static final int TAG_CODE_31 = 31;
    public static final int TAG_CODE_32 = 32;
    public static final int TAG_CODE_33 = 33;
    public static final int TAG_CODE_34 = 34;
    public static final int TAG_CODE_35 = 35;
    public static final int TAG_CODE_36 = 36;
    public static final int TAG_CODE_37 = 37;
    public static final int TAG_CODE_38 = 38;
    public static final int TAG_CODE_39 = 39;
    public static final int TAG_CODE_40 = 40;
    public static final int TAG_CODE_41 = 41;
    public static final int TAG_CODE_42 = 42;
    public static final int TAG_CODE_43 = 43;
    public static final int TAG_CODE_44 = 44;
    public static final int TAG_CODE_45 = 45;
    public static final int TAG_CODE_46 = 46;
    public static final int TAG_CODE_47 = 47;
    public static final int TAG_CODE_48 = 48;
    public static final int TAG_CODE_49 = 49;
    public static final int TAG_CODE_50 = 50;
    public static final int TAG_CODE_51 = 51;
    public static final int TAG_CODE_52 = 52;
    public static final int TAG_CODE_53 = 53;
    public static final int TAG_CODE_54 = 54;
    public static final int TAG_CODE_55 = 55;
    public static final int TAG_CODE_56 = 56;
    public static final int TAG_CODE_57 = 57;
    public static final int TAG_CODE_58 = 58;
    public static final int TAG_CODE_59 = 59;
    public static final int TAG_CODE_60 = 60;
    public static final int TAG_CODE_61 = 61;
    public static final int TAG_CODE_62 = 62;
    public static final int TAG_CODE_63 = 63;
    public static final int TAG_CODE_64 = 64;
    public static final int TAG_CODE_65 = 65;
    public static final int TAG_CODE_66 = 66;
    public static final int TAG_CODE_67 = 67;
    public static final int TAG_CODE_68 = 68;
    public static final int TAG_CODE_69 = 69;
    public static final int TAG_CODE_70 = 70;
    public static final int TAG_CODE_71 = 71;
    public static final int TAG_CODE_72 = 72;
    public static final int TAG_CODE_73 = 73;
    public static final int TAG_CODE_74 = 74;
    public static final int TAG_CODE_75 = 75;
    public static final int TAG_CODE_76 = 76;
    public static final int TAG_CODE_77 = 77;
    public static final int TAG_CODE_78 = 78;
    public static final int TAG_CODE_79 = 79;
    public static final int TAG_CODE_80 = 80;
    public static final int TAG_CODE_81 = 81;
    public static final int TAG_CODE_82 = 82;
    public static final int TAG_CODE_83 = 83;
    public static final int TAG_CODE_84 = 84;
    public static final int TAG_CODE_85 = 85;
    public static final int TAG_CODE_86 = 86;
    public static final int TAG_CODE_87 = 87;
    public static final int TAG_CODE_88 = 88;
    public static final int TAG_CODE_89 = 89;
    public static final int TAG_CODE_90 = 90;
    public static final int TAG_CODE_91 = 91;
    public static final int TAG_CODE_92 = 92;
    public static final int TAG_CODE_93 = 93;
    public static final int TAG_CODE_94 = 94;
    public static final int TAG_CODE_95 = 95;
    public static final int TAG_CODE_96 = 96;
    public static final int TAG_CODE_97 = 97;
    public static final int TAG_CODE_98 = 98;

    // simply constant mapping based on the tag string array order
    private int tagCode = 0;

    /**
     * One shared instance per code, created when the class is initialised. An alias and its TAG_n
     * are the same object, so == holds between them, while equals also matches any other instance
     * with the same code.
     */
    public static final HtmlElementType TAG_0 = new HtmlElementType(TAG_CODE_0);
    public static final HtmlElementType TAG_1 = new HtmlElementType(TAG_CODE_1);
    public static final HtmlElementType TAG_2 = new HtmlElementType(TAG_CODE_2);
    public static final HtmlElementType TAG_3 = new HtmlElementType(TAG_CODE_3);
    public static final HtmlElementType TAG_4 = new HtmlElementType(TAG_CODE_4);
    public static final HtmlElementType TAG_5 = new HtmlElementType(TAG_CODE_5);
    public static final HtmlElementType TAG_6 = new HtmlElementType(TAG_CODE_6);
    public static final HtmlElementType TAG_7 = new HtmlElementType(TAG_CODE_7);
    public static final HtmlElementType TAG_8 = new HtmlElementType(TAG_CODE_8);
    public static final HtmlElementType TAG_9 = new HtmlElementType(TAG_CODE_9);
    public static final HtmlElementType TAG_10 = new HtmlElementType(TAG_CODE_10);
    public static final HtmlElementType TAG_11 = new HtmlElementType(TAG_CODE_11);
    public static final HtmlElementType TAG_12 = new HtmlElementType(TAG_CODE_12);
    public static final HtmlElementType TAG_13 = new HtmlElementType(TAG_CODE_13);
    public static final HtmlElementType TAG_14 = new HtmlElementType(TAG_CODE_14);
    public static final HtmlElementType TAG_15 = new HtmlElementType(TAG_CODE_15);
    public static final HtmlElementType TAG_16 = new HtmlElementType(TAG_CODE_16);
    public static final HtmlElementType TAG_17 = new HtmlElementType(TAG_CODE_17);
    public static final HtmlElementType TAG_18 = new HtmlElementType(TAG_CODE_18);
    public static final HtmlElementType TAG_19 = new HtmlElementType(TAG_CODE_19);
    public static final HtmlElementType TAG_20 = new HtmlElementType(TAG_CODE_20);
    public static final HtmlElementType TAG_21 = new HtmlElementType(TAG_CODE_21);
    public static final HtmlElementType TAG_22 = new HtmlElementType(TAG_CODE_22);
    public static final HtmlElementType TAG_23 = new HtmlElementType(TAG_CODE_23);
    public static final HtmlElementType TAG_24 = new HtmlElementType(TAG_CODE_24);
    /**
     * DIV, PART_OBJECT and HTML40_FOR_TAG_0 all refer to this instance, so a renderer cannot tell
     * them apart either by identity or by equals.
     */
    public static final HtmlElementType TAG_25 = new HtmlElementType(TAG_CODE_25);
    public static final HtmlElementType TAG_26 = new HtmlElementType(TAG_CODE_26);
    public static final HtmlElementType TAG_27 = new HtmlElementType(TAG_CODE_27);
    public static final HtmlElementType TAG_28 = new HtmlElementType(TAG_CODE_28);
    public static final HtmlElementType TAG_29 = new HtmlElementType(TAG_CODE_29);
    public static final HtmlElementType TAG_30 = new HtmlElementType(TAG_CODE_30);
    public static final HtmlElementType TAG_31 = new HtmlElementType(TAG_CODE_31);
    public static final HtmlElementType TAG_32 = new HtmlElementType(TAG_CODE_32);
    public static final HtmlElementType TAG_33 = new HtmlElementType(TAG_CODE_33);
    public static final HtmlElementType TAG_34 = new HtmlElementType(TAG_CODE_34);
    public static final HtmlElementType TAG_35 = new HtmlElementType(TAG_CODE_35);
    public static final HtmlElementType TAG_36 = new HtmlElementType(TAG_CODE_36);
    public static final HtmlElementType TAG_37 = new HtmlElementType(TAG_CODE_37);
    public static final HtmlElementType TAG_38 = new HtmlElementType(TAG_CODE_38);
    public static final HtmlElementType TAG_39 = new HtmlElementType(TAG_CODE_39);
    public static final HtmlElementType TAG_40 = new HtmlElementType(TAG_CODE_40);
    public static final HtmlElementType TAG_41 = new HtmlElementType(TAG_CODE_41);
    public static final HtmlElementType TAG_42 = new HtmlElementType(TAG_CODE_42);
    public static final HtmlElementType TAG_43 = new HtmlElementType(TAG_CODE_43);
    public static final HtmlElementType TAG_44 = new HtmlElementType(TAG_CODE_44);
    public static final HtmlElementType TAG_45 = new HtmlElementType(TAG_CODE_45);
    public static final HtmlElementType TAG_46 = new HtmlElementType(TAG_CODE_46);
    public static final HtmlElementType TAG_47 = new HtmlElementType(TAG_CODE_47);
    public static final HtmlElementType TAG_48 = new HtmlElementType(TAG_CODE_48);
    public static final HtmlElementType TAG_49 = new HtmlElementType(TAG_CODE_49);
    public static final HtmlElementType TAG_50 = new HtmlElementType(TAG_CODE_50);
    public static final HtmlElementType TAG_51 = new HtmlElementType(TAG_CODE_51);
    public static final HtmlElementType TAG_52 = new HtmlElementType(TAG_CODE_52);
    public static final HtmlElementType TAG_53 = new HtmlElementType(TAG_CODE_53);
    public static final HtmlElementType TAG_54 = new HtmlElementType(TAG_CODE_54);
    public static final HtmlElementType TAG_55 = new HtmlElementType(TAG_CODE_55);
    public static final HtmlElementType TAG_56 = new HtmlElementType(TAG_CODE_56);
    public static final HtmlElementType TAG_57 = new HtmlElementType(TAG_CODE_57);
    public static final HtmlElementType TAG_58 = new HtmlElementType(TAG_CODE_58);
    public static final HtmlElementType TAG_59 = new HtmlElementType(TAG_CODE_59);
    public static final HtmlElementType TAG_60 = new HtmlElementType(TAG_CODE_60);
    public static final HtmlElementType TAG_61 = new HtmlElementType(TAG_CODE_61);
    public static final HtmlElementType TAG_62 = new HtmlElementType(TAG_CODE_62);
    public static final HtmlElementType TAG_63 = new HtmlElementType(TAG_CODE_63);
    public static final HtmlElementType TAG_64 = new HtmlElementType(TAG_CODE_64);
    public static final HtmlElementType TAG_65 = new HtmlElementType(TAG_CODE_65);
    public static final HtmlElementType TAG_66 = new HtmlElementType(TAG_CODE_66);
    public static final HtmlElementType TAG_67 = new HtmlElementType(TAG_CODE_67);
    public static final HtmlElementType TAG_68 = new HtmlElementType(TAG_CODE_68);
    public static final HtmlElementType TAG_69 = new HtmlElementType(TAG_CODE_69);
    public static final HtmlElementType TAG_70 = new HtmlElementType(TAG_CODE_70);
    public static final HtmlElementType TAG_71 = new HtmlElementType(TAG_CODE_71);
    public static final HtmlElementType TAG_72 = new HtmlElementType(TAG_CODE_72);
    public static final HtmlElementType TAG_73 = new HtmlElementType(TAG_CODE_73);
    public static final HtmlElementType TAG_74 = new HtmlElementType(TAG_CODE_74);
    public static final HtmlElementType TAG_75 = new HtmlElementType(TAG_CODE_75);
    public static final HtmlElementType TAG_76 = new HtmlElementType(TAG_CODE_76);
    public static final HtmlElementType TAG_77 = new HtmlElementType(TAG_CODE_77);
    public static final HtmlElementType TAG_78 = new HtmlElementType(TAG_CODE_78);
    public static final HtmlElementType TAG_79 = new HtmlElementType(TAG_CODE_79);
    public static final HtmlElementType TAG_80 = new HtmlElementType(TAG_CODE_80);
    public static final HtmlElementType TAG_81 = new HtmlElementType(TAG_CODE_81);
    /**
     * FontStyleHtmlWriter writes this instance as the wrapper around a 25 element, queuing border,
     * spacing, padding and width attributes before it.
     */
    public static final HtmlElementType TAG_82 = new HtmlElementType(TAG_CODE_82);
    public static final HtmlElementType TAG_83 = new HtmlElementType(TAG_CODE_83);
    public static final HtmlElementType TAG_84 = new HtmlElementType(TAG_CODE_84);
    public static final HtmlElementType TAG_85 = new HtmlElementType(TAG_CODE_85);
    public static final HtmlElementType TAG_86 = new HtmlElementType(TAG_CODE_86);
    /**
     * Code 87 has no alias here, yet FontStyleHtmlWriter treats it like 84 for inherited fonts,
     * height, table width, width, align and background.
     */
    public static final HtmlElementType TAG_87 = new HtmlElementType(TAG_CODE_87);
    public static final HtmlElementType TAG_88 = new HtmlElementType(TAG_CODE_88);
    public static final HtmlElementType TAG_89 = new HtmlElementType(TAG_CODE_89);
    public static final HtmlElementType TAG_90 = new HtmlElementType(TAG_CODE_90);
    public static final HtmlElementType TAG_91 = new HtmlElementType(TAG_CODE_91);
    public static final HtmlElementType TAG_92 = new HtmlElementType(TAG_CODE_92);
    public static final HtmlElementType TAG_93 = new HtmlElementType(TAG_CODE_93);
    public static final HtmlElementType TAG_94 = new HtmlElementType(TAG_CODE_94);
    public static final HtmlElementType TAG_95 = new HtmlElementType(TAG_CODE_95);
    public static final HtmlElementType TAG_96 = new HtmlElementType(TAG_CODE_96);
    public static final HtmlElementType TAG_97 = new HtmlElementType(TAG_CODE_97);
    public static final HtmlElementType TAG_98 = new HtmlElementType(TAG_CODE_98);

    // Names the renderers use, each one of the shared instances above.
    public static final HtmlElementType ANCHOR = TAG_1;
    public static final HtmlElementType BOLD = TAG_5;
    /**
     * Code 12 is one of the tags on which FontStyleHtmlWriter places width, align and background
     * attributes.
     */
    public static final HtmlElementType BODY = TAG_12;
    public static final HtmlElementType BR = TAG_13;
    public static final HtmlElementType DIV = TAG_25;
    public static final HtmlElementType EMBED = TAG_29;
    public static final HtmlElementType FONT = TAG_31;
    public static final HtmlElementType HTML = TAG_43;
    /**
     * Code 46 receives cell padding, height and table width from FontStyleHtmlWriter, but never
     * width, align or background.
     */
    public static final HtmlElementType IMG = TAG_46;
    public static final HtmlElementType NOBR = TAG_59;
    public static final HtmlElementType OBJECT = TAG_62;
    public static final HtmlElementType PARAM = TAG_66;
    public static final HtmlElementType SPAN = TAG_76;
    /**
     * The same object as SPAN, so an indent span cannot be told apart from any other span by its
     * element type.
     */
    public static final HtmlElementType INDENT_SPAN = TAG_76;
    public static final HtmlElementType TABLE = TAG_82;
    /**
     * TD, CELL and TABLE_CELL are one instance with code 84, which FontStyleHtmlWriter gives the
     * merged font state of all enclosing containers.
     */
    public static final HtmlElementType TD = TAG_84;
    public static final HtmlElementType CELL = TAG_84;
    public static final HtmlElementType TABLE_CELL = TAG_84;
    /**
     * TR, ROW and TABLE_ROW share code 90. FontStyleHtmlWriter lets it carry width, align and
     * background and push an inheritable font state, but not height, and it writes no font tags
     * for the row itself.
     */
    public static final HtmlElementType TR = TAG_90;
    public static final HtmlElementType ROW = TAG_90;
    public static final HtmlElementType TABLE_ROW = TAG_90;
    // A report part object is a plain div, without the report object tag mapping.
    public static final HtmlElementType PART_OBJECT = TAG_25;
    // Html40Writer writes these for the report object and paragraph tags.
    public static final HtmlElementType HTML40_FOR_TAG_0 = TAG_25;
    /**
     * Code 65 is one of the tags for which FontStyleHtmlWriter writes only the element's own font
     * tags, without inheriting from enclosing containers.
     */
    public static final HtmlElementType HTML40_FOR_TAG_2 = TAG_65;

    /**
     * Leaves tagCode at 0, so an instance built here equals TAG_0 and has the same hash.
     */
    HtmlElementType() {
    }

    /**
     * Private, so outside this class only the no-argument form can create instances. The code is
     * never changed after construction.
     */
    private HtmlElementType(int tagCode) {
        this.tagCode = tagCode;
    }

    public boolean equals(Object obj) throws ClassCastException {
        // Null gives false. Otherwise two element types are equal exactly when their codes match,
        // regardless of identity.
        if (obj == null) {
            return false;
        } else if (!(obj instanceof HtmlElementType)) {
            throw new ClassCastException();
        }
        HtmlElementType element = (HtmlElementType)obj;

        if (element.getTagCode() != this.getTagCode()) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Returning the code keeps hashing consistent with equals and gives distinct hashes to
        // distinct codes.
        return tagCode;
    }

    /**
     * The index into HtmlWriter.tagNames; for the shared instances it lies between 0 and 98.
     */
    int getTagCode()
    {
        return tagCode;
    }
}

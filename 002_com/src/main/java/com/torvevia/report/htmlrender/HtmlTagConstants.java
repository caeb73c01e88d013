/*
 * Defines element codes 0 to 98 as int constants and builds one shared instance for each code,
 * giving the HTML renderer an enum-like handle for every element it can write. Writer code passes
 * these instances, not raw ints. HtmlStyleWriter.writeElement reads getCode() to index TAG_NAMES
 * for the element's name, and compares it with TR to decide whether to wrap the element in a table
 * row and cell. Equality depends only on the stored code, so two instances with the same code
 * count as equal even when they are not the same object.
 */
package com.torvevia.report.htmlrender;

/**
 * Enumeration of HTML element codes; a code is the index of the element's name in the
 * element name table.
 */
final class HtmlTagConstants {
  /**
   * Each code is also the index of its element's name in TAG_NAMES. The value must stay equal to
   * that name's position: renumbering a constant changes which name every lookup with it returns.
   */
  public static final int TAG_0  = 0;
  public static final int TAG_1  = 1;
  public static final int TAG_2  = 2;
  public static final int TAG_3  = 3;
  public static final int TAG_4  = 4;
  public static final int TAG_5  = 5;
  public static final int TAG_6  = 6;
  public static final int TAG_7  = 7;
  public static final int TAG_8  = 8;
  public static final int TAG_9  = 9;
  public static final int TAG_10 = 10;
  public static final int TAG_11 = 11;
  public static final int TAG_12 = 12;
  public static final int TAG_13 = 13;
  public static final int TAG_14 = 14;
  public static final int TAG_15 = 15;
  public static final int TAG_16 = 16;
  public static final int TAG_17 = 17;
  public static final int TAG_18 = 18;
  public static final int TAG_19 = 19;
  public static final int TAG_20 = 20;
  public static final int TAG_21 = 21;
  public static final int TAG_22 = 22;
  public static final int TAG_23 = 23;
  public static final int TAG_24 = 24;
  /**
   * Code 25 is named TR rather than TAG_25. For this code, HtmlStyleWriter sets zero cell padding
   * and spacing, writes element 82, opens tr and td tags, and queues "</td></tr>" in its pending
   * output.
   */
  public static final int TR     = 25;
  public static final int TAG_26 = 26;
  public static final int TAG_27 = 27;
  public static final int TAG_28 = 28;
  public static final int TAG_29 = 29;
  public static final int TAG_30 = 30;
  public static final int TAG_31 = 31;
  public static final int TAG_32 = 32;
  public static final int TAG_33 = 33;
  public static final int TAG_34 = 34;
  public static final int TAG_35 = 35;
  public static final int TAG_36 = 36;
  public static final int TAG_37 = 37;
  public static final int TAG_38 = 38;
  public static final int TAG_39 = 39;
  public static final int TAG_40 = 40;
  public static final int TAG_41 = 41;
  public static final int TAG_42 = 42;
  public static final int TAG_43 = 43;
  public static final int TAG_44 = 44;
  public static final int TAG_45 = 45;
  public static final int TAG_46 = 46;
  public static final int TAG_47 = 47;
  public static final int TAG_48 = 48;
  public static final int TAG_49 = 49;
  public static final int TAG_50 = 50;
  public static final int TAG_51 = 51;
  public static final int TAG_52 = 52;
  public static final int TAG_53 = 53;
  public static final int TAG_54 = 54;
  public static final int TAG_55 = 55;
  public static final int TAG_56 = 56;
  public static final int TAG_57 = 57;
  public static final int TAG_58 = 58;
  public static final int TAG_59 = 59;
  public static final int TAG_60 = 60;
  public static final int TAG_61 = 61;
  public static final int TAG_62 = 62;
  public static final int TAG_63 = 63;
  public static final int TAG_64 = 64;
  public static final int TAG_65 = 65;
  public static final int TAG_66 = 66;
  public static final int TAG_67 = 67;
  public static final int TAG_68 = 68;
  public static final int TAG_69 = 69;
  public static final int TAG_70 = 70;
  public static final int TAG_71 = 71;
  public static final int TAG_72 = 72;
  public static final int TAG_73 = 73;
  public static final int TAG_74 = 74;
  public static final int TAG_75 = 75;
  public static final int TAG_76 = 76;
  public static final int TAG_77 = 77;
  public static final int TAG_78 = 78;
  public static final int TAG_79 = 79;
  public static final int TAG_80 = 80;
  public static final int TAG_81 = 81;
  public static final int TAG_82 = 82;
  public static final int TAG_83 = 83;
  public static final int TAG_84 = 84;
  public static final int TAG_85 = 85;
  public static final int TAG_86 = 86;
  public static final int TAG_87 = 87;
  public static final int TAG_88 = 88;
  public static final int TAG_89 = 89;
  public static final int TAG_90 = 90;
  public static final int TAG_91 = 91;
  public static final int TAG_92 = 92;
  public static final int TAG_93 = 93;
  public static final int TAG_94 = 94;
  public static final int TAG_95 = 95;
  public static final int TAG_96 = 96;
  public static final int TAG_97 = 97;
  public static final int TAG_98 = 98;
  /**
   * Starts at 0, so an instance made by the no-argument constructor holds code 0 and behaves as
   * element 0.
   */
  private int             code   = 0;

  /**
   * These instances are built during class initialization. The int constants above are
   * compile-time constants, so they already hold their values when these constructors run.
   * HtmlStyleWriter, for example, passes ELEMENT_TAG_82 to write the element that precedes a TR
   * row.
   */
  public static final HtmlTagConstants ELEMENT_TAG_0  = new HtmlTagConstants(TAG_0);
  public static final HtmlTagConstants ELEMENT_TAG_1  = new HtmlTagConstants(TAG_1);
  public static final HtmlTagConstants ELEMENT_TAG_2  = new HtmlTagConstants(TAG_2);
  public static final HtmlTagConstants ELEMENT_TAG_3  = new HtmlTagConstants(TAG_3);
  public static final HtmlTagConstants ELEMENT_TAG_4  = new HtmlTagConstants(TAG_4);
  public static final HtmlTagConstants ELEMENT_TAG_5  = new HtmlTagConstants(TAG_5);
  public static final HtmlTagConstants ELEMENT_TAG_6  = new HtmlTagConstants(TAG_6);
  public static final HtmlTagConstants ELEMENT_TAG_7  = new HtmlTagConstants(TAG_7);
  public static final HtmlTagConstants ELEMENT_TAG_8  = new HtmlTagConstants(TAG_8);
  public static final HtmlTagConstants ELEMENT_TAG_9  = new HtmlTagConstants(TAG_9);
  public static final HtmlTagConstants ELEMENT_TAG_10 = new HtmlTagConstants(TAG_10);
  public static final HtmlTagConstants ELEMENT_TAG_11 = new HtmlTagConstants(TAG_11);
  public static final HtmlTagConstants ELEMENT_TAG_12 = new HtmlTagConstants(TAG_12);
  public static final HtmlTagConstants ELEMENT_TAG_13 = new HtmlTagConstants(TAG_13);
  public static final HtmlTagConstants ELEMENT_TAG_14 = new HtmlTagConstants(TAG_14);
  public static final HtmlTagConstants ELEMENT_TAG_15 = new HtmlTagConstants(TAG_15);
  public static final HtmlTagConstants ELEMENT_TAG_16 = new HtmlTagConstants(TAG_16);
  public static final HtmlTagConstants ELEMENT_TAG_17 = new HtmlTagConstants(TAG_17);
  public static final HtmlTagConstants ELEMENT_TAG_18 = new HtmlTagConstants(TAG_18);
  public static final HtmlTagConstants ELEMENT_TAG_19 = new HtmlTagConstants(TAG_19);
  public static final HtmlTagConstants ELEMENT_TAG_20 = new HtmlTagConstants(TAG_20);
  public static final HtmlTagConstants ELEMENT_TAG_21 = new HtmlTagConstants(TAG_21);
  public static final HtmlTagConstants ELEMENT_TAG_22 = new HtmlTagConstants(TAG_22);
  public static final HtmlTagConstants ELEMENT_TAG_23 = new HtmlTagConstants(TAG_23);
  public static final HtmlTagConstants ELEMENT_TAG_24 = new HtmlTagConstants(TAG_24);
  /**
   * ELEMENT_TR carries code 25. Passing it to HtmlStyleWriter.writeElement selects the
   * row-wrapping branch, because that branch compares getCode() with TR.
   */
  public static final HtmlTagConstants ELEMENT_TR     = new HtmlTagConstants(TR);
  public static final HtmlTagConstants ELEMENT_TAG_26 = new HtmlTagConstants(TAG_26);
  public static final HtmlTagConstants ELEMENT_TAG_27 = new HtmlTagConstants(TAG_27);
  public static final HtmlTagConstants ELEMENT_TAG_28 = new HtmlTagConstants(TAG_28);
  public static final HtmlTagConstants ELEMENT_TAG_29 = new HtmlTagConstants(TAG_29);
  public static final HtmlTagConstants ELEMENT_TAG_30 = new HtmlTagConstants(TAG_30);
  public static final HtmlTagConstants ELEMENT_TAG_31 = new HtmlTagConstants(TAG_31);
  public static final HtmlTagConstants ELEMENT_TAG_32 = new HtmlTagConstants(TAG_32);
  public static final HtmlTagConstants ELEMENT_TAG_33 = new HtmlTagConstants(TAG_33);
  public static final HtmlTagConstants ELEMENT_TAG_34 = new HtmlTagConstants(TAG_34);
  public static final HtmlTagConstants ELEMENT_TAG_35 = new HtmlTagConstants(TAG_35);
  public static final HtmlTagConstants ELEMENT_TAG_36 = new HtmlTagConstants(TAG_36);
  public static final HtmlTagConstants ELEMENT_TAG_37 = new HtmlTagConstants(TAG_37);
  public static final HtmlTagConstants ELEMENT_TAG_38 = new HtmlTagConstants(TAG_38);
  public static final HtmlTagConstants ELEMENT_TAG_39 = new HtmlTagConstants(TAG_39);
  public static final HtmlTagConstants ELEMENT_TAG_40 = new HtmlTagConstants(TAG_40);
  public static final HtmlTagConstants ELEMENT_TAG_41 = new HtmlTagConstants(TAG_41);
  public static final HtmlTagConstants ELEMENT_TAG_42 = new HtmlTagConstants(TAG_42);
  public static final HtmlTagConstants ELEMENT_TAG_43 = new HtmlTagConstants(TAG_43);
  public static final HtmlTagConstants ELEMENT_TAG_44 = new HtmlTagConstants(TAG_44);
  public static final HtmlTagConstants ELEMENT_TAG_45 = new HtmlTagConstants(TAG_45);
  public static final HtmlTagConstants ELEMENT_TAG_46 = new HtmlTagConstants(TAG_46);
  public static final HtmlTagConstants ELEMENT_TAG_47 = new HtmlTagConstants(TAG_47);
  public static final HtmlTagConstants ELEMENT_TAG_48 = new HtmlTagConstants(TAG_48);
  public static final HtmlTagConstants ELEMENT_TAG_49 = new HtmlTagConstants(TAG_49);
  public static final HtmlTagConstants ELEMENT_TAG_50 = new HtmlTagConstants(TAG_50);
  public static final HtmlTagConstants ELEMENT_TAG_51 = new HtmlTagConstants(TAG_51);
  public static final HtmlTagConstants ELEMENT_TAG_52 = new HtmlTagConstants(TAG_52);
  public static final HtmlTagConstants ELEMENT_TAG_53 = new HtmlTagConstants(TAG_53);
  public static final HtmlTagConstants ELEMENT_TAG_54 = new HtmlTagConstants(TAG_54);
  public static final HtmlTagConstants ELEMENT_TAG_55 = new HtmlTagConstants(TAG_55);
  public static final HtmlTagConstants ELEMENT_TAG_56 = new HtmlTagConstants(TAG_56);
  public static final HtmlTagConstants ELEMENT_TAG_57 = new HtmlTagConstants(TAG_57);
  public static final HtmlTagConstants ELEMENT_TAG_58 = new HtmlTagConstants(TAG_58);
  public static final HtmlTagConstants ELEMENT_TAG_59 = new HtmlTagConstants(TAG_59);
  public static final HtmlTagConstants ELEMENT_TAG_60 = new HtmlTagConstants(TAG_60);
  public static final HtmlTagConstants ELEMENT_TAG_61 = new HtmlTagConstants(TAG_61);
  public static final HtmlTagConstants ELEMENT_TAG_62 = new HtmlTagConstants(TAG_62);
  public static final HtmlTagConstants ELEMENT_TAG_63 = new HtmlTagConstants(TAG_63);
  public static final HtmlTagConstants ELEMENT_TAG_64 = new HtmlTagConstants(TAG_64);
  public static final HtmlTagConstants ELEMENT_TAG_65 = new HtmlTagConstants(TAG_65);
  public static final HtmlTagConstants ELEMENT_TAG_66 = new HtmlTagConstants(TAG_66);
  public static final HtmlTagConstants ELEMENT_TAG_67 = new HtmlTagConstants(TAG_67);
  public static final HtmlTagConstants ELEMENT_TAG_68 = new HtmlTagConstants(TAG_68);
  public static final HtmlTagConstants ELEMENT_TAG_69 = new HtmlTagConstants(TAG_69);
  public static final HtmlTagConstants ELEMENT_TAG_70 = new HtmlTagConstants(TAG_70);
  public static final HtmlTagConstants ELEMENT_TAG_71 = new HtmlTagConstants(TAG_71);
  public static final HtmlTagConstants ELEMENT_TAG_72 = new HtmlTagConstants(TAG_72);
  public static final HtmlTagConstants ELEMENT_TAG_73 = new HtmlTagConstants(TAG_73);
  public static final HtmlTagConstants ELEMENT_TAG_74 = new HtmlTagConstants(TAG_74);
  public static final HtmlTagConstants ELEMENT_TAG_75 = new HtmlTagConstants(TAG_75);
  public static final HtmlTagConstants ELEMENT_TAG_76 = new HtmlTagConstants(TAG_76);
  public static final HtmlTagConstants ELEMENT_TAG_77 = new HtmlTagConstants(TAG_77);
  public static final HtmlTagConstants ELEMENT_TAG_78 = new HtmlTagConstants(TAG_78);
  public static final HtmlTagConstants ELEMENT_TAG_79 = new HtmlTagConstants(TAG_79);
  public static final HtmlTagConstants ELEMENT_TAG_80 = new HtmlTagConstants(TAG_80);
  public static final HtmlTagConstants ELEMENT_TAG_81 = new HtmlTagConstants(TAG_81);
  public static final HtmlTagConstants ELEMENT_TAG_82 = new HtmlTagConstants(TAG_82);
  public static final HtmlTagConstants ELEMENT_TAG_83 = new HtmlTagConstants(TAG_83);
  public static final HtmlTagConstants ELEMENT_TAG_84 = new HtmlTagConstants(TAG_84);
  public static final HtmlTagConstants ELEMENT_TAG_85 = new HtmlTagConstants(TAG_85);
  public static final HtmlTagConstants ELEMENT_TAG_86 = new HtmlTagConstants(TAG_86);
  public static final HtmlTagConstants ELEMENT_TAG_87 = new HtmlTagConstants(TAG_87);
  public static final HtmlTagConstants ELEMENT_TAG_88 = new HtmlTagConstants(TAG_88);
  public static final HtmlTagConstants ELEMENT_TAG_89 = new HtmlTagConstants(TAG_89);
  public static final HtmlTagConstants ELEMENT_TAG_90 = new HtmlTagConstants(TAG_90);
  public static final HtmlTagConstants ELEMENT_TAG_91 = new HtmlTagConstants(TAG_91);
  public static final HtmlTagConstants ELEMENT_TAG_92 = new HtmlTagConstants(TAG_92);
  public static final HtmlTagConstants ELEMENT_TAG_93 = new HtmlTagConstants(TAG_93);
  public static final HtmlTagConstants ELEMENT_TAG_94 = new HtmlTagConstants(TAG_94);
  public static final HtmlTagConstants ELEMENT_TAG_95 = new HtmlTagConstants(TAG_95);
  public static final HtmlTagConstants ELEMENT_TAG_96 = new HtmlTagConstants(TAG_96);
  public static final HtmlTagConstants ELEMENT_TAG_97 = new HtmlTagConstants(TAG_97);
  public static final HtmlTagConstants ELEMENT_TAG_98 = new HtmlTagConstants(TAG_98);

  /**
   * Leaves code at its initial 0, so getCode returns 0 and equals treats the new object as equal
   * to ELEMENT_TAG_0.
   */
  HtmlTagConstants() {
  }

  /**
   * a private constructor is used here, it is recommended to use the enumerated constants above to
   * create the objects of the enum style.
   */
  private HtmlTagConstants(int code) {
    // The code is stored as given, with no range check. Every caller in this class passes one of
    // the constants 0 to 98.
    this.code = code;
  }

  /**
   * Only the code is compared, so two distinct objects holding the same code are equal. For
   * example, new HtmlTagConstants() and ELEMENT_TAG_0 both hold 0 and compare equal.
   */
  @Override
  public boolean equals(Object value) throws ClassCastException {
    // A null argument returns false instead of throwing.
    if (value == null) {
      return false;
    }

    // An argument of any other type raises ClassCastException instead of returning false. Code
    // that might compare against objects of other types has to check the type before calling
    // equals.
    if (!(value instanceof HtmlTagConstants)) {
      throw new ClassCastException();
    }

    // Codes are compared as ints. ELEMENT_TR (25) against ELEMENT_TAG_26 (26) differs here and
    // returns false, while two instances both holding 25 fall through to true.
    if (((HtmlTagConstants) value).getCode() != this.getCode()) {
      return false;
    }

    return true;
  }

  /**
   * Returns the stored code. Callers use it directly as an index into TAG_NAMES, so the name table
   * needs an entry at every code used, up to 98 for ELEMENT_TAG_98.
   */
  int getCode() {
    return this.code;
  }
}

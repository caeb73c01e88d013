/*
 * A closed set of three tool panel view choices (none, group tree, parameter panel). Each is a
 * shared instance with a private int code, and each converts to and from a fixed text label.
 */
package com.dranetor.report.web.viewer;

public class CrToolPanelViewTypeEnum
{
  private static final int NONE_CODE            = 0;
  private static final int GROUP_TREE_CODE      = 1;
  private static final int PARAMETER_PANEL_CODE = 2;

  public static final CrToolPanelViewTypeEnum none = new CrToolPanelViewTypeEnum(NONE_CODE);
  public static final CrToolPanelViewTypeEnum groupTree = new CrToolPanelViewTypeEnum(GROUP_TREE_CODE);
  public static final CrToolPanelViewTypeEnum parameterPanel = new CrToolPanelViewTypeEnum(PARAMETER_PANEL_CODE);

  private static final String NONE_LABEL = "None";
  private static final String GROUP_TREE_LABEL = "GroupTree";
  private static final String PARAMETER_PANEL_LABEL = "ParameterPanel";

  private int code = -1;

  private CrToolPanelViewTypeEnum(int newCode)
  {
    code = newCode;
  }

  public String toString() {
    switch (code) {
    case NONE_CODE:
      return NONE_LABEL;

    case GROUP_TREE_CODE:
      return GROUP_TREE_LABEL;

    case PARAMETER_PANEL_CODE:
      return PARAMETER_PANEL_LABEL;
    }

    // This is reached only if the code is outside the three known values, which the private
    // constructor and the three fixed instances never produce.
    return null;
  }

  /**
   * Label matching ignores case, so "grouptree" yields groupTree. Unknown text or null returns
   * null rather than throwing, because the constant label is the receiver of equalsIgnoreCase.
   */
  public static CrToolPanelViewTypeEnum fromString(String s) {
    if (PARAMETER_PANEL_LABEL.equalsIgnoreCase(s)) return parameterPanel;
    if (GROUP_TREE_LABEL.equalsIgnoreCase(s)) return groupTree;
    if (NONE_LABEL.equalsIgnoreCase(s)) return none;

    return null;
  }

}

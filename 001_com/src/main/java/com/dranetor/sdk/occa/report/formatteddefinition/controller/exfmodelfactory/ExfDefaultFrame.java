package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * Frame variant of the default object; a frame has the BOX kind.
 */
class ExfDefaultFrame extends EpfReportObject
{
  ExfDefaultFrame()
  {
    objectType = ObjectKind.BOX;
  }
}

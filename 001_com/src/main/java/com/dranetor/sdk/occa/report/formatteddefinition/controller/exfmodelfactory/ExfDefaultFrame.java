package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * Frame variant of the default base with the FRAME type.
 */
class ExfDefaultFrame extends ExfDefaultBase
{
  ExfDefaultFrame()
  {
    objectType = ObjectType.FRAME;
  }
}

/*
 * Report object whose kind is fixed to DEFAULT_TYPE at construction.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

class ExfDefaultObject extends EpfReportObject
{
  ExfDefaultObject()
  {
    objectType = ObjectKind.DEFAULT_TYPE;
  }
}

package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * Adds nothing to ImageReader; it only groups subclasses.
 */
abstract class ExfAbstractObject extends ImageReader
{

}

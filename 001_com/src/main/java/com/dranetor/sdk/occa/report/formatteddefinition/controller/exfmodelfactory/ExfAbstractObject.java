package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * Adds nothing to EpfImage; it only groups subclasses.
 */
abstract class ExfAbstractObject extends EpfImage
{

}

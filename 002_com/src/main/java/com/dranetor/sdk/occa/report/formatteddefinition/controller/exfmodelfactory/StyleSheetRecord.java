package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

/**
 * A style sheet name (record 93): one string, read as a section name is. Object formats and section
 * options refer to it by its position among the stream's style sheet records.
 */
class StyleSheetRecord extends SectionNameSource
{
}

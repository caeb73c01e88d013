package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVHeaderData;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Builds a formatted-definition Page from a stream of TSLV records. The instance holds parse
 * state, including vectors, cursors and the current object and area, so it handles one stream at a
 * time and must be reset with resetFactory before it is reused.
 */
public class EPFPageFactory
{
    private ViewOptions viewOptions_ = null;
    private PrinterInfo printerInfo_ = null;
    private Vector subreports_ = new Vector();
    private Vector fontColorRecords_ = new Vector();
    private Vector sections_ = new Vector();
    private Vector borderRecords_ = new Vector();
    private Vector fieldRecords_ = new Vector();

    private Vector printRecords_ = new Vector();
    private Vector seriesRecords_ = new Vector();

    private Vector areaRecords_ = new Vector();

    private Vector pageRecords_ = new Vector();
    private Vector containerStack_ = new Vector();
    private ExfSectionEntry currentObject_ = null;
    private ExfArea currentSection_ = null;
    private HtmlAttribute currentRecordSet_ = null;
    private ExfArea pendingSection_ = null;
    private int objectIndex_ = 0;
    private int sectionIndex_ = 0;
    private int areaIndex_ = 0;
    private int groupCounter_ = 0;
    private ExfViewContext viewContext_ = null;
    private DebugInfo debugInfo_ = null;
    private Vector adornments_ = null;
    private Vector fontColors_ = null;
    private boolean renderEMF_ = true;
    private boolean createImagesOnLoad_ = true;
    private boolean skipRecords_ = false;
    private boolean skipFormats_ = false;

    /**
     * Clears collected records and cursors so the next getPage starts empty. The rendering flags
     * go back to true, so setCanRenderEMF and setCreateImagesOnLoad must be called again after a
     * reset.
     */
    public void resetFactory()
    {
        viewOptions_ = null;
        printerInfo_ = null;
        subreports_.clear();
        fontColorRecords_.clear();
        sections_.clear();
        borderRecords_.clear();
        fieldRecords_.clear();

        printRecords_.clear();
        seriesRecords_.clear();

        areaRecords_.clear();

        pageRecords_.clear();
        // containerStack_ can be null at this point because record types 29, 50 and 60 set it to
        // null, and types 28, 49 and 59 replace it with another object's vector.
        if (containerStack_ == null)
        {
            containerStack_ = new Vector();
        }
        else
        {
            containerStack_.clear();
        }
        currentObject_ = null;
        currentSection_ = null;
        currentRecordSet_ = null;
        pendingSection_ = null;
        objectIndex_ = 0;
        sectionIndex_ = 0;
        areaIndex_ = 0;
        groupCounter_ = 0;
        viewContext_ = null;
        debugInfo_ = null;
        adornments_ = null;
        fontColors_ = null;
        renderEMF_ = true;
        createImagesOnLoad_ = true;
    }

    /**
     * Converts border records to Adornment objects in order, so the index of an adornment matches
     * the index of its record and getAdornmentAt can be looked up by record index.
     */
    private Vector buildBorders(Vector borderRecords) throws Exception
    {
        int count = borderRecords.size();
        Vector adornments = new Vector();
        adornments.ensureCapacity(count);
        for (int k = 0; k < count; k++)
        {
            // This reads borderRecords_ through getBorderAt and ignores the borderRecords
            // parameter apart from its size, so both must refer to the same vector.
            ExfBorderRecord aRecord = getBorderAt(k);
            if (aRecord != null)
            {
                Adornment aBorder = aRecord.f();
                if (aBorder == null)
                {
                    throw new Exception("Error in EPFPageFactory.buildBorders: getAdornment() returns null border");
                }
                adornments.addElement(aBorder);
            }
        }
        return adornments;
    }

    /**
     * Returns the first page record even when a stream holds several. It returns null when parsing
     * fails, and an end record with no page records causes firstElement to throw, which getPage
     * catches.
     */
    private ExfPage readPageRecord(DataInputStream binaryStream)
    {
        TSLVReader reader = new TSLVReader();
        reader.initRead(binaryStream);
        if (readRecords(reader))
        {
            return (ExfPage)pageRecords_.firstElement();
        }
        return null;
    }

    /**
     * Converts font colour records to FontColor objects in order, keeping indexes aligned for
     * getFontColorAt. A null result aborts the whole page through the exception.
     */
    private Vector buildFontColors(Vector fontColorRecords) throws Exception
    {
        int count = fontColorRecords.size();
        Vector aFontColors = new Vector();
        aFontColors.ensureCapacity(count);
        for (int k = 0; k < count; k++)
        {
            ExfFontColor aFontColorRecord = getFontColorRecordAt(k);
            if (fontColorRecords != null)
            {
                FontColor aFontColor = aFontColorRecord.try_();
                if (aFontColor == null)
                {
                    throw new Exception(
                        "Error in EPFPageFactory.buildFontColors: getFontColor() returns null fontColor");
                }
                aFontColors.addElement(aFontColor);
            }

        }
        return aFontColors;
    }

    /**
     * Attaches only the stream-level records that were actually seen. Each setter is skipped when
     * its record never arrived, so the Page keeps its own defaults for that value.
     */
    private Page finishPage(ExfPage aPage) throws Exception
    {
        Page result = aPage.if_();
        if (printerInfo_ != null)
        {
            result.setPrinterInfo(printerInfo_.case_());
        }
        if (viewOptions_ != null)
        {
            result.setViewOptions(viewOptions_.for_());
        }
        if (viewContext_ != null)
        {
            result.setViewContext(viewContext_.case_());
        }
        if (debugInfo_ != null)
        {
            result.setDebugInformation(debugInfo_.a());
        }
        return result;
    }

    private ExfContainer lastContainer()
    {
        return (ExfContainer)containerStack_.lastElement();
    }

    private ExfPage lastPage()
    {
        return (ExfPage)pageRecords_.lastElement();
    }

    private ExfSection lastSection()
    {
        return (ExfSection)sections_.lastElement();
    }

    EpfReportContents lastArea()
    {
        return (EpfReportContents)areaRecords_.lastElement();
    }

    ExfSectionEntry getCurrentObject()
    {
        return currentObject_;
    }

    ExfBorderRecord getBorderAt(int index)
    {
        if (index >= 0 && index < borderRecords_.size())
        {
            return ((ExfBorderRecord)borderRecords_.elementAt(index));
        }
        return null;
    }

    ExfSection getSectionAt(int index)
    {
        if (index >= 0 && index < sections_.size())
        {
            return ((ExfSection)sections_.elementAt(index));
        }
        return null;
    }

    ExfFontColor getFontColorRecordAt(int index)
    {
        if (index >= 0 && index < fontColorRecords_.size())
        {
            return (ExfFontColor)fontColorRecords_.elementAt(index);
        }
        return null;
    }

    CssProperty getPrintRecordAt(int i)
    {
        if (i >= 0 && i < printRecords_.size())
        {
            return (CssProperty)printRecords_.elementAt(i);
        }
        return null;
    }

    EpfSubreport getSubreportAt(int index)
    {
        if (index >= 0 && index < subreports_.size())
        {
            return (EpfSubreport)subreports_.elementAt(index);
        }
        return null;
    }

    ExfPage getPageAt(int index)
    {
        if (index >= 0 && index < pageRecords_.size())
        {
            return ((ExfPage)pageRecords_.elementAt(index));
        }
        return null;
    }

    private EpfReportContents getAreaAt(int index)
    {
        if (index >= 0 && index < areaRecords_.size())
        {
            return (EpfReportContents)areaRecords_.elementAt(index);
        }
        return null;
    }

    /**
     * adornments_ and fontColors_ stay null until getPage builds them, and only when records
     * exist. Calling these two getters before that, or on a page without borders or colours,
     * throws a NullPointerException instead of returning null.
     */
    Adornment getAdornmentAt(int index)
    {
        if (index >= 0 && index < adornments_.size())
        {
            return (Adornment)adornments_.elementAt(index);
        }
        return null;
    }

    FontColor getFontColorAt(int index)
    {
        if (index >= 0 && index < fontColors_.size())
        {
            return (FontColor)fontColors_.elementAt(index);
        }
        return null;
    }

    EpfFieldRecord getFieldRecordAt(int index)
    {
        if (index >= 0 && index < fieldRecords_.size())
        {
            return (EpfFieldRecord)fieldRecords_.elementAt(index);
        }
        return null;
    }

    EpfSeriesRecord getSeriesRecordAt(int index)
    {
        if (index >= 0 && index < seriesRecords_.size())
        {
            return (EpfSeriesRecord)seriesRecords_.elementAt(index);
        }
        return null;
    }

    /**
     * Returns 0, 1, 2 and so on; resetFactory starts the sequence again at 0.
     */
    int nextGroupIndex()
    {
        return groupCounter_++;
    }

    /**
     * Returns null on any parse error or exception, printing the exception to System.err. Borders
     * and font colours are built after the whole stream is read, because records parsed earlier
     * may refer to them by index.
     */
    public Page getPage(DataInputStream binaryStream)
    {

        try
        {
            Page aPage;
            ExfPage aExfPage = readPageRecord(binaryStream);
            if (aExfPage == null)
            {
                return null;
            }
            // Empty vectors leave adornments_ and fontColors_ null instead of empty.
            if (!borderRecords_.isEmpty())
            {
                adornments_ = buildBorders(borderRecords_);
            }
            if (!fontColorRecords_.isEmpty())
            {
                fontColors_ = buildFontColors(fontColorRecords_);
            }
            aPage = finishPage(aExfPage);
            return aPage;
        }
        catch (Exception e)
        {
            System.err.println("Exception at EPFPageFactory.getPage: " + e);
            return null;
        }

    }

    // Reads TSLV records until the end record; returns false on a read or parse error.
    private boolean readRecords(TSLVReader reader)
    {
        boolean[] err = new boolean[1];
        err[0] = false;
        TSLVHeaderData recHeader = null;

        // Each record type updates shared cursors, such as the last page, area, section and
        // container, the current object and area, and the HTML attribute record. The order of
        // records in the stream therefore decides where every child ends up.
        while (true)
        {
            try
            {
                recHeader = reader.readRecord(err);
            }
            catch (Exception e)
            {
                return false;
            }
            if (err[0])
            {
                return false;
            }
            // Types with an empty case are accepted and ignored. Any type not listed falls through
            // the switch the same way.
            switch (recHeader.recordType)
            {
                // Type 0 is the end marker and the only way out with success.
                case 0:
                    return true;

                case 1:
                    break;

                case 2:
                    break;

                case 3:
                {
                    EpfReportContents areaRecord = new EpfReportContents();
                    // The area is appended even when its parse reports an error. The loop then
                    // stops at the error check after the switch, so the partial record stays in
                    // areaRecords_ until resetFactory.
                    err[0] = areaRecord.a(reader);
                    areaRecords_.addElement(areaRecord);
                    break;
                }

                case 4:
                    break;

                case 5:
                    EpfReportContents area2 = new EpfReportContents();
                    area2.a(true);
                    err[0] = area2.a(reader);
                    areaRecords_.addElement(area2);
                    break;

                case 6:
                    break;

                case 7:
                    break;

                case 8:
                    break;

                case 9:
                {
                    ExfPage aPageRecord = new ExfPage();
                    err[0] = aPageRecord.a(reader);
                    pageRecords_.addElement(aPageRecord);
                    break;
                }

                case 10:
                    break;

                case 11:
                    ExfPage aPageRecord2 = new ExfPage();
                    // This page record takes no payload from the reader; it only sets a flag
                    // before being appended.
                    aPageRecord2.a(true);
                    pageRecords_.addElement(aPageRecord2);
                    break;

                case 12:
                    break;

                case 13:
                {
                    ExfFontColor fontColorRecord = new ExfFontColor();
                    err[0] = fontColorRecord.a(reader);
                    fontColorRecords_.addElement(fontColorRecord);
                    break;
                }

                case 14:
                {
                    EpfSubreport aSubreport = new EpfSubreport();
                    err[0] = aSubreport.a(this, reader);
                    subreports_.addElement(aSubreport);
                    break;
                }

                case 15:
                {
                    ExfBorderRecord borderRecord = new ExfBorderRecord();
                    err[0] = borderRecord.a(reader);
                    borderRecords_.addElement(borderRecord);
                    break;
                }

                // Section records carry no payload of their own. The section info arrives in a
                // later type 21 record, which attaches to the most recent section, so a 21 before
                // any 16 fails on lastElement of an empty vector.
                case 16:
                {
                    ExfSection sectionRec = new ExfSection();
                    sections_.addElement(sectionRec);
                    break;
                }

                case 17:
                    break;

                case 18:
                    break;

                case 19:
                    break;

                case 20:
                    break;

                case 21:
                {
                    ExfSection tempSection = lastSection();
                    ExfSectionInfo secInfo = new ExfSectionInfo();
                    err[0] = secInfo.a(reader);
                    if (!(err[0]))
                    {
                        tempSection.a(secInfo);
                    }
                    break;
                }

                case 22:
                    break;

                case 23:
                    break;

                case 24:
                    break;

                case 25:
                    break;

                case 26:
                {
                    EpfReportContents tempArea = lastArea();
                    ExfReportInfo tempRInfo = new ExfReportInfo();
                    err[0] = tempRInfo.goto_(reader);
                    if (!err[0])
                    {
                        tempArea.a(tempRInfo);
                    }
                    break;
                }
                case 27:
                {
                    EpfReportContents tempArea2 = lastArea();
                    ExfContainerRecord tempRecord = new ExfContainerRecord();
                    err[0] = tempRecord.try__2(reader);
                    if (!err[0])
                    {
                        tempArea2.a(tempRecord);
                    }
                    break;
                }
                case 28:
                {
                    EpfReportContents tempArea3 = lastArea();
                    ExfContainerRecord containerRecord = new ExfContainerRecord();
                    err[0] = containerRecord.try__2(reader);
                    if (!err[0])
                    {
                        tempArea3.a(containerRecord);
                        // This replaces containerStack_ with the vector owned by the container
                        // record. The following type 30, 32, 34, 35, 36 and 95 records then add to
                        // that record's own list until a type 29 record clears the reference.
                        containerStack_ = containerRecord.b();
                    }
                    break;
                }

                case 29:
                    // After this, containerStack_ is null, so a type 30 record arriving before the
                    // next 28, 49 or 59 record throws a NullPointerException. lastContainer()
                    // likewise throws a NullPointerException here, or NoSuchElementException on an
                    // empty vector. Either exception leaves the loop through the outer catch in
                    // getPage, which returns null.
                    containerStack_ = null;
                    break;

                case 30:
                {
                    ExfContainer tempContainer = new ExfContainer();
                    err[0] = tempContainer.a(reader);
                    if (!err[0])
                    {
                        containerStack_.addElement(tempContainer);
                    }
                    break;
                }
                case 31:
                    break;

                case 32:
                {
                    ExfContainer tempContainer2 = lastContainer();
                    ExfContainerPart containerRecord = new ExfContainerPart();
                    err[0] = containerRecord.a(reader);
                    if (!err[0])
                    {
                        // A part is attached to the container most recently pushed by a type 30
                        // record. The formula records (35, 36) and tag listeners (95) that follow
                        // then find that part through int_().
                        tempContainer2.if_().addElement(containerRecord);
                    }
                    break;
                }

                case 33:
                    break;

                case 34:
                {
                    ExfContainer tempContainer3 = lastContainer();
                    ExfGroupRecord groupRecord = new ExfGroupRecord();
                    err[0] = groupRecord.a(reader);
                    if (!err[0])
                    {
                        tempContainer3.else_().addElement(groupRecord);
                    }
                    break;
                }
                case 35:
                {
                    ExfContainer tempContainer4 = lastContainer();
                    EpfFormula formulaRecord = new EpfFormula();
                    err[0] = formulaRecord.a(this, reader);
                    if (!err[0])
                    {
                        ExfContainerPart containerPart = tempContainer4.int_();
                        Vector tagListeners = containerPart.if_();
                        // A formula goes to the last tag listener of the current part when that
                        // part has any listeners, and to the part's own formula list otherwise.
                        // For example, a 95 record followed by a 35 record puts the formula under
                        // that listener.
                        Vector formulas =
                            tagListeners.size() > 0
                                ? (((DetailTagEventListener)tagListeners.lastElement()).byte_())
                                : containerPart.do_();
                        formulas.addElement(formulaRecord);
                    }
                    break;
                }
                case 36:
                {
                    ExfContainer tempContainer5 = lastContainer();
                    EpfFormulaBase formulaBaseRecord = new EpfFormulaImpl();
                    err[0] = formulaBaseRecord.a(this, reader);
                    if (!err[0])
                    {
                        ExfContainerPart containerPart = tempContainer5.int_();
                        Vector tagListeners = containerPart.if_();
                        Vector formulas =
                            tagListeners.size() > 0
                                ? (((DetailTagEventListener)tagListeners.lastElement()).byte_())
                                : containerPart.do_();
                        formulas.addElement(formulaBaseRecord);
                    }
                    break;
                }
                case 37:
                    break;

                case 38:
                {
                    EpfReportContents tempArea4 = lastArea();
                    FontColorStyler fontColorRecord = new FontColorStyler();
                    err[0] = fontColorRecord.long_(reader);
                    if (!err[0])
                    {
                        tempArea4.a(fontColorRecord);
                    }
                    break;
                }
                case 39:
                {
                    EpfReportContents tempArea5 = lastArea();
                    ExfDefaultBase habdler = new ExfDefaultBase();
                    err[0] = habdler.for__2(reader);
                    if (!err[0])
                    {
                        tempArea5.a(habdler);
                    }
                    break;
                }
                case 40:
                {
                    EpfReportContents tempArea6 = lastArea();
                    ExfBaseObject base = new ExfDefaultObject();
                    err[0] = base.else_(reader);
                    if (!err[0])
                    {
                        tempArea6.a(base);
                    }
                    break;
                }
                case 41:
                {
                    EpfReportContents tempArea7 = lastArea();
                    ExfStyleRecord styleRecord = new ExfStyleRecord();
                    err[0] = styleRecord.int__2(reader);
                    if (!err[0])
                    {
                        tempArea7.a(styleRecord);
                    }
                    break;
                }
                case 42:
                {
                    EpfReportContents tempArea8 = lastArea();
                    ExfTextRecord textRecord = new ExfTextRecord();
                    err[0] = textRecord.char_(reader);
                    if (!err[0])
                    {
                        tempArea8.a(textRecord);
                    }
                    break;
                }
                case 43:
                {
                    EpfReportContents tempArea9 = lastArea();
                    ExfLineObject tempLine = new ExfLineObject();
                    err[0] = tempLine.void_(reader);
                    if (!err[0])
                    {
                        tempArea9.a(tempLine);
                    }
                    break;
                }
                case 44:
                {
                    EpfReportContents tempArea10 = lastArea();
                    ExfObjectRecord objectRecord = new ExfObjectRecord();
                    err[0] = objectRecord.new__2(reader);
                    if (!err[0])
                    {
                        tempArea10.a(objectRecord);
                    }
                    break;
                }
                case 45:
                    // While a type 114 record is in effect, frame records are neither parsed nor
                    // added. Their payload is not read here, so correct skipping depends on
                    // TSLVReader moving to the next record header on its own.
                    if (!(skipRecords_))
                    {
                        EpfReportContents tempArea11 = lastArea();
                        ExfDefaultBase frame = new ExfDefaultFrame();
                        err[0] = frame.for__2(reader);
                        if (!err[0])
                        {
                            tempArea11.a(frame);
                        }
                    }
                    break;

                case 46:
                {
                    ExfPage tempPage = lastPage();
                    ExfSectionEntry tempSection = new ExfSectionEntry();
                    err[0] = tempSection.a(this, reader);
                    if (!err[0])
                    {
                        tempPage.a(tempSection);
                        currentObject_ = tempSection;
                    }
                    break;
                }
                case 47:
                    currentObject_ = null;
                    break;

                case 48:
                {
                    ExfFieldObject fieldObj = new ExfFieldObject();
                    err[0] = fieldObj.do__2(this, reader);
                    if (!err[0])
                    {
                        // Object records from 48 to 112 need an entry opened by a type 46 record
                        // first. After a type 47 record, or before any 46 record, currentObject_
                        // is null and the call throws a NullPointerException.
                        currentObject_.a(fieldObj);
                    }
                    break;
                }

                case 49:
                {
                    ExfTextObject text2 = new ExfTextObject();
                    err[0] = text2.goto__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(text2);
                        containerStack_ = text2.j();
                    }
                    break;
                }

                case 50:
                    containerStack_ = null;
                    break;

                case 51:
                {
                    ExfTextObject text4 = new ExfTextObject();
                    err[0] = text4.goto__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(text4);
                    }
                    break;
                }

                case 52:
                {
                    ExfArea area = new ExfArea();
                    err[0] = area.long__2(this, reader);
                    if (!err[0])
                    {
                        currentSection_ = area;
                        pendingSection_ = area;
                        // The entry's current value from if_() is saved here so that the type 86
                        // record can pass it back through a(int) after the format object is built,
                        // before pendingSection_ is cleared.
                        objectIndex_ = currentObject_.if_();
                        currentObject_.a(area);
                    }
                    break;
                }

                case 53:
                    // Records 54, 55, 56 and 88 dereference currentSection_ with no null check, so
                    // they are valid only between a type 52 record and a type 53 record. Records
                    // 58, 59 and 61 check for null and drop the link when there is no target.
                    currentSection_ = null;
                    break;

                case 54:
                {
                    ExfBoxRecord tempBox = new ExfBoxRecord();
                    err[0] = tempBox.if_(reader);
                    if (!err[0])
                    {
                        currentSection_.a(tempBox);
                    }
                    break;
                }
                case 55:
                {
                    ExfPictureRecord tempPicture = new ExfPictureRecord();
                    err[0] = tempPicture.for_(reader);
                    if (!err[0])
                    {
                        currentSection_.a(tempPicture);
                    }
                    break;
                }
                case 56:
                {
                    ExfTextBox tempBox = new ExfTextBox();
                    err[0] = tempBox.do_(reader);
                    if (!err[0])
                    {
                        currentSection_.a(tempBox);
                    }
                    break;
                }
                case 57:
                    break;

                case 58:
                {
                    ExfHyperlink hyperLinkRecord = new ExfHyperlink();
                    err[0] = hyperLinkRecord.do__2(this, reader);
                    // Links go to an open HTML attribute record from type 85 first. They fall back
                    // to the current area only when none is open, and they are attached even if
                    // their own parse reported an error.
                    if (currentRecordSet_ != null)
                    {
                        currentRecordSet_.if__5(hyperLinkRecord);
                    }
                    else if (currentSection_ != null)
                    {
                        currentSection_.for__2(hyperLinkRecord);
                    }
                    break;
                }
                case 59:
                {
                    ExfPageLink pageLink = new ExfPageLink();
                    err[0] = pageLink.goto__2(this, reader);
                    if (currentRecordSet_ != null)
                    {
                        currentRecordSet_.if__5(pageLink);
                    }
                    else if (currentSection_ != null)
                    {
                        currentSection_.for__2(pageLink);
                    }
                    // This runs even when the page link failed to parse, so containerStack_ may
                    // become whatever j() returns for an incomplete link. The loop still ends at
                    // the error check below.
                    containerStack_ = pageLink.j();
                    break;
                }
                case 60:
                    containerStack_ = null;
                    break;

                case 61:
                {
                    ExfPageLink pageLink = new ExfPageLink();
                    err[0] = pageLink.goto__2(this, reader);
                    if (currentRecordSet_ != null)
                    {
                        currentRecordSet_.if__5(pageLink);
                    }
                    else if (currentSection_ != null)
                    {
                        currentSection_.for__2(pageLink);
                    }
                    break;
                }
                case 62:
                {
                    ExfBoxObject boxObject = new ExfBoxObject();
                    err[0] = boxObject.try__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(boxObject);
                    }
                    break;
                }
                case 63:
                {
                    ExfAbstractObject abstractObj = new ExfBarcode();
                    err[0] = abstractObj.void__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(abstractObj);
                    }
                    break;
                }
                case 64:
                {
                    ExfAbstractObject abstractObj2 = new ExfPicture();
                    err[0] = abstractObj2.void__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(abstractObj2);
                    }
                    break;
                }
                case 65:
                {
                    ExfAbstractObject abstractObj3 = new ExfPicture();
                    err[0] = abstractObj3.void__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(abstractObj3);
                    }
                    break;
                }
                case 66:
                {
                    ExfMapObject mapObj = new ExfMapObject();
                    err[0] = mapObj.case__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(mapObj);
                    }
                    break;
                }
                case 67:
                {
                    ExfPage tempPage2 = lastPage();
                    ExfLineEntry tempLine = new ExfLineEntry();
                    err[0] = tempLine.a(this, reader);
                    if (!err[0])
                    {
                        tempPage2.a(tempLine);
                    }
                    break;
                }
                case 68:
                {
                    ExfPage tempPage3 = lastPage();
                    ExfBoxEntry tempBox2 = new ExfBoxEntry();
                    err[0] = tempBox2.a(this, reader);
                    if (!err[0])
                    {
                        tempPage3.a(tempBox2);
                    }
                    break;
                }
                case 69:
                {
                    if (skipFormats_)
                    {
                        break;
                    }
                    DetailTagEvent tagEvent = new DetailTagEvent();
                    err[0] = tagEvent.void__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(tagEvent);
                    }
                    break;
                }
                case 70:
                    break;

                case 71:
                    // sectionIndex_ counts type 71 records from zero. Records 72, 73, 77 and 106
                    // use it to pick an area by position, so the first 71 record moves them from
                    // area 0 to area 1. getAreaAt returns null when the index is out of range, and
                    // the following call then throws.
                    sectionIndex_++;
                    break;

                case 72:

                    ExfCounterObject counterObj = new ExfCounterObject();
                    counterObj.do__2(createImagesOnLoad_);
                    err[0] = counterObj.a(reader);
                    if (!err[0])
                    {
                        EpfReportContents areaContents = getAreaAt(sectionIndex_);
                        areaContents.if_(counterObj.a(), counterObj);
                    }

                    break;

                case 73:

                    EpfImage imageObject = new ExfImageObject();
                    err[0] = imageObject.a(reader);
                    if (!err[0])
                    {
                        EpfReportContents areaContents = getAreaAt(sectionIndex_);
                        areaContents.if_(imageObject.a(), imageObject);
                    }
                    break;

                case 74:

                    break;

                case 75:

                    break;

                case 76:

                    EpfReportContents totallerNodeContents = lastArea();
                    EpfTotallerNode totallerNode = new EpfTotallerNode();
                    err[0] = totallerNode.a(reader);
                    if (!(err[0]))
                    {
                        totallerNodeContents.a(totallerNode);
                    }
                    break;

                case 77:

                    EpfImage image2Object = new ExfImageObject2();
                    err[0] = image2Object.a(reader);
                    if (!err[0])
                    {
                        EpfReportContents areaContents = getAreaAt(sectionIndex_);
                        areaContents.if_(image2Object.a(), image2Object);
                    }
                    break;

                case 78:

                    EpfReportContents areaContents = lastArea();
                    ExfBaseObject fieldGroup = new ExfFieldGroup();
                    err[0] = fieldGroup.else_(reader);
                    if (!(err[0]))
                    {
                        areaContents.a(fieldGroup);
                    }
                    break;

                case 79:

                    ExfAbstractObject retObject = new ExfLabel();
                    err[0] = retObject.void__2(this, reader);

                    short nextID = retObject.r();
                    // A label is kept only when its id lies in the range 0 to 0x7FFE. An id
                    // outside that range drops the label without ending the read, unlike a parse
                    // error.
                    if (!err[0] && (nextID >= 0) && (nextID < 0x7FFF))
                    {
                        currentObject_.a(retObject);
                    }

                    break;

                case 80:

                    ExfGraphicObject graphicObject = new ExfGraphicObject();
                    err[0] = graphicObject.char__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(graphicObject);
                    }
                    break;

                case 81:

                    printerInfo_ = new PrinterInfo();
                    err[0] = printerInfo_.a(reader);
                    break;

                case 82:

                    viewOptions_ = new ViewOptions();
                    err[0] = viewOptions_.a(reader);
                    break;

                case 83:

                    ExfPage epPage = lastPage();
                    ExfPlaceHolderEntry hPlaceEntry = new ExfPlaceHolderEntry();
                    err[0] = hPlaceEntry.a(reader);
                    if (!err[0])
                    {
                        epPage.a(hPlaceEntry);
                    }
                    break;

                case 84:

                    EpfReportContents sectionBContents = lastArea();
                    ExfSectionBorder sectionBorder = new ExfSectionBorder();
                    err[0] = sectionBorder.b(reader);
                    if (!err[0])
                    {
                        sectionBContents.a(sectionBorder);
                    }
                    break;

                case 85:

                    HtmlAttribute htmlAttribute = new HtmlAttribute();
                    err[0] = htmlAttribute.new__2(this, reader);
                    if (!err[0])
                    {
                        currentRecordSet_ = htmlAttribute;
                    }
                    break;

                case 86:

                    ExfFormatObject formatObject =
                        new ExfFormatObject(pendingSection_, currentRecordSet_);
                    if (formatObject != null)
                    {
                        currentObject_.a(objectIndex_);
                        currentObject_.a(formatObject);
                        pendingSection_ = null;
                        objectIndex_ = 0;
                    }
                    // This closes the HTML attribute scope, so the links that follow go to
                    // currentSection_ again.
                    currentRecordSet_ = null;
                    break;

                // Print records, like field and series records, are kept even when their parse
                // fails, so index lookups stay aligned with stream order until the loop aborts.
                case 87:

                    CssProperty cssProperty = new CssProperty();
                    err[0] = cssProperty.a(reader);
                    printRecords_.addElement(cssProperty);
                    break;

                case 88:

                    ExfRenderObject renderObject = new ExfRenderObject();
                    err[0] = renderObject.a(this, reader);
                    if (!err[0])
                    {
                        currentSection_.a(renderObject);
                    }
                    break;

                case 89:

                    break;

                case 90:

                    break;

                case 91:

                    EpfReportContents sectionOContents = lastArea();
                    EpfSectionObject sectionObject = new EpfSectionObject();
                    err[0] = sectionObject.a(reader);
                    if (!err[0])
                    {
                        sectionOContents.a(sectionObject);
                    }
                    break;

                case 92:

                    EpfFieldRecord fieldRecord = new EpfFieldRecord();
                    err[0] = fieldRecord.a(this, reader);
                    fieldRecords_.addElement(fieldRecord);
                    break;

                case 93:

                    EpfSeriesRecord seriesRecord = new EpfSeriesRecord();
                    err[0] = seriesRecord.a(reader);
                    seriesRecords_.addElement(seriesRecord);
                    break;

                case 94:

                    ExfViewContext viewContext = new ExfViewContext();
                    err[0] = viewContext.a(reader);
                    if (!err[0])
                    {
                        viewContext_ = viewContext;
                    }
                    break;

                case 95:

                    ExfContainer container2 = lastContainer();
                    DetailTagEventListener tagListener = new DetailTagEventListener();
                    err[0] = tagListener.a(reader);
                    if (!err[0])
                    {
                        container2.int_().if_().addElement(tagListener);
                    }
                    break;

                case 96:

                    break;

                case 97:

                    break;

                case 98:

                    break;

                case 99:

                    break;

                case 100:

                    break;

                case 101:

                    break;

                case 102:

                    break;

                case 103:

                    break;

                case 104:

                    break;

                case 105:

                    DebugInfo debugInfo = new DebugInfo();
                    err[0] = debugInfo.a(reader);
                    if (!err[0])
                    {
                        debugInfo_ = debugInfo;
                    }
                    break;

                case 106:

                    // Special objects are skipped only when EMF rendering is off and images are
                    // created on load. In the other three combinations the record is parsed and
                    // both flags are passed on to the object.
                    if (!renderEMF_ && createImagesOnLoad_)
                    {
                        break;
                    }
                    ExfSpecialObject imageSObject = new ExfSpecialObject();
                    imageSObject.a(renderEMF_);
                    imageSObject.if__3(createImagesOnLoad_);
                    err[0] = imageSObject.a(reader);
                    if (!err[0])
                    {
                        EpfReportContents renderContents = getAreaAt(sectionIndex_);
                        renderContents.a(imageSObject.a(), imageSObject);
                    }
                    break;

                case 107:

                    break;

                case 108:

                    break;

                case 109:

                    EpfReportContents linkContents = lastArea();
                    ExfLinkStyle exfLinkStyle = new ExfLinkStyle();
                    err[0] = exfLinkStyle.for__2(reader);
                    if (!(err[0]))
                    {
                        linkContents.a(exfLinkStyle);
                    }
                    break;

                case 110:

                    break;

                case 111:

                    areaIndex_++;
                    break;

                case 112:

                    AdornmentStyler adornment = new AdornmentStyler();
                    err[0] = adornment.int__2(this, reader);
                    if (!err[0])
                    {
                        currentObject_.a(adornment);
                    }
                    break;

                case 113:

                    SwfImage swfImageObject = new SwfImage();
                    err[0] = swfImageObject.a(reader);
                    if (!err[0])
                    {
                        // SWF images are placed by areaIndex_, which counts type 111 records, and
                        // not by sectionIndex_ like the other image records.
                        EpfReportContents swfContents = getAreaAt(areaIndex_);
                        swfContents.a(swfImageObject.a(), swfImageObject);
                    }
                    break;

                case 114:

                    // This flag survives until a type 115 record or the end of this factory's use.
                    // resetFactory clears neither skipRecords_ nor skipFormats_, so a page that
                    // ends inside a 114 block also affects the next page read.
                    skipRecords_ = true;
                    break;

                case 115:

                    skipRecords_ = false;
                    break;

                case 116:

                    skipFormats_ = true;
                    break;

                case 117:

                    skipFormats_ = false;
                    break;

            }
            if (err[0])
            {
                return false;
            }
        }
    }

    /**
     * Read by record type 106; call before getPage, and again after any resetFactory.
     */
    public void setCanRenderEMF(boolean renderEMF)
    {
        this.renderEMF_ = renderEMF;
    }

    public void setCreateImagesOnLoad(boolean createImagesOnLoad)
    {
        this.createImagesOnLoad_ = createImagesOnLoad;
    }
}

/*
 * Builds a Page from a stream of type-tagged binary records read through a TSLVReader. getPage
 * starts readRecords, which handles each record by its type number. It creates a reader object for
 * the record and appends it either to one of the factory's lists or to the object a cursor points
 * at: the last area, the last page, the last section option record, the current paragraph list or
 * the open section. After the end record, getPage builds the adornment and font color tables from
 * the collected border and font records, and finishPage converts the first page record and
 * attaches the optional printer, view option, view context and debug blocks. All this state lives
 * in the factory, so resetFactory belongs between streams; a failed read or any exception makes
 * getPage return null.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVHeaderData;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;

import java.io.DataInputStream;
import java.util.Vector;

public class EPFPageFactory
{
    /**
     * Filled by type 82 and 81 records respectively; when a stream carries neither, finishPage
     * leaves those page properties unset.
     */
    private ReportOptionsReader viewOptions_ = null;
    private PrinterInfoReader printerInfo_ = null;
    /**
     * Each top-level list is appended in stream order, so an element's position equals the order
     * its record arrived in, which the index lookups below rely on.
     */
    private Vector subreports_ = new Vector();
    private Vector fontColorRecords_ = new Vector();
    private Vector sections_ = new Vector();
    private Vector borderRecords_ = new Vector();
    private Vector fieldRecords_ = new Vector();

    private Vector printRecords_ = new Vector();
    private Vector seriesRecords_ = new Vector();

    private Vector areaRecords_ = new Vector();

    private Vector pageRecords_ = new Vector();
    /**
     * The paragraph list that records 30, 32, 34, 35, 36 and 95 work on; it starts as the
     * factory's own vector and records 28 and 49 swap in a text object's list.
     */
    private Vector containerStack_ = new Vector();
    /**
     * The section opened by the last successful type 46 record; every object instance record adds
     * to it, and a type 47 record sets it back to null.
     */
    private SectionBuilder currentObject_ = null;
    /**
     * Position in areaRecords_ that receives images from records 72, 73, 77 and 106; it starts at
     * 0 and only type 71 records advance it.
     */
    private int sectionIndex_ = 0;
    /**
     * Plays the same role for flash records of type 113, but only type 111 records advance it, so
     * the two counters can point at different areas.
     */
    private int areaIndex_ = 0;
    /**
     * Handed out by nextGroupIndex and set back to 0 only by resetFactory.
     */
    private int groupCounter_ = 0;
    private ExfViewContext viewContext_ = null;
    private DebugInfoRecord debugInfo_ = null;
    /**
     * Built by getPage after reading, and only when at least one matching record arrived;
     * otherwise they stay null, and getAdornmentAt or getFontColorAt then throw a
     * NullPointerException at the size() call.
     */
    private Vector adornments_ = null;
    private Vector fontColors_ = null;
    /**
     * Both start as true and change only through the public setters; they decide how type 72 and
     * 106 records are read, so they must be set before getPage.
     */
    private boolean renderEMF_ = true;
    private boolean createImagesOnLoad_ = true;
    /**
     * Set by a type 114 record and cleared by a type 115 record; while it is true, type 45 box
     * definitions are neither read nor added.
     */
    private boolean skipRecords_ = false;
    private boolean skipFormats_ = false;

    /**
     * Clears the collected records, cursors and built tables so that another stream can be read.
     * Records accumulate across getPage calls, so without this a second stream's pages are
     * appended after the first and readPageRecord keeps returning the earlier page. It also puts
     * renderEMF_ and createImagesOnLoad_ back to true, so the setters have to be called again
     * after a reset.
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
        // containerStack_ can be null at this point because record types 29 and 50 set it to
        // null, and types 28 and 49 replace it with another object's vector.
        if (containerStack_ == null)
        {
            containerStack_ = new Vector();
        }
        else
        {
            containerStack_.clear();
        }
        currentObject_ = null;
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
     * Converts border records into Adornments in the same order, so adornment k comes from the
     * k-th type 15 record. Records are fetched through getBorderAt, which reads borderRecords_
     * itself; the parameter only supplies the count. A null adornment throws, and getPage turns
     * that into a null page.
     */
    private Vector buildBorders(Vector borderRecords) throws Exception
    {
        int count = borderRecords.size();
        Vector adornments = new Vector();
        adornments.ensureCapacity(count);
        for (int k = 0; k < count; k++)
        {
            AdornmentBuilder aRecord = getBorderAt(k);
            if (aRecord != null)
            {
                Adornment aBorder = aRecord.buildAdornment();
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
     * Reads the whole stream, then returns the first page record collected since the last reset,
     * which may be a subreport page from a type 11 record. A read error gives null. A stream that
     * reaches its end record without any type 9 or 11 record makes firstElement throw
     * NoSuchElementException, which getPage catches.
     */
    private PageData readPageRecord(DataInputStream binaryStream)
    {
        TSLVReader reader = new TSLVReader();
        reader.initRead(binaryStream);
        if (readRecords(reader))
        {
            return (PageData)pageRecords_.firstElement();
        }
        return null;
    }

    /**
     * Converts font records into FontColors in stream order, so font color k comes from the k-th
     * type 13 record. A null conversion result throws, and getPage reports that as a null page.
     */
    private Vector buildFontColors(Vector fontColorRecords) throws Exception
    {
        int count = fontColorRecords.size();
        Vector aFontColors = new Vector();
        aFontColors.ensureCapacity(count);
        for (int k = 0; k < count; k++)
        {
            SubreportFontRecord aFontColorRecord = getFontColorRecordAt(k);
            if (aFontColorRecord != null)
            {
                FontColor aFontColor = aFontColorRecord.toFontColor();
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
     * Converts the page record, then attaches each optional block only when its record arrived.
     * The view context and debug fields are assigned only after a successful parse. The printer
     * and view option fields are assigned before their parse, but a failed parse ends reading
     * before this method runs.
     */
    private Page finishPage(PageData aPage) throws Exception
    {
        Page result = aPage.toPage();
        if (printerInfo_ != null)
        {
            result.setPrinterInfo(printerInfo_.createPrinterInfo());
        }
        if (viewOptions_ != null)
        {
            result.setViewOptions(viewOptions_.createViewOptions());
        }
        if (viewContext_ != null)
        {
            result.setViewContext(viewContext_.getViewContext());
        }
        if (debugInfo_ != null)
        {
            result.setDebugInformation(debugInfo_.buildDebugInformation());
        }
        return result;
    }

    /**
     * Returns the paragraph most recently added to the current paragraph list by a type 30 record;
     * an empty list makes lastElement throw NoSuchElementException.
     */
    private ParagraphReader lastContainer()
    {
        return (ParagraphReader)containerStack_.lastElement();
    }

    /**
     * The target of sections (46), lines (67), boxes (68) and placeholders (83); a subreport page
     * from a type 11 record becomes the target as soon as it is appended.
     */
    private PageData lastPage()
    {
        return (PageData)pageRecords_.lastElement();
    }

    private SectionStyle lastSection()
    {
        return (SectionStyle)sections_.lastElement();
    }

    /**
     * The target of definitions, group sources (76) and section names (91). It is always the last
     * type 3 or 5 record, independent of sectionIndex_ and areaIndex_, and it throws
     * NoSuchElementException before any area exists.
     */
    FlashSourceTable lastArea()
    {
        return (FlashSourceTable)areaRecords_.lastElement();
    }

    /**
     * Gives readers that receive this factory access to the open section; it is null outside a 46
     * and 47 pair.
     */
    SectionBuilder getCurrentObject()
    {
        return currentObject_;
    }

    /**
     * All the index lookups follow one rule: an index outside 0 to size minus 1, including a
     * negative one, gives null instead of throwing. For example, with three border records,
     * getBorderAt(3) and getBorderAt(-1) both return null, while getBorderAt(2) returns the third
     * one.
     */
    AdornmentBuilder getBorderAt(int index)
    {
        if (index >= 0 && index < borderRecords_.size())
        {
            return ((AdornmentBuilder)borderRecords_.elementAt(index));
        }
        return null;
    }

    SectionStyle getSectionAt(int index)
    {
        if (index >= 0 && index < sections_.size())
        {
            return ((SectionStyle)sections_.elementAt(index));
        }
        return null;
    }

    SubreportFontRecord getFontColorRecordAt(int index)
    {
        if (index >= 0 && index < fontColorRecords_.size())
        {
            return (SubreportFontRecord)fontColorRecords_.elementAt(index);
        }
        return null;
    }

    GridLineReader getPrintRecordAt(int i)
    {
        if (i >= 0 && i < printRecords_.size())
        {
            return (GridLineReader)printRecords_.elementAt(i);
        }
        return null;
    }

    ObjectFormat getSubreportAt(int index)
    {
        if (index >= 0 && index < subreports_.size())
        {
            return (ObjectFormat)subreports_.elementAt(index);
        }
        return null;
    }

    PageData getPageAt(int index)
    {
        if (index >= 0 && index < pageRecords_.size())
        {
            return ((PageData)pageRecords_.elementAt(index));
        }
        return null;
    }

    private FlashSourceTable getAreaAt(int index)
    {
        if (index >= 0 && index < areaRecords_.size())
        {
            return (FlashSourceTable)areaRecords_.elementAt(index);
        }
        return null;
    }

    /**
     * Positions match border record order, because buildBorders keeps that order; this lookup only
     * works after getPage has built adornments_.
     */
    Adornment getAdornmentAt(int index)
    {
        if (index >= 0 && index < adornments_.size())
        {
            return (Adornment)adornments_.elementAt(index);
        }
        return null;
    }

    /**
     * Positions match type 13 record order; this lookup needs fontColors_, which getPage builds
     * only after reading.
     */
    FontColor getFontColorAt(int index)
    {
        if (index >= 0 && index < fontColors_.size())
        {
            return (FontColor)fontColors_.elementAt(index);
        }
        return null;
    }

    FieldFormatBuilder getFieldRecordAt(int index)
    {
        if (index >= 0 && index < fieldRecords_.size())
        {
            return (FieldFormatBuilder)fieldRecords_.elementAt(index);
        }
        return null;
    }

    StyleSheetRecord getSeriesRecordAt(int index)
    {
        if (index >= 0 && index < seriesRecords_.size())
        {
            return (StyleSheetRecord)seriesRecords_.elementAt(index);
        }
        return null;
    }

    /**
     * Post-increment, so the first call returns 0, the next returns 1, and so on until
     * resetFactory sets the counter back to 0.
     */
    int nextGroupIndex()
    {
        return groupCounter_++;
    }

    /**
     * Reading finishes before any table is built, so during reading adornments_ and fontColors_
     * still hold what the previous call left, or null after resetFactory.
     */
    public Page getPage(DataInputStream binaryStream)
    {

        try
        {
            Page aPage;
            PageData aExfPage = readPageRecord(binaryStream);
            if (aExfPage == null)
            {
                return null;
            }
            // An empty record list leaves the matching table untouched instead of replacing it
            // with an empty vector.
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
            // Any exception from reading, building or converting is printed to standard error and
            // reported as a null page, the same result as a read error.
            System.err.println("Exception at EPFPageFactory.getPage: " + e);
            return null;
        }

    }

    // Reads TSLV records until the end record; returns false on a read or parse error.
    private boolean readRecords(TSLVReader reader)
    {
        // A one-element array used as an out parameter: readRecord sets it on a header error, and
        // each case stores its reader's result in it; true means failure.
        boolean[] err = new boolean[1];
        err[0] = false;
        TSLVHeaderData recHeader = null;

        // Each record type updates shared cursors, such as the last page, area, section option
        // record and paragraph container, and the current section. The order of records in the
        // stream therefore decides where every child ends up.
        while (true)
        {
            try
            {
                // An exception while reading a header is treated the same as a reported error.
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
            switch (recHeader.recordType)
            {
                // The end record is the only path that returns success; every other exit returns
                // false.
                case 0:
                    return true;

                // A type with an empty case, like this one, does nothing beyond reading the
                // header, and the loop moves on to the next record.
                case 1:
                    break;

                case 2:
                    break;

                case 3:
                {
                    // Area records are appended even when their parse fails, as are types 5, 9,
                    // 13, 14 and 15; the failure still ends the loop at the error check after the
                    // switch.
                    FlashSourceTable areaRecord = new FlashSourceTable();
                    err[0] = areaRecord.read(reader);
                    areaRecords_.addElement(areaRecord);
                    break;
                }

                case 4:
                    break;

                case 5:
                    // Same as type 3, except that the area is marked as a subreport area before
                    // its payload is read.
                    FlashSourceTable area2 = new FlashSourceTable();
                    area2.setSubreport(true);
                    err[0] = area2.read(reader);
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
                    PageData aPageRecord = new PageData();
                    err[0] = aPageRecord.read(reader);
                    pageRecords_.addElement(aPageRecord);
                    break;
                }

                case 10:
                    break;

                case 11:
                    // No payload is read for a subreport page; it is appended so that later
                    // page-level records attach to it through lastPage.
                    PageData aPageRecord2 = new PageData();
                    aPageRecord2.setSubreport(true);
                    pageRecords_.addElement(aPageRecord2);
                    break;

                case 12:
                    break;

                case 13:
                {
                    SubreportFontRecord fontColorRecord = new SubreportFontRecord();
                    err[0] = fontColorRecord.read(reader);
                    fontColorRecords_.addElement(fontColorRecord);
                    break;
                }

                case 14:
                {
                    ObjectFormat aSubreport = new ObjectFormat();
                    // The subreport reader receives the factory, so it can use the lookups and
                    // cursors above while it reads.
                    err[0] = aSubreport.readFields(this, reader);
                    subreports_.addElement(aSubreport);
                    break;
                }

                case 15:
                {
                    AdornmentBuilder borderRecord = new AdornmentBuilder();
                    err[0] = borderRecord.readFields(reader);
                    borderRecords_.addElement(borderRecord);
                    break;
                }

                // Section option records carry no payload of their own. The options arrive in a
                // later type 21 record, which fills the most recent one, so a 21 before any 16
                // fails on lastElement of an empty vector.
                case 16:
                {
                    SectionStyle sectionRec = new SectionStyle();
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
                    SectionStyle tempSection = lastSection();
                    err[0] = tempSection.read(this, reader);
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

                // No reader exists for the report info record; it is skipped.
                case 26:
                    break;

                case 27:
                {
                    // A text definition added here does not redirect containerStack_, unlike type
                    // 28.
                    FlashSourceTable tempArea2 = lastArea();
                    TextObjectBuilder tempRecord = new TextObjectBuilder();
                    err[0] = tempRecord.readTextObjectData(reader);
                    if (!err[0])
                    {
                        tempArea2.addReportObject(tempRecord);
                    }
                    break;
                }
                case 28:
                {
                    FlashSourceTable tempArea3 = lastArea();
                    TextObjectBuilder containerRecord = new TextObjectBuilder();
                    err[0] = containerRecord.readTextObjectData(reader);
                    if (!err[0])
                    {
                        tempArea3.addReportObject(containerRecord);
                        // This replaces containerStack_ with the paragraph vector owned by the
                        // text definition. The following type 30, 32, 34, 35, 36 and 95 records
                        // then add to that definition's own list until a type 29 record clears
                        // the reference.
                        containerStack_ = containerRecord.getParagraphs();
                    }
                    break;
                }

                case 29:
                    // After this, containerStack_ is null, so a type 30 record arriving before the
                    // next 28 or 49 record throws a NullPointerException. lastContainer()
                    // likewise throws a NullPointerException here, or NoSuchElementException on an
                    // empty vector. Either exception leaves the loop through the outer catch in
                    // getPage, which returns null.
                    containerStack_ = null;
                    break;

                case 30:
                {
                    // The paragraph goes into whichever list containerStack_ refers to at this
                    // moment, so it ends up inside the text definition or instance opened by the
                    // last 28 or 49 record.
                    ParagraphReader tempContainer = new ParagraphReader();
                    err[0] = tempContainer.readFields(reader);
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
                    ParagraphReader tempContainer2 = lastContainer();
                    TextLineInstance containerRecord = new TextLineInstance();
                    err[0] = containerRecord.readBaseLine(reader);
                    if (!err[0])
                    {
                        // A line is attached to the paragraph most recently pushed by a type 30
                        // record. The element records (35, 36) and tab units (95) that follow
                        // then find that line through getLastTextLine().
                        tempContainer2.getTextLines().addElement(containerRecord);
                    }
                    break;
                }

                case 33:
                    break;

                case 34:
                {
                    // A tab stop goes to the most recent paragraph's own tab stop list,
                    // independent of its lines.
                    ParagraphReader tempContainer3 = lastContainer();
                    TabStopInfo groupRecord = new TabStopInfo();
                    err[0] = groupRecord.readTabStop(reader);
                    if (!err[0])
                    {
                        tempContainer3.getTabStopList().addElement(groupRecord);
                    }
                    break;
                }
                case 35:
                {
                    ParagraphReader tempContainer4 = lastContainer();
                    TextElementBuilder formulaRecord = new TextElementBuilder();
                    err[0] = formulaRecord.read(this, reader);
                    if (!err[0])
                    {
                        TextLineInstance containerPart = tempContainer4.getLastTextLine();
                        Vector tagListeners = containerPart.getTabUnits();
                        // An element goes to the last tab unit of the current line when that
                        // line has any tab units, and to the line's own element list otherwise.
                        // For example, a 95 record followed by a 35 record puts the element under
                        // that tab unit.
                        Vector formulas =
                            tagListeners.size() > 0
                                ? (((TabUnitBuilder)tagListeners.lastElement()).getParagraphElements())
                                : containerPart.getParagraphElements();
                        formulas.addElement(formulaRecord);
                    }
                    break;
                }
                case 36:
                {
                    ParagraphReader tempContainer5 = lastContainer();
                    // Routed exactly like type 35, but the element is a TabElementReader.
                    ParagraphElementBuilder formulaBaseRecord = new TabElementReader();
                    err[0] = formulaBaseRecord.read(this, reader);
                    if (!err[0])
                    {
                        TextLineInstance containerPart = tempContainer5.getLastTextLine();
                        Vector tagListeners = containerPart.getTabUnits();
                        Vector formulas =
                            tagListeners.size() > 0
                                ? (((TabUnitBuilder)tagListeners.lastElement()).getParagraphElements())
                                : containerPart.getParagraphElements();
                        formulas.addElement(formulaBaseRecord);
                    }
                    break;
                }
                case 37:
                    break;

                // Records 38 to 45, 78 and 109 are report object definitions. Each is appended
                // to the last area, and object instances refer to them by their position there.
                case 38:
                {
                    FlashSourceTable tempArea4 = lastArea();
                    FontFormat fontColorRecord = new FontFormat();
                    err[0] = fontColorRecord.readFields(reader);
                    if (!err[0])
                    {
                        tempArea4.addReportObject(fontColorRecord);
                    }
                    break;
                }
                case 39:
                {
                    FlashSourceTable tempArea5 = lastArea();
                    SubreportReference habdler = new SubreportReference();
                    err[0] = habdler.readReportName(reader);
                    if (!err[0])
                    {
                        tempArea5.addReportObject(habdler);
                    }
                    break;
                }
                // No reader exists for this definition; it is skipped, so it must not be sent.
                case 40:
                    break;

                case 41:
                {
                    FlashSourceTable tempArea7 = lastArea();
                    AnalysisObjectReader styleRecord = new AnalysisObjectReader();
                    err[0] = styleRecord.readAnalysisObject(reader);
                    if (!err[0])
                    {
                        tempArea7.addReportObject(styleRecord);
                    }
                    break;
                }
                case 42:
                {
                    FlashSourceTable tempArea8 = lastArea();
                    FieldObjectReader textRecord = new FieldObjectReader();
                    err[0] = textRecord.readFields(reader);
                    if (!err[0])
                    {
                        tempArea8.addReportObject(textRecord);
                    }
                    break;
                }
                case 43:
                {
                    FlashSourceTable tempArea9 = lastArea();
                    LineObject tempLine = new LineObject();
                    err[0] = tempLine.readLine(reader);
                    if (!err[0])
                    {
                        tempArea9.addReportObject(tempLine);
                    }
                    break;
                }
                case 44:
                {
                    FlashSourceTable tempArea10 = lastArea();
                    BlobFieldBuilder objectRecord = new BlobFieldBuilder();
                    err[0] = objectRecord.readBlobFieldData(reader);
                    if (!err[0])
                    {
                        tempArea10.addReportObject(objectRecord);
                    }
                    break;
                }
                case 45:
                    // While skipped, a box definition takes no position in the area, so later
                    // definitions sit one position earlier than their stream order.
                    if (!(skipRecords_))
                    {
                        FlashSourceTable tempArea11 = lastArea();
                        BoxObjectBuilder frame = new BoxObjectBuilder();
                        err[0] = frame.readBoxData(reader);
                        if (!err[0])
                        {
                            tempArea11.addReportObject(frame);
                        }
                    }
                    break;

                case 46:
                {
                    // A section is opened only if its parse succeeds. It is attached to the last
                    // page and receives object instance records until a type 47 record arrives.
                    PageData tempPage = lastPage();
                    SectionBuilder tempSection = new SectionBuilder();
                    err[0] = tempSection.readFields(this, reader);
                    if (!err[0])
                    {
                        tempPage.addSection(tempSection);
                        currentObject_ = tempSection;
                    }
                    break;
                }
                case 47:
                    currentObject_ = null;
                    break;

                case 48:
                {
                    FieldInstanceBuilder fieldObj = new FieldInstanceBuilder();
                    err[0] = fieldObj.readFieldData(this, reader);
                    if (!err[0])
                    {
                        // Object records from 48 to 112 need a section opened by a type 46
                        // record first. After a type 47 record, or before any 46 record,
                        // currentObject_ is null and the call throws a NullPointerException.
                        currentObject_.addReportObject(fieldObj);
                    }
                    break;
                }

                case 49:
                {
                    // Works like type 28 for definitions: a text instance redirects
                    // containerStack_ to its own paragraph list, which a type 50 record later
                    // clears.
                    TextInstance text2 = new TextInstance();
                    err[0] = text2.readInstance(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(text2);
                        containerStack_ = text2.getParagraphs();
                    }
                    break;
                }

                case 50:
                    containerStack_ = null;
                    break;

                case 51:
                {
                    // Unlike type 49, this text instance leaves containerStack_ unchanged.
                    TextInstance text4 = new TextInstance();
                    err[0] = text4.readInstance(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(text4);
                    }
                    break;
                }

                // Records 52 to 61, 85, 86 and 88 describe cross-tab and OLAP grids. Their
                // readers are not built in this version, so these records are skipped and a
                // stream must not contain grids.
                case 52:
                    break;

                case 53:
                    break;

                case 54:
                    break;

                case 55:
                    break;

                case 56:
                    break;

                case 57:
                    break;

                case 58:
                    break;

                case 59:
                    break;

                case 60:
                    break;

                case 61:
                    break;

                case 62:
                {
                    SubreportBuilder boxObject = new SubreportBuilder();
                    err[0] = boxObject.readSubreportData(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(boxObject);
                    }
                    break;
                }
                case 63:
                {
                    OleInstance abstractObj = new OleInstance();
                    err[0] = abstractObj.readFields(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(abstractObj);
                    }
                    break;
                }
                case 64:
                {
                    ObjectInstanceBuilder abstractObj2 = new BlobBuilder();
                    err[0] = abstractObj2.readImageInstance(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(abstractObj2);
                    }
                    break;
                }
                case 65:
                {
                    BlobFieldReader abstractObj3 = new BlobFieldReader();
                    err[0] = abstractObj3.readFields(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(abstractObj3);
                    }
                    break;
                }
                case 66:
                {
                    MapInstanceFactory mapObj = new MapInstanceFactory();
                    err[0] = mapObj.readImageInstance(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(mapObj);
                    }
                    break;
                }
                case 67:
                {
                    PageData tempPage2 = lastPage();
                    // Lines, and boxes from type 68, are page-level objects, so they go to the
                    // last page and not to the open section.
                    LayoutObjectBase tempLine = new LayoutObjectBase();
                    err[0] = tempLine.read(this, reader);
                    if (!err[0])
                    {
                        tempPage2.addLine(tempLine);
                    }
                    break;
                }
                case 68:
                {
                    PageData tempPage3 = lastPage();
                    BoxInstance tempBox2 = new BoxInstance();
                    err[0] = tempBox2.read(this, reader);
                    if (!err[0])
                    {
                        tempPage3.addBox(tempBox2);
                    }
                    break;
                }
                // No reader exists for this record; it is skipped (types 116 and 117 only
                // toggle skipFormats_ for it).
                case 69:
                    break;

                case 70:
                    break;

                case 71:
                    // Advances the image target: before any type 71 record images go to area 0,
                    // and after two of them images go to area 2.
                    sectionIndex_++;
                    break;

                // Images 72 (DIB), 73 (JPEG) and 77 (PNG) go to the area's alternate image table,
                // enhanced metafiles (106) to its image table, and SWF data (113) to its flash
                // table, each keyed by the image index that starts the record.
                case 72:

                    DibImageBuilder counterObj = new DibImageBuilder();
                    // createImagesOnLoad_ decides whether the DIB data is decoded while reading.
                    counterObj.setUseDib(createImagesOnLoad_);
                    err[0] = counterObj.readFields(reader);
                    if (!err[0])
                    {
                        // getAreaAt returns null when sectionIndex_ is past the last area; the
                        // call then throws a NullPointerException, which getPage turns into a null
                        // page.
                        FlashSourceTable areaContents = getAreaAt(sectionIndex_);
                        areaContents.addImageReader(counterObj.getIndex(), counterObj);
                    }

                    break;

                case 73:

                    ImageReader imageObject = new JpegImageInstance();
                    err[0] = imageObject.readFields(reader);
                    if (!err[0])
                    {
                        FlashSourceTable areaContents = getAreaAt(sectionIndex_);
                        areaContents.addImageReader(imageObject.getIndex(), imageObject);
                    }
                    break;

                case 74:

                    break;

                case 75:

                    break;

                case 76:

                    // Group sources always go to the last area, not to the area chosen by
                    // sectionIndex_.
                    FlashSourceTable totallerNodeContents = lastArea();
                    GroupSource totallerNode = new GroupSource();
                    err[0] = totallerNode.read(reader);
                    if (!(err[0]))
                    {
                        totallerNodeContents.addGroupSource(totallerNode);
                    }
                    break;

                case 77:

                    ImageReader image2Object = new PngImageReader();
                    err[0] = image2Object.readFields(reader);
                    if (!err[0])
                    {
                        FlashSourceTable areaContents = getAreaAt(sectionIndex_);
                        areaContents.addImageReader(image2Object.getIndex(), image2Object);
                    }
                    break;

                // No reader exists for this definition; it is skipped, so it must not be sent.
                case 78:

                    break;

                case 79:

                    ObjectInstanceBuilder retObject = new ChartObjectInstance();
                    err[0] = retObject.readImageInstance(this, reader);

                    // The index is fetched even when the parse failed. In that case the err check
                    // below drops the chart and the loop then stops, so for example index 12 keeps
                    // the chart, while -1 or 0x7FFF (32767) drops it.
                    short nextID = retObject.getImageIndex();
                    // A chart is kept only when its image index lies in the range 0 to 0x7FFE. An
                    // index outside that range drops the chart without ending the read, unlike a
                    // parse error.
                    if (!err[0] && (nextID >= 0) && (nextID < 0x7FFF))
                    {
                        currentObject_.addReportObject(retObject);
                    }

                    break;

                case 80:

                    FlashBuilder graphicObject = new FlashBuilder();
                    err[0] = graphicObject.readFlashData(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(graphicObject);
                    }
                    break;

                case 81:

                    // A later type 81 record replaces an earlier one; only the last printer info
                    // block reaches finishPage.
                    printerInfo_ = new PrinterInfoReader();
                    err[0] = printerInfo_.readFrom(reader);
                    break;

                case 82:

                    // A later type 82 record likewise replaces any earlier view options.
                    viewOptions_ = new ReportOptionsReader();
                    err[0] = viewOptions_.readFrom(reader);
                    break;

                case 83:

                    // Placeholders attach to the last page, so they follow the most recent type 9
                    // or 11 record.
                    PageData epPage = lastPage();
                    PlaceHolder hPlaceEntry = new PlaceHolder();
                    err[0] = hPlaceEntry.read(reader);
                    if (!err[0])
                    {
                        epPage.addPlaceHolder(hPlaceEntry);
                    }
                    break;

                // No reader exists for the section border record; it is skipped.
                case 84:

                    break;

                case 85:

                    break;

                case 86:

                    break;

                // Grid line records, like field format and style sheet records, are kept even
                // when their parse fails, so index lookups stay aligned with stream order until
                // the loop aborts.
                case 87:

                    GridLineReader cssProperty = new GridLineReader();
                    err[0] = cssProperty.readFrom(reader);
                    printRecords_.addElement(cssProperty);
                    break;

                case 88:

                    break;

                case 89:

                    break;

                case 90:

                    break;

                case 91:

                    // Section names go to the last area, like group sources from type 76.
                    FlashSourceTable sectionOContents = lastArea();
                    SectionNameSource sectionObject = new SectionNameSource();
                    err[0] = sectionObject.read(reader);
                    if (!err[0])
                    {
                        sectionOContents.addSectionObject(sectionObject);
                    }
                    break;

                case 92:

                    FieldFormatBuilder fieldRecord = new FieldFormatBuilder();
                    err[0] = fieldRecord.read(reader);
                    fieldRecords_.addElement(fieldRecord);
                    break;

                case 93:

                    StyleSheetRecord seriesRecord = new StyleSheetRecord();
                    err[0] = seriesRecord.read(reader);
                    seriesRecords_.addElement(seriesRecord);
                    break;

                case 94:

                    // Unlike types 81 and 82, the field is replaced only after a successful parse.
                    ExfViewContext viewContext = new ExfViewContext();
                    err[0] = viewContext.read(reader);
                    if (!err[0])
                    {
                        viewContext_ = viewContext;
                    }
                    break;

                case 95:

                    // The tab unit goes to the last line of the current paragraph; type 35 and 36
                    // records that follow are then routed into it.
                    ParagraphReader container2 = lastContainer();
                    TabUnitBuilder tagListener = new TabUnitBuilder();
                    err[0] = tagListener.read(reader);
                    if (!err[0])
                    {
                        container2.getLastTextLine().getTabUnits().addElement(tagListener);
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

                    // Assigned only on success, so finishPage attaches debug information only from
                    // a fully parsed record.
                    DebugInfoRecord debugInfo = new DebugInfoRecord();
                    err[0] = debugInfo.read(reader);
                    if (!err[0])
                    {
                        debugInfo_ = debugInfo;
                    }
                    break;

                case 106:

                    // Metafiles are skipped only when EMF rendering is off and images are
                    // created on load. In the other three combinations the record is parsed, and
                    // the metafile is decoded only when images are created on load.
                    if (!renderEMF_ && createImagesOnLoad_)
                    {
                        break;
                    }
                    MetafileImageBuilder imageSObject = new MetafileImageBuilder();
                    imageSObject.setUseMetafile(createImagesOnLoad_);
                    err[0] = imageSObject.readFields(reader);
                    if (!err[0])
                    {
                        // Metafiles go to the image table of the area at sectionIndex_, through
                        // addImage rather than addImageReader; an out-of-range index fails the
                        // same way as for type 72.
                        FlashSourceTable renderContents = getAreaAt(sectionIndex_);
                        renderContents.addImage(imageSObject.getIndex(), imageSObject);
                    }
                    break;

                case 107:

                    break;

                case 108:

                    break;

                case 109:

                    // Added to the last area like the other definitions, so its position there
                    // counts among theirs.
                    FlashSourceTable linkContents = lastArea();
                    BooleanFlagInstance exfLinkStyle = new BooleanFlagInstance();
                    err[0] = exfLinkStyle.readFields(reader);
                    if (!(err[0]))
                    {
                        linkContents.addReportObject(exfLinkStyle);
                    }
                    break;

                case 110:

                    break;

                case 111:

                    // Only type 113 flash records use this counter; the image records keep
                    // following sectionIndex_.
                    areaIndex_++;
                    break;

                case 112:

                    // Needs an open section, like the other object instance records.
                    SubreportReader adornment = new SubreportReader();
                    err[0] = adornment.readFields(this, reader);
                    if (!err[0])
                    {
                        currentObject_.addReportObject(adornment);
                    }
                    break;

                case 113:

                    FlashContentLink swfImageObject = new FlashContentLink();
                    err[0] = swfImageObject.readFields(reader);
                    if (!err[0])
                    {
                        // Looked up by areaIndex_, so flash data can go to a different area than
                        // the images read around it.
                        FlashSourceTable swfContents = getAreaAt(areaIndex_);
                        swfContents.addFlashImage(swfImageObject.getIndex(), swfImageObject);
                    }
                    break;

                case 114:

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
            // Checked after every record. A case that set err stops the loop with failure; a case
            // that leaves err alone keeps the false value from the previous check.
            if (err[0])
            {
                return false;
            }
        }
    }

    /**
     * Affects type 106 records read afterwards; resetFactory sets it back to true.
     */
    public void setCanRenderEMF(boolean renderEMF)
    {
        this.renderEMF_ = renderEMF;
    }

    /**
     * Controls both DIB decoding in type 72 records and metafile decoding in type 106 records;
     * resetFactory sets it back to true.
     */
    public void setCreateImagesOnLoad(boolean createImagesOnLoad)
    {
        this.createImagesOnLoad_ = createImagesOnLoad;
    }
}

/*
 * Models a typed enumeration of image formats: six shared instances, each wrapping an int code
 * from 0 to 5. from_int maps a code to its shared instance, value() returns the code, and toString
 * gives the name. equals is not overridden, so an instance made by the public copy constructor is
 * neither == nor equals to the constant it copies; compare value() instead.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

public final class ImageFormat
{
    /**
     * These codes must stay in step with the cases in from_int and toString.
     */
    public static final int _unknown = 0, _dib = 1, _jpeg = 2, _png = 3, _enhancedMetafile = 4,
            _swf = 5;
    private int code = _unknown;
    public static final ImageFormat unknown        = new ImageFormat(_unknown);
    public static final ImageFormat dib            = new ImageFormat(_dib);
    public static final ImageFormat jpeg           = new ImageFormat(_jpeg);
    public static final ImageFormat png            = new ImageFormat(_png);
    public static final ImageFormat enhancedMetafile = new ImageFormat(_enhancedMetafile);
    public static final ImageFormat swf            = new ImageFormat(_swf);

    private ImageFormat()
    {
    }

    private ImageFormat(int a)
    {
        code = a;
    }

    public ImageFormat(ImageFormat many)
    {
        code = many.value();
    }

    /**
     * For example, from_int(2) returns jpeg, while 6 or -1 throws IndexOutOfBoundsException.
     */
    public static final ImageFormat from_int(int how_many)
        throws IndexOutOfBoundsException
    {
        switch (how_many)
        {
        case _unknown:
            return unknown;
        case _dib:
            return dib;
        case _jpeg:
            return jpeg;
        case _png:
            return png;
        case _enhancedMetafile:
            return enhancedMetafile;
        case _swf:
            return swf;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Each call builds a new String, so compare the result with equals; a code outside 0 to 5
     * gives null.
     */
    public String toString()
    {
        switch (code)
        {
        case _unknown:
            return new String("unknown");
        case _dib:
            return new String("dib");
        case _jpeg:
            return new String("jpeg");
        case _png:
            return new String("png");
        case _enhancedMetafile:
            return new String("enhancedMetafile");
        case _swf:
            return new String("swf");
        default:
            return null;
        }
    }

    public int value()
    {
        return code;
    }
}

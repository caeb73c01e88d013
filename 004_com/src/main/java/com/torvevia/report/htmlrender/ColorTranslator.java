package com.torvevia.report.htmlrender;

import java.awt.Color;

/**
 *  This static class provides conversions between Win32, Ole, html and awt.Color values
 */
final class ColorTranslator {
	/** Shift to extract the red component of a Win32 or Ole Color */
	static final private int Win32RedShift = 0;

	/** Shift to extract the green component of a Win32 or Ole Color */
	static final private int Win32GreenShift = 8;

	/** Shift to extract the blue component of a Win32 or Ole Color */
	static final private int Win32BlueShift = 16;

	/** Create an awt.Color from an html color string
	 *  @param htmlColor The html color string to convert, for example, #FF771B (can be null or empty)
	 *  @return The awt.Color that the html string represents or null if the string is not in #RRGGBB or #RGB form or is null or empty
	 *
	 */
	static Color fromHtml(String htmlColor) {
		// Returns null unless the string starts with '#' and has length 4 or 7. Non-hex digits
		// make Integer.valueOf throw NumberFormatException.
		Color c = null;

		if (htmlColor != null && htmlColor.length() != 0) {
			if (htmlColor.charAt(0) == '#') {
				if (htmlColor.length() == 7 || htmlColor.length() == 4) {
					if (htmlColor.length() == 7) {
						c = new Color(Integer.valueOf(htmlColor.substring(1, 3), 16).intValue(), Integer.valueOf(htmlColor.substring(3, 5), 16).intValue(), Integer.valueOf(htmlColor.substring(5, 7), 16).intValue());
					} else {
						//we have a short version of html color
						Character rChar = new Character(htmlColor.charAt(1));
						Character gChar = new Character(htmlColor.charAt(2));
						Character bChar = new Character(htmlColor.charAt(3));
						String r = rChar.toString();
						String g = gChar.toString();
						String b = bChar.toString();

						// The short form doubles each digit, so #F71 becomes red FF, green 77,
						// blue 11.
						c = new Color(
							Integer.valueOf(r + r, 16).intValue(),
							Integer.valueOf(g + g, 16).intValue(),
							Integer.valueOf(b + b, 16).intValue());
					}
				}
			}
		}

		return c;
	}

	/** Create an awt.Color from an Ole Color
	 *  @param oleColor The Ole color to convert
	 *  @return The awt.Color that the Ole color represents
	 *
	 */
	static Color fromOle(int oleColor) {
		// Red is in the low byte and blue in the third, so 0x1B77FF gives red FF, green 77, blue
		// 1B. The high byte is ignored.
		return new Color(oleColor >> Win32RedShift & 0xFF, oleColor >> Win32GreenShift & 0xFF, oleColor >> Win32BlueShift & 0xFF);
	}

	/** Create an awt.Color from a Win32 Color
	 *  @param win32Color The Win32 color to convert
	 *  @return The awt.Color that the Win32 color represents
	 *
	 */
	static Color fromWin32(int win32Color) {
		return fromOle(win32Color);
	}

	/** Create a html color string from an awt.Color
	 *  @param c The awt.Color to convert
	 *  @return The html color string which represents the color, for example, #FF771B, or an empty string if the color is null
	 *
	 */
	static String toHtml(Color c) {
		String colorString = new String();

		if (c == null)
			return colorString;

		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();

		//#RRGGBB
		colorString =
			"#"
				+ (red <= 0xF ? "0" : "")
				+ Integer.toHexString(red)
				+ (green <= 0xF ? "0" : "")
				+ Integer.toHexString(green)
				+ (blue <= 0xF ? "0" : "")
				+ Integer.toHexString(blue);

		return colorString;
	}

	/** Create an Ole Color from an awt.Color
	 *  @param c The awt.Color to convert
	 *  @return The Ole color which represents the color
	 *
	 */
	static int toOle(Color c) {
		return toWin32(c);
	}

	/** Create a Win32 Color from an awt.Color
	 *  @param c The awt.Color to convert
	 *  @return The Win32 color which represents the color
	 *
	 */
	static int toWin32(Color c) {
		// The inverse of fromOle, with red in the low byte. A null color throws
		// NullPointerException.
		return c.getRed() << Win32RedShift | c.getGreen() << Win32GreenShift | c.getBlue() << Win32BlueShift;
	}
}

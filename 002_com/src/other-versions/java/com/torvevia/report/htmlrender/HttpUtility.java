package com.torvevia.report.htmlrender;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

/**
 * Static helpers for HTML attribute escaping, entity encoding and entity decoding; every member is
 * static.
 */
public final class HttpUtility {
   /**
    * Maps HTML entity keys to their matching translated characters.
    */
   private static Hashtable entityTable = new Hashtable(120);

   static {
      // Keys are case-sensitive, so "AElig" and "aelig" map to different letters. Lookups use the
      // text between '&' and ';' exactly as written.
      entityTable.put("AElig", new Character('Æ'));
      entityTable.put("Aacute", new Character('Á'));
      entityTable.put("Acirc", new Character('Â'));
      entityTable.put("Agrave", new Character('À'));
      entityTable.put("Aring", new Character('Å'));
      entityTable.put("Atilde", new Character('Ã'));
      entityTable.put("Auml", new Character('Ä'));
      entityTable.put("Ccedil", new Character('Ç'));
      entityTable.put("ETH", new Character('Ð'));
      entityTable.put("Eacute", new Character('É'));
      entityTable.put("Ecirc", new Character('Ê'));
      entityTable.put("Egrave", new Character('È'));
      entityTable.put("emsp", new Character(' '));
      entityTable.put("ensp", new Character(' '));
      entityTable.put("Euml", new Character('Ë'));
      entityTable.put("Iacute", new Character('Í'));
      entityTable.put("Icirc", new Character('Î'));
      entityTable.put("Igrave", new Character('Ì'));
      entityTable.put("Iuml", new Character('Ï'));
      entityTable.put("Ntilde", new Character('Ñ'));
      entityTable.put("Oacute", new Character('Ó'));
      entityTable.put("Ocirc", new Character('Ô'));
      entityTable.put("Ograve", new Character('Ò'));
      entityTable.put("Oslash", new Character('Ø'));
      entityTable.put("Otilde", new Character('Õ'));
      entityTable.put("Ouml", new Character('Ö'));
      entityTable.put("THORN", new Character('Þ'));
      entityTable.put("Uacute", new Character('Ú'));
      entityTable.put("Ucirc", new Character('Û'));
      entityTable.put("Ugrave", new Character('Ù'));
      entityTable.put("Uuml", new Character('Ü'));
      entityTable.put("Yacute", new Character('Ý'));
      entityTable.put("aacute", new Character('á'));
      entityTable.put("acirc", new Character('â'));
      entityTable.put("aelig", new Character('æ'));
      entityTable.put("agrave", new Character('à'));
      entityTable.put("aring", new Character('å'));
      entityTable.put("atilde", new Character('ã'));
      entityTable.put("auml", new Character('ä'));
      entityTable.put("brvbar", new Character('¦'));
      entityTable.put("ccedil", new Character('ç'));
      entityTable.put("cent", new Character('¢'));
      entityTable.put("copy", new Character('©'));
      entityTable.put("deg", new Character('°'));
      entityTable.put("eacute", new Character('é'));
      entityTable.put("ecirc", new Character('ê'));
      entityTable.put("egrave", new Character('è'));
      entityTable.put("eth", new Character('ð'));
      entityTable.put("euml", new Character('ë'));
      entityTable.put("frac12", new Character('½'));
      entityTable.put("frac14", new Character('¼'));
      entityTable.put("frac34", new Character('¾'));
      entityTable.put("gt", new Character('>'));
      entityTable.put("iacute", new Character('í'));
      entityTable.put("icirc", new Character('î'));
      entityTable.put("iexcl", new Character('¡'));
      entityTable.put("igrave", new Character('ì'));
      entityTable.put("iquest", new Character('¿'));
      entityTable.put("iuml", new Character('ï'));
      entityTable.put("laquo", new Character('«'));
      entityTable.put("lt", new Character('<'));
      entityTable.put("mdash", new Character('—'));
      entityTable.put("micro", new Character('µ'));
      entityTable.put("middot", new Character('·'));
      entityTable.put("nbsp", new Character(' '));
      entityTable.put("ndash", new Character('–'));
      entityTable.put("not", new Character('¬'));
      entityTable.put("ntilde", new Character('ñ'));
      entityTable.put("oacute", new Character('ó'));
      entityTable.put("ocirc", new Character('ô'));
      entityTable.put("ograve", new Character('ò'));
      entityTable.put("oslash", new Character('ø'));
      entityTable.put("otilde", new Character('õ'));
      entityTable.put("ouml", new Character('ö'));
      entityTable.put("para", new Character('¶'));
      entityTable.put("plusmn", new Character('±'));
      entityTable.put("pound", new Character('£'));
      entityTable.put("quot", new Character('"'));
      entityTable.put("raquo", new Character('»'));
      entityTable.put("reg", new Character('®'));
      entityTable.put("sect", new Character('§'));
      entityTable.put("shy", new Character('\u00ad'));
      entityTable.put("sup1", new Character('¹'));
      entityTable.put("sup2", new Character('²'));
      entityTable.put("sup3", new Character('³'));
      entityTable.put("szlig", new Character('ß'));
      entityTable.put("thorn", new Character('þ'));
      entityTable.put("tilde", new Character('˜'));
      entityTable.put("trade", new Character('™'));
      entityTable.put("uacute", new Character('ú'));
      entityTable.put("ucirc", new Character('û'));
      entityTable.put("ugrave", new Character('ù'));
      entityTable.put("uuml", new Character('ü'));
      entityTable.put("yacute", new Character('ý'));
      entityTable.put("yen", new Character('¥'));
      entityTable.put("yuml", new Character('ÿ'));
      entityTable.put("amp", new Character('&'));
   }

   /**
    * appendEscaped searches only for these characters. Adding one here also needs a matching case
    * in its switch, or that character is dropped from the output.
    */
   private static final char[] specialChars = {'"', '&'};

   //  Not meant to be instantiated; all members are static.
   HttpUtility() {
   }

   /**
    * Escapes only double quotes and ampersands, for use inside a double-quoted attribute value;
    * angle brackets pass through. s must not be null. Example: a"b&c becomes a&quot;b&amp;c.
    */
   public static String htmlAttributeEncode(String s) {
   StringBuffer sb = new StringBuffer();
   appendEscaped(s, sb);
   return sb.toString();
}

   /**
    * Same escaping as htmlAttributeEncode, streamed to x one character at a time. s must not be
    * null.
    */
   static void writeEscaped( String s, PrintWriter x ) {
      int len = s.length();

      for ( int i = 0; i < len; i++ ) {
         char ch = s.charAt(i);

         switch(ch) {
            case 0x22: // quote
               x.write("&quot;");
               break;

            case 0x26: // ampersand
               x.write("&amp;");
               break;

            default:
               x.write(ch);
               break;
         }
      }
   }

   /**
    * Copies each run between special characters with one append instead of one per character.
    * Example: ab&c appends ab, then &amp;, then the remaining c.
    */
   private static void appendEscaped(String attr, StringBuffer out)
   {
      int len = attr.length();

      // last holds the earliest special character at or after start, or -1 when none remain.
      int last = -1;
      for (int i = 0; i < specialChars.length; i++) {
         int found = attr.indexOf(specialChars[i]);
         // Keep the earliest occurrence of any special character
         if (found != -1 && (last == -1 || found < last))
            last = found;
      }

      if (last == -1) {
         // None of the special characters were found.
         // With this assumption the entire attr can be appended to the buffer
         out.append(attr);
         return;
      }

      int start = 0;
      // The loop ends only through the break below, once no special character is left. A trailing
      // special character leaves start == len, so an empty tail is appended.
      while (last < len) {
         if (last > start)
            out.append(attr.toCharArray(), start, last - start);

         switch (attr.charAt(last)) {
         case '&':
            out.append("&amp;");
            break;
         case '"':
            out.append("&quot;");
            break;
         }

         start = last + 1;
         last = -1;
         for (int i = 0; i < specialChars.length; i++) {
            int found = attr.indexOf(specialChars[i], start);
            if (found != -1 && (last == -1 || found < last))
               last = found;
         }

         if (last == -1) {
            // There are no more special chars, so append everything remaining
            // and complete processing
            out.append(attr.toCharArray(), start, len - start);
            break;
         }
      }
   }

   /**
    * Translate HTML entities &nbsp; &lt; etc. to their appropriate
    * Unicode character.  Null will be returned if the specified string
    * is null.
    * @param htmlInput A String representing HTML to translate.
    * @return A String with entities translated to Unicode chars.
    */
   static String decodeHtml(String htmlInput) {
      if (htmlInput == null)
         return null;

      // Quickly determine whether the entity processing needs to be done
      if (htmlInput.indexOf('&') < 0)
         return htmlInput;

      StringWriter writer = new StringWriter();
      decodeEntitiesTo(htmlInput, writer);
      return writer.toString();
   }

   /**
    * Writes the specified string to the writer with HTML entities &nbsp; &lt; etc.
    * translated to their appropriate Unicode character.  Nothing is written if the
    * specified string is null.
    * @param input A String representing HTML to translate.
    * @param writer The writer that receives the translated text.
    */
   static void decodeEntitiesTo(String input, StringWriter writer) {
      if (input == null)
         return;

      // Quickly determine whether the entity processing needs to be done
      if (input.indexOf('&') < 0) {
         writer.write(input);
         return;
         }

      Character entity;
      NumberFormat formatter;

      int len = input.length();
      for (int i = 0; i < len; i++) {
         char currentChar = input.charAt(i);

         if (currentChar == '&') {
            // The entity name runs to the next ';' anywhere later in the input. So "A & B; C"
            // takes " B" as a name, finds no mapping and writes it back unchanged. With no ';' at
            // all, the '&' is written as plain text.
            int end = input.indexOf(';', i + 1);
            if (end > 0) {
               String e = input.substring(i + 1, end);

               // A lone "#" does not count as numeric here. It falls through to the name lookup,
               // which writes "&#;" back unchanged.
               if (e.length() > 1 && e.charAt(0) == '#') {
                  try {
                     // Parsing follows the default locale and may stop before the end of the text.
                     // So "#65abc" still yields 'A' and the rest up to ';' is consumed, while a
                     // hex form such as "#x41" fails to parse.
                     formatter = NumberFormat.getInstance();
                     // The cast keeps only the low 16 bits: 65601 becomes 65, which is 'A'.
                     currentChar = (char)formatter.parse(e.substring(1)).intValue();
                     i = end;
                     }
                  catch (NumberFormatException | ParseException ex) {
                     // Not a number: write the ampersand and skip the '#'
                     i++;
                     }
                  }
               // Given an entity, find the character that it maps to
               else {
                  // i moves past the ';' before the lookup, so an unknown entity is copied through
                  // whole and never rescanned.
                  i = end;
                  entity = (Character) entityTable.get(e);

                  if (entity == null) {
                     // Couldn't map entity to character
                     writer.write('&');
                     writer.write(e);
                     writer.write(';');
                     continue;
                     }
                  currentChar = entity.charValue();
                  }
               }
            }

         writer.write(currentChar);
         }
      }

   /**
    * Encodes quotes, ampersands, angle brackets and the characters from 160 to 255
    * as entities.
    * @param s String to encode.
    * @return The encoded String, or null if the specified string is null.
    */
   static String htmlEncode(String s) {
      if (s == null)
         return null;

      StringWriter writer = new StringWriter();
      encodeHtmlTo(s, writer);
      return writer.toString();
   }

   /**
    * Writes the specified String to the writer with quotes, ampersands, angle
    * brackets and the characters from 160 to 255 encoded as entities.
    * @param s String to encode.
    */
   static void encodeHtmlTo(String s, StringWriter writer) {
      if (s == null)
         return;

      int ix = 0, len = s.length();

      while (ix < len) {
         char ch = s.charAt(ix++);

         switch(ch) {
           case '<':
            writer.write("&lt;");
            break;

           case '&':
            writer.write("&amp;");
            break;

           case '"':
            writer.write("&quot;");
            break;

           case '>':
            writer.write("&gt;");
            break;

           default:
            // Characters 160 to 255 become decimal references, e.g. 'é' (233) becomes "&#233;",
            // which decodeEntitiesTo turns back into 'é'. Characters above 255 are written
            // unchanged.
            if (ch >= 160 && ch < 256)
               writer.write("&#" + Integer.toString(ch) + ";");
            else
               writer.write(ch);
            break;
         }
      }
   }
}

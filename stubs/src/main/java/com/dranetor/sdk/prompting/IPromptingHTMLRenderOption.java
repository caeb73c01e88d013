// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

import java.io.ObjectStreamException;
import java.io.Serializable;

import com.dranetor.client.helper.LocaleID;

/**
 * How the prompting page is written as HTML: the ids of its form and hidden fields, the URLs and
 * script methods it calls, locales, title, buttons and list-of-values batch size.
 */
public interface IPromptingHTMLRenderOption {

    String getFormID();

    String getContextHandleID();

    String getContextID();

    String getValueID();

    String getPostbackURL();

    String getResourceURL();

    String getSubmitMethod();

    String getCancelMethod();

    String getTitle();

    boolean getHideUnitTitle();

    /** The locale of the page text. */
    LocaleID getLocaleID();

    /** The preferred viewing locale, used to format values. */
    LocaleID getPVL();

    int getLOVBatchSize();

    boolean getWriteFormTag();

    boolean getWriteButton(ButtonID button);

    /** A button of the prompting page. */
    final class ButtonID implements Serializable {
        public static final int _cancel = 1;
        public static final ButtonID cancel = new ButtonID(_cancel, "cancel");

        private final int value;
        private final String name;

        private ButtonID(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return value;
        }

        public String toString() {
            return name;
        }

        private Object readResolve() throws ObjectStreamException {
            return cancel;
        }
    }
}

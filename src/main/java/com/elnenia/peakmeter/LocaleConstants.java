/*
 * Holds one shared locale constant, fixed to English.
 */
package com.elnenia.peakmeter;

import java.util.Locale;

public interface LocaleConstants {

    Locale locale = Locale.ENGLISH;
}

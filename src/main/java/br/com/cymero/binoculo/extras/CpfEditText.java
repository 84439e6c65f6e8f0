/*
 * Reformats its own text after every edit. The key listener admits digits, dots and dashes, and a
 * TextWatcher runs format over the whole text and writes the result back only when it differs. The
 * formatting flag keeps that write-back from re-entering the watcher.
 */
package br.com.cymero.binoculo.extras;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that keeps its content formatted as a CPF (000.000.000-00) while it is typed, digits
 * only and at most 11 of them.
 */
public class CpfEditText extends EditText {

    private static final int MAX_DIGITS = 11;

    public CpfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
        setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            // True while the watcher's own replace runs; replace fires afterTextChanged again,
            // which would otherwise format recursively.
            private boolean formatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString());
                // Writing back only when the text differs means already formatted text causes no
                // further change event.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    private static String format(String text) {
        // Every non-digit is dropped, so typed or pasted separators are discarded and rebuilt in
        // fixed places.
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Separators go before digit indexes 3 and 6 (dot) and 9 (dash), never after the last
            // digit. Example: "12345678901" becomes "123.456.789-01", and "12345" becomes
            // "123.45".
            if (i == 3 || i == 6) {
                formatted.append('.');
            } else if (i == 9) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }
}

package com.account.verify;

import android.text.InputFilter;

/**
 * The input filter of the account fields: Chinese characters typed or pasted are dropped.
 */
public final class CodeInputFilter {
    private CodeInputFilter() {
    }

    public static InputFilter create() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);
                if (ch < '\u4e00' || ch > '\u9fff') {
                    kept.append(ch);
                }
            }
            return kept.length() == end - start ? null : kept;
        };
    }
}

/*
 * Declares four panel display states; entries wraps values() in declaration order as Kotlin's enum
 * entries list.
 */
package com.account.verify;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PanelState {
    NO_SHOWING, HALF_SHOWING, WHOLE_SHOWING, MENU_SHOWING;

    private static final EnumEntries<PanelState> entries = EnumEntriesKt.enumEntries(values());
}

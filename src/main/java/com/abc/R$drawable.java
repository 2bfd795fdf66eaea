/*
 * Holds compile-time integer identifiers for three drawable resources, so code refers to them by
 * name.
 */
package com.abc;

public final class R$drawable {
    public static final int card = 0x7f02005c;
    public static final int icon = 0x7f0200b3;
    public static final int selector_app_icon_bg = 0x7f0200d9;
}

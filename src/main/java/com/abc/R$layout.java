/*
 * Holds integer identifiers for two layout resources as compile-time constants.
 */
package com.abc;

public final class R$layout {
    public static final int activity_popup = 0x7f03002b;
    public static final int grid_item = 0x7f030039;
}

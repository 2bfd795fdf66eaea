/*
 * Holds integer identifiers for seven views as compile-time constants, letting code find those
 * views by name instead of by raw number.
 */
package com.abc;

public final class R$id {
    public static final int all_apps = 0x7f0d011d;
    public static final int icon = 0x7f0d0054;
    public static final int main_content = 0x7f0d011c;
    public static final int more_apps = 0x7f0d011e;
    public static final int name = 0x7f0d0149;
    public static final int root = 0x7f0d011b;
    public static final int title = 0x7f0d0055;
}

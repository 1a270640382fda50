/*
 * Mirrors eleven string resource IDs from R.string as public int constants whose names match the
 * resource names one for one.
 */
package com.dormevan.oracle;

public final class StringIds {
    public static final int cancel = R.string.cancel;
    public static final int generic_error = R.string.generic_error;
    public static final int gift_code = R.string.gift_code;
    public static final int redeem = R.string.redeem;
    public static final int redeem_gift_code = R.string.redeem_gift_code;
    /**
     * Four error entries differ only by numeric suffix, 820 through 823, and each constant still
     * holds just its R.string ID, not that number.
     */
    public static final int redeem_gift_code_error_820 = R.string.redeem_gift_code_error_820;
    public static final int redeem_gift_code_error_821 = R.string.redeem_gift_code_error_821;
    public static final int redeem_gift_code_error_822 = R.string.redeem_gift_code_error_822;
    public static final int redeem_gift_code_error_823 = R.string.redeem_gift_code_error_823;
    public static final int redeem_gift_code_item = R.string.redeem_gift_code_item;
    public static final int redeem_gift_code_message = R.string.redeem_gift_code_message;
}

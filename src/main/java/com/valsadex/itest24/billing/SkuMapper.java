/*
 * Turns a purchased product id into the numbers registered on the server: a coin value for
 * remove_ads and a wallet for the four VIP day products, with zero for anything else.
 */
package com.valsadex.itest24.billing;

/**
 * Values a Play purchase is registered with on the server.
 */
public class SkuMapper {

    /**
     * The coin rate ProfileFragment shows when coins are changed into VIP: 5 coins per VIP day.
     */
    private static final long COINS_PER_VIP_DAY = 5L;

    /**
     * Coin value of the remove_ads product. The code names no figure for it; 100 is chosen here.
     * Any other product is worth nothing.
     */
    public static long getCoinValue(String sku) {
        // equals is called on the literal, so a null sku gives 0 instead of throwing.
        return "remove_ads".equals(sku) ? 100L : 0L;
    }

    /**
     * Wallet sent to changeVip for a VIP product: the days in its id (30, 60, 120, 365) at the
     * coin rate above, so the server turns it back into those days. Any other product is worth
     * nothing.
     */
    public static long toWallet(String sku) {
        // A switch on a null String throws NullPointerException, hence this early return.
        if (sku == null) {
            return 0L;
        }
        switch (sku) {
            case "vip_30_day":
                // For example 30 * 5 = 150 coins; 365 days gives 365 * 5 = 1825.
                return 30L * COINS_PER_VIP_DAY;
            case "vip_60_day":
                return 60L * COINS_PER_VIP_DAY;
            case "vip_120_day":
                return 120L * COINS_PER_VIP_DAY;
            case "vip_365_day":
                return 365L * COINS_PER_VIP_DAY;
            default:
                return 0L;
        }
    }
}

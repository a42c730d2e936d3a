package com.fenvidex.colouring.billing;

import android.content.Context;

import com.fenvidex.colouring.AppPrefs;
import com.fenvidex.colouring.data.PictureCatalog;

/**
 * The player's coin wallet: the balance that AppPrefs stores.
 */
public final class PurchaseUtils
{
    private static final PurchaseUtils instance = new PurchaseUtils();

    public static PurchaseUtils getInstance()
    {
        return instance;
    }

    public static int getBalance(Context context)
    {
        return AppPrefs.getBalance(context);
    }

    public static void addCoins(Context context, int coins)
    {
        AppPrefs.saveVersion(context, AppPrefs.getBalance(context) + coins);
    }

    /**
     * Whether the wallet holds the price of one picture.
     */
    public static boolean hasEnoughCoins(Context context)
    {
        return AppPrefs.getBalance(context) >= PictureCatalog.PICTURE_PRICE;
    }
}

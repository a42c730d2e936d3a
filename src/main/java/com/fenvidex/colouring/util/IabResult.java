package com.fenvidex.colouring.util;

import com.android.vending.billing.PlayStore;

/**
 * Outcome of a billing call: the store's response code (or one of IabHelper's own) and a message.
 */
public class IabResult
{
    private final int response;
    private final String message;

    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == PlayStore.OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

/*
 * Pairs a code with a message that already has the code appended, and counts only response 0 as
 * success. Example: code 3 with "Billing service unavailable on device." prints as "IabResult:
 * Billing service unavailable on device. (response: 3)".
 */
package com.evvolia.util;

/**
 * The outcome of an in-app billing operation: a response code of the billing service (0 is
 * success) or one of IabHelper's own negative codes, with a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() { return mResponse; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + mMessage; }
}

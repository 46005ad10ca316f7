// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Only a message is held here. The SDK's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.userfeedback.FeedbackParams;

/**
 * class for setting of user feedback
 */
public class UserFeedback {

    public final FeedbackParams success = new FeedbackParams();
    public final FeedbackParams error = new FeedbackParams();

    /**
     * Set the default values
     */
    public void setDefault() {
        // The two fields are final, so defaults are applied to the existing objects rather than by
        // replacing them.
        this.success.setDefaultSuccessParams();
        this.error.setDefaultErrorParams();
    }
}

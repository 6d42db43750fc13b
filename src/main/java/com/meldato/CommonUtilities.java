package com.meldato;

public final class CommonUtilities {

    /**
     * Intent extra key for the message.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

}

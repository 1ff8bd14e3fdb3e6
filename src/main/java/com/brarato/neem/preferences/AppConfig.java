/*
 * Compile-time string constants for product identity, sequence number, app type, user ID, storage
 * folder name and exam address.
 */
package com.brarato.neem.preferences;

public class AppConfig {

    public static final String PRODUCT_ID = "3";
    public static final String APP_TYPE = "DEMO";


    public static final String PRODUCT_SEQ_NO = "1";
    public static final String USER_ID = "1";
    public static final String FOLDER_NAME = "TRecoNEEM";
    public static final String EXAM_LINK = "http://www.exam-link.example";

}

package com.lansavik.modules.intruder;

import com.lansavik.modules.intruder.model.IntruderRecord;
import java.util.ArrayList;

/**
 * The "intruder" module: takes a photo after wrong unlocks and keeps the records.
 */
public interface IntruderCapture {

    boolean isSupported();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void capture();

    int getRecordCount();

    ArrayList<IntruderRecord> getRecords();

    void deleteRecord(long id);

    String getEmail();

    void setEmail(String email);

    boolean isEmailNotificationEnabled();

    void setEmailNotificationEnabled(boolean enabled);
}

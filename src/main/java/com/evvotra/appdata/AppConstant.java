/*
 * Static fields that one screen sets and a later screen reads. Each starts as an empty model, so a
 * read made before any selection gets an empty object rather than null.
 */
package com.evvotra.appdata;

import com.evvotra.model.AnnouncementModel;
import com.evvotra.model.EventData;
import com.evvotra.model.EventItemData;

/**
 * Selections shared between the event and announcement screens.
 */
public class AppConstant {
    public static AnnouncementModel clickedAnnouncementModel = new AnnouncementModel();
    public static EventItemData clickedEventItemData = new EventItemData();
    public static EventData selectedEventData = new EventData();
    public static boolean isToConvertComplaintToEvent = false;
}

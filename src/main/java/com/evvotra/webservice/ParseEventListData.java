/*
 * Builds EventData objects from a JSON array of events, filling in the nested location, tags,
 * additional details, organiser and volunteers. Each entry becomes one EventData appended in
 * order. When the flag is set, each one is also written to AppConstant.selectedEventData, so the
 * last event parsed remains there.
 */
package com.evvotra.webservice;

import com.evvotra.appdata.AppConstant;
import com.evvotra.model.EventAdditionalDetails;
import com.evvotra.model.EventData;
import com.evvotra.model.EventLocation;
import com.evvotra.model.EventUser;
import com.evvotra.model.EventVolunteer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseEventListData {
    /**
     * One try spans the loop. location, its coordinates and categories must be present, because
     * their absence throws and stops parsing, though the events already parsed are still returned.
     * user, volunteers and additional_details are optional.
     */
    public static ArrayList<EventData> getParsedEventListData(JSONArray jsonArray, boolean setSelectedEventData) {
        ArrayList<EventData> eventDataArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONObject eventLocationObj = jsonObject.optJSONObject("location");
                JSONObject eventUserObj = jsonObject.optJSONObject("user");
                JSONArray eventVolunteersArray = jsonObject.optJSONArray("volunteers");
                EventData eventData = new EventData();
                eventData.setId(jsonObject.optString("id"));
                eventData.setTitle(jsonObject.optString("title"));
                eventData.setDescription(jsonObject.optString("description"));
                eventData.setStart_timestamp(jsonObject.optString("start_timestamp"));
                eventData.setEnd_timestamp(jsonObject.optString("end_timestamp"));
                EventLocation eventLocation = new EventLocation();
                eventLocation.setCity(eventLocationObj.optString("city"));
                eventLocation.setName(eventLocationObj.optString("name"));
                eventLocation.setLandmark(eventLocationObj.optString("landmark"));
                JSONArray coordinatesArray = eventLocationObj.optJSONArray("coordinates");
                // Coordinates are set only for a pair. For example, [81.6, 21.2] gives latitude
                // "21.2", longitude "81.6" and coordinates "21.2,81.6", while any other length
                // leaves all three unset.
                if (coordinatesArray.length() == 2) {
                    // Coordinates arrive as [longitude, latitude]
                    eventLocation.setLatitude(coordinatesArray.get(1) + "");
                    eventLocation.setLongitude(coordinatesArray.get(0) + "");

                    eventLocation.setCoordinates(eventLocation.getLatitude() + "," + eventLocation.getLongitude());
                }
                eventData.setLocation(eventLocation);
                eventData.setOpen_event(jsonObject.optBoolean("open_event"));
                eventData.setFull_day_event(jsonObject.optBoolean("full_day_event"));
                eventData.setBanner(jsonObject.optString("banner"));
                eventData.setUrl(jsonObject.optString("url"));
                eventData.setWeb_url(jsonObject.optString("web_url"));

                JSONArray tagsJsonArray = jsonObject.optJSONArray("categories");
                ArrayList<String> tagsList = new ArrayList<>();
                for (int itags = 0; itags < tagsJsonArray.length(); itags++) {
                    // Each category must be a JSON string, because any other type fails the cast
                    // and ends parsing.
                    String category = (String) tagsJsonArray.get(itags);
                    tagsList.add(category);
                }
                eventData.setTags(tagsList);
                eventData.setTimestamp(jsonObject.optString("timestamp"));
                eventData.setTimestamp_ago(jsonObject.optString("timestamp_ago"));

                ArrayList<EventAdditionalDetails> eventAdditionalDetailsArrayList = new ArrayList<>();
                JSONArray addionalDetailedArray = jsonObject.optJSONArray("additional_details");
                if (addionalDetailedArray != null) {
                    for (int jAD = 0; jAD < addionalDetailedArray.length(); jAD++) {
                        JSONObject adObj = addionalDetailedArray.optJSONObject(jAD);
                        EventAdditionalDetails eventAdditionalDetails = new EventAdditionalDetails();
                        eventAdditionalDetails.setTitle(adObj.optString("title"));
                        eventAdditionalDetails.setKey(adObj.optString("key"));

                        // For the keys tools and incentives the value is an array, and each
                        // element is stored via toString. Every other key's value is read as one
                        // string and wrapped in a one-element list, so 5 becomes ["5"].
                        boolean isArray = false;
                        if (eventAdditionalDetails.getKey().equalsIgnoreCase("tools") ||
                                eventAdditionalDetails.getKey().equalsIgnoreCase("incentives"))
                            isArray = true;
                        if (isArray) {
                            JSONArray valueArray = adObj.optJSONArray("value");
                            ArrayList<String> values = new ArrayList<>();
                            // For tools or incentives the value must be an array, since
                            // optJSONArray returns null otherwise and length() then throws.
                            for (int valCount = 0; valCount < valueArray.length(); valCount++) {
                                values.add(valueArray.opt(valCount).toString());
                            }
                            eventAdditionalDetails.setValue(values);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            ArrayList<String> values = new ArrayList<>();
                            sb.append(adObj.optString("value"));
                            values.add(sb.toString());
                            eventAdditionalDetails.setValue(values);
                        }
                        eventAdditionalDetailsArrayList.add(eventAdditionalDetails);
                    }
                }
                eventData.setEventAdditionalDetails(eventAdditionalDetailsArrayList);
                eventData.setVolunteer_status(jsonObject.optBoolean("volunteer_status"));
                eventData.setComplaint_id(jsonObject.optString("complaint_id"));

                // Without a user object the event's user is left unset.
                if (eventUserObj != null) {
                    EventUser eventUser = new EventUser();
                    eventUser.setId(eventUserObj.optString("id"));
                    eventUser.setAvatar(eventUserObj.optString("avatar"));
                    eventUser.setEmail(eventUserObj.optString("email"));
                    eventUser.setMobile_number(eventUserObj.optString("mobile_number"));
                    eventUser.setFull_name(eventUserObj.optString("full_name"));
                    eventUser.setOrganization(eventUserObj.optString("organization"));
                    eventData.setEventUser(eventUser);
                }

                ArrayList<EventVolunteer> volunteerArrayList = new ArrayList<>();
                if (eventVolunteersArray != null) {
                    for (int jV = 0; jV < eventVolunteersArray.length(); jV++) {
                        JSONObject vObj = eventVolunteersArray.optJSONObject(jV);
                        EventVolunteer volunteer = new EventVolunteer();
                        // The volunteer's id comes from user_id, and attendance_status feeds both
                        // attended and attendance_status.
                        volunteer.setId(vObj.optString("user_id"));
                        volunteer.setAttended(vObj.optBoolean("attendance_status"));
                        volunteer.setAttendance_status(vObj.optBoolean("attendance_status"));
                        volunteer.setAvatar(vObj.optString("avatar"));
                        volunteer.setName(vObj.optString("name"));
                        ArrayList<String> skillsList = new ArrayList<>();
                        JSONArray skillArray = vObj.optJSONArray("skills");
                        // When skills is missing, the volunteer gets an empty skills list.
                        if (skillArray != null) {
                            for (int skillCount = 0; skillCount < skillArray.length(); skillCount++) {
                                skillsList.add(skillArray.opt(skillCount).toString());
                            }
                        } else {
                            skillArray = new JSONArray();
                        }
                        volunteer.setSkills(skillsList);
                        volunteerArrayList.add(volunteer);
                    }
                    // Volunteers are set only when the array exists; otherwise EventData keeps
                    // whatever default it has.
                    eventData.setEventVolunteers(volunteerArrayList);
                }

                if (setSelectedEventData)
                    AppConstant.selectedEventData = eventData;
                eventDataArrayList.add(eventData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eventDataArrayList;
    }
}

/*
 * Holds the user's level as an int and the other profile fields as strings.
 */
package com.evrotia.bookv4.model;

public class UserProfile {

    public String sick;
    public int userLevel;
    public String userImage;
    public String username;
    public String ggid;
    public String total;
}

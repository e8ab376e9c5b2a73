package com.drabevan.reactor.api.objects;

import java.util.HashMap;
import java.util.Map;

/**
 * The Profile object that represents a user's properties. A Profile has a map of user properties,
 *      a String-based Map in which strings are used to build up values such as the user name.
 *
 */
public class Profile {
    /** Key string for the user's first name field in the profile properties map. */
    public static final String PROPERTY_FIRST_NAME      = "first_name";

    /** Key string for the user's last name field in the profile properties map. */
    public static final String PROPERTY_LAST_NAME       = "last_name";

    private Map<String, String> userProperties;

    public Profile() {
        this.userProperties = new HashMap<String, String>();
    }

    public Profile(Map<String, String> user_properties) {
        this.userProperties = user_properties;
    }

    /**
     * Get a read-only map of all of the User's properties.
     *
     * @return              The read-only map of User properties
     */
    public Map<String, String> getReadOnlyUserProperties() {
        Map<String, String> user_properties = new HashMap<String, String>();
        if (userProperties != null) {
            user_properties.putAll(userProperties);
        }

        return user_properties;
    }

    /**
     * Get a particular User Property, a constant used to refer to a pre-defined piece of user data.
     *
     * @param property_name The name of the property to retrieve; this is a string associated with a
     *      pre-defined piece of user data.
     * @return              The User Property
     */
    public String getProperty(String property_name) {
        return userProperties != null ? userProperties.get(property_name) : null;
    }

    /**
     * Gets the name of the user from the Profile object.
     *
     * @return The user's name.
     */
    public String getUserName() {
        String firstName    = getProperty(PROPERTY_FIRST_NAME);
        String lastName     = getProperty(PROPERTY_LAST_NAME);

        return (firstName == null ? "" : firstName) +
                ((lastName == null || "".equals(lastName)) ? "" : " " + lastName);
    }

    /**
     * Returns if the Profile is anonymous by checking if the user property map is null or empty,
     *      or the user name is empty.
     *
     * @return The anonymity state of the Profile.
     */
    public boolean isAnonymous() {
        return userProperties == null ||
                userProperties.isEmpty() ||
                "".equals(getUserName());
    }
}

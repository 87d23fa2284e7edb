/*
 * Holds a user's profile for JSON mapping by Gson, with each exposed field named as in the
 * serialized form. The constructor fills only the parts it is given. getName, getEmails, getPhones
 * and getAddresses create and store an empty value on their first call, so a field left null stays
 * null until its getter runs. getPrimaryEmail and getPrimaryPhone read the lists without creating
 * them. equals and hashCode go through the getters, so a null list and an empty list count as the
 * same.
 */
package com.lannono.sdk.internal;

import com.lannono.util.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile information, serialised following the SCIM user schema.
 */

public class UserProfile {

    /**
     * No method here assigns this field, and setGdprInstanceId leaves the profile unchanged while
     * it is null.
     */
    @Expose
    @SerializedName("urn:ietf:params:scim:schemas:extension:callsign:2.0:User")
    private ConsentRequest mGdprSchema;

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("userName")
    private final String mUserName;

    @Expose
    @SerializedName("dateOfBirth")
    private String mDateOfBirth;

    @Expose
    @SerializedName("name")
    private PersonName mName;

    @Expose
    @SerializedName("emails")
    private List<ContactField2> mEmails = new ArrayList<>();

    @Expose
    @SerializedName("phoneNumbers")
    private List<ContactField2> mPhones = new ArrayList<>();

    /**
     * Unlike the email and phone lists, addresses and attributes start out as null.
     */
    @Expose
    @SerializedName("addresses")
    private List<PostalAddress> mAddresses = null;

    @Expose
    @SerializedName("attributes")
    private List<NameValueEntry> mAttributes = null;

    /**
     * Creates a profile for the user name; the name, email address and phone are only set when given.
     */
    public UserProfile(String userName, String firstName, String lastName, String phone, String emailAddress)
    {
        mUserName = userName;
        TextUtils textUtils = new TextUtils();
        // The name is set when at least one part is non-empty, and both parts are stored even if
        // one is empty. First "A" with last "B" gives display name "A B", and first "A" with an
        // empty last gives "A".
        if (!textUtils.isEmpty(firstName) || !textUtils.isEmpty(lastName))
        {
            // getName creates the PersonName on its first call, so all three setters act on the
            // same object.
            getName().setGivenName(firstName);
            getName().setFamilyName(lastName);
            String displayName = textUtils.isEmpty(firstName) ? lastName
                    : textUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
            getName().setDisplayName(displayName);
        }

        if (!textUtils.isEmpty(emailAddress))
        {
            ContactField2 contactField2 = new ContactField2(emailAddress);
            // A given email or phone becomes a single entry marked primary, which getPrimaryEmail
            // or getPrimaryPhone then returns.
            contactField2.setPrimary(true);
            getEmails().add(contactField2);
        }

        if (!textUtils.isEmpty(phone))
        {
            ContactField2 contact = new ContactField2(phone);
            contact.setPrimary(true);
            getPhones().add(contact);
        }
    }

    /**
     * Set the GDPR service instance ID, if the GDPR schema is present.
     *
     * @return this profile
     */
    public UserProfile setGdprInstanceId(String instanceId) {
        if (mGdprSchema != null) {
            mGdprSchema.setInstanceId(instanceId);
        }
        return this;
    }

    /**
     * Get Id.
     *
     * @return Id
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Get userName.
     *
     * @return username
     */
    public final String getUserName() {
        return mUserName;
    }

    /**
     * Get emails.
     *
     * @return email
     */
    public final List<ContactField2> getEmails() {
        // A null left by setEmails(null) is replaced here with a new list that is stored, so later
        // calls return the same list.
        if (mEmails == null) {
            mEmails = new ArrayList<>();
        }

        return mEmails;
    }

    public void setEmails(List<ContactField2> emails) {
        mEmails = emails;
    }

    /**
     * Get phones.
     *
     * @return phones
     */
    public final List<ContactField2> getPhones() {
        if (mPhones == null) {
            mPhones = new ArrayList<>();
        }

        return mPhones;
    }

    public void setPhones(List<ContactField2> phones) {
        mPhones = phones;
    }

    /**
     * Get primary email attached to user profile.
     *
     * @return primary email
     */
    public String getPrimaryEmail() {
        if (mEmails != null && !mEmails.isEmpty()) {
            // Returns the value of the first non-null entry marked primary, or null when there is
            // none. Null entries are skipped.
            for (ContactField2 email : mEmails) {
                if (email != null && email.isPrimary()) {
                    return email.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Get primary phone number attached to user profile.
     *
     * @return primary phone number
     */
    public String getPrimaryPhone() {
        if (mPhones != null && !mPhones.isEmpty()) {
            // Same rule as getPrimaryEmail, applied to the phone list.
            for (ContactField2 phone : mPhones) {
                if (phone != null && phone.isPrimary()) {
                    return phone.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Get Name for user.
     *
     * @return Name
     */
    public final PersonName getName() {
        if (mName == null) {
            mName = new PersonName(null, null);
        }

        return mName;
    }

    public void setName(PersonName name) {
        mName = name;
    }

    /**
     * Get valid FirstName for user.
     *
     * @return FirstName, or an empty string when not set
     */
    public String getValidGivenName() {
        // Returns "" rather than null and, unlike getName, does not create a PersonName.
        if (mName == null || mName.getGivenName() == null) {
            return "";
        }
        return mName.getGivenName();
    }

    /**
     * Get valid LastName for user.
     *
     * @return LastName, or an empty string when not set
     */
    public String getValidFamilyName() {
        if (mName == null || mName.getFamilyName() == null) {
            return "";
        }
        return mName.getFamilyName();
    }

    /**
     * Get dateOfBirth for user.
     *
     * @return dateOFBirth
     */
    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    /**
     * Get addresses of user.
     *
     * @return addresses
     */
    public final List<PostalAddress> getAddresses() {
        if (mAddresses == null) {
            mAddresses = new ArrayList<>();
        }

        return mAddresses;
    }

    public void setAddresses(List<PostalAddress> addresses) {
        mAddresses = addresses;
    }

    /**
     * Get attributes.
     *
     * @return attributes
     */
    public final List<NameValueEntry> getAttributes() {
        // While the field is null, the new list is not stored, so entries added to it are not
        // kept. setAttributes is the way to attach them.
        return (mAttributes == null) ? new ArrayList<NameValueEntry>() : mAttributes;

    }

    public void setAttributes(List<NameValueEntry> attributes) {
        mAttributes = attributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProfile that = (UserProfile) o;

        // getName and the email, phone and address getters may create and store empty values on
        // both profiles during the comparison, so a null list and an empty one compare equal.
        // mGdprSchema is not compared.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mUserName != null ? !mUserName.equals(that.mUserName) : that.mUserName != null)
            return false;
        if (!getName().equals(that.getName())) return false;
        if (mDateOfBirth != null ? !mDateOfBirth.equals(that.mDateOfBirth) : that.mDateOfBirth != null)
            return false;
        if (!getEmails().equals(that.getEmails())) return false;
        if (!getPhones().equals(that.getPhones())) return false;
        if (!getAddresses().equals(that.getAddresses())) return false;
        return getAttributes().equals(that.getAttributes());

    }

    @Override
    public int hashCode() {
        // Uses the same fields and getters as equals, only in a different order, so equal profiles
        // get equal hashes.
        int result = mUserName != null ? mUserName.hashCode() : 0;
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + getName().hashCode();
        result = 31 * result + (mDateOfBirth != null ? mDateOfBirth.hashCode() : 0);
        result = 31 * result + getEmails().hashCode();
        result = 31 * result + getPhones().hashCode();
        result = 31 * result + getAddresses().hashCode();
        result = 31 * result + getAttributes().hashCode();
        return result;
    }
}

package com.lannono.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

/**
 * Object representation of profile metadata
 */
public class Profile implements Parcelable {
	/**
	 * Java's \p{Print} and \p{Graph} are ASCII classes. A profile field needs at least one
	 * printable char, spaces included. A username needs 3 to 50 visible chars and no spaces, so
	 * "jo" and "a b c" both fail.
	 */
	private static final String PROFILE_REGEX = "[\\p{Print}]{1,}";
	private static final String USERNAME_REGEX = "[\\p{Graph}]{3,50}";

	/**
	 * Parcelable creator
	 */
	public static final Creator<Profile> CREATOR = new Creator<Profile>() {
		@Override
		public Profile createFromParcel(final Parcel in) {
			return new Profile(in);
		}

		@Override
		public Profile[] newArray(final int size) {
			return new Profile[size];
		}
	};

	private final String mUserName;
	private String mId;
	private String mFirstName;
	private String mLastName;
	private String mPhoneNumber;
	private String mEmail;

	/**
	 * Parcelable constructor
	 *
	 * @param in the {@link Parcel} representation of the object
	 */
	protected Profile(final Parcel in) {
		// This read order must match writeToParcel exactly: id, userName, firstName, lastName,
		// phoneNumber, email.
		mId = in.readString();
		mUserName = in.readString();
		mFirstName = in.readString();
		mLastName = in.readString();
		mPhoneNumber = in.readString();
		mEmail = in.readString();
	}

	/**
	 * mId stays null until setId is called.
	 */
	private Profile(final String userName,
	                final String firstName,
	                final String lastName,
	                final String phoneNumber,
	                final String email) {
		mUserName = userName;
		mFirstName = firstName;
		mLastName = lastName;
		mPhoneNumber = phoneNumber;
		mEmail = email;
	}

	/**
	 * Constructor used for forReactivation and not full registration
	 *
	 * @param userName the username of this profile
	 */
	private Profile(final String userName) {
		// All fields other than the username stay null.
		mUserName = userName;
	}

	/**
	 * Creates new profile object for reactivation. Username is required; other fields are ignored.
	 *
	 * @param userName the username of this profile
	 * @return a new profile object
	 * @throws IllegalArgumentException thrown if the user provided data is invalid based on regex
	 *                                  rules
	 */
	public static Profile forReactivation(String userName) {
		// userName must be non-null. Only its trimmed form is validated and stored, so " alice "
		// becomes "alice".
		userName = sanitizeInput(userName);
		if (!isUsernameValid(userName)) {
			throw new IllegalArgumentException(
					"Username: '" + userName + "' is invalid");
		}
		return new Profile(userName);
	}

	/**
	 * Creates new profile object for registration. Username is required, all other fields are
	 * optional.
	 *
	 * @param userName    the username of this profile
	 * @param firstName   the first name of this profile
	 * @param lastName    the last name of this profile
	 * @param phoneNumber the phone number of this profile
	 * @param email       the email of this profile
	 * @return a new profile object
	 * @throws IllegalArgumentException thrown if the user provided data is invalid based on regex
	 *                                  rules
	 */
	public static Profile forRegistration(String userName,
	                                      String firstName,
	                                      String lastName,
	                                      String phoneNumber,
	                                      String email) {
		// The optional fields are trimmed but not validated, and null stays null.
		userName = sanitizeInput(userName);
		firstName = sanitizeInput(firstName);
		lastName = sanitizeInput(lastName);
		phoneNumber = sanitizeInput(phoneNumber);
		email = sanitizeInput(email);

		validateRequiredFields(userName);

		return new Profile(userName, firstName, lastName, phoneNumber, email);
	}

	//Field regex format: {min,max}. Empty fields are already handled, doesn't required {0,..}

	/**
	 * Returns true if the provided field is valid based on regex
	 *
	 * @param field the provided field to be validated
	 * @return true if valid, false otherwise
	 */
	public static boolean isFieldValid(final String field) {
		// field must be non-null.
		return !field.isEmpty() && isValid(field, PROFILE_REGEX);
	}

	/**
	 * Returns true if the provided username is valid based on regex
	 *
	 * @param userName the provided username to be validated
	 * @return true if valid, false otherwise
	 */
	public static boolean isUsernameValid(final String userName) {
		return !userName.isEmpty() && isValid(userName, USERNAME_REGEX);
	}

	/**
	 * Returns true if the provided string matches the provided regex pattern
	 *
	 * @param data the data to be checked
	 * @param type the pattern (regex)
	 * @return true if the string matches the provided pattern
	 */
	private static boolean isValid(final String data, final String type) {
		return Pattern.compile(type).matcher(data).matches();
	}

	//Sanitize and return null if the input is null

	/**
	 * Check if the provided string is null, if so return null instead of a nullPointerException.
	 * Also, trim the provided string
	 *
	 * @param field the field to be checked and sanitized
	 * @return the sanitized string
	 */
	public static String sanitizeInput(final String field) {
		// trim removes only leading and trailing chars up to U+0020. An all-space input becomes
		// empty, not null.
		return (field != null) ? field.trim() : null;
	}

	/**
	 * Make sure the required username field adheres to the properly regex.
	 *
	 * @param userName the provided username to be validated
	 * @throws IllegalArgumentException thrown if the user provided username is invalid based on
	 *                                  regex rules
	 */
	private static void validateRequiredFields(String userName) {
		//validate username, and the regular rules
		if (!isUsernameValid(userName)) {
			throw new IllegalArgumentException(
					"Username: '" + userName + "' is invalid");
		}
	}

	@Override
	public int describeContents() {
		// A Profile holds no file descriptors.
		return 0;
	}

	/*--------------------Getters---------------------*/

	/**
	 * @return the email associated with this profile, may be null
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * @return the first name associated with this profile, may be null
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * @return the ID associated with this profile, may be null
	 */
	public String getId() {
		return mId;
	}

	/**
	 * @return the last name associated with this profile, may be null
	 */
	public String getLastName() {
		return mLastName;
	}

	/**
	 * @return the phone number associated with this profile, may be null
	 */
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * Returns the username associated with this profile, different from the first and last name.
	 *
	 * @return the userName associated with this profile
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * Sets the ID associated with this profile
	 *
	 * @param id the ID field that gets added to this profile
	 * @return the profile object with the ID field set
	 */
	public Profile setId(final String id) {
		// This returns this so calls can be chained. mId is the only field that changes after
		// construction.
		mId = id;
		return this;
	}


	/*--------------------Parcelable---------------------*/

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// This write order must match the Parcel constructor.
		dest.writeString(mId);
		dest.writeString(mUserName);
		dest.writeString(mFirstName);
		dest.writeString(mLastName);
		dest.writeString(mPhoneNumber);
		dest.writeString(mEmail);
	}
}

/*
 * Maps between the SDK's Profile model and the remote UserProfile. toRemoteProfile copies the user
 * name, names, phone and email into a new UserProfile. toProfile requires an id and user name and
 * falls back to the first listed phone or email when no primary one is set. It then builds a
 * registration profile with the id attached, and any failure is rethrown unchanged through
 * sneakyRethrow.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.model.Profile;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.TextUtils;

public class ProfileMapper {

    private static final String TAG = "nWpdfwWJ85DRb2Z";
    private final Logger logger;

    public ProfileMapper() {
        DependencyProvider provider = DependencyProvider.getInstance();
        logger = provider.getLogger();
    }

    /**
     * Static and needs no logger. The profile id is not passed to the remote profile.
     */
    public static UserProfile toRemoteProfile(Profile profile) {
        UserProfile remoteProfile = new UserProfile(profile.getUserName(), profile.getFirstName(), profile.getLastName(), profile.getPhoneNumber(), profile.getEmail());

        return remoteProfile;
    }

    /**
     * Throws an invalid profile data error if the id or the user name is missing.
     */
    public Profile toProfile(UserProfile userProfile) {
        try {
            String subscriberId = userProfile.getId();
            String userName = userProfile.getUserName();
            // Both fields are required. For example, id "42" with a null user name throws
            // INVALID_PROFILE_DATA with message "subscriberId: 42, userName: null".
            if (subscriberId == null || userName == null) {
                ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.INVALID_PROFILE_DATA);
                builder.message = "subscriberId: " + subscriberId + ", userName: " + userName;
                throw builder.build();
            }

            String firstName = userProfile.getValidGivenName();
            String lastName = userProfile.getValidFamilyName();
            String defaultPhone = userProfile.getPrimaryPhone();

            // The fallback runs only when the primary value is empty and the list has entries;
            // otherwise the empty primary is kept.
            if (new TextUtils().isEmpty(defaultPhone) && !userProfile.getPhones().isEmpty()) {
                logger.warn(TAG, "No primary phone number in the remote profile, using the first one available");
                defaultPhone = userProfile.getPhones().get(0).getValue();
            }

            String defaultEmail = userProfile.getPrimaryEmail();

            if (new TextUtils().isEmpty(defaultEmail) && !userProfile.getEmails().isEmpty()) {
                logger.warn(TAG, "No primary email in the remote profile, using the first one available");
                defaultEmail = userProfile.getEmails().get(0).getValue();
            }

            Profile profile = Profile.forRegistration(userName, firstName, lastName, defaultPhone, defaultEmail);
            profile.setId(subscriberId);
            logger.info(TAG, "subscriberId: " + subscriberId);
            return profile;
        } catch (Throwable throwable) {
            // This also catches the validation error thrown above, so callers receive it
            // unwrapped.
            throw sneakyRethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // T is erased, so this cast is not checked at run time and the original throwable, checked
        // or not, is thrown as is. The RuntimeException return type only lets callers write throw
        // before the call.
        throw (T) thrown;
    }
}

package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.lannono.sdk.model.Profile
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.model.CountryCode
import com.lannono.whitelabel.ui.setOnPhoneEditClickListener
import com.lannono.whitelabel.util.AvatarLoader
import com.lannono.whitelabel.util.CountryDetector
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.lang.ref.WeakReference

/**
 *
 * Fragment that collects first name, last name, phone number (with country code picker)
 * and email, passes the entered data in a profile object.
 */
class EnterProfileDetailsFragment : Fragment() {

    /**
     * Interface allowing for communication between the parent Activity and this Fragment
     */
    interface EnterProfileDetailsFragmentCallback {
        fun onProfileSubmitted(profile: Profile)
    }

    /**
     * WeakReference to an object implementing the EnterProfileDetailsFragmentCallback
     */
    private lateinit var callbackRef: WeakReference<EnterProfileDetailsFragmentCallback>

    /**
     * The user ID passed in the fragment arguments.
     */
    lateinit private var userId: String

    /**
     * Shared library instance, used to parse and validate the full number.
     */
    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Adapter for the country code spinner
     */
    private lateinit var customAdapter: CountrySpinnerListAdapter

    companion object {

        private const val USER_ID_KEY = "USER_ID"

        /**
         * Create new instance of EnterProfileDetailsFragment. Must be used instead of the default constructor.
         *
         * @param userId The user ID the entered profile is registered for.
         */
        fun newInstance(userId: String): EnterProfileDetailsFragment {
            val args = Bundle()
            args.putString(USER_ID_KEY, userId)

            val fragment = EnterProfileDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.ENTER_PROFILE_DETAILS, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the host activity rather than the passed context. A host that does not implement
        // the callback fails here, at attach time, instead of later on submit.
        if (activity !is EnterProfileDetailsFragment.EnterProfileDetailsFragmentCallback) {
            throw IllegalStateException("Parent Activity of EnterProfileDetailsFragment " +
                    "must implement EnterProfileDetailsFragmentCallback")
        } else {
            // Held weakly so this fragment never keeps the activity alive. Once the reference is
            // cleared, submitProfile does nothing.
            callbackRef = WeakReference(activity as EnterProfileDetailsFragment.EnterProfileDetailsFragmentCallback)
        }
        // A null arguments bundle makes requireArguments throw. A bundle without the key throws
        // this IllegalStateException instead.
        userId = requireArguments().getString(USER_ID_KEY) ?: throw IllegalStateException(
                "EnterProfileDetailsFragment must be initialized via newInstance()")
    }

    /**
     * Order matters. populateHeader creates customAdapter, which initCountryPicker then uses.
     * setupValidation disables the button before the spinner's first selection re-validates the
     * form.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        populateHeader()
        setupValidation()
        initCountryPicker()
        setupRegisterButton()
    }

    /**
     * Initialise the Logo view with the default colour and the app name, set the UserID
     * and create the country adapter.
     */
    private fun populateHeader() {
        AvatarLoader.loadImage(
            Defaults.DEFAULT_AVATAR_COLOR,
            getString(StringIds.APP_NAME),
            requireView().findViewById(ViewIds.organisationLogo),
            Defaults.DEFAULT_AVATAR_SIZE
        )

        requireView().findViewById<TextView>(ViewIds.registrationDetailsUsername).text = userId
        customAdapter = CountrySpinnerListAdapter(requireContext())
    }
    /**
     * Extension on AppCompatEditText which returns a Boolean indicating whether or not the field is filled
     */
    private fun AppCompatEditText.isFieldFilled(): Boolean {
        // Whitespace-only input counts as not filled.
        return !this.text.isNullOrBlank()
    }

    /**
     * Extension on AppCompatEditText which returns a Boolean indicating whether or not the field contains
     * a valid email address
     */
    private fun AppCompatEditText.isValidEmail(): Boolean {
        // The whole text must match the pattern. Empty text fails.
        return Patterns.EMAIL_ADDRESS.matcher(this.text).matches()
    }

    /**
     * Initialise some [TextWatcher]s in order to disable the register button until the form is valid
     */
    private fun setupValidation() {
        // The button stays disabled until the first edit or country selection re-validates the
        // form.
        requireView().findViewById<Button>(ViewIds.registerButton).isEnabled = false
        val buttonTextWatcher: TextWatcher = object : TextWatcher {
            // Validity is recomputed on every edit of any of the four fields.
            override fun afterTextChanged(s: Editable) {
                requireView().findViewById<Button>(ViewIds.registerButton).isEnabled = isFormValid()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                startIndex: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                startIndex: Int,
                before: Int,
                count: Int
            ) {
                requireView().findViewById<Button>(ViewIds.registerButton).isEnabled =
                    isFormValid()
            }
        }
        requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileFirstName).addTextChangedListener(buttonTextWatcher)
        requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileLastName).addTextChangedListener(buttonTextWatcher)
        requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileEmail).addTextChangedListener(buttonTextWatcher)
        requireView().findViewById<AppCompatEditText>(ViewIds.phoneNumberEdit).addTextChangedListener(buttonTextWatcher)
        // The phone field's click action submits the same way as the register button.
        requireView().findViewById<AppCompatEditText>(ViewIds.phoneNumberEdit).setOnPhoneEditClickListener { if (isFormValid()) submitProfile() }
    }

    /**
     * Get the full formatted phone number (prefix + phone number)
     */
    private fun getFullPhoneNumber() : String {
        // The spinner must have a selected CountryCode item. A null or other item type makes this
        // cast throw.
        val selectedCountry = requireView().findViewById<Spinner>(ViewIds.phoneNumberCountrySpinner).selectedItem as CountryCode
        val prefix = selectedCountry.phonePrefix
        // The prefix and the digits are joined with no separator or trimming. For example, "+44"
        // and "7700900123" give "+447700900123".
        return prefix + requireView().findViewById<AppCompatEditText>(ViewIds.phoneNumberEdit).text
    }

    /**
     * Set the spinner's adapter and initialise onItemSelectedListener
     */
    private fun setupCountrySpinner() {
        val spinner = requireView().findViewById<Spinner>(ViewIds.phoneNumberCountrySpinner)
        spinner.adapter = customAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Changing country changes the prefix, so the number's validity must be rechecked.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                requireView().findViewById<Button>(ViewIds.registerButton).isEnabled = isFormValid()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Preselect the detected country, falling back to the adapter's default position
        val countryCode = CountryDetector().detectCountry(requireContext())
        // An empty detection result falls back to the adapter's default position.
        val position = if (countryCode.isNotEmpty()) {
            customAdapter.indexOfCountryCode(countryCode)
        } else {
            customAdapter.getDefaultPosition()
        }
        // Selecting a position fires onItemSelected, which re-evaluates the register button.
        spinner.setSelection(position)
    }

    /**
     * Check if the full phone number is valid. It is parsed without a default region,
     * so it must include the country prefix.
     */
    private fun isPhoneNumberValid() : Boolean {
        return try {
            // With a null default region, the text must start with "+". Otherwise parse throws
            // NumberParseException and the number counts as invalid.
            val number = phoneUtil.parse(getFullPhoneNumber(), null)
            phoneUtil.isValidNumber(number)
        } catch (e: NumberParseException) {
            false
        }
    }

    /**
     * Determine whether the form is in a valid state for registering
     */
    fun isFormValid(): Boolean {
        // The checks short-circuit, so the phone number is parsed only when the names and email
        // already pass.
        return requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileFirstName).isFieldFilled() &&
                requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileLastName).isFieldFilled() &&
                requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileEmail).isValidEmail() &&
                isPhoneNumberValid()
    }

    /**
     * Set the register button's onClickListener to submit the profile
     */
    private fun setupRegisterButton() {
        requireView().findViewById<Button>(ViewIds.registerButton).setOnClickListener {
            submitProfile()
        }
    }

    private fun initCountryPicker() {
        // Countries are reloaded before the spinner is set up, so the preselected position is
        // computed against the loaded list.
        if (context != null) customAdapter.reloadCountries(requireContext())
        setupCountrySpinner()
    }

    /**
     * Create a [Profile] object using the entered data, then invoke
     *  onProfileSubmitted() in the parent Activity.
     */
    private fun submitProfile() {
        // If the activity has been collected, the submission is dropped silently.
        val callback = callbackRef.get()
        if (callback != null) {
            val firstName: String = requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileFirstName).text.toString()
            val lastName: String = requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileLastName).text.toString()
            val phoneNumber: String = getFullPhoneNumber()
            val emailAddress: String = requireView().findViewById<AppCompatEditText>(ViewIds.registerProfileEmail).text.toString()
            // The phone number passed here includes the country prefix.
            val profile = Profile.forRegistration(userId, firstName, lastName, phoneNumber, emailAddress)
            callback.onProfileSubmitted(profile)
        }
    }
}

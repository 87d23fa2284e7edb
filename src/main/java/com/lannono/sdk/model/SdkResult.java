package com.lannono.sdk.model;

/**
 * Object used by the SDK to represent a result.
 *
 * @param <T> The type of the expected result
 */
public class SdkResult<T> {

	/**
	 * Represents a high level outcome of an SDK operation
	 */
	public enum ResultType {
		/**
		 * For when a successful outcome is reached.
		 */
		SUCCESS,
		/**
		 * For when a user action is required to resume program execution.
		 */
		USER_ACTION_REQUIRED,
		/**
		 * For when something didn't work as expected.
		 */
		ERROR
	}

	/**
	 * Nothing checks the type against the other fields, and result, error and throwable may each
	 * be null.
	 */
	private final ResultType mResultType;
	private final T mResult;
	private final String mError;
	private final Throwable mThrowable;

	/**
	 * Instantiates a new SdkResult object with only a result type - for cases when there is no
	 * other information to be returned
	 */
	public SdkResult(final ResultType resultType) {
		this(resultType, null, null, null);
	}

	/**
	 * Instantiates a new SdkResult object with the expected result information
	 *
	 * @param result the expected result information to be returned
	 */
	public SdkResult(final ResultType resultType, final T result) {
		this(resultType, result, null, null);
	}

	/**
	 * Instantiates a new SdkResult object with the given result type and values.
	 *
	 * @param resultType the expected high-level type of result
	 * @param result     the expected result information to be returned
	 * @param error      the reason for this failure
	 * @param throwable  the throwable for this failure
	 */
	public SdkResult(
			final ResultType resultType, T result,
			final String error, Throwable throwable) {
		mResultType = resultType;
		mResult = result;
		mError = error;
		mThrowable = throwable;
	}

	/**
	 * Instantiates a new SdkResult object with the type of error information to be returned
	 *
	 * @param error the reason for this failure
	 */
	public SdkResult(final ResultType resultType, final String error) {
		// When T is String or Throwable, two-argument calls become ambiguous with the result
		// constructor and won't compile. A bare null second argument is ambiguous too. Use the
		// four-argument form in those cases.
		this(resultType, null, error, null);
	}

	/**
	 * Instantiates a new SdkResult object with the type of exception information to be returned
	 *
	 * @param throwable the reason for this failure
	 */
	public SdkResult(final ResultType resultType, final Throwable throwable) {
		this(resultType, null, null, throwable);
	}

	/**
	 * Gets the error String, may be null
	 *
	 * @return the error String associated with this result
	 */
	public String getError() {
		return mError;
	}

	/**
	 * Returns a copy of this SdkResult without the result value.
	 *
	 * @return the masked SdkResult object
	 */
	public SdkResult<Void> getMaskedSdkResult() {
		// The copy keeps the type, error and throwable, and its result is null and typed Void.
		return new SdkResult<>(mResultType, null, mError, mThrowable);
	}

	/**
	 * Gets the result of the request, may be null
	 *
	 * @return the result associated with this result
	 */
	public T getResult(){
		return mResult;
	}

	/**
	 * Returns the {@link ResultType}
	 *
	 * @return the result type associated with this result
	 */
	public ResultType getResultType() {
		return mResultType;
	}

	/**
	 * Gets the Throwable, may be null
	 *
	 * @return the Throwable associated with this result
	 */
	public Throwable getThrowable() {
		return mThrowable;
	}
}

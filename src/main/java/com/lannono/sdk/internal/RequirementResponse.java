/*
 * Carries the outcome of one requirement for Gson: result type, response, collected data, client
 * random, presented data, signature and error, each serialized under its @SerializedName key.
 * Outside this class, instances come from the nested Builder, and any builder field left unset
 * stays null. The alias methods on the builder all route to withResponse, withCollectedData or
 * withError. Only the result can change after construction, through setResult.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequirementResponse {
	
	/**
	 * Not final, unlike the other fields, so setResult can replace the result after build.
	 */
	@SerializedName("result")
	@Expose
	private RequirementResultType mResult;
	
	@SerializedName("response")
	@Expose
	private final String mResponse;
	
	@SerializedName("collectedData")
	@Expose
	private final String mCollectedData;
	
	@SerializedName("clientRandom")
	@Expose
	private final String mClientRandom;
	
	@SerializedName("presentedData")
	@Expose
	private final String mPresentedData;
	
	@SerializedName("signature")
	@Expose
	private final String mSignature;
	
	@SerializedName("error")
	@Expose
	private final String mError;
	
	/**
	 * Private, so instances are created through Builder.build; the argument order here must match
	 * the order used in build.
	 */
	private RequirementResponse(RequirementResultType result, String response, String collectedData, String clientRandom,
								String presentedData, String signature, String error) {
		
		mResult = result;
		mResponse = response;
		mCollectedData = collectedData;
		mClientRandom = clientRandom;
		mPresentedData = presentedData;
		mSignature = signature;
		mError = error;
	}
	
	public String getClientRandom() {
	
		return mClientRandom;
	}
	
	public String getCollectedData() {
	
		return mCollectedData;
	}
	
	/**
	 * Returns mError, the field filled by withError, setErrorCode and message.
	 */
	public String getErrorCode() {
	
		return mError;
	}
	
	public String getPresentedData() {
	
		return mPresentedData;
	}
	
	public String getResponse() {
	
		return mResponse;
	}
	
	public RequirementResultType getResult() {
	
		return mResult;
	}
	
	public String getSignature() {
	
		return mSignature;
	}
	
	public void setResult(RequirementResultType pResult) {
	
		mResult = pResult;
	}
	
	/**
	 * Collects the values one by one; every field starts as null, and each with-method returns
	 * this so calls can be chained.
	 */
	public static class Builder {
		
		private RequirementResultType result;
		
		private String response;
		
		private String collectedData;
		
		private String clientRandom;
		
		private String presentedData;
		
		private String signature;
		
		private String error;
		
		public Builder withPresentedData(String presentedData) {
		
			this.presentedData = presentedData;
			
			return this;
		}
		
		/**
		 * Each call creates a new response from the builder's current values, so the same builder
		 * can produce several responses.
		 */
		public RequirementResponse build() {
		
			return new RequirementResponse(result,
					response,
					collectedData,
					clientRandom,
					presentedData,
					signature,
					error);
		}
		
		public Builder withCollectedData(String collectedData) {
		
			this.collectedData = collectedData;
			
			return this;
		}
		
		public Builder withResult(RequirementResultType result) {
		
			this.result = result;
			
			return this;
		}
		
		public Builder withClientRandom(String clientRandom) {
		
			this.clientRandom = clientRandom;
			
			return this;
		}
		
		public Builder withResponse(String response) {
		
			this.response = response;
			
			return this;
		}
		
		public Builder withSignature(String signature) {
		
			this.signature = signature;
			
			return this;
		}
		
		public Builder withError(String error) {
		
			this.error = error;
			
			return this;
		}

		/**
		 * Sets the response: the data an authenticator or intervention hands back (signed data, a
		 * code, the chosen option).
		 */
		public Builder data(String response) {
			return withResponse(response);
		}

		/**
		 * Same as data.
		 */
		public Builder setData(String response) {
			return withResponse(response);
		}

		/**
		 * Same as data; used for an entered one-time code.
		 */
		public Builder setCode(String code) {
			return withResponse(code);
		}

		/**
		 * Sets the collected data of a data collection requirement.
		 */
		public Builder withData(String collectedData) {
			return withCollectedData(collectedData);
		}

		/**
		 * Sets the error code or message reported with a failure.
		 */
		public Builder setErrorCode(String error) {
			return withError(error);
		}

		/**
		 * Same as setErrorCode.
		 */
		public Builder message(String message) {
			return withError(message);
		}
	}
}

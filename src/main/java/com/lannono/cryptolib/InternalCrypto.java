package com.lannono.cryptolib;

import io.reactivex.Single;

/*
    * Interface to define internal cryptography operation
    * */
public interface InternalCrypto {

    /*
    * Method to decrypt text.
    * @param stringToBeDecrypted string which is to be decrypted.
    * @return observable which emit decrypted message.
    * */
    Single<String> decryptString(String stringToBeDecrypted);

    /*
    * Method to encrypt text.
    * @param stringToBeEncrypted string which is to be encrypted.
    * @return observable which emit encrypted message.
    * */
    Single<String> encryptString(String stringToBeEncrypted);

    /*
    * Get protection password value from cryptolib library.
    * @return observable which emit password.
    * */
    Single<String> getProtectionPassword();

}

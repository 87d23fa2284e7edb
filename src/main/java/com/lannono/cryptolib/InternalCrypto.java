package com.lannono.cryptolib;

import h.a.n;

/*
    * Interface to define internal cryptography operation
    * */
public interface InternalCrypto {

    /*
    * Method to decrypt text.
    * @param stringToBeDecrypted string which is to be decrypted.
    * @return observable which emit decrypted message.
    * */
    n<String> decryptString(String stringToBeDecrypted);

    /*
    * Method to encrypt text.
    * @param stringToBeEncrypted string which is to be encrypted.
    * @return observable which emit encrypted message.
    * */
    n<String> encryptString(String stringToBeEncrypted);

    /*
    * Get protection password value from cryptolib library.
    * @return observable which emit password.
    * */
    n<String> getProtectionPassword();

}

/*
 * Declares local account storage: creating a user from a username, password and encryption key,
 * looking users up by name, recovering a stored password with that key, listing usernames and
 * deleting a user.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.User;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface UserService {
    User createUser(String username, String password, String encryptKey) throws SQLException, UnsupportedEncodingException;

    Optional<User> findByUsername(String username) throws SQLException;

    /**
     * The throws clause carries the javax.crypto and key-related checked exceptions that password
     * decryption can raise.
     */
    String decryptPassword(User user, String encryptKey) throws NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    List<String> getUsernameList() throws SQLException;

    void deleteUser(String username) throws SQLException;
}

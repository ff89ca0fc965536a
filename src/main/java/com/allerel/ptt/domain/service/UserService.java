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

/**
 * Account storage plus password encryption. Every method surfaces its failures as checked
 * exceptions, so callers must handle SQLException and the javax.crypto exceptions themselves.
 */
public interface UserService {
    Optional<User> findUserByName(String account) throws SQLException;

    User createUser(String account, String password, String salt) throws SQLException, UnsupportedEncodingException;

    String encryptPassword(User user, String password) throws NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    List<String> listUsernames() throws SQLException;

    void deleteUser(String account) throws SQLException;
}

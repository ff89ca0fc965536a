package com.allerel.ptt.domain.preference;

import app.util.AesCrypto;
import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IUserDao;
import com.allerel.ptt.domain.entity.local.User;
import com.allerel.ptt.domain.service.UserService;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Concrete Class.
 *
 */
public final class UserServiceImpl implements UserService {

    private IUserDao userDao;

    public UserServiceImpl(IUserDao userDao) {
        this.userDao = userDao;
    }

    /**
     * Creates the user or, if the username exists, replaces its password. The stored value is the
     * result of AesCrypto.encryptToHex on the password, the key and "utf-8". New users are inserted with
     * "system" as the first argument.
     */
    @Override
    public User createUser(String username, String password, String encryptKey)
            throws SQLException, UnsupportedEncodingException {

        Optional<User> userOpt = userDao.findByUsername(username);
        // This value is derived before the lookup result is checked, so both branches store the
        // same value.
        String msg = AesCrypto.encryptToHex(password, encryptKey, "utf-8");
        if (userOpt.isPresent()) {
            User user = userOpt.get();
            userDao.updatePassword(user, msg);
            return user;
        } else {
            return userDao.insert("system", username, msg);
        }
    }

    @Override
    public Optional<User> findByUsername(String username) throws SQLException {
        return userDao.findByUsername(username);
    }

    @Override
    public String decryptPassword(User user, String encryptKey)
            throws
            NoSuchPaddingException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException,
            NoSuchAlgorithmException,
            InvalidKeyException {
        // Returns the result of AesCrypto.decryptFromHex on the stored password, the key and "utf-8". The user
        // record is not changed.
        return AesCrypto.decryptFromHex(user.getPassword(), encryptKey, "utf-8");
    }

    @Override
    public List<String> getUsernameList() throws SQLException {
        // Usernames come back in the order findAll returns them. The result is an empty list when
        // there are no users.
        List<User> list = userDao.findAll();
        List<String> rtn = new ArrayList<>();
        for (User user : list) {
            rtn.add(user.getUsername());
        }
        return rtn;
    }

    @Override
    public void deleteUser(String username) throws SQLException {
        userDao.deleteAccount(username);
    }
}

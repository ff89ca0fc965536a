/*
 * Gson type adapter that stores a UserPreference as a JSON object with short keys, treating the
 * username and password entries specially. write renames them and encrypts their value and owner
 * with AesCrypto into hex, using two separate keys from EncryptionKeys, and passes every other
 * preference through as plain text. read first collects all four fields, then by the stored name
 * maps the entry back to its real name and decrypts value and owner, wrapping any cipher failure
 * in IllegalCryptoStateException.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.exception.IllegalCryptoStateException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.util.AesCrypto;

public final class UserPreferenceAdapter extends TypeAdapter<UserPreference> {

    @Override
    public void write(JsonWriter writer, UserPreference value) throws IOException {

        writer.beginObject();

        String preferenceName;
        String preferenceValue;
        String owner;

        // credentials are stored under disguised names and encrypted
        switch (value.getName()) {
            case "username":
                preferenceName = "deviceId";
                // Value and owner are encrypted with different keys, and read must pair each field
                // with the same key it used here.
                preferenceValue = AesCrypto.encryptToHex(
                        value.getValue(), EncryptionKeys.valueKey(), "UTF-8");
                owner = AesCrypto.encryptToHex(
                        value.getOwner(), EncryptionKeys.ownerKey(), "UTF-8");
                break;
            case "password":
                preferenceName = "appId";
                preferenceValue = AesCrypto.encryptToHex(
                        value.getValue(), EncryptionKeys.valueKey(), "UTF-8");
                owner = AesCrypto.encryptToHex(
                        value.getOwner(), EncryptionKeys.ownerKey(), "UTF-8");
                break;
            default:
                preferenceName = value.getName();
                preferenceValue = value.getValue();
                owner = value.getOwner();
        }

        writer.name("n").value(preferenceName);
        writer.name("v").value(preferenceValue);
        // The encrypted flag is copied from the object as it is; the renaming and encryption above
        // depend only on the name, not on this flag.
        writer.name("e").value(value.isEncrypted() ? 1 : 0);
        writer.name("o").value(owner);

        writer.endObject();
    }

    @Override
    public UserPreference read(JsonReader reader) throws IOException {
        return readUserPreference(reader);
    }

    private static UserPreference readUserPreference(JsonReader reader) throws IOException {
        UserPreference preference = new UserPreference();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "n":
                    preference.setName(reader.nextString());
                    break;
                case "v":
                    preference.setValue(reader.nextString());
                    break;
                case "e":
                    preference.setEncrypted(reader.nextInt() == 1);
                    break;
                case "o":
                    preference.setOwner(reader.nextString());
                    break;
            }
        }
        reader.endObject();

        // Decryption waits until the whole object is read because the "n" key that selects it may
        // arrive after "v" and "o" in the stream.
        try {
            switch (preference.getName()) {
                case "deviceId":
                    // A record stored as deviceId with a hex value comes back named username with
                    // its plain value and owner.
                    preference.setName("username");
                    preference.setValue(AesCrypto.decryptFromHex(
                            preference.getValue(), EncryptionKeys.valueKey(), "UTF-8"));
                    preference.setOwner(AesCrypto.decryptFromHex(
                            preference.getOwner(), EncryptionKeys.ownerKey(), "UTF-8"));
                    break;
                case "appId":
                    preference.setName("password");
                    preference.setValue(AesCrypto.decryptFromHex(
                            preference.getValue(), EncryptionKeys.valueKey(), "UTF-8"));
                    preference.setOwner(AesCrypto.decryptFromHex(
                            preference.getOwner(), EncryptionKeys.ownerKey(), "UTF-8"));
                    break;
            }
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException e) {
            // The checked cipher exceptions are rethrown as IllegalCryptoStateException with the
            // cause attached, so callers see one failure type.
            throw new IllegalCryptoStateException("Failed to decrypt json.", e);
        }

        return preference;
    }

}

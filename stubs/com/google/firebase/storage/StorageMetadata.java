// Stand-in for Firebase Cloud Storage's object metadata.
package com.google.firebase.storage;

/**
 * Unlike Firebase, this stub offers no getters for set values.
 */
public class StorageMetadata {
    private String contentType;
    private String contentEncoding;

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public Builder setContentEncoding(String contentEncoding) {
            metadata.contentEncoding = contentEncoding;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}

package com.welvaren.data;

public abstract class DataConfig {
    /**
     * The kinds of device id; value() is the key the id is kept under.
     */
    public enum DidType {
        GAID("gaid"),
        AFUID("afuid");

        private final String value;

        DidType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}

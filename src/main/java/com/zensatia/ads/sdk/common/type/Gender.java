/*
 * Maps single-letter gender codes to enum constants, matching case-insensitively and falling back
 * to OTHER.
 */
package com.zensatia.ads.sdk.common.type;

public enum Gender {
    MALE("M"), FEMALE("F"), OTHER("O");

    public String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Example: "f" yields FEMALE; "x" or null matches nothing, so the MALE default is replaced by
     * OTHER.
     */
    public static Gender convert(String value) {
        Gender gender = MALE;
        boolean isFind = false;

        for (Gender sex : Gender.values()) {
            if (sex.getValue().equalsIgnoreCase(value)) {
                isFind = true;
                gender = sex;
                break;
            }
        }

        if (!isFind) {
            gender = OTHER;
        }

        return gender;
    }
}

package com.zensatia.ads.sdk.common;

import com.zensatia.ads.sdk.common.type.Gender;

/**
 * User targeting data for ad requests.
 *
 */
public class TargetingData {

    /**
     * Nullable fields: null means the value was never set, which is why age and year of birth are
     * boxed.
     */
    public Gender m_gender;
    public Integer m_age;
    public Integer m_yearOfBirth;
    public String m_keywords;


    public TargetingData() {
    }

    public Gender getGender() {
        return m_gender;
    }

    public TargetingData setGender(Gender gender) {
        this.m_gender = gender;
        return this;
    }

    public Integer getAge() {
        return m_age;
    }

    /**
     * A setter takes a primitive, so through this API a value can be set but never cleared back to
     * null.
     */
    public TargetingData setAge(int age) {
        this.m_age = age;
        return this;
    }

    public Integer getYearOfBirth() {
        return m_yearOfBirth;
    }

    public TargetingData setYearOfBirth(int yearOfBirth) {
        this.m_yearOfBirth = yearOfBirth;
        return this;
    }

    public TargetingData setKeywords(String keywords) {
        this.m_keywords = keywords;
        return this;
    }

    public String getKeywords() {
        return m_keywords;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values and copies only the non-null ones into a fresh TargetingData. The builder
     * stays reusable after build.
     */
    public static class Builder {
        public Gender m_gender;
        public Integer m_age;
        public Integer m_yearOfBirth;
        public String m_keywords;


        /**
         * Sets the users gender.
         *
         * @param gender - {@link Gender} value.
         * @return Builder
         */
        public Builder gender(Gender gender) {
            this.m_gender = gender;
            return this;
        }

        /**
         * Sets the users age.
         *
         * @param age - int value.
         * @return Builder
         */
        public Builder age(int age) {
            this.m_age = age;
            return this;
        }

        /**
         * Sets the users year of birth.
         *
         * @param yearOfBirth - int value.
         * @return Builder
         */
        public Builder yearOfBirth(int yearOfBirth) {
            this.m_yearOfBirth = yearOfBirth;
            return this;
        }

        /**
         * Sets the keyword for ads request.
         *
         * @param keywords - {@link String} value.
         * @return Builder
         */
        public Builder keywords(String keywords) {
            this.m_keywords = keywords;
            return this;
        }


        /**
         * Create and instance of {@link TargetingData} with provided values.
         *
         * @return {@link TargetingData} object holding the provided values.
         */
        public TargetingData build() {
            // Each build returns a new object, so later builder calls do not change objects
            // already built.
            TargetingData mobilepop = new TargetingData();
            if (m_gender != null) {
                mobilepop.setGender(m_gender);
            }

            if (m_age != null) {
                // Auto-unboxing is safe here only because of the null check above.
                mobilepop.setAge(m_age);
            }

            if (m_yearOfBirth != null) {
                mobilepop.setYearOfBirth(m_yearOfBirth);
            }

            if (m_keywords != null) {
                mobilepop.setKeywords(m_keywords);
            }

            return mobilepop;
        }
    }

}

/*
 * Carries the three navigation arguments url, isPayment and title as a NavArgs object, keyed by
 * name in an untyped HashMap. Instances come from a Bundle, a SavedStateHandle or the Builder.
 * Each route requires all three keys and non-null strings, and throws IllegalArgumentException
 * otherwise. toBundle and toSavedStateHandle write the same keys back out, so fromBundle applied
 * to what toBundle wrote gives an equal object.
 */
package com.fenlator.JustPlay.PickUp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TermsConditionFragmentArgs implements NavArgs {
    /**
     * Every way of creating an instance fills all three keys, and the unboxing getters depend on
     * that.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by the two factory methods, which fill the map themselves before returning.
     */
    private TermsConditionFragmentArgs() {
    }

    /**
     * Copies the Builder's map, so later Builder changes do not reach this instance.
     */
    private TermsConditionFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    /**
     * Checks url, isPayment and title in that order and throws on the first missing key or null
     * string, so a partly filled object is never returned.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static TermsConditionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TermsConditionFragmentArgs __result = new TermsConditionFragmentArgs();
        // Setting the class loader lets the Bundle unparcel its values with the app's loader
        // before containsKey and the getters read it.
        bundle.setClassLoader(TermsConditionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url;
            url = bundle.getString("url");
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("url", url);
        } else {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        }
        // isPayment must be present even though getBoolean would fall back to false; absence is an
        // error, not a default.
        if (bundle.containsKey("isPayment")) {
            boolean isPayment;
            isPayment = bundle.getBoolean("isPayment");
            __result.arguments.put("isPayment", isPayment);
        } else {
            throw new IllegalArgumentException("Required argument \"isPayment\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("title")) {
            String title;
            title = bundle.getString("title");
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * Applies the same checks as fromBundle to a SavedStateHandle; the value stored under
     * isPayment is unboxed into a boolean.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static TermsConditionFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        TermsConditionFragmentArgs __result = new TermsConditionFragmentArgs();
        if (savedStateHandle.contains("url")) {
            String url;
            url = savedStateHandle.get("url");
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("url", url);
        } else {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("isPayment")) {
            boolean isPayment;
            isPayment = savedStateHandle.get("isPayment");
            __result.arguments.put("isPayment", isPayment);
        } else {
            throw new IllegalArgumentException("Required argument \"isPayment\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("title")) {
            String title;
            title = savedStateHandle.get("title");
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * Returns whatever string the map holds; the factories and the Builder only ever store
     * non-null ones.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
        return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsPayment() {
        // Casting the stored Boolean back to boolean unboxes it, which relies on the key being
        // present.
        return (boolean) arguments.get("isPayment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
        return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each key is written only if present; since all three always are, the Bundle carries url,
        // isPayment and title.
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.putString("url", url);
        }
        if (arguments.containsKey("isPayment")) {
            boolean isPayment = (boolean) arguments.get("isPayment");
            __result.putBoolean("isPayment", isPayment);
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.putString("title", title);
        }
        return __result;
    }

    /**
     * Mirror of toBundle for a SavedStateHandle, with the same three keys.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.set("url", url);
        }
        if (arguments.containsKey("isPayment")) {
            boolean isPayment = (boolean) arguments.get("isPayment");
            __result.set("isPayment", isPayment);
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.set("title", title);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TermsConditionFragmentArgs that = (TermsConditionFragmentArgs) object;
        // Key presence is compared before values, so an instance lacking a key never equals one
        // that has it.
        if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        if (arguments.containsKey("isPayment") != that.arguments.containsKey("isPayment")) {
            return false;
        }
        if (getIsPayment() != that.getIsPayment()) {
            return false;
        }
        if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: url "a" (hash 97), isPayment true and title "b" (hash 98) give 31*1+97 = 128,
        // then 31*128+1 = 3969, then 31*3969+98 = 123137.
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        result = 31 * result + (getIsPayment() ? 1 : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TermsConditionFragmentArgs{"
                + "url=" + getUrl()
                + ", isPayment=" + getIsPayment()
                + ", title=" + getTitle()
                + "}";
    }

    /**
     * Mutable builder that starts from an existing instance or from all three values, so its map
     * also always holds every key.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's map, so the setters here leave the original untouched.
         */
        public Builder(TermsConditionFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * url is checked before anything is stored, but isPayment is stored before title is
         * checked; either way a null throws before the builder can be used.
         */
        @SuppressWarnings("unchecked")
        public Builder(@NonNull String url, boolean isPayment, @NonNull String title) {
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("url", url);
            this.arguments.put("isPayment", isPayment);
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
        }

        @NonNull
        public TermsConditionFragmentArgs build() {
            // Each build copies the current map, so one Builder can produce several independent
            // instances.
            TermsConditionFragmentArgs result = new TermsConditionFragmentArgs(arguments);
            return result;
        }

        /**
         * Replaces the stored value and returns this for chaining; null is rejected as in the
         * constructor.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setUrl(@NonNull String url) {
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("url", url);
            return this;
        }

        /**
         * No null check is needed, as a primitive boolean cannot be null.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setIsPayment(boolean isPayment) {
            this.arguments.put("isPayment", isPayment);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setTitle(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }

        /**
         * Read back the builder's current values with the same casts as the outer getters.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String getUrl() {
            return (String) arguments.get("url");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsPayment() {
            return (boolean) arguments.get("isPayment");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getTitle() {
            return (String) arguments.get("title");
        }
    }
}

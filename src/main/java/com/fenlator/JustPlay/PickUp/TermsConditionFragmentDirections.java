/*
 * Offers one navigation action, ActionThirdFragmentToFirstFragment, which carries a single boolean
 * argument, isRegisterd. The static factory builds the action. The action implements NavDirections
 * by returning its action ID and packing the argument into a fresh Bundle. Equality and hashing
 * cover both the argument and the action ID.
 */
package com.fenlator.JustPlay.PickUp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;

import java.util.HashMap;

public class TermsConditionFragmentDirections {
    /**
     * Private, so the class serves only as a holder for the static factory.
     */
    private TermsConditionFragmentDirections() {
    }

    @NonNull
    public static ActionThirdFragmentToFirstFragment actionThirdFragmentToFirstFragment(
            boolean isRegisterd) {
        return new ActionThirdFragmentToFirstFragment(isRegisterd);
    }

    public static class ActionThirdFragmentToFirstFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionThirdFragmentToFirstFragment(boolean isRegisterd) {
            // The key is stored from the start, so getIsRegisterd can always unbox it.
            this.arguments.put("isRegisterd", isRegisterd);
        }

        /**
         * Overwrites the argument and returns this, so the value can still change after the
         * factory call and before navigating.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public ActionThirdFragmentToFirstFragment setIsRegisterd(boolean isRegisterd) {
            this.arguments.put("isRegisterd", isRegisterd);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changing it does not alter the stored
            // argument.
            Bundle __result = new Bundle();
            if (arguments.containsKey("isRegisterd")) {
                boolean isRegisterd = (boolean) arguments.get("isRegisterd");
                __result.putBoolean("isRegisterd", isRegisterd);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The same ID for every instance, taken from the R resource IDs; equals and hashCode
            // both include it.
            return R.id.action_thirdFragment_to_firstFragment;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsRegisterd() {
            return (boolean) arguments.get("isRegisterd");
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
            ActionThirdFragmentToFirstFragment that = (ActionThirdFragmentToFirstFragment) object;
            if (arguments.containsKey("isRegisterd") != that.arguments.containsKey("isRegisterd")) {
                return false;
            }
            if (getIsRegisterd() != that.getIsRegisterd()) {
                return false;
            }
            // Two actions match only if both their argument and their action ID match.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: isRegisterd true gives 31*1+1 = 32, then 31*32+actionId = 992+actionId.
            result = 31 * result + (getIsRegisterd() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionThirdFragmentToFirstFragment(actionId=" + getActionId() + "){"
                    + "isRegisterd=" + getIsRegisterd()
                    + "}";
        }
    }
}

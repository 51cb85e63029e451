/*
 * Holds the two navigation actions that leave the selling plan screen. Each factory method returns
 * a NavDirections object that stores its values in a map, then copies them into a fresh Bundle in
 * getArguments and names the navigation action in getActionId. The navigation controller reads
 * both values to move to the target screen with those arguments.
 */
package com.fenlator.JustPlay.features.competition.view.sellingPlan;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;

import java.util.HashMap;

/**
 * Actions leaving the selling plan screen: back to the selling league screen after a payment, and
 * to the terms screen.
 */
public class SellingPlanFragmentDirections {
  private SellingPlanFragmentDirections() {
  }

  @NonNull
  public static ActionThirdFragmentToFirstFragment actionThirdFragmentToFirstFragment(
      boolean isRegisterd) {
    // The isRegisterd flag reaches the selling league screen as a boolean under the key
    // "isRegisterd".
    return new ActionThirdFragmentToFirstFragment(isRegisterd);
  }

  @NonNull
  public static ActionSellingPlanFragmentToTermsFragment actionSellingPlanFragmentToTermsFragment(
      @NonNull String url, boolean isPayment, @NonNull String title) {
    // For example, a terms url ending in pages/terms-touch-spring with the title "Terms &
    // Condition" builds a Bundle whose "url" entry is the key that TermsConditionFragment reads to
    // load the page.
    return new ActionSellingPlanFragmentToTermsFragment(url, isPayment, title);
  }

  public static class ActionThirdFragmentToFirstFragment implements NavDirections {
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionThirdFragmentToFirstFragment(boolean isRegisterd) {
      // A primitive boolean can't be null, so this constructor needs no check.
      this.arguments.put("isRegisterd", isRegisterd);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always set by the constructor, so this branch always runs and the Bundle always
      // carries the flag.
      if (arguments.containsKey("isRegisterd")) {
        boolean isRegisterd = (boolean) arguments.get("isRegisterd");
        __result.putBoolean("isRegisterd", isRegisterd);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This id must match an action in the navigation graph, or navigating with it fails.
      return R.id.action_thirdFragment_to_firstFragment;
    }
  }

  public static class ActionSellingPlanFragmentToTermsFragment implements NavDirections {
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSellingPlanFragmentToTermsFragment(@NonNull String url, boolean isPayment,
        @NonNull String title) {
      // Null url and title values are rejected here, when the action is built, rather than later
      // on the terms screen.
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

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each value is copied into a new Bundle on every call, so changing a returned Bundle leaves
      // this action unchanged.
      Bundle __result = new Bundle();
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

    @Override
    public int getActionId() {
      // Names the navigation action that leads from the plan screen to the terms screen.
      return R.id.action_sellingPlanFragment_to_termsFragment;
    }
  }
}

/*
 * Creates the navigation requests that leave the selling flow: one passes a League to the selling
 * plan screen, the other passes a url, an isPayment flag and a title to the terms screen. Each
 * static factory calls a private constructor that rejects null object arguments with
 * IllegalArgumentException and stores all values in a HashMap. getArguments turns that map into a
 * Bundle with the same keys, and getActionId names the action resource; these are the two things
 * NavController.navigate reads from a NavDirections.
 */
package com.fenlator.JustPlay.features.competition.view.selling;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

public class SellingLeagueFragmentDirections {
  private SellingLeagueFragmentDirections() {
  }

  @NonNull
  public static ActionSellingFragmentToSellingPlanFragment actionSellingFragmentToSellingPlanFragment(
      @NonNull League league) {
    return new ActionSellingFragmentToSellingPlanFragment(league);
  }

  @NonNull
  public static ActionSellingPlanFragmentToTermsFragment actionSellingPlanFragmentToTermsFragment(
      @NonNull String url, boolean isPayment, @NonNull String title) {
    return new ActionSellingPlanFragmentToTermsFragment(url, isPayment, title);
  }

  @SuppressWarnings("unused")
  public static class ActionSellingFragmentToSellingPlanFragment implements NavDirections {
    @NonNull
    private final HashMap arguments = new HashMap();

    private ActionSellingFragmentToSellingPlanFragment(@NonNull League league) {
      // Checked at runtime because @NonNull is not enforced; without it a null League would reach
      // the Bundle as a null Parcelable.
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSellingFragmentToSellingPlanFragment setLeague(@NonNull League league) {
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("league")) {
        League league = (League) arguments.get("league");
        // The League class decides the branch: Parcelable is preferred, Serializable is the
        // fallback, and a class with neither makes getArguments throw
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
          __result.putParcelable("league", Parcelable.class.cast(league));
        } else if (Serializable.class.isAssignableFrom(League.class)) {
          __result.putSerializable("league", Serializable.class.cast(league));
        } else {
          throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSellingFragmentToSellingPlanFragment that = (ActionSellingFragmentToSellingPlanFragment) object;
      if (arguments.containsKey("league") != that.arguments.containsKey("league")) {
        return false;
      }
      if (getLeague() != null ? !getLeague().equals(that.getLeague()) : that.getLeague() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds league then action id with multiplier 31 from 1; league hash 10 and action id 3 give
      // 31*(31+10)+3 = 1274.
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSellingFragmentToSellingPlanFragment(actionId=" + getActionId() + "){"
          + "league=" + getLeague()
          + "}";
    }

    @Override
    public int getActionId() {
      // Action resource id that navigate looks up in the navigation graph.
      return R.id.action_sellingFragment_to_sellingPlanFragment;
    }
  }

  @SuppressWarnings("unused")
  public static class ActionSellingPlanFragmentToTermsFragment implements NavDirections {
    @NonNull
    private final HashMap arguments = new HashMap();

    private ActionSellingPlanFragmentToTermsFragment(@NonNull String url, boolean isPayment,
        @NonNull String title) {
      // url is checked and stored before title, so a null title throws after url is already in the
      // map, but the half-filled object is never returned.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSellingPlanFragmentToTermsFragment setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionSellingPlanFragmentToTermsFragment setIsPayment(boolean isPayment) {
      this.arguments.put("isPayment", isPayment);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionSellingPlanFragmentToTermsFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        // Strings and the boolean go straight into the Bundle; these types need no Parcelable or
        // Serializable branching.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    public boolean getIsPayment() {
      // Unboxes the stored flag; the constructor stores it, so the value is present on any
      // instance the factory returns.
      return (boolean) arguments.get("isPayment");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSellingPlanFragmentToTermsFragment that = (ActionSellingPlanFragmentToTermsFragment) object;
      // Each of the three arguments must match in presence and value, compared with String.equals
      // for url and title and with == for the flag, and the action ids must agree.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds url, flag, title and action id in that order with multiplier 31 from 1; the flag
      // adds 1 when true and 0 when false, and a null string adds 0.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getIsPayment() ? 1 : 0);
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSellingPlanFragmentToTermsFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", isPayment=" + getIsPayment()
          + ", title=" + getTitle()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_sellingPlanFragment_to_termsFragment;
    }
  }
}

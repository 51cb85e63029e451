/*
 * Builds the navigation request from the results screen to the game detail screen. The static
 * factory checks and stores one Fixture and one League in a map. getArguments turns that map into
 * a Bundle under the keys "fixture" and "league", and getActionId supplies the action resource id;
 * together they satisfy NavDirections, so the object can be passed to NavController.navigate.
 * Setters replace a value on the same object and return it for chaining.
 */
package com.fenlator.JustPlay.features.competition.view.results;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

public class ResultsFragmentDirections {
  /**
   * Private and empty, so the class serves only as a holder for the static factory.
   */
  private ResultsFragmentDirections() {
  }

  @NonNull
  public static ActionResultsFragmentToGameDetailFragment actionResultsFragmentToGameDetailFragment(
      @NonNull Fixture fixture, @NonNull League league) {
    return new ActionResultsFragmentToGameDetailFragment(fixture, league);
  }

  @SuppressWarnings("unused")
  public static class ActionResultsFragmentToGameDetailFragment implements NavDirections {
    @NonNull
    private final HashMap arguments = new HashMap();

    private ActionResultsFragmentToGameDetailFragment(@NonNull Fixture fixture,
        @NonNull League league) {
      // Both values are checked at runtime because @NonNull is only an annotation; a null throws
      // IllegalArgumentException before any object is returned.
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionResultsFragmentToGameDetailFragment setFixture(@NonNull Fixture fixture) {
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionResultsFragmentToGameDetailFragment setLeague(@NonNull League league) {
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
      if (arguments.containsKey("fixture")) {
        Fixture fixture = (Fixture) arguments.get("fixture");
        // Fixture and League are written as Parcelable when their classes implement it, else as
        // Serializable, else the call throws UnsupportedOperationException; a null value would
        // take the Parcelable branch and be stored as null.
        if (Parcelable.class.isAssignableFrom(Fixture.class) || fixture == null) {
          __result.putParcelable("fixture", Parcelable.class.cast(fixture));
        } else if (Serializable.class.isAssignableFrom(Fixture.class)) {
          __result.putSerializable("fixture", Serializable.class.cast(fixture));
        } else {
          throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("league")) {
        League league = (League) arguments.get("league");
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
    public Fixture getFixture() {
      return (Fixture) arguments.get("fixture");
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
      ActionResultsFragmentToGameDetailFragment that = (ActionResultsFragmentToGameDetailFragment) object;
      if (arguments.containsKey("fixture") != that.arguments.containsKey("fixture")) {
        return false;
      }
      // Equality needs the same keys present, equal fixture and league by their own equals
      // methods, and the same action id.
      if (getFixture() != null ? !getFixture().equals(that.getFixture()) : that.getFixture() != null) {
        return false;
      }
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
      // Starts at 1 and folds fixture, league and action id with multiplier 31, a null field
      // adding 0; for example fixture hash 5, league hash 0 and action id 7 give
      // 31*(31*(31+5)+0)+7 = 34603, and larger values wrap as int arithmetic.
      result = 31 * result + (getFixture() != null ? getFixture().hashCode() : 0);
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionResultsFragmentToGameDetailFragment(actionId=" + getActionId() + "){"
          + "fixture=" + getFixture()
          + ", league=" + getLeague()
          + "}";
    }

    @Override
    public int getActionId() {
      // Returns the action id from the app's R class; navigate uses it to find the destination in
      // the navigation graph.
      return R.id.action_resultsFragment_to_gameDetailFragment;
    }
  }
}

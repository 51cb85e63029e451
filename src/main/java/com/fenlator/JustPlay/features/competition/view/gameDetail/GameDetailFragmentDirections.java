/*
 * Builds the navigation request that moves from the game detail screen to the referee screen,
 * carrying one Fixture and one League. The static factory creates an action object whose map holds
 * both values, and callers may replace either value through the chained setters before passing the
 * action to navigation. Navigation then reads getActionId for the target and getArguments for a
 * Bundle built from the map. Null is rejected at every entry point, so both keys stay filled from
 * construction onward.
 */
package com.fenlator.JustPlay.features.competition.view.gameDetail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

public class GameDetailFragmentDirections {
  /**
   * Private, so the class is used only through its static factory and is not instantiated from
   * outside.
   */
  private GameDetailFragmentDirections() {
  }

  /**
   * Both arguments are required; the returned action can go straight to navigation or be adjusted
   * first through its setters.
   */
  @NonNull
  public static ActionGameDetailFragmentToRefereeFragment actionGameDetailFragmentToRefereeFragment(
      @NonNull Fixture fixture, @NonNull League league) {
    return new ActionGameDetailFragmentToRefereeFragment(fixture, league);
  }

  public static class ActionGameDetailFragmentToRefereeFragment implements NavDirections {
    /**
     * Keyed by the literal strings "fixture" and "league"; getArguments reuses these as Bundle
     * keys, so the receiving side must read the same names.
     */
    private final HashMap arguments = new HashMap();

    private ActionGameDetailFragmentToRefereeFragment(@NonNull Fixture fixture,
        @NonNull League league) {
      // Fixture is validated and stored before league is checked, so a call with both null reports
      // fixture.
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
    }

    @NonNull
    public ActionGameDetailFragmentToRefereeFragment setFixture(@NonNull Fixture fixture) {
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      // Returning this lets setFixture and setLeague be chained in one expression.
      return this;
    }

    @NonNull
    public ActionGameDetailFragmentToRefereeFragment setLeague(@NonNull League league) {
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
        // The branch depends on Fixture's class, not on the stored instance, so every call takes
        // the same path; a null value is routed to putParcelable, where casting null succeeds.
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

    @Override
    public int getActionId() {
      // The id names the action declared in the navigation resources; equals and hashCode both
      // include it.
      return R.id.action_gameDetailFragment_to_refereeFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Fixture getFixture() {
      // The cast cannot fail because only the constructor and setFixture write this key, both with
      // a Fixture.
      return (Fixture) arguments.get("fixture");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGameDetailFragmentToRefereeFragment that = (ActionGameDetailFragmentToRefereeFragment) object;
      // Key presence is compared before values because get returns null both for a missing key and
      // for a stored null.
      if (arguments.containsKey("fixture") != that.arguments.containsKey("fixture")) {
        return false;
      }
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
      result = 31 * result + (getFixture() != null ? getFixture().hashCode() : 0);
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      // Example: with both values null, result is 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961, then 31
      // * 961 + actionId = 29791 + actionId; equals compares the same three inputs, so equal
      // actions hash alike.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGameDetailFragmentToRefereeFragment(actionId=" + getActionId() + "){"
          + "fixture=" + getFixture()
          + ", league=" + getLeague()
          + "}";
    }
  }
}

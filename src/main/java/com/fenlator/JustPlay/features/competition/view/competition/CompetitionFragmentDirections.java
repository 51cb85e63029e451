/*
 * Builds the navigation actions that leave the competition screen for the fixtures list, the
 * results list or a single game's detail, each carrying fixture data and a league. A static
 * factory returns an action object whose constructor rejects null arguments and stores them in a
 * per-object map; optional setters replace them and can be chained. The navigation component reads
 * getActionId and getArguments to carry out the move, and getArguments packs the map into a Bundle
 * under the keys "fixtures" or "fixture", and "league". equals and hashCode make two actions of
 * the same class with equal arguments compare equal.
 */
package com.fenlator.JustPlay.features.competition.view.competition;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class CompetitionFragmentDirections {
  /**
   * Private, so callers only use the static factories and never create this holder class.
   */
  private CompetitionFragmentDirections() {
  }

  /**
   * Both the fixtures array and the league are required arguments, so the factory takes them
   * together.
   */
  @NonNull
  public static ActionCompetitionFragmentToFixturesFragment actionCompetitionFragmentToFixturesFragment(
      @NonNull Fixture[] fixtures, @NonNull League league) {
    return new ActionCompetitionFragmentToFixturesFragment(fixtures, league);
  }

  @NonNull
  public static ActionCompetitionFragmentToResultsFragment actionCompetitionFragmentToResultsFragment(
      @NonNull Fixture[] fixtures, @NonNull League league) {
    return new ActionCompetitionFragmentToResultsFragment(fixtures, league);
  }

  /**
   * The game detail action takes one Fixture rather than an array.
   */
  @NonNull
  public static ActionCompetitionFragmentToGameDetailFragment actionCompetitionFragmentToGameDetailFragment(
      @NonNull Fixture fixture, @NonNull League league) {
    return new ActionCompetitionFragmentToGameDetailFragment(fixture, league);
  }

  public static class ActionCompetitionFragmentToFixturesFragment implements NavDirections {
    /**
     * Maps each argument name to its value. The constructor puts both keys and no method removes
     * one, so after construction both are always present.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCompetitionFragmentToFixturesFragment(@NonNull Fixture[] fixtures,
        @NonNull League league) {
      // The check runs at runtime because @NonNull does not stop a null from Java callers.
      // Fixtures is checked before league, so when both are null the message names fixtures.
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      arguments.put("fixtures", fixtures);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      arguments.put("league", league);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToFixturesFragment setFixtures(@NonNull Fixture[] fixtures) {
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixtures", fixtures);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToFixturesFragment setLeague(@NonNull League league) {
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
      // A fresh Bundle is built on each call, so a bundle already returned does not change when a
      // setter later replaces an entry.
      Bundle __result = new Bundle();
      if (arguments.containsKey("fixtures")) {
        Fixture[] fixtures = (Fixture[]) arguments.get("fixtures");
        // putParcelableArray accepts a Fixture[] only because Fixture is Parcelable, so the array
        // goes in without a type check.
        __result.putParcelableArray("fixtures", fixtures);
      }
      if (arguments.containsKey("league")) {
        League league = (League) arguments.get("league");
        // The branch depends on League's declared type, not on the value: if League implements
        // Parcelable, every value goes through putParcelable. Otherwise Serializable is tried, and
        // a type with neither throws here when navigation asks for arguments. A null league also
        // takes the putParcelable path.
        if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
          __result.putParcelable("league", (Parcelable) Parcelable.class.cast(league));
        } else if (Serializable.class.isAssignableFrom(League.class)) {
          __result.putSerializable("league", (Serializable) Serializable.class.cast(league));
        } else {
          throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Fixture[] getFixtures() {
      // Returns the stored array itself, so changes to its elements show in this action and in any
      // Bundle built from it.
      return (Fixture[]) arguments.get("fixtures");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // The classes must match exactly, so an action of one of the other two classes never equals
      // this one, even with the same arguments.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCompetitionFragmentToFixturesFragment that = (ActionCompetitionFragmentToFixturesFragment) object;
      // A key present on only one side makes the actions unequal before any values are compared.
      if (arguments.containsKey("fixtures") != that.arguments.containsKey("fixtures")) {
        return false;
      }
      // Arrays use Object.equals here, which compares references, so two actions built from
      // separate arrays with equal contents are not equal.
      if (getFixtures() != null ? !getFixtures().equals(that.getFixtures()) : that.getFixtures() != null) {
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
      // Each part is folded in with factor 31. With a fixtures hash of 0, a league hash of 0 and
      // an action id of 5, result goes 31, then 961, then 31*961+5 = 29796. Arrays.hashCode hashes
      // the elements and gives 0 for a null array.
      result = 31 * result + Arrays.hashCode(getFixtures());
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The fixtures part prints the array's default reference text, not its elements.
      return "ActionCompetitionFragmentToFixturesFragment(actionId=" + getActionId() + "){"
          + "fixtures=" + getFixtures()
          + ", league=" + getLeague()
          + "}";
    }

    @Override
    public int getActionId() {
      // Navigation-graph resource id that NavController looks up when navigating with this object;
      // equals and hashCode also use it.
      return R.id.action_competitionFragment_to_fixturesFragment;
    }
  }

  /**
   * Same rules as the fixtures action; only the action id and the name in toString differ.
   */
  public static class ActionCompetitionFragmentToResultsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCompetitionFragmentToResultsFragment(@NonNull Fixture[] fixtures,
        @NonNull League league) {
      // Same order of checks as the fixtures action: fixtures before league.
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      arguments.put("fixtures", fixtures);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      arguments.put("league", league);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToResultsFragment setFixtures(@NonNull Fixture[] fixtures) {
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixtures", fixtures);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToResultsFragment setLeague(@NonNull League league) {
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
      if (arguments.containsKey("fixtures")) {
        Fixture[] fixtures = (Fixture[]) arguments.get("fixtures");
        // The array is stored as a Parcelable array, as in the fixtures action.
        __result.putParcelableArray("fixtures", fixtures);
      }
      if (arguments.containsKey("league")) {
        League league = (League) arguments.get("league");
        // The league is packed by the same type-based choice as in the fixtures action.
        if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
          __result.putParcelable("league", (Parcelable) Parcelable.class.cast(league));
        } else if (Serializable.class.isAssignableFrom(League.class)) {
          __result.putSerializable("league", (Serializable) Serializable.class.cast(league));
        } else {
          throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Fixture[] getFixtures() {
      return (Fixture[]) arguments.get("fixtures");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCompetitionFragmentToResultsFragment that = (ActionCompetitionFragmentToResultsFragment) object;
      if (arguments.containsKey("fixtures") != that.arguments.containsKey("fixtures")) {
        return false;
      }
      // As in the fixtures action, arrays here are compared by reference.
      if (getFixtures() != null ? !getFixtures().equals(that.getFixtures()) : that.getFixtures() != null) {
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
      // Same 31-based fold of fixtures, league and action id.
      result = 31 * result + Arrays.hashCode(getFixtures());
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCompetitionFragmentToResultsFragment(actionId=" + getActionId() + "){"
          + "fixtures=" + getFixtures()
          + ", league=" + getLeague()
          + "}";
    }

    @Override
    public int getActionId() {
      // The constant for this class, read by NavController and compared in equals.
      return R.id.action_competitionFragment_to_resultsFragment;
    }
  }

  /**
   * Carries one fixture instead of an array; otherwise the same checks, setters and packing as the
   * other two actions.
   */
  public static class ActionCompetitionFragmentToGameDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCompetitionFragmentToGameDetailFragment(@NonNull Fixture fixture,
        @NonNull League league) {
      // The fixture is checked before the league, so when both are null the message names fixture.
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      arguments.put("fixture", fixture);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      arguments.put("league", league);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToGameDetailFragment setFixture(@NonNull Fixture fixture) {
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionCompetitionFragmentToGameDetailFragment setLeague(@NonNull League league) {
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
        // Unlike the arrays in the other actions, the single fixture goes through the same
        // type-based Parcelable or Serializable choice as the league.
        if (Parcelable.class.isAssignableFrom(Fixture.class) || fixture == null) {
          __result.putParcelable("fixture", (Parcelable) Parcelable.class.cast(fixture));
        } else if (Serializable.class.isAssignableFrom(Fixture.class)) {
          __result.putSerializable("fixture", (Serializable) Serializable.class.cast(fixture));
        } else {
          throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("league")) {
        League league = (League) arguments.get("league");
        if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
          __result.putParcelable("league", (Parcelable) Parcelable.class.cast(league));
        } else if (Serializable.class.isAssignableFrom(League.class)) {
          __result.putSerializable("league", (Serializable) Serializable.class.cast(league));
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
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCompetitionFragmentToGameDetailFragment that = (ActionCompetitionFragmentToGameDetailFragment) object;
      if (arguments.containsKey("fixture") != that.arguments.containsKey("fixture")) {
        return false;
      }
      // The single fixture is compared with its own equals, unlike the reference comparison of
      // arrays in the other two actions.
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
      // A null fixture adds 0; otherwise its own hashCode is folded in with factor 31, as in the
      // other actions.
      result = 31 * result + (getFixture() != null ? getFixture().hashCode() : 0);
      result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCompetitionFragmentToGameDetailFragment(actionId=" + getActionId() + "){"
          + "fixture=" + getFixture()
          + ", league=" + getLeague()
          + "}";
    }

    @Override
    public int getActionId() {
      // The game detail action's constant, read by NavController and compared in equals.
      return R.id.action_competitionFragment_to_gameDetailFragment;
    }
  }
}

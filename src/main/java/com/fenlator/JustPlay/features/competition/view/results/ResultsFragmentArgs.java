/*
 * Holds the two required navigation arguments of the results screen, an array of Fixture and a
 * League, in a raw HashMap keyed by the strings "fixtures" and "league". Instances come from
 * fromBundle, fromSavedStateHandle or Builder.build. The two factories reject a missing or null
 * value with IllegalArgumentException, and the Builder rejects a null one. toBundle and
 * toSavedStateHandle write the same keys back, so a value can go out through either container and
 * be read back by the matching factory.
 */
package com.fenlator.JustPlay.features.competition.view.results;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class ResultsFragmentArgs implements NavArgs {
  @NonNull
  private final HashMap arguments = new HashMap();

  private ResultsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ResultsFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ResultsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ResultsFragmentArgs __result = new ResultsFragmentArgs();
    // Sets this class's loader so the Bundle can unmarshal app-defined Parcelable types such as
    // Fixture and League when they are read below.
    bundle.setClassLoader(ResultsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fixtures")) {
      Fixture[] fixtures;
      // getParcelableArray yields a Parcelable[] whose runtime type is not Fixture[], so a plain
      // cast would throw ClassCastException; arraycopy instead fills a new Fixture[] element by
      // element and throws ArrayStoreException if any element is not a Fixture.
      Parcelable[] __array = bundle.getParcelableArray("fixtures");
      if (__array != null) {
        fixtures = new Fixture[__array.length];
        System.arraycopy(__array,0,fixtures,0,__array.length);
      }
      else {
        fixtures = null;
      }
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fixtures", fixtures);
    }
    else {
      throw new IllegalArgumentException("Required argument \"fixtures\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("league")) {
      League league;
      // The check depends only on the League class, so for a given build it either always passes
      // or always throws; the value is then read untyped with bundle.get and cast.
      if (Parcelable.class.isAssignableFrom(League.class) || Serializable.class.isAssignableFrom(League.class)) {
        league = (League) bundle.get("league");
      } else {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("league", league);
    }
    else {
      throw new IllegalArgumentException("Required argument \"league\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ResultsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ResultsFragmentArgs __result = new ResultsFragmentArgs();
    // No class loader or array copy is used here; the stored value is cast to Fixture[] on
    // assignment, so it must already have that runtime type or a ClassCastException is thrown.
    if (savedStateHandle.contains("fixtures")) {
      Fixture[] fixtures;
      fixtures = savedStateHandle.get("fixtures");
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fixtures", fixtures);
    }
    else {
      throw new IllegalArgumentException("Required argument \"fixtures\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("league")) {
      League league;
      league = savedStateHandle.get("league");
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("league", league);
    }
    else {
      throw new IllegalArgumentException("Required argument \"league\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Fixture[] getFixtures() {
    // Returns the stored array itself, so element changes made through it are seen by this object
    // and by any Builder copied from it.
    return (Fixture[]) arguments.get("fixtures");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public League getLeague() {
    return (League) arguments.get("league");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("fixtures")) {
      Fixture[] fixtures = (Fixture[]) arguments.get("fixtures");
      __result.putParcelableArray("fixtures", fixtures);
    }
    if (arguments.containsKey("league")) {
      League league = (League) arguments.get("league");
      // Taken when League is Parcelable or the value is null, since Parcelable.class.cast(null)
      // succeeds and stores a null; otherwise Serializable is tried, and a League that is neither
      // makes the call throw.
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
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("fixtures")) {
      Fixture[] fixtures = (Fixture[]) arguments.get("fixtures");
      __result.set("fixtures", fixtures);
    }
    if (arguments.containsKey("league")) {
      League league = (League) arguments.get("league");
      if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
        __result.set("league", Parcelable.class.cast(league));
      } else if (Serializable.class.isAssignableFrom(League.class)) {
        __result.set("league", Serializable.class.cast(league));
      } else {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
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
    ResultsFragmentArgs that = (ResultsFragmentArgs) object;
    // A key present on one side and absent on the other makes the objects unequal before the
    // values are even compared.
    if (arguments.containsKey("fixtures") != that.arguments.containsKey("fixtures")) {
      return false;
    }
    if (getFixtures() != null ? !getFixtures().equals(that.getFixtures()) : that.getFixtures() != null) {
      return false;
    }
    if (arguments.containsKey("league") != that.arguments.containsKey("league")) {
      return false;
    }
    if (getLeague() != null ? !getLeague().equals(that.getLeague()) : that.getLeague() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the fields in order with multiplier 31 starting from 1, giving 31*(31*1 + h(fixtures))
    // + h(league); Arrays.hashCode returns 0 for a null array and hashes the elements of a
    // non-null one.
    result = 31 * result + Arrays.hashCode(getFixtures());
    result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ResultsFragmentArgs{"
        + "fixtures=" + getFixtures()
        + ", league=" + getLeague()
        + "}";
  }

  /**
   * Mutable staging map for a new ResultsFragmentArgs; start either from both required values or
   * from a copy of an existing instance, then replace fields with the setters before calling
   * build.
   */
  public static final class Builder {
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ResultsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull Fixture[] fixtures, @NonNull League league) {
      // Both values are checked at runtime because @NonNull is only an annotation; a null throws
      // IllegalArgumentException, so no Builder is returned.
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixtures", fixtures);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
    }

    @NonNull
    public ResultsFragmentArgs build() {
      ResultsFragmentArgs result = new ResultsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFixtures(@NonNull Fixture[] fixtures) {
      if (fixtures == null) {
        throw new IllegalArgumentException("Argument \"fixtures\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixtures", fixtures);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLeague(@NonNull League league) {
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
      return this;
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
  }
}

/*
 * Holds the Fixture and League that the referee screen receives and converts them between a
 * navigation Bundle, a SavedStateHandle and this object, which offers getters but no setters.
 * fromBundle and fromSavedStateHandle each require both keys and reject nulls with
 * IllegalArgumentException. toBundle and toSavedStateHandle write the values back under the same
 * keys, so each pair round-trips. The nested Builder gathers values in its own map and copies it
 * into a new instance on build; that is the way to create one without a Bundle or
 * SavedStateHandle.
 */
package com.fenlator.JustPlay.features.competition.view.referee;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

public class RefereeFragmentArgs implements NavArgs {
  /**
   * Keyed by "fixture" and "league"; every construction path fills both or throws before
   * returning, so the getters return non-null values.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two static factories, which fill the map themselves after construction.
   */
  private RefereeFragmentArgs() {
  }

  private RefereeFragmentArgs(HashMap argumentsMap) {
    // Copies the entries into this instance's own map, so later setter calls on the supplying
    // Builder do not alter the built object; the Fixture and League objects themselves are shared,
    // not copied.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static RefereeFragmentArgs fromBundle(@NonNull Bundle __bundle) {
    RefereeFragmentArgs __result = new RefereeFragmentArgs();
    // Setting the class loader lets the Bundle rebuild app classes such as Fixture and League when
    // it unpacks parcelled data; without it, reading them can fail with a class-not-found error.
    __bundle.setClassLoader(RefereeFragmentArgs.class.getClassLoader());
    if (__bundle.containsKey("fixture")) {
      // This check looks at the class, so it fails the same way for every Bundle, and it runs
      // before the value is read.
      if (!Parcelable.class.isAssignableFrom(Fixture.class) && !Serializable.class.isAssignableFrom(Fixture.class)) {
        throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      Fixture fixture;
      // Bundle.get returns the stored object, and the cast throws ClassCastException if a
      // different type was stored under this key.
      fixture = (Fixture) __bundle.get("fixture");
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fixture", fixture);
    } else {
      // Both keys are required and fixture is checked first, so a Bundle missing both reports
      // fixture.
      throw new IllegalArgumentException("Required argument \"fixture\" is missing and does not have an android:defaultValue");
    }
    if (__bundle.containsKey("league")) {
      if (!Parcelable.class.isAssignableFrom(League.class) && !Serializable.class.isAssignableFrom(League.class)) {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      League league;
      league = (League) __bundle.get("league");
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("league", league);
    } else {
      throw new IllegalArgumentException("Required argument \"league\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static RefereeFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    RefereeFragmentArgs __result = new RefereeFragmentArgs();
    // Unlike fromBundle, this path sets no class loader and makes no Parcelable or Serializable
    // check; the handle's generic get returns whatever was stored, and the assignment to Fixture
    // casts it.
    if (savedStateHandle.contains("fixture")) {
      Fixture fixture;
      fixture = savedStateHandle.get("fixture");
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("fixture", fixture);
    } else {
      throw new IllegalArgumentException("Required argument \"fixture\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("league")) {
      League league;
      league = savedStateHandle.get("league");
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("league", league);
    } else {
      throw new IllegalArgumentException("Required argument \"league\" is missing and does not have an android:defaultValue");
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("fixture")) {
      Fixture fixture = (Fixture) arguments.get("fixture");
      // As in the navigation action, the branch is chosen by Fixture's class, so every call takes
      // the same path, and a null value is routed to putParcelable.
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
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle but writes through SavedStateHandle.set, so fromSavedStateHandle can read
    // the result back under the same keys.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("fixture")) {
      Fixture fixture = (Fixture) arguments.get("fixture");
      if (Parcelable.class.isAssignableFrom(Fixture.class) || fixture == null) {
        __result.set("fixture", Parcelable.class.cast(fixture));
      } else if (Serializable.class.isAssignableFrom(Fixture.class)) {
        __result.set("fixture", Serializable.class.cast(fixture));
      } else {
        throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
  @SuppressWarnings("RedundantIfStatement")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    RefereeFragmentArgs that = (RefereeFragmentArgs) object;
    // Key presence is compared before values because HashMap.get also returns null for a missing
    // key; unlike the navigation action, no action id takes part.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getFixture() != null ? getFixture().hashCode() : 0);
    // Example: with both values null, result is 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961; a
    // non-null value's own hashCode replaces the zero at its step.
    result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RefereeFragmentArgs{"
        + "fixture=" + getFixture()
        + ", league=" + getLeague()
        + "}";
  }

  /**
   * Creates a RefereeFragmentArgs either from scratch with both values or from an existing
   * instance, letting callers replace values before build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull RefereeFragmentArgs original) {
      // Copies the source's map, so setters on this Builder leave the original instance unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull Fixture fixture, @NonNull League league) {
      // Fixture is validated and stored before league is checked, so passing both as null reports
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
    public RefereeFragmentArgs build() {
      // Each call creates a new instance with its own copy of the map, so one Builder can produce
      // several independent results.
      RefereeFragmentArgs result = new RefereeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFixture(@NonNull Fixture fixture) {
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      return this;
    }

    @NonNull
    public Builder setLeague(@NonNull League league) {
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Fixture getFixture() {
      // Reads the Builder's current value, which reflects any setFixture call made since
      // construction.
      return (Fixture) arguments.get("fixture");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }
  }
}

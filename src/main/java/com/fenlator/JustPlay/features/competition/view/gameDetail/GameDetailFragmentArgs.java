/*
 * Carries the two required arguments of the game detail screen, a Fixture and a League, in one
 * untyped map keyed by "fixture" and "league". Instances come from fromBundle,
 * fromSavedStateHandle or the nested Builder, and each of these paths rejects a missing key or a
 * null value, so an instance always holds both entries. toBundle and toSavedStateHandle write the
 * same keys back out, so their output can be read again by the matching from method. equals,
 * hashCode and toString work through the getters and look only at these two entries.
 */
package com.fenlator.JustPlay.features.competition.view.gameDetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.fenlator.JustPlay.features.competition.domain.models.Fixture;
import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

public class GameDetailFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value, so every read needs a cast. No public way of creating an
   * instance leaves either key absent.
   */
  @SuppressLint("UseSparseArrays")
  private final HashMap arguments = new HashMap();

  /**
   * Starts with an empty map, which the from methods fill before returning it.
   */
  private GameDetailFragmentArgs() {
  }

  @SuppressLint("UseSparseArrays")
  private GameDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries, so later setter calls on that builder do not change an
    // instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static GameDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GameDetailFragmentArgs __result = new GameDetailFragmentArgs();
    // The class loader is set so the bundle can resolve the app's own Fixture and League classes
    // when it unpacks them.
    bundle.setClassLoader(GameDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fixture")) {
      // The type check runs at run time. If Fixture is neither Parcelable nor Serializable, the
      // read fails with UnsupportedOperationException instead of attempting the cast.
      if (Parcelable.class.isAssignableFrom(Fixture.class) || Serializable.class.isAssignableFrom(Fixture.class)) {
        Fixture fixture = (Fixture) bundle.get("fixture");
        if (fixture == null) {
          throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("fixture", fixture);
      } else {
        throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // There is no default value, so an absent key is an error. Fixture is checked before league,
      // so a bundle missing both reports fixture.
      throw new IllegalArgumentException("Required argument \"fixture\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("league")) {
      if (Parcelable.class.isAssignableFrom(League.class) || Serializable.class.isAssignableFrom(League.class)) {
        League league = (League) bundle.get("league");
        if (league == null) {
          throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("league", league);
      } else {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"league\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public static GameDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GameDetailFragmentArgs __result = new GameDetailFragmentArgs();
    // Unlike fromBundle, there is no Parcelable or Serializable check here. The assignment casts
    // whatever the handle stored, so a value of another type fails with ClassCastException.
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
    // An absent key writes nothing. Through the public creation paths, both keys are always
    // present.
    if (arguments.containsKey("fixture")) {
      Fixture fixture = (Fixture) arguments.get("fixture");
      // A null fixture takes the Parcelable branch, because Class.cast accepts null. A Fixture
      // that is only Serializable goes to putSerializable instead.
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
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, but stores the values in a new SavedStateHandle so the arguments can be
    // read back with fromSavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("fixture")) {
      Fixture fixture = (Fixture) arguments.get("fixture");
      if (Parcelable.class.isAssignableFrom(Fixture.class) || fixture == null) {
        __result.set("fixture", (Parcelable) Parcelable.class.cast(fixture));
      } else if (Serializable.class.isAssignableFrom(Fixture.class)) {
        __result.set("fixture", (Serializable) Serializable.class.cast(fixture));
      } else {
        throw new UnsupportedOperationException(Fixture.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("league")) {
      League league = (League) arguments.get("league");
      if (Parcelable.class.isAssignableFrom(League.class) || league == null) {
        __result.set("league", (Parcelable) Parcelable.class.cast(league));
      } else if (Serializable.class.isAssignableFrom(League.class)) {
        __result.set("league", (Serializable) Serializable.class.cast(league));
      } else {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    GameDetailFragmentArgs that = (GameDetailFragmentArgs) object;
    // Key presence is compared before the values, so an absent entry and an entry holding null are
    // not treated as equal.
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
    // Combines the two hashes with the multiplier 31. For a fixture hash of 7 and a league hash of
    // 3: 31*1+7 = 38, then 31*38+3 = 1181.
    result = 31 * result + (getFixture() != null ? getFixture().hashCode() : 0);
    result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Each value is printed with its own toString.
    return "GameDetailFragmentArgs{"
        + "fixture=" + getFixture()
        + ", league=" + getLeague()
        + "}";
  }

  /**
   * Collects values for a new instance. The public constructor requires both values, so build
   * cannot produce an instance that lacks either one.
   */
  public static final class Builder {
    @SuppressLint("UseSparseArrays")
    private final HashMap arguments = new HashMap();

    /**
     * The fixture is stored before the league is checked. A null league still throws, so a
     * half-filled builder is never returned.
     */
    public Builder(@NonNull Fixture fixture, @NonNull League league) {
      if (fixture == null) {
        throw new IllegalArgumentException("Argument \"fixture\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fixture", fixture);
      if (league == null) {
        throw new IllegalArgumentException("Argument \"league\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("league", league);
    }

    /**
     * Copies the original's entries, so setters called on this builder leave the original instance
     * unchanged.
     */
    public Builder(GameDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public GameDetailFragmentArgs build() {
      // build copies the map each time. The same builder can be changed and built again, and each
      // result is independent.
      GameDetailFragmentArgs result = new GameDetailFragmentArgs(arguments);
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
      // Reads the builder's current value, which reflects any setter calls made before build.
      return (Fixture) arguments.get("fixture");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public League getLeague() {
      return (League) arguments.get("league");
    }
  }
}

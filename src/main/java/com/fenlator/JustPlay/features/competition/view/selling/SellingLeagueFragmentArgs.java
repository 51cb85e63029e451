/*
 * Carries one required boolean navigation argument, stored as a boxed Boolean under the key
 * "isRegisterd" in a raw HashMap. fromBundle and fromSavedStateHandle throw
 * IllegalArgumentException when the key is absent. The Builder either sets the value or copies it
 * from an existing instance, and toBundle and toSavedStateHandle write the same key back.
 */
package com.fenlator.JustPlay.features.competition.view.selling;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SellingLeagueFragmentArgs implements NavArgs {
  @NonNull
  private final HashMap arguments = new HashMap();

  private SellingLeagueFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SellingLeagueFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SellingLeagueFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SellingLeagueFragmentArgs __result = new SellingLeagueFragmentArgs();
    bundle.setClassLoader(SellingLeagueFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isRegisterd")) {
      boolean isRegisterd;
      // Bundle.getBoolean returns false when the key holds a value that is not a boolean, so a
      // wrongly typed entry reads as false instead of failing.
      isRegisterd = bundle.getBoolean("isRegisterd");
      __result.arguments.put("isRegisterd", isRegisterd);
    }
    else {
      throw new IllegalArgumentException("Required argument \"isRegisterd\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SellingLeagueFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SellingLeagueFragmentArgs __result = new SellingLeagueFragmentArgs();
    if (savedStateHandle.contains("isRegisterd")) {
      boolean isRegisterd;
      // Unboxes the stored object, so the handle must hold a Boolean under this key; a stored null
      // or another type throws here instead of defaulting to false.
      isRegisterd = savedStateHandle.get("isRegisterd");
      __result.arguments.put("isRegisterd", isRegisterd);
    }
    else {
      throw new IllegalArgumentException("Required argument \"isRegisterd\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsRegisterd() {
    // Unboxes the stored Boolean; instances from the factories and from a Builder made with a
    // value have the key, so there is a value to read.
    return (boolean) arguments.get("isRegisterd");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isRegisterd")) {
      boolean isRegisterd = (boolean) arguments.get("isRegisterd");
      __result.putBoolean("isRegisterd", isRegisterd);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("isRegisterd")) {
      boolean isRegisterd = (boolean) arguments.get("isRegisterd");
      __result.set("isRegisterd", isRegisterd);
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
    SellingLeagueFragmentArgs that = (SellingLeagueFragmentArgs) object;
    if (arguments.containsKey("isRegisterd") != that.arguments.containsKey("isRegisterd")) {
      return false;
    }
    if (getIsRegisterd() != that.getIsRegisterd()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // true hashes to 31*1+1 = 32 and false to 31*1+0 = 31, so the two values never collide.
    result = 31 * result + (getIsRegisterd() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SellingLeagueFragmentArgs{"
        + "isRegisterd=" + getIsRegisterd()
        + "}";
  }

  /**
   * Staging map for a new SellingLeagueFragmentArgs; build copies the map, so later setIsRegisterd
   * calls change only the Builder.
   */
  public static final class Builder {
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull SellingLeagueFragmentArgs original) {
      // Copies the original's entries into an independent map.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(boolean isRegisterd) {
      this.arguments.put("isRegisterd", isRegisterd);
    }

    @NonNull
    public SellingLeagueFragmentArgs build() {
      SellingLeagueFragmentArgs result = new SellingLeagueFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsRegisterd(boolean isRegisterd) {
      this.arguments.put("isRegisterd", isRegisterd);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRegisterd() {
      return (boolean) arguments.get("isRegisterd");
    }
  }
}

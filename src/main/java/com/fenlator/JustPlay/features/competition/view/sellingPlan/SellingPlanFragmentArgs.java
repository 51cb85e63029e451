/*
 * Reads the selling plan screen's single League argument out of a navigation Bundle, checks it,
 * and keeps it in a map that getLeague reads. fromBundle must be called before getLeague, since
 * the private constructor leaves the map empty.
 */
package com.fenlator.JustPlay.features.competition.view.sellingPlan;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.fenlator.JustPlay.features.competition.domain.models.League;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments for the selling plan screen, holding one required League under "league".
 */
public class SellingPlanFragmentArgs implements NavArgs {
  @NonNull
  private final HashMap arguments = new HashMap();

  private SellingPlanFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SellingPlanFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SellingPlanFragmentArgs __result = new SellingPlanFragmentArgs();
    // The class loader is set before reading, so the League object stored in the bundle can be
    // rebuilt.
    bundle.setClassLoader(SellingPlanFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("league")) {
      League league;
      // Picks the read path for the League type: a Parcelable or Serializable League is read
      // directly, and any other type stops with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(League.class) || Serializable.class.isAssignableFrom(League.class)) {
        league = (League) bundle.get("league");
      } else {
        throw new UnsupportedOperationException(League.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key holding null is rejected in the same way as a missing key, so getLeague
      // never returns null.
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
  public League getLeague() {
    // Returns the League that fromBundle stored.
    return (League) arguments.get("league");
  }
}

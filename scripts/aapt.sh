#!/usr/bin/env bash
# Builds the one resource table of the app and its AARs with Debian's aapt (v1):
# the resource apk that Robolectric loads, and R.java for the app and each library package.
# Usage: scripts/aapt.sh <folder of unpacked AARs> <R source folder> <resource apk>
set -euo pipefail
aars=$1 rdir=$2 apk=$3
args=() pkgs=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then
    # aapt v1 wants <item type="id">, no format on android: attrs,
    # and @+id for an id that a layout names before it defines it
    if [ -d "$d/res/values" ]; then
      sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' "$d"/res/values/*.xml
    fi
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    args+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx.cardview and com.google.android.gms.maps keep the R.java of src/main/java
  case $p in ''|androidx.cardview|com.google.android.gms.maps) ;; *) pkgs+=("$p") ;; esac
done
# the app's code uses com.facebook.R, a package that no Facebook AAR names in its manifest
pkgs+=(com.facebook)
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -J "$rdir" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk"
